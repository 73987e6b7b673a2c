/*
 * Turns install referrer details into a ReferrerResult by reading the adn_cb query parameter from
 * the raw referrer string and inserting the install begin time into it.
 */
package app.vast.mapper

import android.net.Uri
import com.android.installreferrer.api.ReferrerDetails
import model.ReferrerResult

private val INSTALLED_AT_REGEX = Regex("\\[INSTALLED_AT]")

internal fun parseReferrer(referrerDetails: ReferrerDetails): ReferrerResult {
  // Adding a placeholder scheme and host lets Uri parse the bare referrer string as a query
  // string.
  val referrerUrl = "scheme://referrer?${referrerDetails.installReferrer}"
  val adnRedirection = Uri.parse(referrerUrl).getQueryParameter("adn_cb")
  return if (adnRedirection != null) {
    ReferrerResult.Found(url = replaceInstalledAt(adnRedirection, referrerDetails.installBeginTimestampSeconds))
  } else {
    ReferrerResult.Missing
  }
}

// Substitutes the install begin timestamp for every [INSTALLED_AT] placeholder.
private fun replaceInstalledAt(
  value: String,
  timestampSeconds: Long,
): String = INSTALLED_AT_REGEX.replace(value, timestampSeconds.toString())
