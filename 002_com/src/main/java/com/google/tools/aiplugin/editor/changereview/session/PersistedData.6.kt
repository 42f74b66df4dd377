package com.google.tools.aiplugin.editor.changereview.session

import com.google.tools.aiplugin.editor.changereview.model.ChangeReviewData
import com.google.tools.aiplugin.editor.changereview.model.Importance
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

class PersistedData {

  private object ThemeSnippetElementSerializer :
      JsonSerializer<ChangeReviewData.ThemeSnippetElement>() {
    override fun toJson(data: ChangeReviewData.ThemeSnippetElement): JsonElement {
      return when (data) {
        is ChangeReviewData.ThemeSnippetTextElement ->
            buildJsonObject {
              // fromJson switches on this tag, so it must stay "text" or "code".
              put("type", "text")
              put("id", data.id)
              put("text", data.text)
            }
        is ChangeReviewData.ThemeSnippetCodeElement ->
            buildJsonObject {
              put("type", "code")
              put("id", data.id)
              put("chunk", DiffChunkSerializer.toJson(data.chunk))
              put("path", data.path)
              put("importance", data.importance.name)
            }
      }
    }

    override fun fromJson(json: JsonElement): ChangeReviewData.ThemeSnippetElement? {
      val obj = json as? JsonObject ?: return null
      val type = obj["type"]?.getStringOrNull() ?: return null
      val id = obj["id"]?.getStringOrNull() ?: return null
      // Any other tag yields null, as does a missing text, chunk or path. Only importance is
      // optional.
      return when (type) {
        "text" ->
            ChangeReviewData.ThemeSnippetTextElement(
                id = id, text = obj["text"]?.getStringOrNull() ?: return null)
        "code" ->
            ChangeReviewData.ThemeSnippetCodeElement(
                id = id,
                chunk = obj["chunk"]?.let { DiffChunkSerializer.fromJson(it) } ?: return null,
                path = obj["path"]?.getStringOrNull() ?: return null,
                importance =
                    obj["importance"]?.getStringOrNull()?.let { name ->
                      Importance.entries.find { it.name == name }
                    } ?: Importance.MODERATE,
            )
        else -> null
      }
    }
  }

  private object SuggestionSerializer : JsonSerializer<ChangeReviewData.SuggestionElement>() {
    override fun toJson(data: ChangeReviewData.SuggestionElement): JsonElement {
      return buildJsonObject {
        put("id", data.id)
        put("summary", data.summary)
        put("fixPrompt", data.fixPrompt)
        put("description", data.description)
        put("importance", data.importance.name)
        // An empty list writes no key. fromJson reads a missing key as emptyList(), so both
        // round-trip the same.
        if (data.locations.isNotEmpty()) {
          putJsonArray("locations") {
            data.locations.forEach { add(CodeLocationSerializer.toJson(it)) }
          }
        }
        // Null optionals are left out rather than written as JSON null, and fromJson reads an
        // absent key as null.
        data.reviewComment?.let { put("reviewComment", it) }
        data.replyToThreadId?.let { put("replyToThreadId", it) }
      }
    }

    /**
     * Returns null when json is not an object or lacks id, summary, fixPrompt or description. A
     * bad location entry is dropped by mapNotNull without losing the suggestion.
     */
    override fun fromJson(json: JsonElement): ChangeReviewData.SuggestionElement? {
      val obj = json as? JsonObject ?: return null
      // An unknown or absent importance name falls back to MODERATE, so the suggestion still loads
      // instead of being rejected.
      val importance =
        obj["importance"]?.getStringOrNull()?.let { name ->
          Importance.entries.find { it.name == name }
        } ?: Importance.MODERATE
      return ChangeReviewData.SuggestionElement(
        id = obj["id"]?.getStringOrNull() ?: return null,
        summary = obj["summary"]?.getStringOrNull() ?: return null,
        fixPrompt = obj["fixPrompt"]?.getStringOrNull() ?: return null,
        description = obj["description"]?.getStringOrNull() ?: return null,
        importance = importance,
        locations =
          obj["locations"]?.getJsonArrayOrNull()?.mapNotNull { CodeLocationSerializer.fromJson(it) }
            ?: emptyList(),
        reviewComment = obj["reviewComment"]?.getStringOrNull(),
        replyToThreadId = obj["replyToThreadId"]?.getStringOrNull(),
      )
    }
  }

  private object CodeLocationSerializer : JsonSerializer<ChangeReviewData.CodeLocation>() {
    override fun toJson(data: ChangeReviewData.CodeLocation): JsonElement {
      return buildJsonObject {
        put("filePath", data.filePath)
        // Null line bounds are left out, so a location can name only a file. Only filePath is
        // required when reading.
        data.startLine?.let { put("startLine", it) }
        data.endLine?.let { put("endLine", it) }
      }
    }

    override fun fromJson(json: JsonElement): ChangeReviewData.CodeLocation? {
      val obj = json as? JsonObject ?: return null
      return ChangeReviewData.CodeLocation(
        filePath = obj["filePath"]?.getStringOrNull() ?: return null,
        startLine = obj["startLine"]?.getIntOrNull(),
        endLine = obj["endLine"]?.getIntOrNull(),
      )
    }
  }
}
