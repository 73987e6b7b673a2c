/*
 * Defines an immutable protobuf (proto2) message for reporting a tracked event, with nested
 * Extras, Click and Show messages and the EventName, Location and Reason enums. Each message's
 * companion ADAPTER computes sizes, encodes, decodes and redacts it, and its Parcelable CREATOR is
 * built from that same adapter. TrackRequest's adapter hands nested values to the Timestamp,
 * TrackingParameters and Extras adapters, and Extras in turn uses the Click, Show and Reason
 * adapters, so every operation recurses down the message tree. Enum numbers pass through each
 * enum's fromValue. Decoders keep numbers they do not recognise as unknown fields, and throw once
 * parsing ends if a required field never arrived.
 */
package io.privonor.wave.api.event_tracker.service.v1

import android.os.Parcelable
import com.squareup.wire.AndroidMessage
import com.squareup.wire.EnumAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoAdapter.EnumConstantNotFoundException
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.Syntax.PROTO_2
import com.squareup.wire.WireEnum
import com.squareup.wire.WireField
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.missingRequiredFields
import com.squareup.wire.internal.sanitize
import io.privonor.wave.api.shared.coordinate.v1.Coordinate
import io.privonor.wave.api.shared.orientation.v1.Orientation
import io.privonor.wave.api.shared.timestamp.v1.Timestamp
import io.privonor.wave.api.shared.tracking_parameters.v1.TrackingParameters
import okio.ByteString

/** A request for tracking an event */
public class TrackRequest(
  @field:WireField(
    adapter = "io.privonor.wave.api.event_tracker.service.v1.TrackRequest${'$'}EventName#ADAPTER",
    label = WireField.Label.REQUIRED,
    schemaIndex = 0,
    tag = 1,
  )
  public val event_name: TrackRequest.EventName,
  dsp_urls: List<String> = emptyList(),
  @field:WireField(
    adapter = "io.privonor.wave.api.shared.timestamp.v1.Timestamp#ADAPTER",
    label = WireField.Label.REQUIRED,
    schemaIndex = 2,
    tag = 3,
  )
  public val timestamp: Timestamp,
  @field:WireField(
    adapter = "io.privonor.wave.api.shared.tracking_parameters.v1.TrackingParameters#ADAPTER",
    label = WireField.Label.REQUIRED,
    schemaIndex = 3,
    tag = 4,
  )
  public val tracking: TrackingParameters,
  @field:WireField(
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 4,
    tag = 5,
  )
  public val event_value: String? = null,
  @field:WireField(
    adapter = "io.privonor.wave.api.event_tracker.service.v1.TrackRequest${'$'}Extras#ADAPTER",
    schemaIndex = 5,
    tag = 6,
  )
  public val extras: TrackRequest.Extras? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<TrackRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * The annotation sits on this body property, not in the constructor list, because the dsp_urls
   * constructor parameter is a plain argument and this property is derived from it.
   */
  @field:WireField(
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REPEATED,
    schemaIndex = 1,
    tag = 2,
  )
  /**
   * Every construction path, including copy and the adapter's decode, passes the list through
   * immutableCopyOf, with "dsp_urls" as the field name.
   */
  public val dsp_urls: List<String> = immutableCopyOf("dsp_urls", dsp_urls)

  /**
   * HIDDEN makes this override invisible to Kotlin callers, who build instances with the
   * constructor or copy instead.
   */
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * This override exists only to satisfy the base message type and always throws AssertionError,
   * so no builder can ever be obtained.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Retained unknown bytes are compared before any known field. Two requests with identical known
   * fields but different unknownFields are therefore unequal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is TrackRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (event_name != other.event_name) return false
    if (dsp_urls != other.dsp_urls) return false
    if (timestamp != other.timestamp) return false
    if (tracking != other.tracking) return false
    if (event_value != other.event_value) return false
    if (extras != other.extras) return false
    return true
  }

  /**
   * The inherited hashCode field serves as a cache, with 0 meaning "not computed yet". Each step
   * multiplies by 37 and adds the next field's hash, and a null optional field adds 0. For
   * example, an unknownFields hash of 1 and an event_name hash of 2 give 1*37+2 = 39 after the
   * first two steps.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + event_name.hashCode()
      result = result * 37 + dsp_urls.hashCode()
      result = result * 37 + timestamp.hashCode()
      result = result * 37 + tracking.hashCode()
      result = result * 37 + (event_value?.hashCode() ?: 0)
      result = result * 37 + (extras?.hashCode() ?: 0)
      // All fields are val, so the cached value stays valid for the object's lifetime. A result
      // that happens to be exactly 0 cannot be told apart from the unset state, so it is
      // recomputed on every call.
      hashCode = result
    }
    return result
  }

  /**
   * The three required fields are always printed. dsp_urls is printed only when non-empty, and
   * event_value and extras only when non-null, so a minimal request prints as
   * TrackRequest{event_name=START, timestamp=..., tracking=...}.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """event_name=$event_name"""
    // String content goes through sanitize before it appears in the text. event_value on the line
    // below is handled the same way.
    if (dsp_urls.isNotEmpty()) result += """dsp_urls=${sanitize(dsp_urls)}"""
    result += """timestamp=$timestamp"""
    result += """tracking=$tracking"""
    if (event_value != null) result += """event_value=${sanitize(event_value)}"""
    if (extras != null) result += """extras=$extras"""
    return result.joinToString(prefix = "TrackRequest{", separator = ", ", postfix = "}")
  }

  /**
   * The result is built through the primary constructor, so a replaced dsp_urls list passes
   * through immutableCopyOf again. Omitted arguments, including unknownFields, are carried over
   * from this instance.
   */
  public fun copy(
    event_name: TrackRequest.EventName = this.event_name,
    dsp_urls: List<String> = this.dsp_urls,
    timestamp: Timestamp = this.timestamp,
    tracking: TrackingParameters = this.tracking,
    event_value: String? = this.event_value,
    extras: TrackRequest.Extras? = this.extras,
    unknownFields: ByteString = this.unknownFields,
  ): TrackRequest = TrackRequest(event_name, dsp_urls, timestamp, tracking, event_value, extras,
      unknownFields)

  /**
   * Each constant's value is the number written on the wire. The numbers form two ranges, 0 to 15
   * and 200 to 212, and nothing in between is defined.
   */
  public enum class EventName(
    override val value: Int,
  ) : WireEnum {
    CREATE_VIEW(0),
    START(1),
    MIDPOINT(2),
    FIRST_QUARTILE(3),
    THIRD_QUARTILE(4),
    COMPLETE(5),
    MUTE(6),
    UNMUTE(7),
    /**
     * player states
     */
    PAUSE(8),
    REWIND(9),
    RESUME(10),
    FULLSCREEN(11),
    EXPAND(12),
    COLLAPSE(13),
    ACCEPT_INVITATION(14),
    CLOSE(15),
    IMPRESSION(200),
    CLICK(201),
    SKIP(202),
    REWARD_DELIVERED(203),
    SHOW(204),
    LOOP(205),
    HIDE_BANNER(206),
    SHOW_CALL(207),
    FATAL_SHOW_ERROR(208),
    CREATIVE_SHOW_ERROR(209),
    BACKGROUND(210),
    FOREGROUND(211),
    TERMINATE(212),
    ;

    public companion object {
      /**
       * CREATE_VIEW is passed to EnumAdapter as the identity constant, whereas the Location
       * adapter passes null.
       */
      @JvmField
      public val ADAPTER: ProtoAdapter<TrackRequest.EventName> = object :
          EnumAdapter<TrackRequest.EventName>(
          TrackRequest.EventName::class,
          Syntax.PROTO_2,
          CREATE_VIEW
      ) {
        // Numeric lookup is delegated to the companion's fromValue, so that when expression is the
        // single table mapping numbers to constants.
        override fun fromValue(`value`: Int): TrackRequest.EventName? =
            TrackRequest.EventName.fromValue(value)
      }

      /**
       * Returns null for any number outside the two ranges, e.g. 16, 199 or 213. The message
       * decoders below treat such a number as an unknown field rather than a value.
       */
      @JvmStatic
      public fun fromValue(`value`: Int): TrackRequest.EventName? = when (value) {
        0 -> CREATE_VIEW
        1 -> START
        2 -> MIDPOINT
        3 -> FIRST_QUARTILE
        4 -> THIRD_QUARTILE
        5 -> COMPLETE
        6 -> MUTE
        7 -> UNMUTE
        8 -> PAUSE
        9 -> REWIND
        10 -> RESUME
        11 -> FULLSCREEN
        12 -> EXPAND
        13 -> COLLAPSE
        14 -> ACCEPT_INVITATION
        15 -> CLOSE
        200 -> IMPRESSION
        201 -> CLICK
        202 -> SKIP
        203 -> REWARD_DELIVERED
        204 -> SHOW
        205 -> LOOP
        206 -> HIDE_BANNER
        207 -> SHOW_CALL
        208 -> FATAL_SHOW_ERROR
        209 -> CREATIVE_SHOW_ERROR
        210 -> BACKGROUND
        211 -> FOREGROUND
        212 -> TERMINATE
        else -> null
      }
    }
  }

  /**
   * Every field of Extras is optional, so decoding an empty byte sequence yields an instance with
   * click, show and reason all null.
   */
  public class Extras(
    @field:WireField(
      adapter = "io.privonor.wave.api.event_tracker.service.v1.TrackRequest${'$'}Extras${'$'}Click#ADAPTER",
      schemaIndex = 0,
      tag = 1,
    )
    public val click: TrackRequest.Extras.Click? = null,
    @field:WireField(
      adapter = "io.privonor.wave.api.event_tracker.service.v1.TrackRequest${'$'}Extras${'$'}Show#ADAPTER",
      schemaIndex = 1,
      tag = 2,
    )
    public val show: TrackRequest.Extras.Show? = null,
    @field:WireField(
      adapter = "io.privonor.wave.api.event_tracker.service.v1.TrackRequest${'$'}Extras${'$'}Reason#ADAPTER",
      schemaIndex = 2,
      tag = 3,
    )
    public val reason: TrackRequest.Extras.Reason? = null,
    unknownFields: ByteString = ByteString.EMPTY,
  ) : AndroidMessage<Extras, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
      message = "Shouldn't be used in Kotlin",
      level = DeprecationLevel.HIDDEN,
    )
    override fun newBuilder(): Nothing = throw
        AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    /**
     * As in TrackRequest, unknownFields take part in equality, so differing retained bytes make
     * otherwise equal Extras unequal.
     */
    override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is Extras) return false
      if (unknownFields != other.unknownFields) return false
      if (click != other.click) return false
      if (show != other.show) return false
      if (reason != other.reason) return false
      return true
    }

    /**
     * Uses the same cached 37-multiplier scheme as TrackRequest.hashCode. With all three fields
     * null, the result is just the unknownFields hash multiplied by 37 three times, unless that
     * product is 0.
     */
    override fun hashCode(): Int {
      var result = hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        result = result * 37 + (click?.hashCode() ?: 0)
        result = result * 37 + (show?.hashCode() ?: 0)
        result = result * 37 + (reason?.hashCode() ?: 0)
        hashCode = result
      }
      return result
    }

    /**
     * Only non-null fields are printed, so an Extras with no fields set prints as Extras{}.
     */
    override fun toString(): String {
      val result = mutableListOf<String>()
      if (click != null) result += """click=$click"""
      if (show != null) result += """show=$show"""
      if (reason != null) result += """reason=$reason"""
      return result.joinToString(prefix = "Extras{", separator = ", ", postfix = "}")
    }

    public fun copy(
      click: TrackRequest.Extras.Click? = this.click,
      show: TrackRequest.Extras.Show? = this.show,
      reason: TrackRequest.Extras.Reason? = this.reason,
      unknownFields: ByteString = this.unknownFields,
    ): Extras = Extras(click, show, reason, unknownFields)

    /**
     * The single required field reuses the Click.Location enum rather than defining its own, so
     * both messages share one numbering for locations.
     */
    public class Show(
      @field:WireField(
        adapter = "io.privonor.wave.api.event_tracker.service.v1.TrackRequest${'$'}Extras${'$'}Click${'$'}Location#ADAPTER",
        label = WireField.Label.REQUIRED,
        schemaIndex = 0,
        tag = 1,
      )
      public val location: TrackRequest.Extras.Click.Location,
      unknownFields: ByteString = ByteString.EMPTY,
    ) : AndroidMessage<Show, Nothing>(ADAPTER, unknownFields) {
      @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
      )
      override fun newBuilder(): Nothing = throw
          AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

      override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Show) return false
        if (unknownFields != other.unknownFields) return false
        if (location != other.location) return false
        return true
      }

      override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
          result = unknownFields.hashCode()
          result = result * 37 + location.hashCode()
          hashCode = result
        }
        return result
      }

      override fun toString(): String {
        val result = mutableListOf<String>()
        result += """location=$location"""
        return result.joinToString(prefix = "Show{", separator = ", ", postfix = "}")
      }

      public fun copy(
        location: TrackRequest.Extras.Click.Location = this.location,
        unknownFields: ByteString = this.unknownFields,
      ): Show = Show(location, unknownFields)

      public companion object {
        @JvmField
        public val ADAPTER: ProtoAdapter<TrackRequest.Extras.Show> = object :
            ProtoAdapter<TrackRequest.Extras.Show>(
          FieldEncoding.LENGTH_DELIMITED, 
          TrackRequest.Extras.Show::class, 
          "type.googleapis.com/event_tracker.service.v1.TrackRequest.Extras.Show", 
          PROTO_2, 
          null, 
          "event_tracker/service/v1/service.proto"
        ) {
          // The size is the retained unknown bytes plus the tagged encoding of location. It must
          // cover exactly the bytes that both encode overloads emit.
          override fun encodedSize(`value`: TrackRequest.Extras.Show): Int {
            var size = value.unknownFields.size
            size += TrackRequest.Extras.Click.Location.ADAPTER.encodedSizeWithTag(1, value.location)
            return size
          }

          // Known fields are written first and the unknown bytes last. The reverse overload below
          // has to mirror this order.
          override fun encode(writer: ProtoWriter, `value`: TrackRequest.Extras.Show) {
            TrackRequest.Extras.Click.Location.ADAPTER.encodeWithTag(writer, 1, value.location)
            writer.writeBytes(value.unknownFields)
          }

          // ReverseProtoWriter builds output from the end backwards, so the steps run in the
          // opposite order. The unknown bytes written first still end up after the tag 1 field in
          // the finished bytes.
          override fun encode(writer: ReverseProtoWriter, `value`: TrackRequest.Extras.Show) {
            writer.writeBytes(value.unknownFields)
            TrackRequest.Extras.Click.Location.ADAPTER.encodeWithTag(writer, 1, value.location)
          }

          // location starts null and is filled by tag 1. If tag 1 repeats, each decoded value
          // overwrites the previous one, so the last one wins.
          override fun decode(reader: ProtoReader): TrackRequest.Extras.Show {
            var location: TrackRequest.Extras.Click.Location? = null
            val unknownFields = reader.forEachTag { tag ->
              when (tag) {
                1 -> try {
                  location = TrackRequest.Extras.Click.Location.ADAPTER.decode(reader)
                } catch (e: EnumConstantNotFoundException) {
                  // An unrecognised location number, such as 9, is kept as a varint unknown field
                  // under tag 1 instead of failing immediately. location then stays null unless a
                  // later tag 1 holds a known value.
                  reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                }
                else -> reader.readUnknownField(tag)
              }
            }
            // A message with no usable tag 1 fails here with the exception built by
            // missingRequiredFields. This includes a message whose only tag 1 carried an unknown
            // number.
            return TrackRequest.Extras.Show(
              location = location ?: throw missingRequiredFields(location, "location"),
              unknownFields = unknownFields
            )
          }

          // Redaction only drops the retained unknown bytes. location has no redact step and is
          // kept as is.
          override fun redact(`value`: TrackRequest.Extras.Show): TrackRequest.Extras.Show =
              value.copy(
            unknownFields = ByteString.EMPTY
          )
        }

        // The Parcelable creator is derived from ADAPTER, so parcelling relies on the same adapter
        // as protobuf encoding.
        @JvmField
        public val CREATOR: Parcelable.Creator<Show> = AndroidMessage.newCreator(ADAPTER)

        private const val serialVersionUID: Long = 0L
      }
    }

    /**
     * Only orientation is required. touch, close, location and autoclick may all be null.
     */
    public class Click(
      @field:WireField(
        adapter = "io.privonor.wave.api.shared.coordinate.v1.Coordinate#ADAPTER",
        schemaIndex = 0,
        tag = 1,
      )
      public val touch: Coordinate? = null,
      @field:WireField(
        adapter = "io.privonor.wave.api.shared.coordinate.v1.Coordinate#ADAPTER",
        schemaIndex = 1,
        tag = 2,
      )
      public val close: Coordinate? = null,
      @field:WireField(
        adapter = "io.privonor.wave.api.event_tracker.service.v1.TrackRequest${'$'}Extras${'$'}Click${'$'}Location#ADAPTER",
        schemaIndex = 2,
        tag = 3,
      )
      public val location: TrackRequest.Extras.Click.Location? = null,
      @field:WireField(
        adapter = "io.privonor.wave.api.shared.orientation.v1.Orientation#ADAPTER",
        label = WireField.Label.REQUIRED,
        schemaIndex = 3,
        tag = 4,
      )
      public val orientation: Orientation,
      @field:WireField(
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        schemaIndex = 4,
        tag = 5,
      )
      public val autoclick: Boolean? = null,
      unknownFields: ByteString = ByteString.EMPTY,
    ) : AndroidMessage<Click, Nothing>(ADAPTER, unknownFields) {
      /**
       * Hidden from Kotlin for the same reason as TrackRequest.newBuilder, and it likewise always
       * throws.
       */
      @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
      )
      override fun newBuilder(): Nothing = throw
          AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

      override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Click) return false
        if (unknownFields != other.unknownFields) return false
        if (touch != other.touch) return false
        if (close != other.close) return false
        if (location != other.location) return false
        if (orientation != other.orientation) return false
        if (autoclick != other.autoclick) return false
        return true
      }

      /**
       * Nullable fields touch, close, location and autoclick add 0 when null. orientation is
       * required and always contributes its own hash.
       */
      override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
          result = unknownFields.hashCode()
          result = result * 37 + (touch?.hashCode() ?: 0)
          result = result * 37 + (close?.hashCode() ?: 0)
          result = result * 37 + (location?.hashCode() ?: 0)
          result = result * 37 + orientation.hashCode()
          result = result * 37 + (autoclick?.hashCode() ?: 0)
          hashCode = result
        }
        return result
      }

      /**
       * orientation is the only entry that is always printed. The other fields are printed only
       * when non-null.
       */
      override fun toString(): String {
        val result = mutableListOf<String>()
        if (touch != null) result += """touch=$touch"""
        if (close != null) result += """close=$close"""
        if (location != null) result += """location=$location"""
        result += """orientation=$orientation"""
        if (autoclick != null) result += """autoclick=$autoclick"""
        return result.joinToString(prefix = "Click{", separator = ", ", postfix = "}")
      }

      public fun copy(
        touch: Coordinate? = this.touch,
        close: Coordinate? = this.close,
        location: TrackRequest.Extras.Click.Location? = this.location,
        orientation: Orientation = this.orientation,
        autoclick: Boolean? = this.autoclick,
        unknownFields: ByteString = this.unknownFields,
      ): Click = Click(touch, close, location, orientation, autoclick, unknownFields)

      /**
       * Numbering starts at 1 with no 0 constant, so fromValue(0) returns null and a decoded 0 is
       * treated as an unknown value.
       */
      public enum class Location(
        override val value: Int,
      ) : WireEnum {
        VIDEO(1),
        ENDCARD(2),
        INSTALL_PROMPT(3),
        BANNER(4),
        INSTALL_BUTTON(5),
        POPUP_BUTTON(6),
        POPUP_BANNER_BUTTON(7),
        ;

        public companion object {
          /**
           * Unlike EventName and Reason, this adapter is given null as its identity constant,
           * consistent with the enum having no 0 member.
           */
          @JvmField
          public val ADAPTER: ProtoAdapter<TrackRequest.Extras.Click.Location> = object :
              EnumAdapter<TrackRequest.Extras.Click.Location>(
              TrackRequest.Extras.Click.Location::class,
              PROTO_2,
              null
          ) {
            override fun fromValue(`value`: Int): TrackRequest.Extras.Click.Location? =
                TrackRequest.Extras.Click.Location.fromValue(value)
          }

          @JvmStatic
          public fun fromValue(`value`: Int): TrackRequest.Extras.Click.Location? = when (value) {
            1 -> VIDEO
            2 -> ENDCARD
            3 -> INSTALL_PROMPT
            4 -> BANNER
            5 -> INSTALL_BUTTON
            6 -> POPUP_BUTTON
            7 -> POPUP_BANNER_BUTTON
            else -> null
          }
        }
      }

      public companion object {
        @JvmField
        public val ADAPTER: ProtoAdapter<TrackRequest.Extras.Click> = object :
            ProtoAdapter<TrackRequest.Extras.Click>(
          FieldEncoding.LENGTH_DELIMITED, 
          TrackRequest.Extras.Click::class, 
          "type.googleapis.com/event_tracker.service.v1.TrackRequest.Extras.Click", 
          PROTO_2, 
          null, 
          "event_tracker/service/v1/service.proto"
        ) {
          // Sums the retained unknown bytes and each field's tagged size for tags 1 to 5, in the
          // same order that encode writes them.
          override fun encodedSize(`value`: TrackRequest.Extras.Click): Int {
            var size = value.unknownFields.size
            size += Coordinate.ADAPTER.encodedSizeWithTag(1, value.touch)
            size += Coordinate.ADAPTER.encodedSizeWithTag(2, value.close)
            size +=
                TrackRequest.Extras.Click.Location.ADAPTER.encodedSizeWithTag(3, value.location)
            size += Orientation.ADAPTER.encodedSizeWithTag(4, value.orientation)
            size += ProtoAdapter.BOOL.encodedSizeWithTag(5, value.autoclick)
            return size
          }

          // Fields are written in ascending tag order, 1 to 5, followed by the unknown bytes.
          override fun encode(writer: ProtoWriter, `value`: TrackRequest.Extras.Click) {
            Coordinate.ADAPTER.encodeWithTag(writer, 1, value.touch)
            Coordinate.ADAPTER.encodeWithTag(writer, 2, value.close)
            TrackRequest.Extras.Click.Location.ADAPTER.encodeWithTag(writer, 3, value.location)
            Orientation.ADAPTER.encodeWithTag(writer, 4, value.orientation)
            ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.autoclick)
            writer.writeBytes(value.unknownFields)
          }

          // Tags go 5 down to 1 after the unknown bytes, because the reverse writer produces the
          // same final layout as the forward encode above.
          override fun encode(writer: ReverseProtoWriter, `value`: TrackRequest.Extras.Click) {
            writer.writeBytes(value.unknownFields)
            ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.autoclick)
            Orientation.ADAPTER.encodeWithTag(writer, 4, value.orientation)
            TrackRequest.Extras.Click.Location.ADAPTER.encodeWithTag(writer, 3, value.location)
            Coordinate.ADAPTER.encodeWithTag(writer, 2, value.close)
            Coordinate.ADAPTER.encodeWithTag(writer, 1, value.touch)
          }

          // Each optional local starts null and becomes the decoded value when its tag arrives. A
          // repeated tag overwrites the earlier value.
          override fun decode(reader: ProtoReader): TrackRequest.Extras.Click {
            var touch: Coordinate? = null
            var close: Coordinate? = null
            var location: TrackRequest.Extras.Click.Location? = null
            var orientation: Orientation? = null
            var autoclick: Boolean? = null
            val unknownFields = reader.forEachTag { tag ->
              when (tag) {
                1 -> touch = Coordinate.ADAPTER.decode(reader)
                2 -> close = Coordinate.ADAPTER.decode(reader)
                // An unknown location number is preserved as a varint unknown field under tag 3,
                // and location remains null because the field is optional.
                3 -> try {
                  location = TrackRequest.Extras.Click.Location.ADAPTER.decode(reader)
                } catch (e: EnumConstantNotFoundException) {
                  reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                }
                // orientation is guarded the same way. An unknown number such as 99 is preserved
                // under tag 4, but orientation stays null, so the constructor call below then
                // throws.
                4 -> try {
                  orientation = Orientation.ADAPTER.decode(reader)
                } catch (e: EnumConstantNotFoundException) {
                  reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                }
                5 -> autoclick = ProtoAdapter.BOOL.decode(reader)
                else -> reader.readUnknownField(tag)
              }
            }
            // Only orientation is checked for presence. A Click decoded from bytes lacking tag 4
            // cannot be built.
            return TrackRequest.Extras.Click(
              touch = touch,
              close = close,
              location = location,
              orientation = orientation ?: throw
                  missingRequiredFields(orientation, "orientation"),
              autoclick = autoclick,
              unknownFields = unknownFields
            )
          }

          // touch and close are run through Coordinate's redact, and unknown bytes are dropped.
          // location, orientation and autoclick are copied unchanged.
          override fun redact(`value`: TrackRequest.Extras.Click): TrackRequest.Extras.Click =
              value.copy(
            touch = value.touch?.let(Coordinate.ADAPTER::redact),
            close = value.close?.let(Coordinate.ADAPTER::redact),
            unknownFields = ByteString.EMPTY
          )
        }

        @JvmField
        public val CREATOR: Parcelable.Creator<Click> = AndroidMessage.newCreator(ADAPTER)

        private const val serialVersionUID: Long = 0L
      }
    }

    /**
     * Values fall in four groups, 0 to 3, 100 to 105, 199 and 200 to 203. The gaps between the
     * groups are not defined.
     */
    public enum class Reason(
      override val value: Int,
    ) : WireEnum {
      /**
       * Pause reasons
       */
      PAUSE_PRODUCT_PAGE(0),
      PAUSE_INFO_POPUP(1),
      PAUSE_BACKGROUND(2),
      PAUSE_POPUP_BUTTON(3),
      /**
       * Creative render errors
       */
      CREATIVE_SHOW_ERROR_MEDIA_NOT_LOADED(100),
      CREATIVE_SHOW_ERROR_MEDIA_NOT_FOUND(101),
      CREATIVE_SHOW_ERROR_PLAYER_NOT_FOUND(102),
      CREATIVE_SHOW_ERROR_RENDER_ERROR(103),
      CREATIVE_SHOW_ERROR_PLAYBACK_ERROR(104),
      CREATIVE_SHOW_ERROR_TIMEOUT(105),
      /**
       * Unknown render error
       */
      CREATIVE_SHOW_ERROR_UNKNOWN(199),
      /**
       * Fatal show errors
       */
      FATAL_SHOW_ERROR_AD_NOT_LOADED(200),
      FATAL_SHOW_ERROR_AD_EXPIRED(201),
      FATAL_SHOW_ERROR_ALL_CREATIVES_FAILED(202),
      /**
       * User connectivity error.
       */
      FATAL_SHOW_ERROR_NO_CONNECTION(203),
      ;

      public companion object {
        /**
         * PAUSE_PRODUCT_PAGE, the constant numbered 0, is passed as the adapter's identity
         * constant.
         */
        @JvmField
        public val ADAPTER: ProtoAdapter<TrackRequest.Extras.Reason> = object :
            EnumAdapter<TrackRequest.Extras.Reason>(
          TrackRequest.Extras.Reason::class,
          PROTO_2,
          PAUSE_PRODUCT_PAGE
        ) {
          override fun fromValue(`value`: Int): TrackRequest.Extras.Reason? =
              TrackRequest.Extras.Reason.fromValue(value)
        }

        @JvmStatic
        public fun fromValue(`value`: Int): TrackRequest.Extras.Reason? = when (value) {
          0 -> PAUSE_PRODUCT_PAGE
          1 -> PAUSE_INFO_POPUP
          2 -> PAUSE_BACKGROUND
          3 -> PAUSE_POPUP_BUTTON
          100 -> CREATIVE_SHOW_ERROR_MEDIA_NOT_LOADED
          101 -> CREATIVE_SHOW_ERROR_MEDIA_NOT_FOUND
          102 -> CREATIVE_SHOW_ERROR_PLAYER_NOT_FOUND
          103 -> CREATIVE_SHOW_ERROR_RENDER_ERROR
          104 -> CREATIVE_SHOW_ERROR_PLAYBACK_ERROR
          105 -> CREATIVE_SHOW_ERROR_TIMEOUT
          199 -> CREATIVE_SHOW_ERROR_UNKNOWN
          200 -> FATAL_SHOW_ERROR_AD_NOT_LOADED
          201 -> FATAL_SHOW_ERROR_AD_EXPIRED
          202 -> FATAL_SHOW_ERROR_ALL_CREATIVES_FAILED
          203 -> FATAL_SHOW_ERROR_NO_CONNECTION
          else -> null
        }
      }
    }

    public companion object {
      @JvmField
      public val ADAPTER: ProtoAdapter<TrackRequest.Extras> = object :
          ProtoAdapter<TrackRequest.Extras>(
        FieldEncoding.LENGTH_DELIMITED, 
        TrackRequest.Extras::class, 
        "type.googleapis.com/event_tracker.service.v1.TrackRequest.Extras", 
        PROTO_2, 
        null, 
        "event_tracker/service/v1/service.proto"
      ) {
        // All three Extras fields are optional. The total is the retained unknown bytes plus each
        // tagged field, in the order that encode writes them.
        override fun encodedSize(`value`: TrackRequest.Extras): Int {
          var size = value.unknownFields.size
          size += TrackRequest.Extras.Click.ADAPTER.encodedSizeWithTag(1, value.click)
          size += TrackRequest.Extras.Show.ADAPTER.encodedSizeWithTag(2, value.show)
          size += TrackRequest.Extras.Reason.ADAPTER.encodedSizeWithTag(3, value.reason)
          return size
        }

        // Nested messages are written with their own adapters under tags 1 to 3, so their sizes
        // must match what the nested encodedSize methods report.
        override fun encode(writer: ProtoWriter, `value`: TrackRequest.Extras) {
          TrackRequest.Extras.Click.ADAPTER.encodeWithTag(writer, 1, value.click)
          TrackRequest.Extras.Show.ADAPTER.encodeWithTag(writer, 2, value.show)
          TrackRequest.Extras.Reason.ADAPTER.encodeWithTag(writer, 3, value.reason)
          writer.writeBytes(value.unknownFields)
        }

        // Mirrors the forward encode in reverse, with unknown bytes first and then tags 3, 2, 1,
        // for the backwards-building writer.
        override fun encode(writer: ReverseProtoWriter, `value`: TrackRequest.Extras) {
          writer.writeBytes(value.unknownFields)
          TrackRequest.Extras.Reason.ADAPTER.encodeWithTag(writer, 3, value.reason)
          TrackRequest.Extras.Show.ADAPTER.encodeWithTag(writer, 2, value.show)
          TrackRequest.Extras.Click.ADAPTER.encodeWithTag(writer, 1, value.click)
        }

        // None of the three fields is required, so decoding never fails on absence. It can still
        // fail inside the nested Click or Show decoders when their required fields are missing.
        override fun decode(reader: ProtoReader): TrackRequest.Extras {
          var click: TrackRequest.Extras.Click? = null
          var show: TrackRequest.Extras.Show? = null
          var reason: TrackRequest.Extras.Reason? = null
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              1 -> click = TrackRequest.Extras.Click.ADAPTER.decode(reader)
              2 -> show = TrackRequest.Extras.Show.ADAPTER.decode(reader)
              3 -> try {
                reason = TrackRequest.Extras.Reason.ADAPTER.decode(reader)
              } catch (e: EnumConstantNotFoundException) {
                // An unrecognised reason number is retained as a varint unknown field under tag 3,
                // and reason stays null.
                reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
              }
              else -> reader.readUnknownField(tag)
            }
          }
          return TrackRequest.Extras(
            click = click,
            show = show,
            reason = reason,
            unknownFields = unknownFields
          )
        }

        // click and show go through their own redact methods, and unknown bytes are cleared.
        // reason is kept as is.
        override fun redact(`value`: TrackRequest.Extras): TrackRequest.Extras = value.copy(
          click = value.click?.let(TrackRequest.Extras.Click.ADAPTER::redact),
          show = value.show?.let(TrackRequest.Extras.Show.ADAPTER::redact),
          unknownFields = ByteString.EMPTY
        )
      }

      @JvmField
      public val CREATOR: Parcelable.Creator<Extras> = AndroidMessage.newCreator(ADAPTER)

      private const val serialVersionUID: Long = 0L
    }
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<TrackRequest> = object : ProtoAdapter<TrackRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      TrackRequest::class, 
      "type.googleapis.com/event_tracker.service.v1.TrackRequest", 
      PROTO_2, 
      null, 
      "event_tracker/service/v1/service.proto"
    ) {
      override fun encodedSize(`value`: TrackRequest): Int {
        var size = value.unknownFields.size
        size += TrackRequest.EventName.ADAPTER.encodedSizeWithTag(1, value.event_name)
        // The repeated field is sized and written through STRING.asRepeated(), which handles every
        // element of dsp_urls under tag 2. An empty list is passed straight through.
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.dsp_urls)
        size += Timestamp.ADAPTER.encodedSizeWithTag(3, value.timestamp)
        size += TrackingParameters.ADAPTER.encodedSizeWithTag(4, value.tracking)
        size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.event_value)
        size += TrackRequest.Extras.ADAPTER.encodedSizeWithTag(6, value.extras)
        return size
      }

      // Fields are written in ascending tag order 1 to 6, then the unknown bytes. encodedSize
      // above sums the same pieces.
      override fun encode(writer: ProtoWriter, `value`: TrackRequest) {
        TrackRequest.EventName.ADAPTER.encodeWithTag(writer, 1, value.event_name)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.dsp_urls)
        Timestamp.ADAPTER.encodeWithTag(writer, 3, value.timestamp)
        TrackingParameters.ADAPTER.encodeWithTag(writer, 4, value.tracking)
        ProtoAdapter.STRING.encodeWithTag(writer, 5, value.event_value)
        TrackRequest.Extras.ADAPTER.encodeWithTag(writer, 6, value.extras)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer builds bytes from the end, so unknown bytes come first and the tags go
      // 6 down to 1. The finished output matches the forward encode.
      override fun encode(writer: ReverseProtoWriter, `value`: TrackRequest) {
        writer.writeBytes(value.unknownFields)
        TrackRequest.Extras.ADAPTER.encodeWithTag(writer, 6, value.extras)
        ProtoAdapter.STRING.encodeWithTag(writer, 5, value.event_value)
        TrackingParameters.ADAPTER.encodeWithTag(writer, 4, value.tracking)
        Timestamp.ADAPTER.encodeWithTag(writer, 3, value.timestamp)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.dsp_urls)
        TrackRequest.EventName.ADAPTER.encodeWithTag(writer, 1, value.event_name)
      }

      // Required fields start null and are checked after the loop. dsp_urls starts as an empty
      // mutable list, which the constructor then passes through immutableCopyOf.
      override fun decode(reader: ProtoReader): TrackRequest {
        var event_name: TrackRequest.EventName? = null
        val dsp_urls = mutableListOf<String>()
        var timestamp: Timestamp? = null
        var tracking: TrackingParameters? = null
        var event_value: String? = null
        var extras: TrackRequest.Extras? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> try {
              // If tag 1 carries a number that EventName.fromValue rejects, e.g. 300, the
              // exception branch stores 300 as a varint unknown field on tag 1. event_name then
              // stays null, and the required check below throws, unless another tag 1 held a known
              // value.
              event_name = TrackRequest.EventName.ADAPTER.decode(reader)
            } catch (e: EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            // Each tag 2 occurrence appends one string, so the list keeps wire order and
            // duplicates.
            2 -> dsp_urls.add(ProtoAdapter.STRING.decode(reader))
            // Singular fields are assigned on each occurrence, so when a tag repeats the last
            // decoded value replaces the earlier ones.
            3 -> timestamp = Timestamp.ADAPTER.decode(reader)
            4 -> tracking = TrackingParameters.ADAPTER.decode(reader)
            5 -> event_value = ProtoAdapter.STRING.decode(reader)
            6 -> extras = TrackRequest.Extras.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // event_name, timestamp and tracking are checked in that order. The first one still null
        // ends decoding with the exception built by missingRequiredFields.
        return TrackRequest(
          event_name = event_name ?: throw missingRequiredFields(event_name, "event_name"),
          dsp_urls = dsp_urls,
          timestamp = timestamp ?: throw missingRequiredFields(timestamp, "timestamp"),
          tracking = tracking ?: throw missingRequiredFields(tracking, "tracking"),
          event_value = event_value,
          extras = extras,
          unknownFields = unknownFields
        )
      }

      // timestamp, tracking and any extras pass through their own adapters' redact, and unknown
      // bytes are dropped. event_name, dsp_urls and event_value are copied unchanged.
      override fun redact(`value`: TrackRequest): TrackRequest = value.copy(
        timestamp = Timestamp.ADAPTER.redact(value.timestamp),
        tracking = TrackingParameters.ADAPTER.redact(value.tracking),
        extras = value.extras?.let(TrackRequest.Extras.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    /**
     * The Parcelable creator is built from ADAPTER, so parcelling a TrackRequest relies on the
     * same adapter as its protobuf encoding.
     */
    @JvmField
    public val CREATOR: Parcelable.Creator<TrackRequest> = AndroidMessage.newCreator(ADAPTER)

    private const val serialVersionUID: Long = 0L
  }
}
