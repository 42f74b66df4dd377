package com.google.aiplugin.rag.doc

/** Where a knowledge-base ZIP came from. */
enum class KbZipSource {
  BUNDLED,
  DOWNLOADED,
}
