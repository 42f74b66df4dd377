package com.google.tools.aiplugin.editor.changereview.model

/** Represents the details of a commit. */
data class CommitDetails(
  val hash: String,
  val subject: String,
  val message: String,
  val authorName: String,
  val authorEmail: String? = null,
  val authorTimeMillis: Long = 0
) {
  fun getShortHash(): String {
    // Only hex hashes are cut to 7 characters; other ids are returned whole.
    return if (hash.isHexCommitHash()) hash.take(7) else hash
  }

  fun getBody(): String {
    val normalizedMessage = message.replace("\r\n", "\n")
    val separatorIndex = normalizedMessage.indexOf("\n\n")
    // The body is everything after the first blank line, trimmed; a message with none has an empty
    // body.
    return if (separatorIndex < 0) {
      ""
    } else {
      normalizedMessage.substring(separatorIndex + 2).trim()
    }
  }

  private fun String.isHexCommitHash(): Boolean {
    if (isEmpty()) return false
    if (!all { it in '0'..'9' || it in 'a'..'f' || it in 'A'..'F' }) {
      return false
    }
    val hasLetter = any { it !in '0'..'9' }
    // All-digit strings shorter than 12, like "1234", do not count as hashes.
    return hasLetter || length >= 12
  }
}
