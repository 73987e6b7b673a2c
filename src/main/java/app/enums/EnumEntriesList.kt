/*
 * Wraps an enum value array as a read-only list whose lookups use a constant's ordinal as its
 * index; serialization writes an EnumEntriesSerialized holding only the element class.
 */
package app.enums

import java.io.Serializable

internal class EnumEntriesList<E : Enum<E>>(private val entries: Array<E>) : AbstractList<E>(), EnumEntries<E>, Serializable {
    override operator fun get(index: Int): E {
        if (index !in entries.indices) throw IndexOutOfBoundsException("index: $index, size: ${entries.size}")
        return entries[index]
    }

    override val size: Int
        get() = entries.size

    override fun contains(element: E): Boolean {
        // Check by identity
        return entries.getOrNull(element.ordinal) === element
    }

    override fun indexOf(element: E): Int {
        val ordinal = element.ordinal
        // An element with ordinal 2 is found only if entries[2] is that same object; otherwise the
        // result is -1.
        return if (entries.getOrNull(ordinal) === element) ordinal else -1
    }

    override fun lastIndexOf(element: E): Int = indexOf(element)

    private fun writeReplace(): Any = EnumEntriesSerialized(entries)
}
