package app.enums

import java.io.Serializable

class EnumEntriesSerialized<E : Enum<E>>(entries: Array<E>) : Serializable {

    // The field name is part of the serialized form
    private val c: Class<E> = entries.javaClass.componentType as Class<E>

    /**
     * On deserialization the entries are rebuilt from the class's current constants, not from a
     * stored array.
     */
    private fun readResolve(): Any = enumEntries(c.enumConstants)

    private companion object {
        private const val serialVersionUID: Long = 0
    }
}
