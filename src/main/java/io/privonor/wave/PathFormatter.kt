/*
 * Turns a scope stack into a path string that starts with $, reading the first stackSize entries
 * of the parallel arrays.
 */
package io.privonor.wave

internal object PathFormatter {
  @JvmStatic
  fun formatPath(
    stackSize: Int,
    stack: IntArray,
    pathNames: Array<String?>,
    pathIndices: IntArray
  ): String {
    val result = StringBuilder()
    result.append('$')
    // Example: stack [1, 3], indices [2, 0], names [null, "id"] gives "$[2].id". A null name
    // leaves just ".".
    for (i in 0 until stackSize) {
      // Scopes 1 and 2 append an index, scopes 3 to 5 a name; others add nothing.
      when (stack[i]) {
        1, 2 -> {
          result.append('[').append(pathIndices[i]).append(']')
        }
        3, 4, 5 -> {
          result.append('.')
          pathNames[i]?.let { result.append(it) }
        }
        else -> {}
      }
    }
    return result.toString()
  }
}
