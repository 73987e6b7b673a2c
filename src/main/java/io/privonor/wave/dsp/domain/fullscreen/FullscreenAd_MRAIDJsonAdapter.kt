/*
 * Converts a FullscreenAd.MRAID to and from a JSON object, using a delegate adapter for each
 * property that is looked up once from Moshi while the fields initialize. fromJson walks the
 * object's names, matches each one against options by position, and keeps every value in a local
 * variable. The MRAID is built only after endObject, so a missing required property is reported
 * after the whole object has been consumed. toJson writes all twenty properties in the same order
 * as options. The adapter keeps no state between calls; every field is a val set at construction.
 */
package io.privonor.wave.dsp.domain.fullscreen

import io.privonor.wave.ad.AdType
import io.privonor.wave.dsp.domain.AdResponseExtraValue
import io.privonor.wave.dsp.domain.Auction
import io.privonor.wave.dsp.domain.Campaign
import io.privonor.wave.dsp.domain.Experiment
import io.privonor.wave.dsp.domain.TestUser
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * The Moshi instance is used only during field initialization to fetch delegate adapters, so
 * Auction, Campaign, UIOptions and the other nested types are read and written by whatever Moshi
 * has registered for them.
 */
internal class FullscreenAd_MRAIDJsonAdapter(moshi: Moshi) :
  JsonAdapter<FullscreenAd.MRAID>() {
  /**
   * The position of each name here is the index selectName returns, and the when branches in
   * fromJson are keyed on it. For example, "isPrivonor" is at index 9 and is handled by branch 9.
   * Inserting or reordering a name shifts every later branch number.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "id",
      "type",
      "placementId",
      "bidderName",
      "auction",
      "experiment",
      "experiments",
      "campaign",
      "testUser",
      "isPrivonor",
      "responseExtras",
      "privonorViewUrl",
      "privonorClickUrl",
      "impressionTrackers",
      "payloadIdentifier",
      "isOmEnabled",
      "uiOptions",
      "installPrompt",
      "expiry",
      "rewardAmount")

  /**
   * Shared by id, placementId, bidderName and payloadIdentifier. The name passed is only the first
   * of those properties.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "id")
  private val adTypeAdapter: JsonAdapter<AdType> =
      moshi.adapter(AdType::class.java, emptySet(), "type")
  private val auctionAdapter: JsonAdapter<Auction> =
      moshi.adapter(Auction::class.java, emptySet(), "auction")
  private val experimentAdapter: JsonAdapter<Experiment> =
      moshi.adapter(Experiment::class.java, emptySet(), "experiment")
  /**
   * experiments is the only list whose JSON null is accepted. Branch 6 stores the result
   * unchecked, unlike impressionTrackers in branch 13.
   */
  private val experimentsAdapter: JsonAdapter<List<Experiment>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Experiment::class.java), emptySet(), "experiments")
  private val campaignAdapter: JsonAdapter<Campaign> =
      moshi.adapter(Campaign::class.java, emptySet(), "campaign")
  private val testUserAdapter: JsonAdapter<TestUser> =
      moshi.adapter(TestUser::class.java, emptySet(), "testUser")
  /**
   * Shared by isPrivonor and isOmEnabled.
   */
  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "isPrivonor")
  /**
   * Optional: branch 10 stores the map without a null check, so an explicit null and an absent key
   * both leave responseExtras null.
   */
  private val responseExtrasAdapter: JsonAdapter<Map<String, AdResponseExtraValue>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, AdResponseExtraValue::class.java), emptySet(),
          "responseExtras")
  /**
   * Used for both privonorViewUrl and privonorClickUrl. Its results are stored without a null check, so
   * both URLs accept an explicit JSON null.
   */
  private val urlAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
          "privonorViewUrl")
  private val impressionTrackersAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "impressionTrackers")
  private val uiOptionsAdapter: JsonAdapter<UIOptions> =
      moshi.adapter(UIOptions::class.java, emptySet(), "uiOptions")
  private val installPromptAdapter: JsonAdapter<FullscreenAd.InstallPrompt> =
      moshi.adapter(FullscreenAd.InstallPrompt::class.java, emptySet(), "installPrompt")
  /**
   * Looked up through the boxed Integer type so a JSON null reads back as Kotlin null instead of
   * failing. rewardAmount below uses a boxed Float for the same reason.
   */
  private val expiryAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
          "expiry")
  private val rewardAmountAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
          emptySet(), "rewardAmount")

  /**
   * Each local starts as null, meaning not yet seen. A required property given an explicit JSON
   * null fails at once through unexpectedNull, while a required property that never appears fails
   * at construction through missingProperty. A name that appears twice keeps its later value.
   * Example: {"id":null} fails in branch 0 before anything else is read, while {} reaches the
   * constructor and fails on id, the first required argument.
   */
  override fun fromJson(reader: JsonReader): FullscreenAd.MRAID {
    var id: String? = null
    var type: AdType? = null
    var placementId: String? = null
    var bidderName: String? = null
    var auction: Auction? = null
    var experiment: Experiment? = null
    var experiments: List<Experiment>? = null
    var campaign: Campaign? = null
    var testUser: TestUser? = null
    var isPrivonor: Boolean? = null
    var responseExtras: Map<String, AdResponseExtraValue>? = null
    var privonorViewUrl: String? = null
    var privonorClickUrl: String? = null
    var impressionTrackers: List<String>? = null
    var payloadIdentifier: String? = null
    var isOmEnabled: Boolean? = null
    var uiOptions: UIOptions? = null
    var installPrompt: FullscreenAd.InstallPrompt? = null
    var expiry: Int? = null
    var rewardAmount: Float? = null
    // Fails unless the next token opens a JSON object, so an array or primitive at this position
    // is rejected before any property is read.
    reader.beginObject()
    while (reader.hasNext()) {
      // For a name in options, selectName consumes it and returns its index. For any other name it
      // returns -1 and leaves the name unread, which is why the -1 branch must call skipName
      // before skipValue.
      when (reader.selectName(this.options)) {
        0 -> {
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
              reader)
        }
        1 -> {
          type = adTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
              "type", reader)
        }
        2 -> {
          placementId = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("placementId", "placementId", reader)
        }
        3 -> {
          bidderName = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("bidderName", "bidderName", reader)
        }
        4 -> {
          auction = auctionAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("auction", "auction", reader)
        }
        5 -> {
          experiment = experimentAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("experiment", "experiment", reader)
        }
        6 -> {
          experiments = experimentsAdapter.fromJson(reader)
        }
        7 -> {
          campaign = campaignAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("campaign", "campaign", reader)
        }
        8 -> {
          testUser = testUserAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("testUser", "testUser", reader)
        }
        9 -> {
          isPrivonor = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("isPrivonor", "isPrivonor", reader)
        }
        10 -> {
          responseExtras = responseExtrasAdapter.fromJson(reader)
        }
        11 -> {
          privonorViewUrl = urlAdapter.fromJson(reader)
        }
        12 -> {
          privonorClickUrl = urlAdapter.fromJson(reader)
        }
        13 -> {
          // Unlike experiments, a null list is rejected here, so a decoded ad always has a list of
          // impression trackers, which may be empty.
          impressionTrackers = impressionTrackersAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("impressionTrackers", "impressionTrackers", reader)
        }
        14 -> {
          payloadIdentifier = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("payloadIdentifier", "payloadIdentifier", reader)
        }
        15 -> {
          isOmEnabled = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("isOmEnabled", "isOmEnabled", reader)
        }
        16 -> {
          // uiOptions, installPrompt, expiry and rewardAmount are all optional: an explicit null
          // and a missing key give the same null result.
          uiOptions = uiOptionsAdapter.fromJson(reader)
        }
        17 -> {
          installPrompt = installPromptAdapter.fromJson(reader)
        }
        18 -> {
          expiry = expiryAdapter.fromJson(reader)
        }
        19 -> {
          rewardAmount = rewardAmountAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skips the whole value, including any nested object or array, so unknown properties of
          // any shape are ignored.
          reader.skipValue()
        }
      }
    }
    // Checks that the object is closed before construction, so the reader is past the object even
    // when a missing-property error follows.
    reader.endObject()
    // Required arguments are checked in the order written, so when several are missing the error
    // names the first one. For example, a payload without type and campaign reports type. Optional
    // values pass through as read.
    return FullscreenAd.MRAID(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        placementId = placementId ?: throw Util.missingProperty("placementId",
            "placementId", reader),
        bidderName = bidderName ?: throw Util.missingProperty("bidderName",
            "bidderName", reader),
        auction = auction ?: throw Util.missingProperty("auction", "auction", reader),
        experiment = experiment ?: throw Util.missingProperty("experiment",
            "experiment", reader),
        experiments = experiments,
        campaign = campaign ?: throw Util.missingProperty("campaign", "campaign",
            reader),
        testUser = testUser ?: throw Util.missingProperty("testUser", "testUser",
            reader),
        isPrivonor = isPrivonor ?: throw Util.missingProperty("isPrivonor", "isPrivonor", reader),
        responseExtras = responseExtras,
        privonorViewUrl = privonorViewUrl,
        privonorClickUrl = privonorClickUrl,
        impressionTrackers = impressionTrackers ?:
            throw Util.missingProperty("impressionTrackers", "impressionTrackers", reader),
        payloadIdentifier = payloadIdentifier ?:
            throw Util.missingProperty("payloadIdentifier", "payloadIdentifier", reader),
        isOmEnabled = isOmEnabled ?: throw Util.missingProperty("isOmEnabled", "isOmEnabled", reader),
        uiOptions = uiOptions,
        installPrompt = installPrompt,
        expiry = expiry,
        rewardAmount = rewardAmount,
    )
  }

  /**
   * Writes every property name, optional ones included. How a null optional value appears depends
   * on the writer's serializeNulls setting. Keys come out in options order, but fromJson does not
   * depend on that order because it matches by name.
   */
  override fun toJson(writer: JsonWriter, value: FullscreenAd.MRAID?) {
    // A null top-level value is rejected instead of being written as JSON null. Callers that need
    // null must use nullSafe(), as the message says.
    value ?: throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("type")
    adTypeAdapter.toJson(writer, value.type)
    writer.name("placementId")
    stringAdapter.toJson(writer, value.placementId)
    writer.name("bidderName")
    stringAdapter.toJson(writer, value.bidderName)
    writer.name("auction")
    auctionAdapter.toJson(writer, value.auction)
    writer.name("experiment")
    experimentAdapter.toJson(writer, value.experiment)
    writer.name("experiments")
    experimentsAdapter.toJson(writer, value.experiments)
    writer.name("campaign")
    campaignAdapter.toJson(writer, value.campaign)
    writer.name("testUser")
    testUserAdapter.toJson(writer, value.testUser)
    writer.name("isPrivonor")
    booleanAdapter.toJson(writer, value.isPrivonor)
    writer.name("responseExtras")
    responseExtrasAdapter.toJson(writer, value.responseExtras)
    writer.name("privonorViewUrl")
    urlAdapter.toJson(writer, value.privonorViewUrl)
    writer.name("privonorClickUrl")
    urlAdapter.toJson(writer, value.privonorClickUrl)
    writer.name("impressionTrackers")
    impressionTrackersAdapter.toJson(writer, value.impressionTrackers)
    writer.name("payloadIdentifier")
    stringAdapter.toJson(writer, value.payloadIdentifier)
    writer.name("isOmEnabled")
    booleanAdapter.toJson(writer, value.isOmEnabled)
    writer.name("uiOptions")
    uiOptionsAdapter.toJson(writer, value.uiOptions)
    writer.name("installPrompt")
    installPromptAdapter.toJson(writer, value.installPrompt)
    writer.name("expiry")
    expiryAdapter.toJson(writer, value.expiry)
    writer.name("rewardAmount")
    rewardAmountAdapter.toJson(writer, value.rewardAmount)
    writer.endObject()
  }

  /**
   * The capacity of 40 equals the length of the text built: 21 characters for
   * "GeneratedJsonAdapter(", 18 for "FullscreenAd.MRAID" and 1 for ")".
   */
  override fun toString(): String = buildString(40) {
    append("GeneratedJsonAdapter(").append("FullscreenAd.MRAID").append(')')
  }
}
