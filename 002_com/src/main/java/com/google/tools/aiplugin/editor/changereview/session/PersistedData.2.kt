package com.google.tools.aiplugin.editor.changereview.session

import com.android.studio.ml.ChangeReviewEvent
import com.android.tools.idea.studiobot.FileChange
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.CommentThread
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.DraftComment
import com.google.tools.aiplugin.editor.changereview.model.ChangeReviewData
import com.google.tools.aiplugin.editor.changereview.model.CommitDetails
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewTarget
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewThread
import kotlin.enums.enumEntries
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal data class PersistedData(
  val fileChanges: List<FileChange>,
  val changeReviewData: ChangeReviewData?,
  val suggestionFixStates: Map<String, FixState>,
  val generationProgress: ReviewGenerationProgress,
  val inProgressThemes: Set<String>,
  val reviewedItemIds: Set<String>,
  val editedFixPrompts: Map<String, String>,
  val commentThreads: List<CommentThread>,
  val draftComments: List<DraftComment>,
  val sessionId: String?,
  val entryPoint: ChangeReviewEvent.EntryPoint?,
  val reviewConversationId: String?,
  val sourceConversationId: String?,
  val commits: List<CommitDetails>,
  val remoteTarget: RemoteReviewTarget?,
  val existingRemoteThreads: List<RemoteReviewThread>,
) {

  /** A base class for serializing/deserializing specific data objects to JSON. */
  private sealed class JsonSerializer<T> {
    /** Converts the given data object [data] to its JSON representation. */
    abstract fun toJson(data: T): JsonElement

    /** Converts the given JSON [json] representation back to its data object. */
    abstract fun fromJson(json: JsonElement): T?

    /** Returns the String content if this JsonElement is a JsonPrimitive containing a string. */
    protected fun JsonElement.getStringOrNull(): String? {
      val primitive = this as? JsonPrimitive ?: return null
      // Numbers and booleans return null here, not their text.
      if (!primitive.isString) return null
      return primitive.content
    }

    /** Returns the Int content if this JsonElement is a JsonPrimitive containing a valid integer. */
    protected fun JsonElement.getIntOrNull(): Int? {
      // A quoted string such as "12" also parses, because content holds the bare text. An
      // out-of-range value or JsonNull, whose content is "null", gives null.
      return (this as? JsonPrimitive)?.content?.toIntOrNull()
    }

    /**
     * Returns the Long content if this JsonElement is a JsonPrimitive containing a valid long
     * integer.
     */
    protected fun JsonElement.getLongOrNull(): Long? {
      return (this as? JsonPrimitive)?.content?.toLongOrNull()
    }

    /** Returns the Boolean content if this JsonElement is a valid JsonPrimitive boolean. */
    protected fun JsonElement.getBooleanOrNull(): Boolean? {
      // Only the exact text "true" or "false" is accepted, so "True" or "1" gives null.
      return (this as? JsonPrimitive)?.content?.toBooleanStrictOrNull()
    }

    /** Returns this JsonElement as a JsonArray if it is one, or null otherwise. */
    protected fun JsonElement.getJsonArrayOrNull(): JsonArray? {
      return this as? JsonArray
    }

    /** Returns this JsonElement as a JsonObject if it is one, or null otherwise. */
    protected fun JsonElement.getJsonObjectOrNull(): JsonObject? {
      return this as? JsonObject
    }

    /** Extension function to convert a JsonElement string containing enum representation to Enums. */
    protected inline fun <reified E : Enum<E>> JsonElement.toEnumOrNull(): E? {
      val name = getStringOrNull() ?: return null
      // The match is exact and case-sensitive, and an unknown name yields null rather than
      // throwing as valueOf would. Renaming an enum constant therefore makes previously stored
      // names unreadable.
      return enumEntries<E>().find { enumName -> enumName.name == name }
    }


  }

  private object PersistedDataSerializer : JsonSerializer<PersistedData>() {
    override fun toJson(data: PersistedData) = buildJsonObject {
      put("fileChanges", JsonArray(data.fileChanges.map { FileChangeSerializer.toJson(it) }))
      data.changeReviewData?.let { put("changeReviewData", ChangeReviewDataSerializer.toJson(it)) }
      put(
        "suggestionFixStates",
        buildJsonObject { data.suggestionFixStates.toSortedMap().forEach { put(it.key, it.value.name) } },
      )
      put("generationProgress", JsonPrimitive(data.generationProgress.name))
      // Sets are sorted for the same stable output. Lists such as fileChanges keep their own
      // order.
      put("inProgressThemes", JsonArray(data.inProgressThemes.sorted().map { JsonPrimitive(it) }))
      put("reviewedItemIds", JsonArray(data.reviewedItemIds.sorted().map { JsonPrimitive(it) }))
      put(
        "editedFixPrompts",
        buildJsonObject { data.editedFixPrompts.toSortedMap().forEach { put(it.key, it.value) } },
      )
      put("commentThreads", JsonArray(data.commentThreads.map { CommentThreadSerializer.toJson(it) }))
      put("draftComments", JsonArray(data.draftComments.map { DraftCommentSerializer.toJson(it) }))
      // Null optional fields are left out entirely rather than written as JSON null.
      data.sessionId?.let { put("sessionId", it) }
      data.entryPoint?.let { put("entryPoint", it.name) }
      data.reviewConversationId?.let { put("reviewConversationId", it) }
      data.sourceConversationId?.let { put("sourceConversationId", it) }
      put("commits", JsonArray(data.commits.map { CommitDetailsSerializer.toJson(it) }))
      data.remoteTarget?.let { put("remoteTarget", RemoteReviewTargetSerializer.toJson(it)) }
      // The key is written only when there are threads, so a reader has to treat a missing key as
      // an empty list.
      if (data.existingRemoteThreads.isNotEmpty()) {
        put("existingRemoteThreads", JsonArray(data.existingRemoteThreads.map {
          RemoteReviewThreadSerializer.toJson(it)
        }))
      }
    }

  }

}
