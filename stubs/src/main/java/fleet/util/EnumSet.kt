// Stand-in for the IDE's fleet EnumSet: an immutable set of enum constants.
package fleet.util

class EnumSet<E : Enum<E>>(private val items: Set<E>) : Set<E> by items

fun <E : Enum<E>> enumSetOf(vararg items: E): EnumSet<E> = EnumSet(items.toSet())
