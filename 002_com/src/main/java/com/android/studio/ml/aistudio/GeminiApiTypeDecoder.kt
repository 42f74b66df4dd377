/*
 * Parses a Gemini API response string as JSON and turns the base64 inline image parts of every
 * candidate into blobs, in order; parts of the wrong shape, missing fields or non-image types are
 * skipped.
 */
package com.android.studio.ml.aistudio

import com.google.studiobot.datamodel.data.Blob
import java.util.Base64
import java.util.UUID
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive

/** Decodes responses of the Gemini API (`generateContent`). */
object GeminiApiTypeDecoder {
  /** The inline image parts (`candidates[].content.parts[].inlineData`) of [response] as blobs. */
  fun extractImageBlobs(response: String): List<Blob> {
    // A top level that is not an object, or has no candidates array, yields an empty list.
    val root = Json.parseToJsonElement(response) as? JsonObject ?: return emptyList()
    val candidates = root["candidates"] as? JsonArray ?: return emptyList()
    return candidates.flatMap { candidate ->
      val parts = ((candidate as? JsonObject)?.get("content") as? JsonObject)?.get("parts") as? JsonArray
      parts.orEmpty().mapNotNull { part ->
        val inline = (part as? JsonObject)?.let { it["inlineData"] ?: it["inline_data"] } as? JsonObject ?: return@mapNotNull null
        // camelCase keys are read before snake_case ones; a part lacking mime type or data is
        // dropped.
        val mimeType = (inline["mimeType"] ?: inline["mime_type"])?.jsonPrimitive?.content ?: return@mapNotNull null
        val data = inline["data"]?.jsonPrimitive?.content ?: return@mapNotNull null
        // "image/png" is kept; "text/plain" is dropped.
        if (!mimeType.startsWith("image/")) return@mapNotNull null
        // The id is a random UUID, so decoding the same response twice gives different ids.
        Blob(UUID.randomUUID().toString(), Base64.getDecoder().decode(data), mimeType)
      }
    }
  }
}
