/*
 * Holds a review session's saved state and converts its remote-review values to and from JSON
 * objects. Each of the three private serializers writes a JsonObject in toJson and rebuilds the
 * value in fromJson. fromJson returns null when the element is not an object or a required string
 * field is missing. The thread serializer nests the comment serializer for its comments array.
 * Optional values are written only when non-null, and reading fills defaults for missing fields,
 * so partial stored data still loads.
 */
package com.google.tools.aiplugin.editor.changereview.session

import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.DiffSide
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewComment
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewTarget
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewThread
import java.net.URI
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Every remote field has a default (null target, empty lists, false, empty map), so a session with
 * no remote review can be built from just its id, source, threads and files; the update map is a
 * LinkedHashMap of LinkedHashSets, so insertion order is kept.
 */
internal data class PersistedData(
  val sessionId: String,
  val source: ChangeSource,
  val threads: List<ReviewThread>,
  val files: List<FileSnapshot>,
  val threadIdSeed: Long = 0L,
  val remoteReviewTarget: RemoteReviewTarget? = null,
  val pendingRemoteReviewThreads: List<RemoteReviewThread> = emptyList(),
  val publishedRemoteReviewThreads: List<RemoteReviewThread> = emptyList(),
  val remoteReviewThreadsLoaded: Boolean = false,
  val remoteReviewThreadUpdates: LinkedHashMap<String, LinkedHashSet<String>> = linkedMapOf(),
) {

  private object RemoteReviewTargetSerializer : JsonSerializer<RemoteReviewTarget>() {
    override fun toJson(data: RemoteReviewTarget): JsonElement {
      return buildJsonObject {
        put("providerId", data.providerId)
        put("reference", data.reference)
        put("changeId", data.changeId)
        // Nullable fields are left out of the object entirely instead of being written as JSON
        // null.
        data.revisionId?.let { put("revisionId", it) }
        put("shortDisplayText", data.shortDisplayText)
        put("fullDisplayText", data.fullDisplayText)
        data.displayTitle?.let { put("displayTitle", it) }
        // The URI is stored as its string form and parsed back with URI in fromJson.
        data.webUri?.let { put("webUri", it.toString()) }
        put("fallbackToLocalSearch", data.fallbackToLocalSearch)
        data.workspaceRootPath?.let { put("workspaceRootPath", it) }
      }
    }

    override fun fromJson(json: JsonElement): RemoteReviewTarget? {
      val obj = json as? JsonObject ?: return null
      // Only providerId and reference are required; a missing one makes the whole target null,
      // while every other field falls back.
      val providerId = obj["providerId"]?.stringOrNull ?: return null
      val reference = obj["reference"]?.stringOrNull ?: return null
      // A missing changeId reuses reference.
      val changeId = obj["changeId"]?.stringOrNull ?: reference
      // Blank stored text counts as missing: with shortDisplayText "  ", changeId "" and reference
      // "r1", the result is "r1".
      val shortDisplayText =
        obj["shortDisplayText"]?.stringOrNull?.ifBlank { null }
          ?: changeId.ifBlank { reference }
      // A blank or missing full text copies the short text resolved above.
      val fullDisplayText =
        obj["fullDisplayText"]?.stringOrNull?.ifBlank { null } ?: shortDisplayText
      val revisionId = obj["revisionId"]?.stringOrNull
      val displayTitle = obj["displayTitle"]?.stringOrNull
      // A malformed stored URI is dropped rather than failing the whole target.
      val webUri = obj["webUri"]?.stringOrNull?.let { runCatching { URI(it) }.getOrNull() }
      val fallbackToLocalSearch = obj["fallbackToLocalSearch"]?.booleanOrNull ?: false
      val workspaceRootPath = obj["workspaceRootPath"]?.stringOrNull
      return RemoteReviewTarget(
        providerId = providerId,
        reference = reference,
        changeId = changeId,
        revisionId = revisionId,
        shortDisplayText = shortDisplayText,
        fullDisplayText = fullDisplayText,
        displayTitle = displayTitle,
        webUri = webUri,
        fallbackToLocalSearch = fallbackToLocalSearch,
        workspaceRootPath = workspaceRootPath,
      )
    }
  }

  private object RemoteReviewThreadSerializer : JsonSerializer<RemoteReviewThread>() {
    override fun toJson(data: RemoteReviewThread): JsonElement {
      return buildJsonObject {
        put("id", data.id)
        put("filePath", data.filePath)
        data.line?.let { put("line", it) }
        data.startLine?.let { put("startLine", it) }
        // The side is stored by enum name, and fromJson matches that name exactly.
        put("side", data.side.name)
        put("isResolved", data.isResolved)
        put("isOutdated", data.isOutdated)
        put("comments", JsonArray(data.comments.map { RemoteReviewCommentSerializer.toJson(it) }))
        put("replyToCommentId", data.replyToCommentId)
        data.replyToRevisionId?.let { put("replyToRevisionId", it) }
      }
    }

    override fun fromJson(json: JsonElement): RemoteReviewThread? {
      val obj = json as? JsonObject ?: return null
      val id = obj["id"]?.stringOrNull ?: return null
      val filePath = obj["filePath"]?.stringOrNull ?: return null
      // A comment entry that fails to parse is dropped rather than rejecting the thread, and a
      // missing or non-array field gives an empty list.
      val comments =
        obj["comments"]
          ?.jsonArrayOrNull
          ?.mapNotNull { RemoteReviewCommentSerializer.fromJson(it) }
          ?: emptyList()
      val line = obj["line"]?.intOrNull
      val startLine = obj["startLine"]?.intOrNull
      // A missing or unrecognised side name becomes DiffSide.NEW.
      val side =
        obj["side"]
          ?.stringOrNull
          ?.let { value -> DiffSide.entries.firstOrNull { it.name == value } } ?: DiffSide.NEW
      val isResolved = obj["isResolved"]?.booleanOrNull ?: false
      val isOutdated = obj["isOutdated"]?.booleanOrNull ?: false
      // The fallback order is the stored value, then the last parsed comment's id, then the thread
      // id: comments c1 and c2 with no stored field give "c2", and no comments give the thread id.
      val replyToCommentId =
        obj["replyToCommentId"]?.stringOrNull ?: comments.lastOrNull()?.id ?: id
      val replyToRevisionId = obj["replyToRevisionId"]?.stringOrNull
      return RemoteReviewThread(
        id = id,
        filePath = filePath,
        line = line,
        startLine = startLine,
        side = side,
        isResolved = isResolved,
        isOutdated = isOutdated,
        comments = comments,
        replyToCommentId = replyToCommentId,
        replyToRevisionId = replyToRevisionId,
      )
    }
  }

  /**
   * Comments are read only as elements of a thread's comments array.
   */
  private object RemoteReviewCommentSerializer : JsonSerializer<RemoteReviewComment>() {
    override fun toJson(data: RemoteReviewComment): JsonElement {
      return buildJsonObject {
        put("id", data.id)
        put("author", data.author)
        put("body", data.body)
        put("createdAtMillis", data.createdAtMillis)
      }
    }

    override fun fromJson(json: JsonElement): RemoteReviewComment? {
      val obj = json as? JsonObject ?: return null
      // id, author and body are all required, so one missing string turns the comment into null,
      // and the thread parser then skips it.
      val id = obj["id"]?.stringOrNull ?: return null
      val author = obj["author"]?.stringOrNull ?: return null
      val body = obj["body"]?.stringOrNull ?: return null
      // A missing timestamp becomes 0 rather than rejecting the comment.
      val createdAtMillis = obj["createdAtMillis"]?.longOrNull ?: 0L
      return RemoteReviewComment(
        id = id,
        author = author,
        body = body,
        createdAtMillis = createdAtMillis,
      )
    }
  }

}
