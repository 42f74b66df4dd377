package com.google.studiobot.ui.api

import com.google.studiobot.datamodel.data.MimeType

/** Context data handed to a query: bytes and their MIME type. */
class InMemoryBlob(val data: ByteArray, val mimeType: String) {
  constructor(data: ByteArray, mimeType: MimeType) : this(data, mimeType.toString())
}
