package com.google.tools.aiplugin.editor.changereview.session

import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.CommentAnchor
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.CommentThread
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.CommentThreadStatus
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.DiffSide
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class PersistedData {

  private object CommentThreadSerializer : JsonSerializer<CommentThread>() {
    override fun toJson(data: CommentThread): JsonElement {
      return buildJsonObject {
        put("id", data.id)
        put("targetId", data.targetId)
        put("anchors", JsonArray(data.anchors.map { CommentAnchorSerializer.toJson(it) }))
        put("comments", JsonArray(data.comments.map { ReviewCommentSerializer.toJson(it) }))
        // Enums are stored by name, so renaming a constant makes older data read back with the
        // fallback value.
        put("status", data.status.name)
        put("createdAt", data.createdAt)
      }
    }

    override fun fromJson(json: JsonElement): CommentThread? {
      val obj = json as? JsonObject ?: return null
      // targetId and id are required. Without either, the thread is dropped rather than given a
      // default.
      val targetId = obj["targetId"]?.let { getStringOrNull(it) } ?: return null
      val id = obj["id"]?.let { getStringOrNull(it) } ?: return null
      // Without an anchors array, a selectedTextSnippet becomes a single overview anchor.
      val anchors = obj["anchors"]?.let { getJsonArrayOrNull(it)?.mapNotNull { CommentAnchorSerializer.fromJson(it) } }
        ?: obj["selectedTextSnippet"]?.let { getStringOrNull(it) }?.let {
          listOf(CommentAnchor(CommentAnchor.TargetType.OVERVIEW_BLOCK, quotedSnippet = it))
        } ?: emptyList()
      // Malformed entries are dropped one by one; the rest of the thread still loads.
      val comments = obj["comments"]?.let { getJsonArrayOrNull(it)?.mapNotNull { ReviewCommentSerializer.fromJson(it) } } ?: emptyList()
      // An unknown or missing status name falls back to OPEN instead of rejecting the thread.
      val status = obj["status"]?.let { getStringOrNull(it) }?.let { code -> CommentThreadStatus.entries.firstOrNull { it.name == code } } ?: CommentThreadStatus.OPEN
      // A missing or non-numeric createdAt rejects the whole thread. The value is read from the
      // primitive's text, so both 123 and "123" parse.
      val createdAt = (obj["createdAt"] as? JsonPrimitive)?.content?.toLongOrNull() ?: return null
      
      // These arguments are positional, so their order must match CommentThread's parameter order,
      // which starts with targetId before id.
      return CommentThread(
        targetId,
        id,
        anchors,
        comments,
        status,
        createdAt
      )
    }
  }

  private object CommentAnchorSerializer : JsonSerializer<CommentAnchor>() {
    override fun toJson(data: CommentAnchor): JsonElement {
      return buildJsonObject {
        put("targetType", data.targetType.name)
        data.filePath?.let { put("filePath", it) }
        data.diffSide?.let { put("diffSide", it.name) }
        data.lineRange?.let {
          // Ranges are inclusive, so 3..7 is written as startLine 3, endLine 7 and restored as
          // 3..7.
          put("startLine", it.first)
          put("endLine", it.last)
        }
        data.charRange?.let {
          put("startChar", it.first)
          put("endChar", it.last)
        }
        data.quotedSnippet?.let { put("quotedSnippet", it) }
      }
    }

    override fun fromJson(json: JsonElement): CommentAnchor? {
      val obj = json as? JsonObject ?: return null
      val startLine = obj["startLine"]?.let { getIntOrNull(it) }
      val endLine = obj["endLine"]?.let { getIntOrNull(it) }
      // A range is restored only when both ends are present integers.
      val lineRange = if (startLine != null && endLine != null) startLine..endLine else null
      val startChar = obj["startChar"]?.let { getIntOrNull(it) }
      val endChar = obj["endChar"]?.let { getIntOrNull(it) }
      val charRange = if (startChar != null && endChar != null) startChar..endChar else null
      val targetType = obj["targetType"]?.let { getStringOrNull(it) }?.let { type -> CommentAnchor.TargetType.entries.firstOrNull { it.name == type } } ?: CommentAnchor.TargetType.OVERVIEW_BLOCK
      val filePath = obj["filePath"]?.let { getStringOrNull(it) }
      // An unrecognized diffSide becomes null; the anchor is still kept.
      val diffSide = obj["diffSide"]?.let { getStringOrNull(it) }?.let { side -> DiffSide.entries.firstOrNull { it.name == side } }
      val quotedSnippet = obj["quotedSnippet"]?.let { getStringOrNull(it) }
      
      return CommentAnchor(
        targetType = targetType,
        filePath = filePath,
        diffSide = diffSide,
        lineRange = lineRange,
        charRange = charRange,
        quotedSnippet = quotedSnippet
      )
    }
  }
}
