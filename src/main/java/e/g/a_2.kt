@file:JvmName("a_2")

package e.g

@Suppress("UNCHECKED_CAST")
fun <K, V> a(): Map<K, V> = d_2.b as Map<K, V>

/**
 * With no arguments c_2.b is returned. Otherwise the list is a fixed-size view backed by the
 * varargs array.
 */
fun <T> a(vararg elements: T): List<T> = if (elements.size > 0) elements.asList() else c_2.b

@Suppress("NOTHING_TO_INLINE")
inline fun <K, V, M : MutableMap<in K, in V>> Iterable<e.c_2<K, V>>.a(destination: M): M {
    for (element in this) {
        destination.put(element.a(), element.b())
    }
    return destination
}
