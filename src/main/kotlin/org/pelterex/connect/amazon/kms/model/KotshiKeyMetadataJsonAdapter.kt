/*
 * Reads and writes KeyMetadata as a JSON object with capitalized member names such as KeyId,
 * AWSAccountId and ValidTo, while the Kotlin properties are camel case. Wrapper, timestamp and
 * list types go through adapters fetched from Moshi once at construction. Strings, booleans and
 * numbers use the reader and writer directly. fromJson gathers members in any order into nullable
 * locals and skips unknown ones. It then checks that KeyId was present and non-null before
 * building the object, and throws JsonDataException otherwise. toJson writes all 24 members in a
 * fixed order.
 */
package org.pelterex.connect.amazon.kms.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.model.Timestamp
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.core.model.AwsAccount
import org.pelterex.connect.amazon.core.model.KMSKeyId
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiKeyMetadataJsonAdapter(moshi: Moshi) : NamedJsonAdapter<KeyMetadata>("KotshiJsonAdapter(KeyMetadata)") {
  /**
   * KMSKeyId, AwsAccount and ARN are converted by whatever adapters Moshi holds for them. If one
   * is missing, building this adapter fails, and the last argument names the field in that error.
   */
  private val keyIdAdapter: JsonAdapter<KMSKeyId> = moshi.adapter(KMSKeyId::class.java, emptySet(), "keyId")

  private val awsAccountIdAdapter: JsonAdapter<AwsAccount> = moshi.adapter(AwsAccount::class.java, emptySet(), "awsAccountId")

  private val arnAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(), "arn")

  /**
   * The four Timestamp members each keep their own adapter reference from the same type lookup.
   */
  private val creationDateAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, emptySet(), "creationDate")

  /**
   * CustomerMasterKeySpec and KeySpec share one value type but are read and written independently;
   * neither fills in the other.
   */
  private val customerMasterKeySpecAdapter: JsonAdapter<CustomerMasterKeySpec> = moshi.adapter(CustomerMasterKeySpec::class.java, emptySet(), "customerMasterKeySpec")

  private val deletionDateAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, emptySet(), "deletionDate")

  /**
   * The list element type is spelled out with newParameterizedType so Moshi returns a list adapter
   * that converts each element as an EncryptionAlgorithm.
   */
  private val encryptionAlgorithmsAdapter: JsonAdapter<List<EncryptionAlgorithm>> = moshi.adapter(Types.newParameterizedType(List::class.java, EncryptionAlgorithm::class.java), emptySet(), "encryptionAlgorithms")

  /**
   * keyAgreementAlgorithms and macAlgorithms both hold plain strings and get equal adapters,
   * looked up separately.
   */
  private val keyAgreementAlgorithmsAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "keyAgreementAlgorithms")

  private val keySpecAdapter: JsonAdapter<CustomerMasterKeySpec> = moshi.adapter(CustomerMasterKeySpec::class.java, emptySet(), "keySpec")

  private val keyUsageAdapter: JsonAdapter<KeyUsage> = moshi.adapter(KeyUsage::class.java, emptySet(), "keyUsage")

  private val macAlgorithmsAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "macAlgorithms")

  private val signingAlgorithmsAdapter: JsonAdapter<List<SigningAlgorithm>> = moshi.adapter(Types.newParameterizedType(List::class.java, SigningAlgorithm::class.java), emptySet(), "signingAlgorithms")

  private val validToAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, emptySet(), "validTo")

  /**
   * Each name's index here is its branch number in fromJson, from KeyId at 0 to ValidTo at 23.
   * Matching is exact, so a lower-case keyId counts as unknown and is skipped, which then fails
   * the KeyId check.
   */
  private val options = JsonReader.Options.of("KeyId", "AWSAccountId", "Arn", "CloudHsmClusterId", "CreationDate", "CurrentKeyMaterialId", "CustomerMasterKeySpec", "CustomKeyStoreId", "DeletionDate", "Description", "Enabled", "EncryptionAlgorithms", "ExpirationModel", "KeyAgreementAlgorithms", "KeyManager", "KeySpec", "KeyState", "KeyUsage", "MacAlgorithms", "MultiRegion", "Origin", "PendingDeletionWindowInDays", "SigningAlgorithms", "ValidTo")

  override fun toJson(writer: JsonWriter, value: KeyMetadata?) {
    // A null KeyMetadata is written as a single JSON null, not as an object of nulls.
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    // The written names must equal the options list, or output written here would not read back
    // into the same object.
    writer.name("KeyId")
    keyIdAdapter.toJson(writer, value.keyId)
    writer.name("AWSAccountId")
    // The JSON name keeps the upper-case AWS prefix, while the property is awsAccountId.
    awsAccountIdAdapter.toJson(writer, value.awsAccountId)
    writer.name("Arn")
    arnAdapter.toJson(writer, value.arn)
    writer.name("CloudHsmClusterId").value(value.cloudHsmClusterId)
    writer.name("CreationDate")
    creationDateAdapter.toJson(writer, value.creationDate)
    writer.name("CurrentKeyMaterialId").value(value.currentKeyMaterialId)
    writer.name("CustomerMasterKeySpec")
    customerMasterKeySpecAdapter.toJson(writer, value.customerMasterKeySpec)
    writer.name("CustomKeyStoreId").value(value.customKeyStoreId)
    writer.name("DeletionDate")
    deletionDateAdapter.toJson(writer, value.deletionDate)
    writer.name("Description").value(value.description)
    // Boolean? goes through value(Boolean?), writing true, false or null. Nulls disappear when the
    // writer does not serialize nulls.
    writer.name("Enabled").value(value.enabled)
    writer.name("EncryptionAlgorithms")
    encryptionAlgorithmsAdapter.toJson(writer, value.encryptionAlgorithms)
    writer.name("ExpirationModel").value(value.expirationModel)
    writer.name("KeyAgreementAlgorithms")
    keyAgreementAlgorithmsAdapter.toJson(writer, value.keyAgreementAlgorithms)
    writer.name("KeyManager").value(value.keyManager)
    writer.name("KeySpec")
    keySpecAdapter.toJson(writer, value.keySpec)
    writer.name("KeyState").value(value.keyState)
    writer.name("KeyUsage")
    keyUsageAdapter.toJson(writer, value.keyUsage)
    writer.name("MacAlgorithms")
    macAlgorithmsAdapter.toJson(writer, value.macAlgorithms)
    writer.name("MultiRegion").value(value.multiRegion)
    writer.name("Origin").value(value.origin)
    // The Int day count is written as a JSON number, or as null when absent.
    writer.name("PendingDeletionWindowInDays").value(value.pendingDeletionWindowInDays)
    writer.name("SigningAlgorithms")
    signingAlgorithmsAdapter.toJson(writer, value.signingAlgorithms)
    writer.name("ValidTo")
    validToAdapter.toJson(writer, value.validTo)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): KeyMetadata? {
    // A top-level JSON null returns null before the KeyId check, so null input never throws here.
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    var keyId: KMSKeyId? = null
    var awsAccountId: AwsAccount? = null
    var arn: ARN? = null
    var cloudHsmClusterId: String? = null
    var creationDate: Timestamp? = null
    var currentKeyMaterialId: String? = null
    var customerMasterKeySpec: CustomerMasterKeySpec? = null
    var customKeyStoreId: String? = null
    var deletionDate: Timestamp? = null
    var description: String? = null
    var enabled: Boolean? = null
    var encryptionAlgorithms: List<EncryptionAlgorithm>? = null
    var expirationModel: String? = null
    var keyAgreementAlgorithms: List<String>? = null
    var keyManager: String? = null
    var keySpec: CustomerMasterKeySpec? = null
    var keyState: String? = null
    var keyUsage: KeyUsage? = null
    var macAlgorithms: List<String>? = null
    var multiRegion: Boolean? = null
    var origin: String? = null
    var pendingDeletionWindowInDays: Int? = null
    var signingAlgorithms: List<SigningAlgorithm>? = null
    var validTo: Timestamp? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the member's index in options, or -1 for a name not in it.
      when (reader.selectName(options)) {
        // A repeated member overwrites the earlier value, so the last KeyId wins.
        0 -> keyId = keyIdAdapter.fromJson(reader)
        1 -> awsAccountId = awsAccountIdAdapter.fromJson(reader)
        2 -> arn = arnAdapter.fromJson(reader)
        3 -> cloudHsmClusterId = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        4 -> creationDate = creationDateAdapter.fromJson(reader)
        5 -> currentKeyMaterialId = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        6 -> customerMasterKeySpec = customerMasterKeySpecAdapter.fromJson(reader)
        7 -> customKeyStoreId = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        8 -> deletionDate = deletionDateAdapter.fromJson(reader)
        9 -> description = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        // nextBoolean accepts only the literals true and false; a quoted 'true' string throws.
        10 -> enabled = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextBoolean()
        11 -> encryptionAlgorithms = encryptionAlgorithmsAdapter.fromJson(reader)
        12 -> expirationModel = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        13 -> keyAgreementAlgorithms = keyAgreementAlgorithmsAdapter.fromJson(reader)
        14 -> keyManager = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        15 -> keySpec = keySpecAdapter.fromJson(reader)
        16 -> keyState = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        17 -> keyUsage = keyUsageAdapter.fromJson(reader)
        18 -> macAlgorithms = macAlgorithmsAdapter.fromJson(reader)
        19 -> multiRegion = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextBoolean()
        20 -> origin = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        // The window must fit an Int: 7 reads as 7, while 7.5 or 3000000000 throws.
        21 -> pendingDeletionWindowInDays = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextInt()
        22 -> signingAlgorithms = signingAlgorithmsAdapter.fromJson(reader)
        23 -> validTo = validToAdapter.fromJson(reader)
        -1 -> {
          // Members outside options are skipped along with any nested value, keeping the reader
          // aligned on the next name.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // The closing brace is consumed before validation, so the path reported below is the one in
    // effect after this object.
    reader.endObject()
    // errorBuilder stays null while nothing is missing. appendNullableError creates or extends it,
    // so further required checks could be chained before the single throw.
    var errorBuilder: StringBuilder? = null
    // KeyId is the only required member. The check fails when it is absent, explicitly null, or
    // read as null by its adapter.
    if (keyId == null) errorBuilder = errorBuilder.appendNullableError("KeyId")
    if (errorBuilder != null) {
      // The reader's path is appended so the message shows where in the document the object sat.
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // keyId!! cannot throw here, because the check above already rejected a null keyId.
    return KeyMetadata(keyId = keyId!!, awsAccountId = awsAccountId, arn = arn, cloudHsmClusterId = cloudHsmClusterId, creationDate = creationDate, currentKeyMaterialId = currentKeyMaterialId, customerMasterKeySpec = customerMasterKeySpec, customKeyStoreId = customKeyStoreId, deletionDate = deletionDate, description = description, enabled = enabled, encryptionAlgorithms = encryptionAlgorithms, expirationModel = expirationModel, keyAgreementAlgorithms = keyAgreementAlgorithms, keyManager = keyManager, keySpec = keySpec, keyState = keyState, keyUsage = keyUsage, macAlgorithms = macAlgorithms, multiRegion = multiRegion, origin = origin, pendingDeletionWindowInDays = pendingDeletionWindowInDays, signingAlgorithms = signingAlgorithms, validTo = validTo)
  }
}
