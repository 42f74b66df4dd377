package com.android.studio.ml.bot.skills

import java.net.URL
import java.nio.file.Path

/** Fetches a file over the network, conditionally on the version the caller already has. */
interface Downloader {
  /**
   * Downloads [url] into [destination] unless the server reports that [currentETag] is still
   * current, in which case nothing is written.
   *
   * @return the ETag of the server's version (the same [currentETag] when unchanged), or null when
   *   the server gives none.
   * @throws java.io.IOException when the download fails.
   */
  fun download(url: URL, destination: Path, currentETag: String?): String?
}
