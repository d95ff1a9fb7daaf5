/*
 * List helpers compiled into class CollectionsKt.
 */
@file:JvmName("CollectionsKt")

package g.d

public fun <T> emptyList(): List<T> = kotlin.collections.emptyList()

/**
 * Last valid index; -1 for an empty list.
 */
public fun <T> List<T>.lastIndex(): Int = this.size - 1

/**
 * Sizes 0 and 1 map to compact immutable lists.
 */
public fun <T> List<T>.optimizeReadOnlyList(): List<T> = when (size) {
    0 -> emptyList()
    // Copies the one element into a singleton list; larger lists are returned as is, not copied.
    1 -> listOf(this[0])
    else -> this
}

public fun throwIndexOverflow(): Nothing = throw ArithmeticException("Index overflow has happened.")
