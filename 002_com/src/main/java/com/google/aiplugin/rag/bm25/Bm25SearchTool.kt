package com.google.aiplugin.rag.bm25

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.vfs.VfsUtilCore
import java.io.IOException
import org.apache.lucene.index.Term
import org.apache.lucene.search.Query
import org.apache.lucene.search.QueryVisitor

/** Turns BM25 hits (whole files) into text a model can read. */
object Bm25SearchTool {
  private const val MAX_MATCHING_LINES = 5

  /**
   * Gives each result the lines of its file that hold a word of [query] (at most five, as
   * `line: text`), or the file's first line when none does. A file that can't be read keeps empty
   * text, and the failure is logged.
   */
  fun populateMatchingText(
    results: List<Bm25SearchResult>,
    indexer: Bm25Indexer,
    query: Query,
    logger: Logger,
  ): List<Bm25SearchResult> {
    val terms = mutableSetOf<Term>()
    query.visit(QueryVisitor.termCollector(terms))
    val words = terms.filter { it.field() == Bm25Constants.FIELD_CONTENT }.map { it.text() }
    return results.map { result ->
      try {
        val lines = VfsUtilCore.loadText(result.virtualFile).lines()
        val matching =
          lines.withIndex()
            .filter { (_, line) -> line.lowercase().let { lower -> words.any { lower.contains(it) } } }
            .take(MAX_MATCHING_LINES)
            .ifEmpty { lines.withIndex().take(1) }
        result.copy(matchingText = matching.joinToString("\n") { (index, line) -> "${index + 1}: ${line.trim()}" })
      } catch (e: IOException) {
        logger.warn("Cannot read ${result.virtualFile.path} for its matching text", e)
        result
      }
    }
  }
}
