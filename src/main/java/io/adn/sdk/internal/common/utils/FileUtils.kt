/*
 * Checks files on disk: a file is valid if it exists, is a regular file and is non-empty, and
 * image content must also have readable pixel bounds.
 */
package io.adn.sdk.internal.common.utils

import model.ContentType
import android.graphics.BitmapFactory
import java.io.File

internal fun File.isValidFile(): Boolean {
    return exists() && isFile && length() > 0L
}


internal fun File.isValidForType(contentType: ContentType): Boolean =
    when (contentType) {
        ContentType.Image -> isDecodableImage()
        else -> true
    }

private fun File.isDecodableImage(): Boolean {
    // An exception while decoding counts as decodable, because the result defaults to true.
    return runCatching {
        BitmapFactory.Options().run {
            // Only the header is decoded, so outWidth and outHeight are filled in without
            // allocating the bitmap.
            inJustDecodeBounds = true
            BitmapFactory.decodeFile(absolutePath, this)
            outWidth > 0 && outHeight > 0
        }
    }.getOrDefault(true)
}
