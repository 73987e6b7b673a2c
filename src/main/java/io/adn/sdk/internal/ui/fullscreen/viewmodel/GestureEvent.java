/*
 * Models user gestures as two value types: a Swipe that carries its duration in seconds, and a
 * single shared Touch. Swipes compare by duration, and every Touch equals the singleton.
 */
package io.adn.sdk.internal.ui.fullscreen.viewmodel;

public interface GestureEvent {

    final class Swipe implements GestureEvent {
        private final double durationSeconds;

        public Swipe(double durationSeconds) {
            this.durationSeconds = durationSeconds;
        }

        public final double getDurationSeconds() {
            return durationSeconds;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof GestureEvent.Swipe)) {
                return false;
            }
            GestureEvent.Swipe other = (GestureEvent.Swipe) o;
            // Unlike ==, Double.compare treats NaN as equal to NaN and keeps 0.0 distinct from
            // -0.0; a Swipe(0.5) equals another Swipe(0.5).
            return Double.compare(durationSeconds, other.durationSeconds) == 0;
        }

        @Override
        public int hashCode() {
            // Double.hashCode agrees with the equality from Double.compare, so equal swipes always
            // hash alike.
            return Double.hashCode(durationSeconds);
        }

        @Override
        public String toString() {
            return "Swipe(durationSeconds=" + durationSeconds + ")";
        }
    }

    final class Touch implements GestureEvent {
        public static final GestureEvent.Touch INSTANCE = new GestureEvent.Touch();

        /**
         * The private constructor leaves INSTANCE as the only Touch, so == and equals give the
         * same answer.
         */
        private Touch() {}

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof GestureEvent.Touch)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // The hash is a fixed value because all Touch objects are equal.
            return -435560259;
        }

        @Override
        public String toString() {
            return "Touch";
        }
    }
}
