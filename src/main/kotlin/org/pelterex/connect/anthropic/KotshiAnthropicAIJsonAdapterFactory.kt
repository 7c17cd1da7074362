/*
 * Supplies Moshi with a JSON adapter for each model type in the Anthropic connector, so request
 * and response bodies can be read and written without reflection. A single stateless object
 * implements Moshi's factory interface: Moshi calls create with a requested type, the method
 * reduces it to its raw class, and a when expression maps that class to a freshly built adapter.
 * Sealed parents and their nested subtypes each get their own adapter, and most adapters take the
 * Moshi instance so they can ask it for adapters of the values they contain. Any type not listed,
 * or any request carrying qualifier annotations, gets null so Moshi moves on to its next factory.
 */
package org.pelterex.connect.anthropic

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type
import org.pelterex.connect.anthropic.action.BashCodeExecutionContent
import org.pelterex.connect.anthropic.action.BashCodeExecutionOutput
import org.pelterex.connect.anthropic.action.BatchRequest
import org.pelterex.connect.anthropic.action.BatchResult
import org.pelterex.connect.anthropic.action.CacheControl
import org.pelterex.connect.anthropic.action.CacheCreation
import org.pelterex.connect.anthropic.action.CapabilitySupport
import org.pelterex.connect.anthropic.action.Citation
import org.pelterex.connect.anthropic.action.Citations
import org.pelterex.connect.anthropic.action.CodeExecutionContent
import org.pelterex.connect.anthropic.action.CodeExecutionOutput
import org.pelterex.connect.anthropic.action.Container
import org.pelterex.connect.anthropic.action.ContainerParams
import org.pelterex.connect.anthropic.action.Content
import org.pelterex.connect.anthropic.action.ContextManagementCapability
import org.pelterex.connect.anthropic.action.CountTokens
import org.pelterex.connect.anthropic.action.CountTokensContextManagement
import org.pelterex.connect.anthropic.action.CreateMessageBatch
import org.pelterex.connect.anthropic.action.DeletedFile
import org.pelterex.connect.anthropic.action.DeletedMessageBatch
import org.pelterex.connect.anthropic.action.DeltaContent
import org.pelterex.connect.anthropic.action.DocumentSource
import org.pelterex.connect.anthropic.action.EffortCapability
import org.pelterex.connect.anthropic.action.ErrorDetail
import org.pelterex.connect.anthropic.action.FileMetadata
import org.pelterex.connect.anthropic.action.FileScope
import org.pelterex.connect.anthropic.action.Files
import org.pelterex.connect.anthropic.action.ImageTransformations
import org.pelterex.connect.anthropic.action.KotshiBashCodeExecutionContentJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiBashCodeExecutionContent_ExecutedJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiBashCodeExecutionContent_FailedJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiBashCodeExecutionOutputJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiBatchRequestJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiBatchResultJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiBatchResult_CanceledJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiBatchResult_ErroredJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiBatchResult_ExpiredJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiBatchResult_SucceededJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiCacheControlJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiCacheCreationJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiCapabilitySupportJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiCitationJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiCitation_CharLocationJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiCitation_ContentBlockLocationJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiCitation_PageLocationJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiCitation_SearchResultLocationJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiCitation_WebSearchResultLocationJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiCitationsJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiCodeExecutionContentJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiCodeExecutionContent_ExecutedJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiCodeExecutionContent_FailedJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiCodeExecutionOutputJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiContainerJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiContainerParamsJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiContentJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiContent_BashCodeExecutionToolResultJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiContent_CodeExecutionToolResultJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiContent_ContainerUploadJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiContent_DocumentJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiContent_ImageJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiContent_RedactedThinkingJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiContent_SearchResultJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiContent_ServerToolUseJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiContent_TextEditorCodeExecutionToolResultJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiContent_TextJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiContent_ThinkingJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiContent_ToolResultJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiContent_ToolSearchToolResultJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiContent_ToolUseJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiContent_UnknownJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiContent_WebFetchToolResultJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiContent_WebSearchToolResultJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiContextManagementCapabilityJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiCountTokensContextManagementJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiCountTokensJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiCreateMessageBatchJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiDeletedFileJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiDeletedMessageBatchJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiDeltaContentJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiDeltaContent_JsonJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiDeltaContent_SignatureDeltaJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiDeltaContent_TextDeltaJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiDeltaContent_TextJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiDeltaContent_ThinkingDeltaJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiDeltaContent_UnknownJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiDocumentSourceJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiDocumentSource_Base64JsonAdapter
import org.pelterex.connect.anthropic.action.KotshiDocumentSource_BlocksJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiDocumentSource_FileJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiDocumentSource_TextJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiDocumentSource_UrlJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiEffortCapabilityJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiErrorDetailJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiFileMetadataJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiFileScopeJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiFilesJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiImageTransformationsJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiMessageBatchJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiMessageBatchResponseJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiMessageBatchesJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiMessageCompletionJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiMessageCompletionResponseJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiMessageCompletionStreamJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiMessageDeltaContentJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiMessageGenerationEventJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiMessageGenerationEvent_DeltaJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiMessageGenerationEvent_ErrorJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiMessageGenerationEvent_MessageDeltaJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiMessageGenerationEvent_PingJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiMessageGenerationEvent_StartBlockJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiMessageGenerationEvent_StartMessageJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiMessageGenerationEvent_StopJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiMessageGenerationEvent_StopMessageJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiMessageGenerationEvent_UnknownJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiMessageJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiMetadataJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiModelCapabilitiesJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiModelInfoJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiModelsJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiOutputConfigJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiOutputFormatJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiOutputTokensDetailsJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiRefusalDetailsJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiRequestCountsJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiServerToolUsageJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiSkillJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiSourceJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiSource_Base64JsonAdapter
import org.pelterex.connect.anthropic.action.KotshiSource_FileJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiSource_UrlJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiTextEditorCodeExecutionContentJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiTextEditorCodeExecutionContent_CreatedJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiTextEditorCodeExecutionContent_FailedJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiTextEditorCodeExecutionContent_ReplacedJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiTextEditorCodeExecutionContent_ViewedJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiThinkingCapabilityJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiThinkingTypesJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiTokenCountJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiToolCallerJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiToolConfigJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiToolReferenceJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiToolSearchContentJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiToolSearchContent_FailedJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiToolSearchContent_FoundJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiToolJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiTool_BuiltInJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiTool_UserJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiUsageJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiUserLocationJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiWebFetchContentJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiWebFetchContent_FailedJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiWebFetchContent_FetchedJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiWebSearchContentJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiWebSearchFailedJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiWebSearchResultJsonAdapter
import org.pelterex.connect.anthropic.action.KotshiWebSearchResultsJsonAdapter
import org.pelterex.connect.anthropic.action.Message
import org.pelterex.connect.anthropic.action.MessageBatch
import org.pelterex.connect.anthropic.action.MessageBatchResponse
import org.pelterex.connect.anthropic.action.MessageBatches
import org.pelterex.connect.anthropic.action.MessageCompletion
import org.pelterex.connect.anthropic.action.MessageCompletionResponse
import org.pelterex.connect.anthropic.action.MessageCompletionStream
import org.pelterex.connect.anthropic.action.MessageDeltaContent
import org.pelterex.connect.anthropic.action.MessageGenerationEvent
import org.pelterex.connect.anthropic.action.Metadata
import org.pelterex.connect.anthropic.action.ModelCapabilities
import org.pelterex.connect.anthropic.action.ModelInfo
import org.pelterex.connect.anthropic.action.Models
import org.pelterex.connect.anthropic.action.OutputConfig
import org.pelterex.connect.anthropic.action.OutputFormat
import org.pelterex.connect.anthropic.action.OutputTokensDetails
import org.pelterex.connect.anthropic.action.RefusalDetails
import org.pelterex.connect.anthropic.action.RequestCounts
import org.pelterex.connect.anthropic.action.ServerToolUsage
import org.pelterex.connect.anthropic.action.Skill
import org.pelterex.connect.anthropic.action.Source
import org.pelterex.connect.anthropic.action.TextEditorCodeExecutionContent
import org.pelterex.connect.anthropic.action.ThinkingCapability
import org.pelterex.connect.anthropic.action.ThinkingTypes
import org.pelterex.connect.anthropic.action.TokenCount
import org.pelterex.connect.anthropic.action.Tool
import org.pelterex.connect.anthropic.action.ToolCaller
import org.pelterex.connect.anthropic.action.ToolConfig
import org.pelterex.connect.anthropic.action.ToolReference
import org.pelterex.connect.anthropic.action.ToolSearchContent
import org.pelterex.connect.anthropic.action.Usage
import org.pelterex.connect.anthropic.action.UserLocation
import org.pelterex.connect.anthropic.action.WebFetchContent
import org.pelterex.connect.anthropic.action.WebSearchContent
import org.pelterex.connect.anthropic.action.WebSearchFailed
import org.pelterex.connect.anthropic.action.WebSearchResult
import org.pelterex.connect.anthropic.action.WebSearchResults

/**
 * Declared as an object, so there is exactly one instance and no state to share or reset between
 * calls. It is meant to be added to a Moshi.Builder. Moshi consults factories added by the caller
 * before its built-in ones, so placing it there means these classes are served by the adapters
 * below rather than by a reflective fallback.
 */
public object KotshiAnthropicAIJsonAdapterFactory : JsonAdapter.Factory {
  /**
   * Returns a new adapter for a known class or null for everything else. Moshi caches the adapter
   * it gets back for a given type and annotation set, so this is normally reached once per type
   * per Moshi instance. The method must return null rather than throw for unknown types, since a
   * throw would stop Moshi from trying its other factories.
   */
  override fun create(
    type: Type,
    annotations: Set<Annotation>,
    moshi: Moshi
  ): JsonAdapter<*>? {
    // Strips generic arguments so that a parameterized type still matches its class. For example,
    // for List<Content> the raw type is List, which falls to the else branch; Moshi's own
    // collection adapter then requests Content on its own, and that second call lands on the
    // Content branch.
    val rawType = Types.getRawType(type)
    // Moshi passes only JSON qualifier annotations here. A qualified request, such as a field
    // marked with a custom qualifier, expects special encoding that none of the adapters below
    // provide, so such requests are declined outright.
    if (annotations.isNotEmpty()) {
      // Returning null instead of an unqualified adapter lets a factory that knows the qualifier
      // handle the request. If no factory does, Moshi reports that no adapter exists for the type.
      return null
    }
    // Matching uses class equality, not subtype checks. As a result, a request for a subclass gets
    // only the branch written for that exact class, and a class that extends a listed type without
    // being listed itself gets null. Each class appears once, so the order of branches does not
    // change the result.
    return when (rawType) {
      // Thinking and ToolChoice are written without an import, so the compiler resolves them from
      // this file's own package rather than from the action package. The parent adapter is built
      // with the Moshi instance, while the subtype Disabled is built without it.
      Thinking::class.java -> KotshiThinkingJsonAdapter(moshi)
      Thinking.Adaptive::class.java ->
          KotshiThinking_AdaptiveJsonAdapter(moshi)
      // Built with no arguments, so this adapter has no Moshi instance to ask for adapters of
      // nested values. Any field it handles must be encoded directly by the adapter itself.
      Thinking.Disabled::class.java -> KotshiThinking_DisabledJsonAdapter()
      Thinking.Enabled::class.java -> KotshiThinking_EnabledJsonAdapter(moshi)
      // The parent ToolChoice adapter and the Tool subtype adapter take Moshi. The Any, Auto and
      // None subtypes are built without it. Requesting ToolChoice.Auto directly returns the Auto
      // adapter, not the parent one.
      ToolChoice::class.java -> KotshiToolChoiceJsonAdapter(moshi)
      ToolChoice.Any::class.java -> KotshiToolChoice_AnyJsonAdapter()
      ToolChoice.Auto::class.java -> KotshiToolChoice_AutoJsonAdapter()
      ToolChoice.None::class.java -> KotshiToolChoice_NoneJsonAdapter()
      ToolChoice.Tool::class.java -> KotshiToolChoice_ToolJsonAdapter(moshi)
      // Nested subtypes are named after their parent class with an underscore before the subtype
      // name. For example, BashCodeExecutionContent.Executed maps to
      // KotshiBashCodeExecutionContent_ExecutedJsonAdapter. Keep this pattern when adding a
      // subtype so that the import list and the branch here stay in step.
      BashCodeExecutionContent::class.java -> KotshiBashCodeExecutionContentJsonAdapter(moshi)
      BashCodeExecutionContent.Executed::class.java ->
          KotshiBashCodeExecutionContent_ExecutedJsonAdapter(moshi)
      BashCodeExecutionContent.Failed::class.java ->
          KotshiBashCodeExecutionContent_FailedJsonAdapter(moshi)
      BashCodeExecutionOutput::class.java -> KotshiBashCodeExecutionOutputJsonAdapter(moshi)
      BatchRequest::class.java -> KotshiBatchRequestJsonAdapter(moshi)
      // The four BatchResult subtypes split into two groups. Canceled and Expired are built
      // without Moshi, while Errored and Succeeded receive it. A constructor change on any of
      // these adapters must be matched here, or this file will not compile.
      BatchResult::class.java -> KotshiBatchResultJsonAdapter(moshi)
      BatchResult.Canceled::class.java -> KotshiBatchResult_CanceledJsonAdapter()
      BatchResult.Errored::class.java -> KotshiBatchResult_ErroredJsonAdapter(moshi)
      BatchResult.Expired::class.java -> KotshiBatchResult_ExpiredJsonAdapter()
      BatchResult.Succeeded::class.java -> KotshiBatchResult_SucceededJsonAdapter(moshi)
      CacheControl::class.java -> KotshiCacheControlJsonAdapter(moshi)
      // CacheCreation, CapabilitySupport, OutputTokensDetails, RequestCounts, ServerToolUsage,
      // Usage and UserLocation all get adapters built without Moshi. Their adapters therefore
      // cannot delegate to other registered adapters for the fields they handle.
      CacheCreation::class.java -> KotshiCacheCreationJsonAdapter()
      CapabilitySupport::class.java -> KotshiCapabilitySupportJsonAdapter()
      // Citation has a parent adapter plus one adapter per location subtype, and all of them
      // receive Moshi. Asking for Citation.PageLocation skips the parent and returns the
      // page-location adapter directly.
      Citation::class.java -> KotshiCitationJsonAdapter(moshi)
      Citation.CharLocation::class.java -> KotshiCitation_CharLocationJsonAdapter(moshi)
      Citation.ContentBlockLocation::class.java ->
          KotshiCitation_ContentBlockLocationJsonAdapter(moshi)
      Citation.PageLocation::class.java -> KotshiCitation_PageLocationJsonAdapter(moshi)
      Citation.SearchResultLocation::class.java ->
          KotshiCitation_SearchResultLocationJsonAdapter(moshi)
      Citation.WebSearchResultLocation::class.java ->
          KotshiCitation_WebSearchResultLocationJsonAdapter(moshi)
      // Citations, in the plural, is a separate class from Citation and is built without Moshi.
      // Confusing the two when editing would route a type to the wrong adapter, and because
      // adapter types are checked, that mistake would surface at compile time or when casting.
      Citations::class.java -> KotshiCitationsJsonAdapter()
      CodeExecutionContent::class.java -> KotshiCodeExecutionContentJsonAdapter(moshi)
      CodeExecutionContent.Executed::class.java ->
          KotshiCodeExecutionContent_ExecutedJsonAdapter(moshi)
      CodeExecutionContent.Failed::class.java ->
          KotshiCodeExecutionContent_FailedJsonAdapter(moshi)
      CodeExecutionOutput::class.java -> KotshiCodeExecutionOutputJsonAdapter(moshi)
      Container::class.java -> KotshiContainerJsonAdapter(moshi)
      ContainerParams::class.java -> KotshiContainerParamsJsonAdapter(moshi)
      // Content has the largest group of subtypes in this mapping. Most of its adapters take
      // Moshi. RedactedThinking, Thinking and Unknown are the ones constructed without it.
      Content::class.java -> KotshiContentJsonAdapter(moshi)
      Content.BashCodeExecutionToolResult::class.java ->
          KotshiContent_BashCodeExecutionToolResultJsonAdapter(moshi)
      Content.CodeExecutionToolResult::class.java ->
          KotshiContent_CodeExecutionToolResultJsonAdapter(moshi)
      Content.ContainerUpload::class.java -> KotshiContent_ContainerUploadJsonAdapter(moshi)
      Content.Document::class.java -> KotshiContent_DocumentJsonAdapter(moshi)
      Content.Image::class.java -> KotshiContent_ImageJsonAdapter(moshi)
      // Content.RedactedThinking and Content.Thinking are nested in Content and are distinct from
      // the top-level Thinking class matched earlier. Because matching uses class equality, the
      // three never collide.
      Content.RedactedThinking::class.java -> KotshiContent_RedactedThinkingJsonAdapter()
      Content.SearchResult::class.java -> KotshiContent_SearchResultJsonAdapter(moshi)
      Content.ServerToolUse::class.java -> KotshiContent_ServerToolUseJsonAdapter(moshi)
      Content.TextEditorCodeExecutionToolResult::class.java ->
          KotshiContent_TextEditorCodeExecutionToolResultJsonAdapter(moshi)
      Content.Text::class.java -> KotshiContent_TextJsonAdapter(moshi)
      Content.Thinking::class.java -> KotshiContent_ThinkingJsonAdapter()
      Content.ToolResult::class.java -> KotshiContent_ToolResultJsonAdapter(moshi)
      Content.ToolSearchToolResult::class.java ->
          KotshiContent_ToolSearchToolResultJsonAdapter(moshi)
      Content.ToolUse::class.java -> KotshiContent_ToolUseJsonAdapter(moshi)
      // Content.Unknown is mapped like any other subtype, so a request for that exact class
      // returns its own adapter. No branch here sends other classes to it.
      Content.Unknown::class.java -> KotshiContent_UnknownJsonAdapter()
      Content.WebFetchToolResult::class.java ->
          KotshiContent_WebFetchToolResultJsonAdapter(moshi)
      Content.WebSearchToolResult::class.java ->
          KotshiContent_WebSearchToolResultJsonAdapter(moshi)
      ContextManagementCapability::class.java ->
          KotshiContextManagementCapabilityJsonAdapter(moshi)
      // CountTokensContextManagement is built without Moshi, while CountTokens, listed next,
      // receives it. Order here has no effect, since each branch compares against a different
      // class.
      CountTokensContextManagement::class.java -> KotshiCountTokensContextManagementJsonAdapter()
      CountTokens::class.java -> KotshiCountTokensJsonAdapter(moshi)
      CreateMessageBatch::class.java -> KotshiCreateMessageBatchJsonAdapter(moshi)
      DeletedFile::class.java -> KotshiDeletedFileJsonAdapter(moshi)
      DeletedMessageBatch::class.java -> KotshiDeletedMessageBatchJsonAdapter(moshi)
      // The parent DeltaContent adapter takes Moshi, while every DeltaContent subtype adapter here
      // is built without it. DeltaContent.Json follows the naming pattern literally, which yields
      // the doubled name KotshiDeltaContent_JsonJsonAdapter.
      DeltaContent::class.java -> KotshiDeltaContentJsonAdapter(moshi)
      DeltaContent.Json::class.java -> KotshiDeltaContent_JsonJsonAdapter()
      DeltaContent.SignatureDelta::class.java -> KotshiDeltaContent_SignatureDeltaJsonAdapter()
      DeltaContent.TextDelta::class.java -> KotshiDeltaContent_TextDeltaJsonAdapter()
      DeltaContent.Text::class.java -> KotshiDeltaContent_TextJsonAdapter()
      DeltaContent.ThinkingDelta::class.java -> KotshiDeltaContent_ThinkingDeltaJsonAdapter()
      // DeltaContent.Text and DeltaContent.TextDelta are separate classes with separate adapters.
      // The same holds for Content.Text and DocumentSource.Text, since each nested class is
      // matched by its full identity.
      DeltaContent.Unknown::class.java -> KotshiDeltaContent_UnknownJsonAdapter()
      // DocumentSource and Source both have Base64, File and Url subtypes, but these are distinct
      // nested classes. A request for Source.Base64 never reaches the DocumentSource.Base64
      // branch, and the reverse is also true.
      DocumentSource::class.java -> KotshiDocumentSourceJsonAdapter(moshi)
      DocumentSource.Base64::class.java -> KotshiDocumentSource_Base64JsonAdapter(moshi)
      DocumentSource.Blocks::class.java -> KotshiDocumentSource_BlocksJsonAdapter(moshi)
      DocumentSource.File::class.java -> KotshiDocumentSource_FileJsonAdapter(moshi)
      DocumentSource.Text::class.java -> KotshiDocumentSource_TextJsonAdapter(moshi)
      DocumentSource.Url::class.java -> KotshiDocumentSource_UrlJsonAdapter(moshi)
      EffortCapability::class.java -> KotshiEffortCapabilityJsonAdapter(moshi)
      ErrorDetail::class.java -> KotshiErrorDetailJsonAdapter(moshi)
      FileMetadata::class.java -> KotshiFileMetadataJsonAdapter(moshi)
      FileScope::class.java -> KotshiFileScopeJsonAdapter()
      Files::class.java -> KotshiFilesJsonAdapter(moshi)
      ImageTransformations::class.java -> KotshiImageTransformationsJsonAdapter(moshi)
      MessageBatch::class.java -> KotshiMessageBatchJsonAdapter(moshi)
      MessageBatchResponse::class.java -> KotshiMessageBatchResponseJsonAdapter(moshi)
      MessageBatches::class.java -> KotshiMessageBatchesJsonAdapter(moshi)
      MessageCompletion::class.java -> KotshiMessageCompletionJsonAdapter(moshi)
      MessageCompletionResponse::class.java ->
          KotshiMessageCompletionResponseJsonAdapter(moshi)
      MessageCompletionStream::class.java -> KotshiMessageCompletionStreamJsonAdapter(moshi)
      MessageDeltaContent::class.java -> KotshiMessageDeltaContentJsonAdapter(moshi)
      // Each MessageGenerationEvent subtype has its own adapter. Delta, Error, MessageDelta,
      // StartBlock and StartMessage take Moshi, while Ping, Stop, StopMessage and Unknown are
      // built without it.
      MessageGenerationEvent::class.java -> KotshiMessageGenerationEventJsonAdapter(moshi)
      MessageGenerationEvent.Delta::class.java ->
          KotshiMessageGenerationEvent_DeltaJsonAdapter(moshi)
      MessageGenerationEvent.Error::class.java ->
          KotshiMessageGenerationEvent_ErrorJsonAdapter(moshi)
      MessageGenerationEvent.MessageDelta::class.java ->
          KotshiMessageGenerationEvent_MessageDeltaJsonAdapter(moshi)
      // Ping, Stop, StopMessage and Unknown are constructed with no arguments. Changing any of
      // those adapters to need Moshi would require editing its branch here as well.
      MessageGenerationEvent.Ping::class.java ->
          KotshiMessageGenerationEvent_PingJsonAdapter()
      MessageGenerationEvent.StartBlock::class.java ->
          KotshiMessageGenerationEvent_StartBlockJsonAdapter(moshi)
      MessageGenerationEvent.StartMessage::class.java ->
          KotshiMessageGenerationEvent_StartMessageJsonAdapter(moshi)
      MessageGenerationEvent.Stop::class.java ->
          KotshiMessageGenerationEvent_StopJsonAdapter()
      MessageGenerationEvent.StopMessage::class.java ->
          KotshiMessageGenerationEvent_StopMessageJsonAdapter()
      MessageGenerationEvent.Unknown::class.java ->
          KotshiMessageGenerationEvent_UnknownJsonAdapter()
      // Message is matched after the MessageGenerationEvent group, but class equality makes that
      // position irrelevant. Message and MessageBatch are unrelated classes here, and each gets
      // only its own adapter.
      Message::class.java -> KotshiMessageJsonAdapter(moshi)
      Metadata::class.java -> KotshiMetadataJsonAdapter(moshi)
      ModelCapabilities::class.java -> KotshiModelCapabilitiesJsonAdapter(moshi)
      ModelInfo::class.java -> KotshiModelInfoJsonAdapter(moshi)
      Models::class.java -> KotshiModelsJsonAdapter(moshi)
      OutputConfig::class.java -> KotshiOutputConfigJsonAdapter(moshi)
      OutputFormat::class.java -> KotshiOutputFormatJsonAdapter(moshi)
      OutputTokensDetails::class.java -> KotshiOutputTokensDetailsJsonAdapter()
      RefusalDetails::class.java -> KotshiRefusalDetailsJsonAdapter(moshi)
      RequestCounts::class.java -> KotshiRequestCountsJsonAdapter()
      ServerToolUsage::class.java -> KotshiServerToolUsageJsonAdapter()
      Skill::class.java -> KotshiSkillJsonAdapter(moshi)
      // The parent Source adapter and its Base64, File and Url subtypes each receive Moshi. A
      // subtype added to Source needs both an import and a branch here, or requests for it fall
      // through to null.
      Source::class.java -> KotshiSourceJsonAdapter(moshi)
      Source.Base64::class.java -> KotshiSource_Base64JsonAdapter(moshi)
      Source.File::class.java -> KotshiSource_FileJsonAdapter(moshi)
      Source.Url::class.java -> KotshiSource_UrlJsonAdapter(moshi)
      // Of the TextEditorCodeExecutionContent subtypes, Created and Viewed are built without
      // Moshi, while Failed and Replaced receive it. The parent adapter also takes Moshi.
      TextEditorCodeExecutionContent::class.java ->
          KotshiTextEditorCodeExecutionContentJsonAdapter(moshi)
      TextEditorCodeExecutionContent.Created::class.java ->
          KotshiTextEditorCodeExecutionContent_CreatedJsonAdapter()
      TextEditorCodeExecutionContent.Failed::class.java ->
          KotshiTextEditorCodeExecutionContent_FailedJsonAdapter(moshi)
      TextEditorCodeExecutionContent.Replaced::class.java ->
          KotshiTextEditorCodeExecutionContent_ReplacedJsonAdapter(moshi)
      TextEditorCodeExecutionContent.Viewed::class.java ->
          KotshiTextEditorCodeExecutionContent_ViewedJsonAdapter()
      ThinkingCapability::class.java -> KotshiThinkingCapabilityJsonAdapter(moshi)
      ThinkingTypes::class.java -> KotshiThinkingTypesJsonAdapter(moshi)
      TokenCount::class.java -> KotshiTokenCountJsonAdapter(moshi)
      ToolCaller::class.java -> KotshiToolCallerJsonAdapter(moshi)
      // ToolConfig is built without Moshi, while ToolCaller, ToolReference and the
      // ToolSearchContent group receive it. ToolSearchContent has Failed and Found subtypes with
      // their own adapters.
      ToolConfig::class.java -> KotshiToolConfigJsonAdapter()
      ToolReference::class.java -> KotshiToolReferenceJsonAdapter(moshi)
      ToolSearchContent::class.java -> KotshiToolSearchContentJsonAdapter(moshi)
      ToolSearchContent.Failed::class.java -> KotshiToolSearchContent_FailedJsonAdapter(moshi)
      ToolSearchContent.Found::class.java -> KotshiToolSearchContent_FoundJsonAdapter(moshi)
      // The action package's Tool, with its BuiltIn and User subtypes, is a different class from
      // ToolChoice.Tool, which is matched near the top. Each resolves only to its own adapter.
      Tool::class.java -> KotshiToolJsonAdapter(moshi)
      Tool.BuiltIn::class.java -> KotshiTool_BuiltInJsonAdapter(moshi)
      Tool.User::class.java -> KotshiTool_UserJsonAdapter(moshi)
      // Usage and UserLocation are built without Moshi, like the other no-argument adapters above.
      // Every other branch from here to the end passes the Moshi instance to its adapter.
      Usage::class.java -> KotshiUsageJsonAdapter()
      UserLocation::class.java -> KotshiUserLocationJsonAdapter()
      WebFetchContent::class.java -> KotshiWebFetchContentJsonAdapter(moshi)
      WebFetchContent.Failed::class.java -> KotshiWebFetchContent_FailedJsonAdapter(moshi)
      WebFetchContent.Fetched::class.java -> KotshiWebFetchContent_FetchedJsonAdapter(moshi)
      // WebSearchContent, WebSearchFailed, WebSearchResult and WebSearchResults are top-level
      // classes rather than nested subtypes. Each one therefore has its own branch, with no parent
      // and underscore naming involved.
      WebSearchContent::class.java -> KotshiWebSearchContentJsonAdapter(moshi)
      WebSearchFailed::class.java -> KotshiWebSearchFailedJsonAdapter(moshi)
      WebSearchResult::class.java -> KotshiWebSearchResultJsonAdapter(moshi)
      // After the last listed class, the else branch returns null for every other raw type,
      // including collections, maps, primitives and String. Moshi then asks its remaining
      // factories, and for container types it calls back into create for the element type, as the
      // List<Content> example above shows.
      WebSearchResults::class.java -> KotshiWebSearchResultsJsonAdapter(moshi)
      else -> null
    }
  }
}
