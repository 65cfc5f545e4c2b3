@file:JvmName("a_2")

package e.g

@Suppress("UNCHECKED_CAST")
fun <K, V> a(): Map<K, V> = emptyMap<Any?, Any?>() as Map<K, V>

/**
 * With no arguments the empty list is returned. Otherwise the list is a fixed-size view backed by the
 * varargs array.
 */
fun <T> a(vararg elements: T): List<T> = if (elements.size > 0) elements.asList() else emptyList()

@Suppress("NOTHING_TO_INLINE")
inline fun <K, V, M : MutableMap<in K, in V>> Iterable<Pair<K, V>>.a(destination: M): M {
    for (element in this) {
        destination.put(element.first, element.second)
    }
    return destination
}
