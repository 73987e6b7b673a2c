/*
 * Checks the HTML helpers injectScript and extractRedirectUrl, whose Results are read with
 * getOrThrow.
 */
package io.privonor.wave

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class HtmlScriptInjectorTest {
    private val tag = """<script id="om" src="https://cdn.example/om.js"></script>"""

    @Test
    fun scriptGoesIntoTheHeadOnce() {
        // The head tag is matched whatever its case and attributes, and the script goes on its own
        // lines right after it, keeping its id.
        assertEquals("<html><HEAD lang=\"en\">\n$tag\n<title>t</title></head></html>",
            injectScript("<html><HEAD lang=\"en\"><title>t</title></head></html>", "https://cdn.example/om.js", "om").getOrThrow())
        // A script whose src names OM.js with another case, path and query leaves the HTML
        // unchanged.
        val present = "<head><script src='/lib/OM.js?v=2'></script></head>"
        assertEquals(present, injectScript(present, "https://cdn.example/om.js", "om").getOrThrow())
    }

    @Test
    fun aHeadIsAddedAfterHtmlOrDoctypeOrInFront() {
        val head = "\n<head>\n<script src=\"s.js\"></script>\n</head>\n"
        // A blank id here and a null id below both give a tag with only src.
        assertEquals("<html lang=\"en\">$head<body/></html>", injectScript("<html lang=\"en\"><body/></html>", "s.js", " ").getOrThrow())
        assertEquals("<!DOCTYPE html>$head<body/>", injectScript("<!DOCTYPE html><body/>", "s.js", null).getOrThrow())
        // With neither html nor doctype, the head goes in front without its leading newline.
        assertEquals(head.drop(1) + "<p/>", injectScript("<p/>", "s.js", null).getOrThrow())
    }

    @Test
    fun redirectUrlComesFromAMetaRefresh() {
        assertEquals("/next?a=1", extractRedirectUrl("""<meta http-equiv="refresh" content="0; URL=/next?a=1">""").getOrThrow())
        // A refresh with no URL part gives a successful null.
        assertNull(extractRedirectUrl("""<meta http-equiv="refresh" content="5">""").getOrThrow())
    }
}
