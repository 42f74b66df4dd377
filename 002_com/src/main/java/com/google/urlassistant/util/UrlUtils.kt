package com.google.urlassistant.util

import java.net.URI

/** The host of this URL (a URL without a scheme is read as https), or null when it has none. */
fun String.extractDomain(): String? {
  val url = trim().let { if (it.contains("://")) it else "https://$it" }
  return runCatching { URI(url).host }.getOrNull()?.takeIf { it.isNotEmpty() }
}
