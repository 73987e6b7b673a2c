package app.enums

/**
 * The list of an enum class's constants, in declaration order.
 */
interface EnumEntries<E : Enum<E>> : List<E>
