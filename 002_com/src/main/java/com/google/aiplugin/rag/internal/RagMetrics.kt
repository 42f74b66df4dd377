package com.google.aiplugin.rag.internal

import com.intellij.openapi.diagnostic.Logger

private val logger = Logger.getInstance("com.google.aiplugin.rag.metrics")

/** Reports how a BM25-fused grep call went: results given, and how many came from each source. */
fun reportBm25GrepToolMetrics(
  resultCount: Int,
  failed: Boolean,
  bm25ResultCount: Int,
  grepResultCount: Int,
  totalIndexedDocs: Int,
) {
  logger.info(
    "bm25 grep: results=$resultCount failed=$failed bm25=$bm25ResultCount grep=$grepResultCount indexedDocs=$totalIndexedDocs"
  )
}

/** Reports a failure of the knowledge-base index (opening or downloading its ZIP). */
fun reportKbRagIndexError(message: String, error: Throwable) {
  logger.warn(message, error)
}
