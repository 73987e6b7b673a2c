/*
 * Checks ThrowableSuppressor's two helpers: addSuppressed attaches the second throwable to the
 * first one's suppressed list, and createDelegate gives a random source.
 */
package exceptions

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ThrowableSuppressorTest {
    @Test
    fun attachesTheSuppressedExceptionAndGivesARandomSource() {
        val suppressor = object : ThrowableSuppressor() {}
        val cause = IllegalStateException("cause")
        val other = RuntimeException("other")

        suppressor.addSuppressed(cause, other)

        assertArrayEquals(arrayOf<Throwable>(other), cause.suppressed)
        // The value is random, so only its range 0 to 9 is checked.
        assertTrue(suppressor.createDelegate().nextInt(10) in 0 until 10)
    }
}
