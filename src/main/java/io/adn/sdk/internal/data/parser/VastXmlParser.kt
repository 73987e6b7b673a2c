/*
 * Reads a VAST XML payload in two passes: a pull parser first builds a generic tree of Node
 * elements, then the readX helpers map that tree onto VastDocument, AdEntry, creative, click and
 * tracking models. parseVast is the only public entry point. Any exception thrown while reading
 * the tree or building the models is logged and becomes a null result, so callers never see a
 * parse error. Children are looked up by exact element name, and elements are kept in document
 * order throughout.
 */
package io.adn.sdk.internal.data.parser

import android.util.Xml
import logging.AdnLogger
import measurement.VerificationResource
import response.SettingsResponse
import vastmodel.TrackingEntry
import vastxml.AdContent
import vastxml.AdEntry
import vastxml.ClickThroughRef
import vastxml.CompanionResource
import vastxml.CreativeExtension
import vastxml.CreativeKind
import vastxml.CreativeRef
import vastxml.Icon
import vastxml.IconUri
import vastxml.ImpressionUrl
import vastxml.InlineAd
import vastxml.LinearAd
import vastxml.MediaFile
import vastxml.TrackingGroup
import vastxml.VastDocument
import vastxml.VideoClicks
import vastxml.WrapperAd
import org.xmlpull.v1.XmlPullParser
import java.io.StringReader

/**
 * VAST XML parser.
 */
internal class VastXmlParser {

    /** Parses VAST metadata from one XML payload. */
    suspend fun parseVast(xml: String?): VastDocument? = runCatching {
        StringReader(xml).use { reader ->
            val parser = Xml.newPullParser()
            // With namespace processing off, element and attribute names are compared exactly as
            // written in the tag.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            parser.setInput(reader)
            readVast(parser)
        }
    }.onFailure { error ->
        AdnLogger.error("VastParser", error)
    }.getOrNull()

    /** An element as read: its name, attributes, text and child elements. */
    private class Node(val name: String, val attrs: Map<String, String>, val children: MutableList<Node> = mutableListOf()) {
        // Collects every text and CDATA chunk directly inside this element, including chunks that
        // sit between child elements.
        var text = ""
        fun all(name: String) = children.filter { it.name == name }
        fun one(name: String) = children.firstOrNull { it.name == name }
        // Walks down one level per name and flattens the matches in document order, e.g.
        // path("Creatives", "Creative") gives every Creative under every direct Creatives child.
        fun path(vararg names: String): List<Node> =
            names.fold(listOf(this)) { nodes, n -> nodes.flatMap { it.all(n) } }
        // Surrounding whitespace is trimmed, and text that is blank after trimming reads as null;
        // callers use this to drop empty URLs.
        val value: String? get() = text.trim().ifEmpty { null }
    }

    private fun readTree(parser: XmlPullParser): Node {
        // The stack holds the chain of currently open elements, with the innermost element last.
        val stack = ArrayDeque<Node>()
        var root: Node? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> {
                    val node = Node(parser.name, (0 until parser.attributeCount).associate { parser.getAttributeName(it) to parser.getAttributeValue(it) })
                    // Only a start tag with no open parent becomes the root; every other element
                    // is attached to the element currently on top of the stack.
                    stack.lastOrNull()?.children?.add(node) ?: run { root = node }
                    stack.addLast(node)
                }
                // Text that arrives before the first element or after the last one has no owner
                // and is dropped.
                XmlPullParser.TEXT, XmlPullParser.CDSECT -> stack.lastOrNull()?.let { it.text += parser.text }
                XmlPullParser.END_TAG -> stack.removeLast()
            }
        }
        // A document with no elements, or whose root is not named VAST, throws here, and parseVast
        // turns that into null.
        return root?.takeIf { it.name == "VAST" } ?: throw IllegalArgumentException("not a VAST document")
    }

    /** Reads the VAST document at the parser: its Error URLs and each Ad's Wrapper or InLine. */
    private fun readVast(parser: XmlPullParser): VastDocument {
        // Document-level Error URLs come only from direct Error children of the root.
        val root = readTree(parser)
        return VastDocument(
            errorUrls = root.all("Error").mapNotNull { it.value },
            ads = root.all("Ad").mapNotNull { ad ->
                val priority = ad.attrs["sequence"]?.toIntOrNull()
                // Wrapper is checked before InLine. If the Wrapper has no VASTAdTagURI, the return
                // drops the whole Ad rather than falling back to InLine. A missing or non-numeric
                // sequence attribute gives a null priority, and followAdditionalWrappers is null
                // unless it is exactly "true" or "false". An Ad with neither child is skipped. A
                // Verification without a JavaScriptResource is dropped, and a missing vendor or
                // parameters falls back to empty strings.
                ad.one("Wrapper")?.let { w ->
                    AdEntry(priority, AdContent.Wrapper(WrapperAd(
                        vastAdTagUrl = w.one("VASTAdTagURI")?.value ?: return@mapNotNull null,
                        followAdditionalWrappers = w.attrs["followAdditionalWrappers"]?.toBooleanStrictOrNull(),
                        creatives = readCreatives(w),
                        errorUrls = w.all("Error").mapNotNull { it.value },
                        impressionUrls = w.all("Impression").mapNotNull { it.value }.map(::ImpressionUrl),
                    )))
                } ?: ad.one("InLine")?.let { i ->
                    AdEntry(priority, AdContent.Inline(InlineAd(
                        errorUrls = i.all("Error").mapNotNull { it.value },
                        creatives = readCreatives(i),
                        impressions = i.all("Impression").mapNotNull { it.value }.map(::ImpressionUrl),
                        trackingGroups = i.path("Extensions", "Extension", "TrackingEvents").map { TrackingGroup(readTracking(it)) },
                        verifications = i.path("AdVerifications", "Verification").mapNotNull { v ->
                            VerificationResource(
                                url = v.one("JavaScriptResource")?.value ?: return@mapNotNull null,
                                vendorKey = v.attrs["vendor"].orEmpty(),
                                parameters = v.one("VerificationParameters")?.value.orEmpty(),
                            )
                        },
                    )))
                }
            },
        )
    }

    /**
     * A Creative is read as Linear when it has one, else as CompanionAds, and is dropped when it
     * has neither.
     */
    private fun readCreatives(ad: Node): List<CreativeRef> = ad.path("Creatives", "Creative").mapNotNull { c ->
        val kind = c.one("Linear")?.let { CreativeKind.Linear(readLinear(it)) }
            ?: c.one("CompanionAds")?.let { ads -> CreativeKind.Companions(ads.all("Companion").map(::readCompanion)) }
            ?: return@mapNotNull null
        // The id comes from the id attribute, then adId, then an empty string; url is always null
        // here.
        CreativeRef(id = c.attrs["id"] ?: c.attrs["adId"].orEmpty(), url = null, sequence = c.attrs["sequence"]?.toIntOrNull(), kind = kind,
            extension = readExtension(c.path("CreativeExtensions", "CreativeExtension")))
    }

    /** A creative's ADN values: the first Label, Slot, Sizing and Settings among its CreativeExtension elements. */
    private fun readExtension(extensions: List<Node>): CreativeExtension? {
        // Returns null only when the creative has no CreativeExtension elements at all.
        if (extensions.isEmpty()) return null
        // Extensions are searched in order, and the first one holding the named child wins, so
        // different fields can come from different extensions.
        fun first(name: String) = extensions.firstNotNullOfOrNull { it.one(name) }
        return CreativeExtension(
            label = first("Label")?.value,
            slot = first("Slot")?.value,
            sizing = first("Sizing")?.value,
            settings = first("Settings")?.attrs?.let {
                // Settings come only from attributes: enabled must be exactly "true" or "false",
                // and a non-numeric maxAds or timeout becomes null.
                SettingsResponse(it["enabled"]?.toBooleanStrictOrNull(), it["maxAds"]?.toIntOrNull(), it["timeout"]?.toIntOrNull())
            },
        )
    }

    /**
     * MediaFiles are not filtered, so an entry whose text is blank is still kept with a null url.
     * Icon delivery comes from the program attribute, icon type comes from the StaticResource's
     * creativeType, and bitrate is always null.
     */
    private fun readLinear(l: Node) = LinearAd(
        mediaFiles = l.path("MediaFiles", "MediaFile").map {
            MediaFile(url = it.value, type = it.attrs["type"], apiFramework = it.attrs["apiFramework"], delivery = it.attrs["delivery"])
        },
        videoClicks = l.one("VideoClicks")?.let(::readClicks),
        duration = l.one("Duration")?.value,
        trackingUrls = l.one("TrackingEvents")?.let(::readTracking).orEmpty(),
        icons = l.path("Icons", "Icon").map { icon ->
            Icon(
                url = icon.one("StaticResource")?.value,
                uri = icon.one("IconClicks")?.let { clicks ->
                    IconUri(clicks.one("IconClickThrough")?.value, clicks.all("IconClickTracking").mapNotNull { it.value })
                },
                delivery = icon.attrs["program"],
                width = icon.attrs["width"]?.toIntOrNull(),
                height = icon.attrs["height"]?.toIntOrNull(),
                type = icon.one("StaticResource")?.attrs?.get("creativeType"),
                bitrate = null,
                apiFramework = icon.attrs["apiFramework"],
            )
        },
    )

    /**
     * Used for both VideoClicks and Companion elements. ClickThrough takes precedence over
     * CompanionClickThrough, and tracker URLs list ClickTracking entries before
     * CompanionClickTracking entries.
     */
    private fun readClicks(v: Node) = VideoClicks(
        clickThrough = (v.one("ClickThrough") ?: v.one("CompanionClickThrough"))?.value?.let(::ClickThroughRef),
        clickTrackers = (v.all("ClickTracking") + v.all("CompanionClickTracking")).mapNotNull { it.value }.map(::ClickThroughRef),
        customClicks = v.all("CustomClick").mapNotNull { it.value }.map(::ClickThroughRef),
    )

    private fun readCompanion(c: Node): CompanionResource {
        // Resources are kept in document order across the three resource element types.
        val resources = c.children.filter { it.name == "StaticResource" || it.name == "HTMLResource" || it.name == "IFrameResource" }
        // creativeType comes from the first resource even when its text is blank: its creativeType
        // attribute, otherwise its element name, such as "HTMLResource".
        return CompanionResource(
            url = null,
            creativeUrls = resources.mapNotNull { it.value },
            creativeType = resources.firstOrNull()?.let { it.attrs["creativeType"] ?: it.name },
            apiFramework = c.attrs["apiFramework"],
            clicks = readClicks(c),
            trackingEntries = c.one("TrackingEvents")?.let(::readTracking).orEmpty(),
        )
    }

    /**
     * A Tracking element missing its event attribute or its URL text is skipped; offset is
     * optional.
     */
    private fun readTracking(events: Node): List<TrackingEntry> = events.all("Tracking").mapNotNull { t ->
        TrackingEntry(t.attrs["event"] ?: return@mapNotNull null, t.value ?: return@mapNotNull null, t.attrs["offset"])
    }
}
