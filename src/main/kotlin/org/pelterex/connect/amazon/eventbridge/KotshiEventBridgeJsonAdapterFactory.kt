/*
 * Moshi calls create for every type it needs an adapter for. This object answers only for six
 * exact classes and returns null otherwise, so Moshi keeps looking in its other factories. Each
 * hit builds a new adapter and hands it the Moshi instance, so the adapter can look up adapters
 * for its own nested types.
 */
package org.pelterex.connect.amazon.eventbridge

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * The adapters of the requests and replies of EventBridge.
 */
object KotshiEventBridgeJsonAdapterFactory : JsonAdapter.Factory {
  override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
    // getRawType drops type arguments and the match is on exact classes, so List<EventBus> has raw
    // type List and gets null here. Moshi's collection adapter then asks again for EventBus alone.
    val rawType = Types.getRawType(type)
    // Any qualifier annotation on the request makes this factory step aside, leaving that type to
    // whichever factory handles the qualifier.
    if (annotations.isNotEmpty()) return null
    return when (rawType) {
      org.pelterex.connect.amazon.eventbridge.action.CreatedEventBus::class.java -> org.pelterex.connect.amazon.eventbridge.action.KotshiCreatedEventBusJsonAdapter(moshi)
      org.pelterex.connect.amazon.eventbridge.action.DeleteEventBus::class.java -> org.pelterex.connect.amazon.eventbridge.action.KotshiDeleteEventBusJsonAdapter(moshi)
      org.pelterex.connect.amazon.eventbridge.model.EventBus::class.java -> org.pelterex.connect.amazon.eventbridge.model.KotshiEventBusJsonAdapter(moshi)
      org.pelterex.connect.amazon.eventbridge.action.EventBuses::class.java -> org.pelterex.connect.amazon.eventbridge.action.KotshiEventBusesJsonAdapter(moshi)
      org.pelterex.connect.amazon.eventbridge.action.EventResult::class.java -> org.pelterex.connect.amazon.eventbridge.action.KotshiEventResultJsonAdapter(moshi)
      org.pelterex.connect.amazon.eventbridge.action.EventResults::class.java -> org.pelterex.connect.amazon.eventbridge.action.KotshiEventResultsJsonAdapter(moshi)
      else -> null
    }
  }
}
