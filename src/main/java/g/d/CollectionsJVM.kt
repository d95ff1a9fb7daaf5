/*
 * Wraps a single element in an immutable one-element list.
 */
@file:JvmName("CollectionsJVMKt")

package g.d

public fun <T> listOf(element: T): List<T> =
        java.util.Collections.singletonList(element)
