@file:JvmName("d_2")

package e.h.b

@JvmField
val a: Array<Any?> = arrayOf()

/**
 * Returns an array whose length is the number of elements the iterator actually yields, even if
 * that differs from size.
 */
fun a(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size == 0) return a

    val iter = collection.iterator()
    if (!iter.hasNext()) return a

    var result: Array<Any?> = arrayOfNulls(size)
    var i = 0
    while (true) {
        result[i] = iter.next()
        i++
        if (i >= result.size) {
            if (!iter.hasNext()) return result

            @Suppress("INTEGER_OVERFLOW")
            var newSize = (i*3 + 1).ushr(1)

            // If growth does not increase the size, it is capped at Int.MAX_VALUE - 2, and it
            // fails once that cap is reached.
            if (newSize <= i) {
                if (i < Int.MAX_VALUE - 2) newSize = Int.MAX_VALUE - 2 else throw OutOfMemoryError()
            }

            result = result.copyOf(newSize)
        }
        else if (!iter.hasNext()) {
            return result.copyOf(i)
        }
    }
}

fun a(collection: Collection<*>, array: Array<Any?>?): Array<Any?> {
    // Collection.toArray rejects a null destination array
    if (array == null) throw NullPointerException()

    val size = collection.size
    if (size == 0) {
        // Nulls the first slot to mark where the elements end.
        if (array.isNotEmpty()) array[0] = null
        return array
    }

    val iter = collection.iterator()
    if (!iter.hasNext()) {
        if (array.isNotEmpty()) array[0] = null
        return array
    }

    // Reuses the caller's array if it is big enough. Otherwise it allocates a new one with the
    // same component type.
    var result: Array<Any?> = if (size <= array.size) array else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
    var i = 0
    while (true) {
        result[i] = iter.next()
        i++

        if (i >= result.size) {
            if (!iter.hasNext()) return result

            @Suppress("INTEGER_OVERFLOW")
            var newSize = (i*3 + 1).ushr(1)

            if (newSize <= i) {
                if (i < Int.MAX_VALUE - 2) newSize = Int.MAX_VALUE - 2 else throw OutOfMemoryError()
            }

            result = result.copyOf(newSize)
        }
        else if (!iter.hasNext()) return when {
            // Nulls the slot after the last element in the caller's array to mark where the
            // elements end.
            result === array -> {
                array[i] = null
                array
            }

            else -> result.copyOf(i)
        }
    }
}
