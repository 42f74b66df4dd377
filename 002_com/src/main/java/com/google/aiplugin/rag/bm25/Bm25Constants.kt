package com.google.aiplugin.rag.bm25

/** Names shared by the BM25 index, its searches and the grep tool that fuses them. */
object Bm25Constants {
  /** Execution-data keys of a fused grep call: files from BM25, files from grep, documents in the index. */
  const val KEY_BM25 = "bm25.resultCount"
  const val KEY_GREP = "grep.resultCount"
  const val KEY_TOTAL_INDEXED_DOCS = "bm25.totalIndexedDocs"

  /** Index fields: the file's text (analyzed) and its path (stored). */
  const val FIELD_CONTENT = "content"
  const val FIELD_PATH = "path"

  /** Files a BM25 search returns at most. */
  const val MAX_SEARCH_RESULTS = 50
}
