package com.google.studiobot.ui.querybox.attachments

import com.google.studiobot.datamodel.data.MimeType
import com.intellij.openapi.vfs.VirtualFile
import java.io.File
import java.nio.file.Path
import java.util.UUID

/** An image attached to a query before it is sent; [id] tells attachments apart for removal. */
sealed interface ImageAttachment {
  val id: String
  val mimeType: MimeType
}

/** An image file on disk, read when the query is sent. */
class ImageFileAttachment(val file: File, override val id: String = file.absolutePath) : ImageAttachment {
  override val mimeType: MimeType
    get() = MimeType.forFileName(file.name) ?: MimeType.PNG

  companion object {
    fun fromPath(path: Path): ImageFileAttachment = ImageFileAttachment(path.toFile())
  }
}

/** Image bytes held in memory (a pasted image). */
class InMemoryImageAttachment(
  val data: ByteArray,
  override val mimeType: MimeType,
  override val id: String = UUID.randomUUID().toString(),
) : ImageAttachment

/** The image types that can be attached. */
object SupportedImageTypes {
  /** File extensions, lower case. */
  val extensions: List<String> = listOf("png", "jpg", "jpeg", "webp")
}

/** Attachments above 25 MiB are refused. */
const val MAX_ATTACHMENT_BYTES: Long = 26_214_400L

fun VirtualFile.isTooLargeForAttachment(): Boolean = length > MAX_ATTACHMENT_BYTES
