@file:JvmName("e_2")

package g.d

/**
 * The single-element list rejects add, remove and set.
 */
public fun <T> a(element: T): List<T> =
        java.util.Collections.singletonList(element)
