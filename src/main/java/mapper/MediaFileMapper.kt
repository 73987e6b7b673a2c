package mapper

import model.AdContent
import model.CreativeResource
import model.DeliveryType
import vastxml.MediaFile

/** A media file as the scene it can play in: an HTML page (MRAID when its API framework says so) or a video. */
fun MediaFile.toCreativeResource(): CreativeResource {
    val url = url.orEmpty()
    return if (type?.contains("html", ignoreCase = true) == true) {
        CreativeResource.Html(AdContent.Html(url, mraidEnabled = apiFramework.equals("mraid", ignoreCase = true)))
    } else {
        CreativeResource.Media(url, if (delivery == "streaming") DeliveryType.STREAMING else DeliveryType.DOWNLOAD)
    }
}
