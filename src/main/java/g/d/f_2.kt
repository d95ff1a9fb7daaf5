@file:JvmName("f_2")

package g.d

public fun <T> b(): List<T> = emptyList()

/**
 * Last valid index; -1 for an empty list.
 */
public fun <T> List<T>.c(): Int = this.size - 1

/**
 * Sizes 0 and 1 map to compact immutable lists.
 */
public fun <T> List<T>.d(): List<T> = when (size) {
    0 -> b()
    1 -> a(this[0])
    else -> this
}

public fun e(): Nothing = throw ArithmeticException("Index overflow has happened.")
