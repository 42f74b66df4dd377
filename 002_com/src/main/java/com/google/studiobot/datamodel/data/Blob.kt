package com.google.studiobot.datamodel.data

import kotlinx.serialization.Serializable

/** Binary context (an image, a file) held by a conversation and sent to the model; [path] is where it is stored on disk, if anywhere. */
@Serializable
class Blob(
  val id: String,
  val data: ByteArray,
  val mimeType: String,
  val path: String? = null,
) {
  override fun toString(): String = "Blob($id, $mimeType, ${data.size} bytes)"
}
