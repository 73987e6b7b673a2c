package io.privonor.wave

import java.util.concurrent.CopyOnWriteArrayList

/**
 * A backend the SDK can talk to, by name and base URL. A change of environment goes to every
 * listener, on the thread that makes it.
 */
class Environment(val name: String, val url: String) {
    companion object {
        private val listeners = CopyOnWriteArrayList<(Environment) -> Unit>()

        fun addListener(listener: (Environment) -> Unit) {
            listeners += listener
        }

        fun change(environment: Environment) {
            listeners.forEach { it(environment) }
        }
    }
}
