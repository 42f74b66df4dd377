package com.google.tools.aiplugin.editor.changereview.remote

/** Result of reading full file content from a remote review change. */
sealed interface RemoteFileReadResult {
  /** Full file content was fetched from the remote change. */
  data class Found(val content: String) : RemoteFileReadResult
  /** The requested file does not exist in the remote change. */
  data object NotFound : RemoteFileReadResult
  /** The file content could not be read, optionally with a [reason]. */
  data class Unavailable(val reason: String? = null) : RemoteFileReadResult
}
