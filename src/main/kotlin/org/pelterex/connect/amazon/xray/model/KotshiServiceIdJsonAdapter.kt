/*
 * Converts ServiceId to and from a JSON object with four properties: Name and Type as plain
 * strings, Names as a list of strings, and AccountId through the Moshi adapter for AwsAccount.
 * fromJson clears one mask bit for each key it meets, whatever its value. When all four were
 * present it calls the four-argument constructor; otherwise it uses the defaults constructor so
 * absent properties take their declared defaults.
 */
package org.pelterex.connect.amazon.xray.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.core.model.AwsAccount
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiServiceIdJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ServiceId>("KotshiJsonAdapter(ServiceId)") {
    /**
     * Built from a parameterized List<String> type, so Moshi supplies a list adapter whose
     * elements are read and written as strings.
     */
    private val namesAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), kotlin.collections.emptySet(), "Names")
    private val accountIdAdapter: JsonAdapter<AwsAccount> = moshi.adapter(AwsAccount::class.java, kotlin.collections.emptySet(), "AccountId")
    private val options: JsonReader.Options = JsonReader.Options.of("Name", "Names", "AccountId",
        "Type")

    @Volatile
    private var defaultConstructor: Constructor<ServiceId>? = null

    override fun toJson(writer: JsonWriter, value: ServiceId?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer
          .beginObject()
          .name("Name")
          .value(value.Name)
          .name("Names")
          .apply { namesAdapter.toJson(this, value.Names) }
          .name("AccountId")
          .apply { accountIdAdapter.toJson(this, value.AccountId) }
          .name("Type")
          .value(value.Type)
          .endObject()
    }

    override fun fromJson(reader: JsonReader): ServiceId? {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<ServiceId>()
        // Bits 0 to 3 follow the option order Name, Names, AccountId, Type.
        var mask: Int = -1
        var name: String? = null
        var names: List<String>? = null
        var accountId: AwsAccount? = null
        var type: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        name = reader.nextString()
                    }
                    mask = mask and 0xfffffffe.toInt()
                }
                // Unlike Name and Type, this value and AccountId go straight to their adapters,
                // which decide how a JSON null is read.
                1 -> {
                    names = namesAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    accountId = accountIdAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        type = reader.nextString()
                    }
                    mask = mask and 0xfffffff7.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                    continue
                }
            }
        }
        reader.endObject()
        // 0xfffffff0 means all four bits were cleared. For example, Name and Type alone give
        // 0xfffffff6, so Names and AccountId fall back to their defaults.
        return if (mask == 0xfffffff0.toInt()) {
            ServiceId(name, names, accountId, type)
        } else {
            // The lookup names List::class.java because the parameter's generic type is erased on
            // the JVM. The trailing Int and DefaultConstructorMarker match the Kotlin defaults
            // constructor signature.
            val localConstructor = this.defaultConstructor
                ?: ServiceId::class.java.getDeclaredConstructor(String::class.java, List::class.java, AwsAccount::class.java, String::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { this.defaultConstructor = it }
            localConstructor.newInstance(name, names, accountId, type, mask, null)
        }
    }
}
