/*
 * Converts a FullscreenAd.Vast to and from a JSON object, using the same read-then-construct
 * pattern as the MRAID adapter, extended to twenty-three properties. The three additions are
 * autoStore, which is optional, and vastContent and videoConfig, which are required. fromJson
 * matches each name to a when branch by its index in options, collects values in locals, and
 * builds the Vast only after the object closes. toJson writes every property in options order, and
 * all delegate adapters are fixed when the instance is created.
 */
package io.privonor.wave.dsp.domain.fullscreen

import io.privonor.wave.ad.AdType
import io.privonor.wave.dsp.domain.AdResponseExtraValue
import io.privonor.wave.dsp.domain.Auction
import io.privonor.wave.dsp.domain.Campaign
import io.privonor.wave.dsp.domain.Experiment
import io.privonor.wave.dsp.domain.TestUser
import io.privonor.wave.dsp.domain.fullscreen.vast.VastContent
import io.privonor.wave.dsp.domain.fullscreen.vast.VideoConfig
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Delegate adapters for VastContent, VideoConfig, AutoStore and the other nested types come from
 * the Moshi instance given here. That instance is used only while the fields initialize.
 */
internal class FullscreenAd_VastJsonAdapter(moshi: Moshi) :
  JsonAdapter<FullscreenAd.Vast>() {
  /**
   * Indices here drive the when branches in fromJson. This order differs from the MRAID adapter:
   * privonorViewUrl and privonorClickUrl come before responseExtras, and rewardAmount comes before
   * expiry. Branch numbers therefore cannot be copied between the two adapters.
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
      "privonorViewUrl",
      "privonorClickUrl",
      "responseExtras",
      "impressionTrackers",
      "payloadIdentifier",
      "isOmEnabled",
      "uiOptions",
      "installPrompt",
      "autoStore",
      "rewardAmount",
      "expiry",
      "vastContent",
      "videoConfig")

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
   * Declared with a nullable type and stored without a check in branches 10 and 11, so both URLs
   * accept an explicit JSON null or an absent key.
   */
  private val urlAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
          "privonorViewUrl")
  /**
   * Optional: branch 12 stores the map unchecked, so responseExtras stays null when it is missing
   * or null.
   */
  private val responseExtrasAdapter: JsonAdapter<Map<String, AdResponseExtraValue>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, AdResponseExtraValue::class.java), emptySet(),
          "responseExtras")
  private val impressionTrackersAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "impressionTrackers")
  private val uiOptionsAdapter: JsonAdapter<UIOptions> =
      moshi.adapter(UIOptions::class.java, emptySet(), "uiOptions")
  private val installPromptAdapter: JsonAdapter<FullscreenAd.InstallPrompt> =
      moshi.adapter(FullscreenAd.InstallPrompt::class.java, emptySet(), "installPrompt")
  /**
   * autoStore is optional. Branch 18 keeps a JSON null or an absent key as null, and the
   * constructor passes it through unchecked.
   */
  private val autoStoreAdapter: JsonAdapter<FullscreenAd.AutoStore> =
      moshi.adapter(FullscreenAd.AutoStore::class.java, emptySet(), "autoStore")
  /**
   * The boxed Float and Integer types let rewardAmount and expiry read a JSON null as Kotlin null
   * instead of failing.
   */
  private val rewardAmountAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "rewardAmount")
  private val expiryAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "expiry")
  /**
   * Required: a JSON null is rejected in branch 21, and a missing key is rejected at construction.
   */
  private val vastContentAdapter: JsonAdapter<VastContent> =
      moshi.adapter(VastContent::class.java, emptySet(), "vastContent")
  /**
   * Required in the same way as vastContent: a null is rejected in branch 22, and absence is
   * rejected when the Vast is built.
   */
  private val videoConfigAdapter: JsonAdapter<VideoConfig> =
      moshi.adapter(VideoConfig::class.java, emptySet(), "videoConfig")

  /**
   * Locals start as null, meaning not yet seen. Required properties fail immediately on an
   * explicit JSON null, and fail after the object is fully read if they never appear. Optional
   * ones stay null either way. A repeated name keeps its last value. Example: {"videoConfig":null}
   * fails in branch 22 before later names are read, while an object lacking only videoConfig is
   * read to the end and then fails at construction.
   */
  override fun fromJson(reader: JsonReader): FullscreenAd.Vast {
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
    var privonorViewUrl: String? = null
    var privonorClickUrl: String? = null
    var responseExtras: Map<String, AdResponseExtraValue>? = null
    var impressionTrackers: List<String>? = null
    var payloadIdentifier: String? = null
    var isOmEnabled: Boolean? = null
    var uiOptions: UIOptions? = null
    var installPrompt: FullscreenAd.InstallPrompt? = null
    var autoStore: FullscreenAd.AutoStore? = null
    var rewardAmount: Float? = null
    var expiry: Int? = null
    var vastContent: VastContent? = null
    var videoConfig: VideoConfig? = null
    // Fails unless the next token opens a JSON object.
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the matched name's index and consumes it. For an unknown name it
      // returns -1 without consuming it, which is why the -1 branch calls skipName first.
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
          // experiments is optional: null or absence leaves it null, unlike the required
          // properties around it.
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
          // Both URLs share urlAdapter, and branch 11 below differs only in its target variable.
          privonorViewUrl = urlAdapter.fromJson(reader)
        }
        11 -> {
          privonorClickUrl = urlAdapter.fromJson(reader)
        }
        12 -> {
          responseExtras = responseExtrasAdapter.fromJson(reader)
        }
        13 -> {
          // A null list is rejected, so a decoded Vast always has an impression tracker list,
          // which may be empty.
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
          uiOptions = uiOptionsAdapter.fromJson(reader)
        }
        17 -> {
          installPrompt = installPromptAdapter.fromJson(reader)
        }
        18 -> {
          // Accepts null, so an ad can omit autoStore entirely.
          autoStore = autoStoreAdapter.fromJson(reader)
        }
        19 -> {
          rewardAmount = rewardAmountAdapter.fromJson(reader)
        }
        20 -> {
          expiry = expiryAdapter.fromJson(reader)
        }
        21 -> {
          // Rejecting null here gives a clearer error, one that names vastContent at the reader's
          // current path, than the missing-property check would give after the loop.
          vastContent = vastContentAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("vastContent", "vastContent", reader)
        }
        22 -> {
          videoConfig = videoConfigAdapter.fromJson(reader) ?: throw Util.unexpectedNull("videoConfig", "videoConfig", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skips the entire value, nested structures included, so unknown properties never break
          // parsing.
          reader.skipValue()
        }
      }
    }
    // The object must be closed before construction. Any missing-property error therefore comes
    // after the whole object has been read.
    reader.endObject()
    // Required properties are checked in argument order, and vastContent and videoConfig come
    // last. A payload missing both id and videoConfig therefore reports id.
    return FullscreenAd.Vast(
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
        privonorViewUrl = privonorViewUrl,
        privonorClickUrl = privonorClickUrl,
        responseExtras = responseExtras,
        impressionTrackers = impressionTrackers ?:
            throw Util.missingProperty("impressionTrackers", "impressionTrackers", reader),
        payloadIdentifier = payloadIdentifier ?:
            throw Util.missingProperty("payloadIdentifier", "payloadIdentifier", reader),
        isOmEnabled = isOmEnabled ?: throw Util.missingProperty("isOmEnabled", "isOmEnabled", reader),
        uiOptions = uiOptions,
        installPrompt = installPrompt,
        autoStore = autoStore,
        rewardAmount = rewardAmount,
        expiry = expiry,
        vastContent = vastContent ?: throw Util.missingProperty("vastContent", "vastContent", reader),
        videoConfig = videoConfig ?: throw Util.missingProperty("videoConfig", "videoConfig", reader),
    )
  }

  /**
   * Emits all twenty-three names in options order. Whether null optional values such as autoStore
   * or expiry appear depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: FullscreenAd.Vast?) {
    // A null top-level Vast is rejected. Writing JSON null requires wrapping the adapter with
    // nullSafe().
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
    writer.name("privonorViewUrl")
    urlAdapter.toJson(writer, value.privonorViewUrl)
    writer.name("privonorClickUrl")
    urlAdapter.toJson(writer, value.privonorClickUrl)
    writer.name("responseExtras")
    responseExtrasAdapter.toJson(writer, value.responseExtras)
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
    writer.name("autoStore")
    autoStoreAdapter.toJson(writer, value.autoStore)
    writer.name("rewardAmount")
    rewardAmountAdapter.toJson(writer, value.rewardAmount)
    writer.name("expiry")
    expiryAdapter.toJson(writer, value.expiry)
    writer.name("vastContent")
    vastContentAdapter.toJson(writer, value.vastContent)
    writer.name("videoConfig")
    videoConfigAdapter.toJson(writer, value.videoConfig)
    writer.endObject()
  }

  /**
   * The capacity of 39 equals the length of the text built: 21 characters for
   * "GeneratedJsonAdapter(", 17 for "FullscreenAd.Vast" and 1 for ")".
   */
  override fun toString(): String = buildString(39) {
    append("GeneratedJsonAdapter(").append("FullscreenAd.Vast").append(')')
  }
}
