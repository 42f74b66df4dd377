package com.google.studiobot.datamodel.data

import java.util.concurrent.atomic.AtomicInteger

/** Makes the blobs of one conversation, each with its own id. */
class BlobFactory(private val prefix: String = "blob") {
  private val counter = AtomicInteger()

  /** Fails for empty data or a blank MIME type. */
  fun createBlob(data: ByteArray, mimeType: String): Result<Blob> =
    when {
      data.isEmpty() -> Result.failure(IllegalArgumentException("Blob data is empty"))
      mimeType.isBlank() -> Result.failure(IllegalArgumentException("Blob MIME type is blank"))
      else -> Result.success(Blob("$prefix-${counter.incrementAndGet()}", data, mimeType))
    }
}
