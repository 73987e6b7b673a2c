/*
 * Lets subclasses attach a suppressed exception to a throwable by looking up Throwable's public
 * addSuppressed(Throwable) method through reflection once, when the nested holder object is first
 * used.
 */
package exceptions

import kotlin.random.Random

/**
 * Base class giving reflective access to Throwable.addSuppressed.
 * See java.lang.Throwable.addSuppressed.
 */
abstract class ThrowableSuppressor {
    private object SuppressedMethods {
        val addSuppressedMethod = Throwable::class.java
            .methods
            .find { it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java }
        val getSuppressedMethod = Throwable::class.java.methods
            .find { it.name == "getSuppressed" }
    }

    /**
     * Does nothing if that lookup found no matching method.
     */
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        SuppressedMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun createDelegate(): Random = Random.Default
}
