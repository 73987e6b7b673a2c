/*
 * Turns a flat JSON object into protobuf wire bytes with Wire's ProtoWriter, one field per known
 * key. It returns them base64-encoded without line breaks, together with a list of problems found
 * per key. convertToProto walks the keys, looks each up in FIELDS and hands the value to write,
 * which picks an encoding from the field's Kind. Array kinds write one tagged entry per element,
 * and Downloads encodes each element as a nested message.
 */
package adn.analytics

import android.util.Base64
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoWriter
import okio.Buffer
import org.json.JSONArray
import org.json.JSONObject

/**
 * Encodes the bid token JSON as the bid token protobuf message (fields below), base64 without line breaks.
 * A key with no field, or a value of the wrong type, is left out and named in errors.
 */
internal class AdnDataConverter {
    class Result(val protobufBase64: String, val errors: List<String>)

    private enum class Kind { Int, Long, Double, Str, Strings, Downloads }

    private class Field(val tag: kotlin.Int, val kind: Kind)

    fun convertToProto(json: JSONObject): Result {
        val errors = mutableListOf<String>()
        val buffer = Buffer()
        val writer = ProtoWriter(buffer)
        /**
         * Fields are written in the JSONObject's key order, not tag order.
         */
        json.keys().forEach { key ->
            val field = FIELDS[key]
            if (field == null) {
                errors += "no field for key $key"
                return@forEach
            }
            // Failure is caught per key so later keys still encode. Any bytes written for this key
            // before the throw, such as the earlier elements of an array, stay in the buffer.
            runCatching { write(writer, field, json.get(key)) }.onFailure { errors += "bad value for $key: ${it.message}" }
        }
        /**
         * readByteArray drains the buffer.
         */
        return Result(Base64.encodeToString(buffer.readByteArray(), Base64.NO_WRAP), errors)
    }

    private fun write(writer: ProtoWriter, field: Field, value: Any) {
        when (field.kind) {
            // A non-Number value, such as the string "5", throws ClassCastException, which is
            // reported as a bad value. toInt truncates, so 3.9 becomes 3.
            Kind.Int -> ProtoAdapter.INT32.encodeWithTag(writer, field.tag, (value as Number).toInt())
            Kind.Long -> ProtoAdapter.INT64.encodeWithTag(writer, field.tag, (value as Number).toLong())
            Kind.Double -> ProtoAdapter.DOUBLE.encodeWithTag(writer, field.tag, (value as Number).toDouble())
            // Any value is accepted through toString, so a number 12 is written as the string
            // "12".
            Kind.Str -> ProtoAdapter.STRING.encodeWithTag(writer, field.tag, value.toString())
            Kind.Strings -> (value as JSONArray).let { array ->
                for (i in 0 until array.length()) ProtoAdapter.STRING.encodeWithTag(writer, field.tag, array.getString(i))
            }
            Kind.Downloads -> (value as JSONArray).let { array ->
                for (i in 0 until array.length()) {
                    val item = array.getJSONObject(i)
                    // Each nested message goes into its own buffer first, so its length is known
                    // before it is written.
                    val inner = Buffer()
                    val innerWriter = ProtoWriter(inner)
                    ProtoAdapter.STRING.encodeWithTag(innerWriter, 1, item.getString("date"))
                    ProtoAdapter.BOOL.encodeWithTag(innerWriter, 2, item.getBoolean("download_success"))
                    ProtoAdapter.DOUBLE.encodeWithTag(innerWriter, 3, item.getDouble("downloaded_size"))
                    ProtoAdapter.DOUBLE.encodeWithTag(innerWriter, 4, item.getDouble("download_duration"))
                    // The outer field is written as tag with LENGTH_DELIMITED, then the varint
                    // byte length, then the inner bytes. This is the layout of an embedded
                    // message.
                    writer.writeTag(field.tag, FieldEncoding.LENGTH_DELIMITED)
                    writer.writeVarint32(inner.size.toInt())
                    writer.writeBytes(inner.readByteString())
                }
            }
        }
    }

    private companion object {
        /**
         * Tags are list position plus one, so global_token_index gets 1, token_index gets 2 and
         * limit_ad_tracking gets 39. Inserting or reordering entries shifts the tag of every later
         * key.
         */
        val FIELDS: Map<String, Field> = listOf(
            "global_token_index" to Kind.Int, "token_index" to Kind.Int, "utc_date" to Kind.Str,
            "local_date" to Kind.Str, "sdk_version" to Kind.Str, "app_version" to Kind.Str, "test_mode" to Kind.Int,
            "native_app_install_date_v2" to Kind.Str, "native_app_open_count_since_install_v2" to Kind.Int,
            "native_session_count_since_install_v2" to Kind.Int, "native_app_open_date_v2" to Kind.Str,
            "native_previous_app_open_date_v2" to Kind.Str, "native_total_time_v2" to Kind.Long,
            "airplane_mode_enable" to Kind.Int, "connectivity" to Kind.Str, "battery" to Kind.Int,
            "battery_saver_enable" to Kind.Int, "batt_charge" to Kind.Int, "bluetooth" to Kind.Int,
            "dark_mode_enable" to Kind.Int, "available_disk_space" to Kind.Int, "total_disk_space" to Kind.Int,
            "last_x_assets_downloads_info" to Kind.Downloads, "keyboard_lang" to Kind.Strings,
            "idfa_authorization_status" to Kind.Int, "device_model" to Kind.Str, "device_manufacturer" to Kind.Str,
            "do_not_dist" to Kind.Int, "headset" to Kind.Int, "sound_enable" to Kind.Int, "ppi" to Kind.Int,
            "is_walking" to Kind.Int, "orientation" to Kind.Str, "gaid" to Kind.Str, "appset_id" to Kind.Str,
            "appset_id_scope" to Kind.Int, "do_not_sell" to Kind.Int, "ads_consent_given" to Kind.Int,
            "limit_ad_tracking" to Kind.Int,
        ).mapIndexed { index, (key, kind) -> key to Field(index + 1, kind) }.toMap()
    }
}
