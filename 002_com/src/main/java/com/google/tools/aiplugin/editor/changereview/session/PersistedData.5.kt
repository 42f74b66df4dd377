package com.google.tools.aiplugin.editor.changereview.session

import androidx.compose.runtime.internal.StabilityInferred
import com.google.tools.aiplugin.editor.changereview.agent.ChangeReviewAgentMode
import com.google.tools.aiplugin.editor.changereview.model.ChangeReviewData
import com.google.tools.aiplugin.editor.changereview.model.Importance
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

@StabilityInferred(parameters = 0)
class PersistedData {

    companion object {
        /**
         * Stored mode name that is read as REVIEW_CHANGES; the writer only ever emits current enum
         * names.
         */
        private const val LEGACY_CHECK_CHANGES = "CHECK_CHANGES"
    }

    private object ChangeReviewDataSerializer : JsonSerializer<ChangeReviewData>() {
        override fun toJson(data: ChangeReviewData): JsonElement = buildJsonObject {
            // A null summary is omitted entirely, and an absent key reads back as null.
            data.summary?.let { summary ->
                put("summary", buildJsonObject {
                    put("description", summary.description)
                    put("suggestions", JsonArray(summary.suggestions.map { SuggestionSerializer.toJson(it) }))
                })
            }
            put("themes", JsonArray(data.themes.map { ThemeSerializer.toJson(it) }))
            // Enum names are stored as-is, so renaming a ChangeReviewAgentMode or Importance entry
            // makes older records read back with the fallback value.
            put("mode", data.mode.name)
        }

        override fun fromJson(json: JsonElement): ChangeReviewData? {
            val jsonObj = json as? JsonObject ?: return null
            val summaryJsonElement = jsonObj["summary"]
            val summary = when {
                summaryJsonElement is JsonPrimitive && summaryJsonElement.isString -> {
                    // Legacy format: summary was stored directly as a string.
                    ChangeReviewData.Summary(summaryJsonElement.content)
                }
                summaryJsonElement is JsonObject -> {
                    // A missing or non-string description becomes an empty string; missing
                    // suggestions become an empty list.
                    val description = summaryJsonElement["description"]?.let { getStringOrNull(it) }.orEmpty()
                    val suggestionsJsonElement = summaryJsonElement["suggestions"]?.let { getJsonArrayOrNull(it) }
                    val suggestions = suggestionsJsonElement?.mapNotNull { SuggestionSerializer.fromJson(it) }.orEmpty()
                    ChangeReviewData.Summary(description, suggestions)
                }
                else -> null
            }
            val modeString = jsonObj["mode"]?.let { getStringOrNull(it) }
            // Unknown modes fall back to the legacy name mapping, then to the guided walkthrough.
            val mode = ChangeReviewAgentMode.entries.firstOrNull { it.name == modeString }
                ?: if (modeString == LEGACY_CHECK_CHANGES) ChangeReviewAgentMode.REVIEW_CHANGES else ChangeReviewAgentMode.GUIDED_WALKTHROUGH

            // A missing or non-array "themes" rejects the whole record, while a missing summary
            // only yields a null summary. Themes that fail to parse are dropped one by one.
            val themesJsonElement = jsonObj["themes"]?.let { getJsonArrayOrNull(it) } ?: return null
            val themes = themesJsonElement.mapNotNull { ThemeSerializer.fromJson(it) }
            return ChangeReviewData(summary, themes, mode)
        }
    }

    private object ThemeSerializer : JsonSerializer<ChangeReviewData.Theme>() {
        override fun toJson(data: ChangeReviewData.Theme): JsonElement = buildJsonObject {
            put("id", data.id)
            put("title", data.title)
            put("snippetElements", JsonArray(data.snippetElements.map { ThemeSnippetElementSerializer.toJson(it) }))
            put("importance", data.importance.name)
        }

        override fun fromJson(json: JsonElement): ChangeReviewData.Theme? {
            val jsonObj = json as? JsonObject ?: return null
            val importanceString = jsonObj["importance"]?.let { getStringOrNull(it) }
            // An unknown or absent importance falls back to MODERATE instead of dropping the
            // theme.
            val importance = Importance.entries.firstOrNull { it.name == importanceString } ?: Importance.MODERATE
            // Id, title and snippetElements are required; if any is absent or mistyped, this theme
            // is dropped by the caller's mapNotNull, not the whole review.
            val themeId = jsonObj["id"]?.let { getStringOrNull(it) } ?: return null
            val themeTitle = jsonObj["title"]?.let { getStringOrNull(it) } ?: return null
            val snippetsJsonElement = jsonObj["snippetElements"]?.let { getJsonArrayOrNull(it) } ?: return null
            val snippetElements = snippetsJsonElement.mapNotNull { ThemeSnippetElementSerializer.fromJson(it) }

            return ChangeReviewData.Theme(
                id = themeId,
                title = themeTitle,
                snippetElements = snippetElements,
                importance
            )
        }
    }
}
