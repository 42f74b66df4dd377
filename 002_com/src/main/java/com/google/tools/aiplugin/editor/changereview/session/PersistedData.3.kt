package com.google.tools.aiplugin.editor.changereview.session

import com.android.studio.ml.ChangeReviewEvent
import com.android.tools.idea.studiobot.FileChange
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.CommentThread
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.DraftComment
import com.google.tools.aiplugin.editor.changereview.model.ChangeReviewData
import com.google.tools.aiplugin.editor.changereview.model.CommitDetails
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewTarget
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewThread
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/**
 * Every field has a default, so an empty JSON object restores a session with nothing reviewed or
 * generated.
 */
data class PersistedData(
  val fileChanges: List<FileChange> = emptyList(),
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
  // Rebuilds a saved review session from its JSON form, one field at a time.
  private object PersistedDataSerializer : JsonSerializer<PersistedData>() {
    override fun fromJson(json: JsonElement): PersistedData? {
      // Only input that is not an object yields null; inside an object, every missing or malformed
      // field falls back to its default.
      val jsonObject = json as? JsonObject ?: return null

      // Entries the element serializer rejects are dropped one by one, keeping the rest; a missing
      // or non-array field gives an empty list.
      val fileChanges = jsonObject["fileChanges"]
        ?.getJsonArrayOrNull()
        ?.mapNotNull(FileChangeSerializer::fromJson)
        ?: emptyList()

      val changeReviewData = jsonObject["changeReviewData"]
        ?.let(ChangeReviewDataSerializer::fromJson)

      // A name that matches no FixState, or a value that is not a string, becomes
      // FixState.DEFAULT, so every saved key is kept.
      val suggestionFixStates = jsonObject["suggestionFixStates"]
        ?.getJsonObjectOrNull()
        ?.mapValues { (_, value) ->
          // States from older sessions that were still running are treated as handed to the agent.
          when (value.getStringOrNull()) {
            "IN_PROGRESS", "QUEUED" -> FixState.SENT_TO_AGENT
            else -> value.getStringOrNull()
              ?.let { stateName -> FixState.entries.firstOrNull { it.name == stateName } }
              ?: FixState.DEFAULT
          }
        } ?: emptyMap()

      // A missing or non-string value, or one fromString maps to null, means NOT_STARTED.
      val generationProgress = jsonObject["generationProgress"]
        ?.getStringOrNull()
        ?.let(ReviewGenerationProgress::fromString)
        ?: ReviewGenerationProgress.NOT_STARTED

      val inProgressThemes = jsonObject["inProgressThemes"]
        ?.getJsonArrayOrNull()
        ?.mapNotNull { it.getStringOrNull() }
        ?.toSet()
        ?: emptySet()

      // Duplicate ids collapse in the set, and non-string elements are skipped.
      val userReviewItems = jsonObject["reviewedItemIds"]
        ?.getJsonArrayOrNull()
        ?.mapNotNull { it.getStringOrNull() }
        ?.toSet()
        ?: emptySet()

      // Only string values that are non-empty are restored, so an edited prompt saved as "" is
      // left out and the key is not in the map.
      val editedPrompts = buildMap<String, String> {
        jsonObject["editedFixPrompts"]
          ?.getJsonObjectOrNull()
          ?.forEach { (key, value) ->
            value.getStringOrNull()
              ?.takeUnless { it.isEmpty() }
              ?.let { put(key, it) }
          }
      }

      val commentThreads = jsonObject["commentThreads"]
        ?.getJsonArrayOrNull()
        ?.mapNotNull(CommentThreadSerializer::fromJson)
        ?: emptyList()

      val draftComments = jsonObject["draftComments"]
        ?.getJsonArrayOrNull()
        ?.mapNotNull(DraftCommentSerializer::fromJson)
        ?: emptyList()

      val sessionId = jsonObject["sessionId"]?.getStringOrNull()

      // A stored name that matches no current entry point yields null instead of failing the whole
      // load.
      val entryPoint = jsonObject["entryPoint"]
        ?.getStringOrNull()?.let { name -> ChangeReviewEvent.EntryPoint.entries.firstOrNull { it.name == name } }

      val reviewConversationId = jsonObject["reviewConversationId"]
        ?.getStringOrNull()

      val sourceConversationId = jsonObject["sourceConversationId"]
        ?.getStringOrNull()

      val commits = jsonObject["commits"]
        ?.getJsonArrayOrNull()
        ?.mapNotNull(CommitDetailsSerializer::fromJson)
        ?: emptyList()

      val remoteTarget = jsonObject["remoteTarget"]
        ?.let(RemoteReviewTargetSerializer::fromJson)

      val existingRemoteThreads = jsonObject["existingRemoteThreads"]
        ?.getJsonArrayOrNull()
        ?.mapNotNull(RemoteReviewThreadSerializer::fromJson)
        ?: emptyList()

      return PersistedData(
        fileChanges = fileChanges,
        changeReviewData = changeReviewData,
        suggestionFixStates = suggestionFixStates,
        generationProgress = generationProgress,
        inProgressThemes = inProgressThemes,
        reviewedItemIds = userReviewItems,
        editedFixPrompts = editedPrompts,
        commentThreads = commentThreads,
        draftComments = draftComments,
        sessionId = sessionId,
        entryPoint = entryPoint,
        reviewConversationId = reviewConversationId,
        sourceConversationId = sourceConversationId,
        commits = commits,
        remoteTarget = remoteTarget,
        existingRemoteThreads = existingRemoteThreads,
      )
    }
  }
}
