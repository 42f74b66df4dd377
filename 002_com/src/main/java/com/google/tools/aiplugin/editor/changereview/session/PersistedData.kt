package com.google.tools.aiplugin.editor.changereview.session

import com.android.studio.ml.ChangeReviewEvent
import com.android.tools.idea.studiobot.FileChange
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.CommentThread
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.DraftComment
import com.google.tools.aiplugin.editor.changereview.model.ChangeReviewData
import com.google.tools.aiplugin.editor.changereview.model.CommitDetails
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewTarget
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewThread
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

data class PersistedData(
  val fileChanges: List<FileChange>,
  val changeReviewData: ChangeReviewData? = null,
  val suggestionFixStates: Map<String, FixState> = emptyMap(),
  val generationProgress: ReviewGenerationProgress = ReviewGenerationProgress.NOT_STARTED,
  val inProgressThemes: Set<String> = emptySet(),
  val reviewedItemIds: Set<String> = emptySet(),
  val editedFixPrompts: Map<String, String> = emptyMap(),
  val commentThreads: List<CommentThread> = emptyList(),
  val draftComments: List<DraftComment> = emptyList(),
  val sessionId: String? = null,
  val entryPoint: ChangeReviewEvent.EntryPoint? = null,
  val reviewConversationId: String? = null,
  val sourceConversationId: String? = null,
  val commits: List<CommitDetails> = emptyList(),
  val remoteTarget: RemoteReviewTarget? = null,
  val existingRemoteThreads: List<RemoteReviewThread> = emptyList(),
) {
  companion object {
    fun toJson(data: PersistedData): JsonElement = PersistedDataSerializer.toJson(data)

    fun encodeToString(data: PersistedData): String {
      return encodeToString(toJson(data))
    }

    /**
     * Lets callers pass an already built or altered tree and still get the same two-space pretty
     * output.
     */
    internal fun encodeToString(json: JsonElement): String {
      // The trailing newline makes every written file end in a line break, so the
      // toJson-then-encode path and the direct path produce identical text.
      return prettyJson.encodeToString(json) + "\n"
    }

    fun fromJson(json: JsonElement): PersistedData? = PersistedDataSerializer.fromJson(json)

    /**
     * Reads the top-level `reviewConversationId` string from raw JSON text without decoding the
     * rest into a [PersistedData]. Returns null if the root is not an object or the field is not a
     * string.
     */
    fun extractReviewConversationId(jsonText: String): String? {
      // Malformed text throws here rather than returning null; only a well-formed root that is not
      // an object yields null.
      val element = Json.parseToJsonElement(jsonText)
      val obj = element as? JsonObject ?: return null
      val primitive = obj["reviewConversationId"] as? JsonPrimitive ?: return null
      // A JSON null, number or boolean is still a JsonPrimitive, so isString is what keeps those
      // from being returned as text.
      return if (primitive.isString) primitive.content else null
    }

    private val prettyJson = Json {
      prettyPrint = true
      prettyPrintIndent = "  "
    }
  }
}
