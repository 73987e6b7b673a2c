/*
 * Checks enumEntries built from ViewState's values(). The test confirms the order matches values()
 * and the list equals the Java-style getEntries(). It also confirms that indexOf and contains
 * work, that an index past the end throws, and that Java serialization returns an equal list.
 */
package app.enums

import io.adn.sdk.internal.ui.common.mraid.ViewState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

@RunWith(RobolectricTestRunner::class)
class EnumEntriesTest {
    @Test
    fun entriesListTheConstantsFromKotlinAndFromJavaEnums() {
        val entries = enumEntries(ViewState.values())
        assertEquals(ViewState.values().toList(), entries)
        assertEquals(entries, ViewState.getEntries())
        assertEquals(2, entries.indexOf(ViewState.Resized))
        assertTrue(ViewState.Hidden in entries)
        // Resized sits at index 2, and index 5 lies past the last constant, so the list throws
        // like any read-only list.
        assertThrows(IndexOutOfBoundsException::class.java) { entries[5] }
    }

    @Test
    fun serializedEntriesComeBackAsTheSameConstants() {
        val bytes = ByteArrayOutputStream().also { out ->
            ObjectOutputStream(out).use { it.writeObject(enumEntries(ViewState.values())) }
        }
        val back = ObjectInputStream(ByteArrayInputStream(bytes.toByteArray())).readObject()
        // Deserialized enum constants resolve to the existing singletons, so the restored list
        // equals values() element by element.
        assertEquals(ViewState.values().toList(), back)
    }
}
