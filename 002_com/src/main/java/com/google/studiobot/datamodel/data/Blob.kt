package com.google.studiobot.datamodel.data

/** Binary context (an image, a file) held by a conversation and sent to the model. */
class Blob(
  val id: String,
  val data: ByteArray,
  val mimeType: String,
) {
  override fun toString(): String = "Blob($id, $mimeType, ${data.size} bytes)"
}
