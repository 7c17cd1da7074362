/*
 * Converts Attachment values to and from JSON objects whose keys are the snake_case names in
 * options. Writing emits all fifteen keys in a fixed order, passing strings straight to the writer
 * and sending Uri and list values through adapters taken from the Moshi instance at construction.
 * Reading fills one local per key and records in a bitmask which optional keys appeared. It then
 * requires fallback and text to be non-null. Finally it calls either the plain constructor or,
 * when some optional key was absent, the Kotlin default-arguments constructor, which it finds by
 * reflection and caches.
 */
package org.pelterex.connect.mattermost.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.core.Uri
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiAttachmentJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Attachment>("KotshiJsonAdapter(Attachment)") {
      /**
       * Each delegate adapter is resolved once per adapter instance; the third argument gives
       * Moshi the property name for its lookup.
       */
      private val authorLinkAdapter: JsonAdapter<Uri?> =
      moshi.adapter(Uri::class.java, emptySet(), "authorLink")

      private val authorIconAdapter: JsonAdapter<Uri?> =
      moshi.adapter(Uri::class.java, emptySet(), "authorIcon")

      private val titleLinkAdapter: JsonAdapter<Uri?> =
      moshi.adapter(Uri::class.java, emptySet(), "titleLink")

      /**
       * The parameterized List type makes Moshi supply a collection adapter that reads and writes
       * each element as an AttachmentField.
       */
      private val fieldsAdapter: JsonAdapter<List<AttachmentField>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AttachmentField::class.java), emptySet(), "fields")

      private val imageUrlAdapter: JsonAdapter<Uri?> =
      moshi.adapter(Uri::class.java, emptySet(), "imageUrl")

      private val thumbUrlAdapter: JsonAdapter<Uri?> =
      moshi.adapter(Uri::class.java, emptySet(), "thumbUrl")

      private val actionsAdapter: JsonAdapter<List<PostAction>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PostAction::class.java), emptySet(), "actions")

  /**
   * selectName returns a name's position in this list, and the when branches in fromJson match on
   * those positions, so inserting or reordering a name shifts every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "fallback",
      "color",
      "pretext",
      "text",
      "author_name",
      "author_link",
      "author_icon",
      "title",
      "title_link",
      "fields",
      "image_url",
      "thumb_url",
      "footer",
      "footer_icon",
      "actions")

  /**
   * Filled on the first fromJson that needs defaults and reused afterwards; two threads racing on
   * first use may each look the constructor up and store it.
   */
  @Volatile
  private var defaultConstructor: Constructor<Attachment>? = null

  /**
   * A null Attachment becomes a JSON null instead of an object.
   */
  override fun toJson(writer: JsonWriter, value: Attachment?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    // Every key is written even when its property is null; whether such a key appears as null or
    // is dropped depends on the writer's serializeNulls setting.
    writer.name("fallback")
    writer.value(value.fallback)
    writer.name("color")
    writer.value(value.color)
    writer.name("pretext")
    writer.value(value.pretext)
    writer.name("text")
    writer.value(value.text)
    writer.name("author_name")
    writer.value(value.authorName)
    writer.name("author_link")
    authorLinkAdapter.toJson(writer, value.authorLink)
    writer.name("author_icon")
    authorIconAdapter.toJson(writer, value.authorIcon)
    writer.name("title")
    writer.value(value.title)
    writer.name("title_link")
    titleLinkAdapter.toJson(writer, value.titleLink)
    writer.name("fields")
    fieldsAdapter.toJson(writer, value.fields)
    writer.name("image_url")
    imageUrlAdapter.toJson(writer, value.imageUrl)
    writer.name("thumb_url")
    thumbUrlAdapter.toJson(writer, value.thumbUrl)
    writer.name("footer")
    writer.value(value.footer)
    writer.name("footer_icon")
    writer.value(value.footerIcon)
    writer.name("actions")
    actionsAdapter.toJson(writer, value.actions)
    writer.endObject()
  }

  /**
   * Reads one object, skipping unknown keys; a repeated key overwrites the earlier value, except
   * that a later JSON null for a string key is skipped and leaves the earlier string in place.
   */
  override fun fromJson(reader: JsonReader): Attachment? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<Attachment?>()
    }

    // A set bit tells the default constructor to use the parameter's default value
    var mask0 = -1
    // A key absent from the input leaves its local null and its mask bit set.
    var value_fallback: String? = null
    var value_color: String? = null
    var value_pretext: String? = null
    var value_text: String? = null
    var value_authorName: String? = null
    var value_authorLink: Uri? = null
    var value_authorIcon: Uri? = null
    var value_title: String? = null
    var value_titleLink: Uri? = null
    var value_fields: List<AttachmentField>? = null
    var value_imageUrl: Uri? = null
    var value_thumbUrl: Uri? = null
    var value_footer: String? = null
    var value_footerIcon: String? = null
    var value_actions: List<PostAction>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // fallback clears no mask bit because it is required; a JSON null here is skipped, leaves
        // the local null and so fails the check after the loop.
        0 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            value_fallback = reader.nextString()
          }
        }
        1 -> {
          // Bit n belongs to constructor parameter n, so color, the second parameter, is 0x2. The
          // bit is cleared even when the value is JSON null, so the constructor then receives null
          // instead of the declared default.
          mask0 = mask0 and 0x2.inv()
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            value_color = reader.nextString()
          }
        }
        2 -> {
          mask0 = mask0 and 0x4.inv()
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            value_pretext = reader.nextString()
          }
        }
        // Like fallback, text is required, so its bit 0x8 is never cleared.
        3 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            value_text = reader.nextString()
          }
        }
        4 ->{
          mask0 = mask0 and 0x10.inv()
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            value_authorName = reader.nextString()
          }
        }
        5 ->{
          // The delegate adapter consumes the whole value, including a JSON null, before the bit
          // is cleared.
          value_authorLink = authorLinkAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 ->{
          value_authorIcon = authorIconAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 ->{
          mask0 = mask0 and 0x80.inv()
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            value_title = reader.nextString()
          }
        }
        8 ->{
          value_titleLink = titleLinkAdapter.fromJson(reader)
          mask0 = mask0 and 0x100.inv()
        }
        9 ->{
          // An absent fields key keeps bit 0x200 set so the constructor default applies, while an
          // explicit value, null included, clears it.
          value_fields = fieldsAdapter.fromJson(reader)
          mask0 = mask0 and 0x200.inv()
        }
        10 ->{
          value_imageUrl = imageUrlAdapter.fromJson(reader)
          mask0 = mask0 and 0x400.inv()
        }
        11 ->{
          value_thumbUrl = thumbUrlAdapter.fromJson(reader)
          mask0 = mask0 and 0x800.inv()
        }
        12 ->{
          mask0 = mask0 and 0x1000.inv()
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            value_footer = reader.nextString()
          }
        }
        13 ->{
          mask0 = mask0 and 0x2000.inv()
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            value_footerIcon = reader.nextString()
          }
        }
        14 ->{
          value_actions = actionsAdapter.fromJson(reader)
          mask0 = mask0 and 0x4000.inv()
        }

        -1 -> {
          // Unknown name, skip
          reader.skipName()
          // selectName does not consume an unmatched name, so both the name and its whole value,
          // nested objects or arrays included, must be skipped to reach the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both required fields are checked before anything is thrown, so a missing fallback and a
    // missing text are reported together in one JsonDataException that ends with the reader's
    // path.
    var errorBuilder: StringBuilder? = null
    if (value_fallback == null) {
      errorBuilder = errorBuilder.appendNullableError("fallback")
    }
    if (value_text == null) {
      errorBuilder = errorBuilder.appendNullableError("text")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ${reader.path})")
      throw JsonDataException(errorBuilder.toString())
    }
    // -32759 is -1 with bits 0x2, 0x4 and 0x10 through 0x4000 cleared (their sum is 0x7FF6 =
    // 32758, and -1 - 32758 = -32759). Bits 0x1 and 0x8 for the required fields stay set, so this
    // branch runs only when every optional key appeared, even with a null value.
    return let {
      val result: Attachment
      // All optional properties were present, so no defaults are needed
      if (mask0 == -32759) {
        // The casts to String cannot fail, because the checks above threw whenever either value
        // was null.
        @Suppress("UNCHECKED_CAST")
        result = Attachment(
            fallback = value_fallback as String,
            color = value_color,
            pretext = value_pretext,
            text = value_text as String,
            authorName = value_authorName,
            authorLink = value_authorLink,
            authorIcon = value_authorIcon,
            title = value_title,
            titleLink = value_titleLink,
            fields = value_fields,
            imageUrl = value_imageUrl,
            thumbUrl = value_thumbUrl,
            footer = value_footer,
            footerIcon = value_footerIcon,
            actions = value_actions)
      } else {
        // The synthetic constructor takes the fifteen properties, then the Int mask and a
        // DefaultConstructorMarker; the classes listed must match the declared parameter types in
        // order, or getDeclaredConstructor throws NoSuchMethodException.
        val constructor = defaultConstructor ?:
                Attachment::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Uri::class.java, Uri::class.java, String::class.java, Uri::class.java, List::class.java, Uri::class.java, Uri::class.java, String::class.java, String::class.java, List::class.java, Integer.TYPE, DefaultConstructorMarker::class.java)
          .also {
            this.defaultConstructor = it
          }

        // Each parameter whose bit is still set and that declares a default takes that default,
        // and the null passed for it is ignored. For example, input with only fallback and text
        // leaves mask0 at -1, so all thirteen optional properties take their defaults.
        result = constructor.newInstance(
            value_fallback,
            value_color,
            value_pretext,
            value_text,
            value_authorName,
            value_authorLink,
            value_authorIcon,
            value_title,
            value_titleLink,
            value_fields,
            value_imageUrl,
            value_thumbUrl,
            value_footer,
            value_footerIcon,
            value_actions,
            mask0,
            null)
      }
      result
    }
  }
}
