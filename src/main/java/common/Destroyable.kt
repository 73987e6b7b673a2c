package common

/** Something that holds resources until it is destroyed. */
interface Destroyable {
    fun destroy()
}
