// Stand-in for the Android CLI's protocol messages of the render-compose-preview command (protobuf wire format).
package com.android.tools.idea.cli.studio

import com.google.protobuf.ByteString
import com.google.protobuf.CodedInputStream
import com.google.protobuf.CodedOutputStream
import java.io.ByteArrayOutputStream

/** The commands the CLI sends, by [number]. */
enum class CommandType(val number: Int) {
  RENDER_COMPOSE_PREVIEW(1),
}

/** Render the preview [composableName] of [filePath] (fields 1 and 2). */
class RenderComposePreviewRequest(val filePath: String, val composableName: String) {
  fun toByteArray(): ByteArray = write { writeString(1, filePath); writeString(2, composableName) }

  companion object {
    @JvmStatic
    fun parseFrom(bytes: ByteArray): RenderComposePreviewRequest {
      var filePath = ""
      var composableName = ""
      read(bytes) { field, input ->
        when (field) {
          1 -> filePath = input.readString()
          2 -> composableName = input.readString()
          else -> false
        }
      }
      return RenderComposePreviewRequest(filePath, composableName)
    }
  }
}

/** The rendered PNG [imageData] and the [semantics] of its views (fields 1 and 2), each unset when empty. */
class RenderComposePreviewResponse(val imageData: ByteString, val semantics: String) {
  fun toByteArray(): ByteArray = write {
    if (!imageData.isEmpty) writeBytes(1, imageData)
    if (semantics.isNotEmpty()) writeString(2, semantics)
  }

  class Builder {
    var imageData: ByteString = ByteString.EMPTY
    var semantics: String = ""
  }

  companion object {
    @JvmStatic
    fun parseFrom(bytes: ByteArray): RenderComposePreviewResponse {
      val builder = Builder()
      read(bytes) { field, input ->
        when (field) {
          1 -> builder.imageData = input.readBytes()
          2 -> builder.semantics = input.readString()
          else -> false
        }
      }
      return RenderComposePreviewResponse(builder.imageData, builder.semantics)
    }
  }
}

/** Builds a response as the generated Kotlin DSL does. */
fun renderComposePreviewResponse(block: RenderComposePreviewResponse.Builder.() -> Unit): RenderComposePreviewResponse =
  RenderComposePreviewResponse.Builder().apply(block).let { RenderComposePreviewResponse(it.imageData, it.semantics) }

private fun write(block: CodedOutputStream.() -> Unit): ByteArray {
  val bytes = ByteArrayOutputStream()
  CodedOutputStream.newInstance(bytes).apply(block).flush()
  return bytes.toByteArray()
}

/** Reads the fields of [bytes]; [field] gives false for a field it does not know, which is skipped. */
private fun read(bytes: ByteArray, field: (Int, CodedInputStream) -> Any) {
  val input = CodedInputStream.newInstance(bytes)
  while (true) {
    val tag = input.readTag()
    if (tag == 0) return
    if (field(tag ushr 3, input) == false) input.skipField(tag)
  }
}
