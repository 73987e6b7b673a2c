package io.privonor.wave

import android.view.View

/**
 * Makes the view visible.
 */
fun View.show() {
    visibility = View.VISIBLE
}

/**
 * Hides the view and frees its space in the layout.
 */
fun View.gone() {
    visibility = View.GONE
}
