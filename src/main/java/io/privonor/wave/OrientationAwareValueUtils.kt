package io.privonor.wave

import io.privonor.wave.dsp.OrientationAwareValue

/**
 * Returns `this` if at least one side is non-null, or `null` if both sides are null.
 */
internal fun <T> OrientationAwareValue<T>.orNullIfEmpty(): OrientationAwareValue<T>? =
    this.takeIf { landscape != null || portrait != null }
