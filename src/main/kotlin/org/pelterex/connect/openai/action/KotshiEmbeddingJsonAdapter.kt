/*
 * Converts Embedding values to and from JSON objects keyed "embedding" and "index" with Moshi's
 * streaming API. Writing delegates the float list to a Moshi list adapter. Reading matches keys
 * against a shared name table, skips unknown ones and throws when either field is missing. JSON
 * null maps to a null Embedding both ways.
 */
package org.pelterex.connect.openai.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiEmbeddingJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Embedding>("KotshiJsonAdapter(Embedding)") {
	private val embeddingAdapter: JsonAdapter<List<Float>> =
		moshi.adapter(Types.newParameterizedType(List::class.java, Float::class.javaObjectType), emptySet(), "embedding")

	override fun toJson(writer: JsonWriter, value: Embedding?) {
		if (value == null) {
			writer.nullValue()
			return
		}
		writer.beginObject()
		writer.name("embedding")
		embeddingAdapter.toJson(writer, value.embedding)
		writer.name("index")
		writer.value(value.index)
		writer.endObject()
	}

	override fun fromJson(reader: JsonReader): Embedding? {
		if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
		var embedding: List<Float>? = null
		// 0 is a valid index, so a separate flag records whether the key was seen.
		var index: Int = 0
		var index_set = false
		reader.beginObject()
		while (reader.hasNext()) {
			// selectName yields the key's position in options, or -1 for an unknown key.
			when (reader.selectName(options)) {
				0 -> embedding = embeddingAdapter.fromJson(reader)
				1 -> {
					// An explicit null index is skipped, leaving the flag false so the field is
					// reported as missing.
					if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else {
						index = reader.nextInt()
						index_set = true
					}
				}
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		var exception: StringBuilder? = null
		// Errors for both fields accumulate into one message, ending with the reader's path.
		if (embedding == null) exception = exception.appendNullableError("embedding")
		if (!index_set) exception = exception.appendNullableError("index")
		if (exception != null) {
			exception.append(" (at path ${reader.path})")
			throw JsonDataException(exception.toString())
		}
		return Embedding(
			embedding = embedding!!,
			index = index
		)
	}

	companion object {
		private val options: JsonReader.Options = JsonReader.Options.of("embedding", "index")
	}
}
