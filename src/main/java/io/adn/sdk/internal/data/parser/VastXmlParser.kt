package io.adn.sdk.internal.data.parser

import android.util.Xml
import logging.AdnLogger
import model.VideoAd
import org.xmlpull.v1.XmlPullParser
import java.io.StringReader

/**
 * VAST XML parser.
 */
internal class VastXmlParser {

    /** Parses VAST metadata from one XML payload. */
    suspend fun parseVast(xml: String?): VideoAd? = runCatching {
        // Every failure, including null input, is logged and returned as null instead of thrown.
        StringReader(xml).use { reader ->
            val parser = Xml.newPullParser()
            // With namespace processing off, tag names keep any prefix as written.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            parser.setInput(reader)
            readVast(parser)
        }
    }.onFailure { error ->
        AdnLogger.error("VastParser", error)
    }.getOrNull()
}
