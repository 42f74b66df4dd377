package com.google.studiobot.datamodel.data

import java.nio.file.Path
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/** Binary context (an image, a file) held by a conversation and sent to the model; [path] is where it is stored on disk, if anywhere. */
@Serializable
class Blob(
  val id: String,
  val data: ByteArray,
  val mimeType: String,
  @Transient val path: Path? = null,
) {
  override fun toString(): String = "Blob($id, $mimeType, ${data.size} bytes)"
}
