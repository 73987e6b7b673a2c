package io.adn.sdk.internal.common.utils

/**
 * Checks if all elements in the list are not blank strings.
 *
 * @return `true` if the list is not empty and none of its strings are blank; otherwise `false`.
 */
internal fun List<String>.allNotBlank() = isNotEmpty() && none {
    // An empty list gives false, not the true that none alone would return.
    it.isBlank()
}

/**
 * Creates a new list that contains all the elements of the original list with an additional item appended.
 *
 * If the item is null, the original list is returned unchanged. If the original list is null, an empty list
 * combined with the item is returned.
 *
 * @param item The item to append to the list.
 * @return A new list with the item appended, or the original list if the item is null.
 */
internal fun <T> List<T>?.plusItem(item: T?): List<T> {
    // A null item returns the original list itself, not a copy. A non-null item always builds a
    // new list.
    return if (item != null) concat(this, listOf(item)) else this ?: emptyList()
}

/**
 * Either side may be null and is then treated as empty. The result is always a new mutable list.
 */
internal fun <T> concat(left: List<T>?, right: List<T>?): List<T> = mutableListOf<T>().apply {
    left?.also {
        addAll(it)
    }
    right?.also {
        addAll(it)
    }
}
