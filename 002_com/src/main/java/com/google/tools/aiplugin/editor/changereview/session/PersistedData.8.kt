package com.google.tools.aiplugin.editor.changereview.session

import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.CommentAction
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.CommentAuthor
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.DraftComment
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ReviewComment
import com.google.tools.aiplugin.editor.changereview.model.CommitDetails
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class PersistedData {

    private object ReviewCommentSerializer : JsonSerializer<ReviewComment>() {
        override fun toJson(data: ReviewComment): JsonElement {
            return buildJsonObject {
                put("id", data.id)
                // Enums are stored by constant name, so renaming a constant sends older data to
                // the fallback values above.
                put("author", data.author.name)
                put("text", data.text)
                put("createdAt", data.createdAt)
                put("actionTaken", data.actionTaken.name)
            }
        }

        override fun fromJson(json: JsonElement): ReviewComment? {
            val jsonObject = json as? JsonObject ?: return null

            val id = jsonObject["id"]?.getStringOrNull() ?: return null
            val authorString = jsonObject["author"]?.getStringOrNull()
            // An unknown or missing author name falls back to USER instead of rejecting the
            // comment, so data written with a renamed or removed constant still loads.
            val author = authorString?.let { name -> CommentAuthor.values().find { it.name == name } } ?: CommentAuthor.USER
            val text = jsonObject["text"]?.getStringOrNull() ?: return null
            // Reading the primitive's content accepts both a JSON number and a numeric string;
            // anything that does not parse as a Long drops the whole comment.
            val createdAt = (jsonObject["createdAt"] as? JsonPrimitive)?.content?.toLongOrNull() ?: return null
            val actionTakenString = jsonObject["actionTaken"]?.getStringOrNull()
            // An unknown or missing action likewise falls back to NONE.
            val actionTaken = actionTakenString?.let { name -> CommentAction.values().find { it.name == name } } ?: CommentAction.NONE

            return ReviewComment(
                id = id,
                author = author,
                text = text,
                createdAt = createdAt,
                actionTaken = actionTaken
            )
        }
    }

    private object DraftCommentSerializer : JsonSerializer<DraftComment>() {
        override fun toJson(data: DraftComment): JsonElement {
            return buildJsonObject {
                put("id", data.id)
                put("targetId", data.targetId)
                put("text", data.text)
                // On read, each anchor that fails to parse is dropped on its own, so one bad
                // anchor does not discard the draft.
                put("anchors", JsonArray(data.anchors.map { CommentAnchorSerializer.toJson(it) }))
                // The key is left out when null; on read, a missing key gives back null, so the
                // round trip holds.
                if (data.existingThreadId != null) {
                    put("existingThreadId", data.existingThreadId)
                }
            }
        }

        override fun fromJson(json: JsonElement): DraftComment? {
            val jsonObject = json as? JsonObject ?: return null
            // A missing "anchors" entry means no anchors; one that is not an array makes the draft invalid.
            val anchors =
                jsonObject["anchors"]?.let { anchorsJson ->
                    (anchorsJson.getJsonArrayOrNull() ?: return null).mapNotNull { CommentAnchorSerializer.fromJson(it) }
                }
                    ?: emptyList()
            val targetId = jsonObject["targetId"]?.getStringOrNull() ?: return null
            val text = jsonObject["text"]?.getStringOrNull() ?: return null
            val existingThreadId = jsonObject["existingThreadId"]?.getStringOrNull()
            val id = jsonObject["id"]?.getStringOrNull() ?: return null

            return DraftComment(
                targetId = targetId,
                text = text,
                anchors = anchors,
                existingThreadId = existingThreadId,
                id = id
            )
        }
    }

    private object CommitDetailsSerializer : JsonSerializer<CommitDetails>() {
        override fun toJson(data: CommitDetails): JsonElement {
            return buildJsonObject {
                put("hash", data.hash)
                put("subject", data.subject)
                put("message", data.message)
                put("authorName", data.authorName)
                // The key is omitted when null and reads back as null.
                if (data.authorEmail != null) {
                    put("authorEmail", data.authorEmail)
                }
                put("authorTimeMillis", data.authorTimeMillis)
            }
        }

        override fun fromJson(json: JsonElement): CommitDetails? {
            val jsonObject = json as? JsonObject ?: return null
            // Hash, subject, message and author name are required; if any is missing, the whole
            // commit reads back as null.
            return CommitDetails(
                hash = jsonObject["hash"]?.getStringOrNull() ?: return null,
                subject = jsonObject["subject"]?.getStringOrNull() ?: return null,
                message = jsonObject["message"]?.getStringOrNull() ?: return null,
                authorName = jsonObject["authorName"]?.getStringOrNull() ?: return null,
                authorEmail = jsonObject["authorEmail"]?.getStringOrNull(),
                authorTimeMillis = jsonObject["authorTimeMillis"]?.getLongOrNull() ?: 0L
            )
        }
    }
}
