package com.google.aiplugin.rag.doc

import com.intellij.openapi.application.ApplicationManager

/** Gives the knowledge-base ZIP to use: a downloaded one while it is valid, else the bundled one. */
interface KbZipProvider {
  /** How a download attempt ([tryDownloadZip]) ended. */
  enum class DownloadResult {
    /** The downloaded ZIP is recent enough; nothing was requested. */
    CACHE_HIT,
    /** The server said the downloaded ZIP is still current. */
    NOT_MODIFIED,
    DOWNLOAD_OK,
    /** The download was no valid knowledge-base ZIP and was dropped. */
    DOWNLOAD_INVALID,
    DOWNLOAD_FAILED,
  }

  fun getZipInfo(): KbZipInfo

  fun tryDownloadZip(): DownloadResult

  companion object {
    fun getInstance(): KbZipProvider = ApplicationManager.getApplication().getService(KbZipProvider::class.java)
  }
}
