/*
 * Moshi adapter factory for Secrets Manager action and model classes. For each requested type,
 * create reduces it to its raw class and returns a new Kotshi adapter when that class is listed.
 * Otherwise it returns null, so Moshi moves on to its next factory. Requests, replies and shared
 * model types are all handled by this one when expression. Supporting a new class therefore means
 * adding both its adapter and a branch here.
 */
package org.pelterex.connect.amazon.secretsmanager

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * The adapters of the requests and replies of Secrets Manager.
 */
object KotshiSecretsManagerJsonAdapterFactory : JsonAdapter.Factory {
  override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
    // getRawType drops generic parameters, so only the class itself is compared.
    val rawType = Types.getRawType(type)
    // Requests carrying annotations are refused, which leaves qualified types to other factories.
    if (annotations.isNotEmpty()) return null
    return when (rawType) {
      org.pelterex.connect.amazon.secretsmanager.action.CreateSecret::class.java -> org.pelterex.connect.amazon.secretsmanager.action.KotshiCreateSecretJsonAdapter(moshi)
      org.pelterex.connect.amazon.secretsmanager.action.CreatedSecret::class.java -> org.pelterex.connect.amazon.secretsmanager.action.KotshiCreatedSecretJsonAdapter(moshi)
      org.pelterex.connect.amazon.secretsmanager.action.DeleteSecret::class.java -> org.pelterex.connect.amazon.secretsmanager.action.KotshiDeleteSecretJsonAdapter(moshi)
      org.pelterex.connect.amazon.secretsmanager.action.DeletedSecret::class.java -> org.pelterex.connect.amazon.secretsmanager.action.KotshiDeletedSecretJsonAdapter(moshi)
      // Filter comes from the model package although it sits among the actions. Matching is by
      // class, so the position of a branch does not matter.
      org.pelterex.connect.amazon.secretsmanager.model.Filter::class.java -> org.pelterex.connect.amazon.secretsmanager.model.KotshiFilterJsonAdapter(moshi)
      org.pelterex.connect.amazon.secretsmanager.action.GetSecretValue::class.java -> org.pelterex.connect.amazon.secretsmanager.action.KotshiGetSecretValueJsonAdapter(moshi)
      org.pelterex.connect.amazon.secretsmanager.action.ListSecrets::class.java -> org.pelterex.connect.amazon.secretsmanager.action.KotshiListSecretsJsonAdapter(moshi)
      // RotationRules holds only an Int, so its adapter needs no Moshi instance to find nested
      // adapters.
      org.pelterex.connect.amazon.secretsmanager.model.RotationRules::class.java -> org.pelterex.connect.amazon.secretsmanager.model.KotshiRotationRulesJsonAdapter()
      org.pelterex.connect.amazon.secretsmanager.model.Secret::class.java -> org.pelterex.connect.amazon.secretsmanager.model.KotshiSecretJsonAdapter(moshi)
      org.pelterex.connect.amazon.secretsmanager.action.UpdatedSecret::class.java -> org.pelterex.connect.amazon.secretsmanager.action.KotshiUpdatedSecretJsonAdapter(moshi)
      org.pelterex.connect.amazon.secretsmanager.action.UpdatedSecretValue::class.java -> org.pelterex.connect.amazon.secretsmanager.action.KotshiUpdatedSecretValueJsonAdapter(moshi)
      else -> null
    }
  }
}
