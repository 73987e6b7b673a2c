/*
 * Converts OrientationAwareValue to and from a JSON object with portrait and landscape keys. One
 * adapter for T, fetched once from the provider, serves both keys. The constructor must receive
 * exactly one type argument, which is taken as T.
 */
package io.privonor.wave.dsp

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.lang.reflect.Type

public class OrientationAwareValueJsonAdapter<T>(
  moshi: Moshi,
  types: Array<Type>,
) : JsonAdapter<OrientationAwareValue<T>>() {
  init {
    // Example: passing two types fails here with an IllegalArgumentException reporting 2, before
    // any adapter is looked up.
    require(types.size == 1) {
    "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
    }
  }

  /**
   * Index order matters: selectName returns 0 for portrait and 1 for landscape, which the when in
   * fromJson relies on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "portrait",
    "landscape",
  )

  private val valueAdapter: JsonAdapter<T> = moshi.adapter(types[0], emptySet(), "portrait")

  public override fun fromJson(reader: JsonReader): OrientationAwareValue<T> {
    reader.beginObject()
    var portrait: T? = null
    var landscape: T? = null
    // Missing keys leave their field null, a repeated key keeps the last value read, and any other
    // key is skipped together with its value so the reader stays in step.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> portrait = valueAdapter.fromJson(reader)
        1 -> landscape = valueAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return OrientationAwareValue(
      portrait = portrait,
      landscape = landscape
    )
  }

  public override fun toJson(writer: JsonWriter, value: OrientationAwareValue<T>?) {
    // A null message throws instead of being written; otherwise both keys are always emitted, each
    // value going through valueAdapter even when it is null.
    if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("portrait")
    valueAdapter.toJson(writer, value.portrait)
    writer.name("landscape")
    valueAdapter.toJson(writer, value.landscape)
    writer.endObject()
  }

  /**
   * Yields GeneratedJsonAdapter(OrientationAwareValue); the 43 only sets the builder's starting
   * capacity.
   */
  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("OrientationAwareValue").append(')') }
}
