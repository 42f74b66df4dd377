package com.google.aiplugin.rag.bm25

import com.google.aiplugin.rag.lucene.buildBooleanQuery
import com.google.aiplugin.rag.lucene.getVirtualFileIdForDoc
import com.google.studiobot.agentsdk.permissions.AiExcludeService
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.util.indexing.FileBasedIndex
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute
import org.apache.lucene.index.Term
import org.apache.lucene.search.IndexSearcher
import org.apache.lucene.search.MatchNoDocsQuery
import org.apache.lucene.search.Query
import org.apache.lucene.search.TermQuery

/** A file found by a BM25 search, with its score and (once populated) the text that matched. */
data class Bm25SearchResult(val virtualFile: VirtualFile, val score: Float, val matchingText: String = "")

/**
 * The query for [text]: its words, analyzed as the index analyzed the files, each a clause on the
 * content field; all of them required when [requireAllTerms], else any (ranked by BM25).
 */
fun buildSearchQuery(indexer: Bm25Indexer, text: String, requireAllTerms: Boolean): Query {
  val terms = linkedSetOf<String>()
  indexer.analyzer.tokenStream(Bm25Constants.FIELD_CONTENT, text).use { stream ->
    val term = stream.addAttribute(CharTermAttribute::class.java)
    stream.reset()
    while (stream.incrementToken()) terms += term.toString()
    stream.end()
  }
  if (terms.isEmpty()) return MatchNoDocsQuery("no terms in '$text'")
  return buildBooleanQuery {
    terms.forEach { text ->
      val clause = TermQuery(Term(Bm25Constants.FIELD_CONTENT, text))
      if (requireAllTerms) must(clause) else should(clause)
    }
  }
}

/**
 * Runs [query] on the BM25 index of [project] (brought up to date first) and returns the best
 * files of the project, best first; files excluded by .aiexclude are left out. A failing search is
 * logged and gives no results.
 */
suspend fun searchByBm25(
  project: Project,
  indexer: Bm25Indexer,
  logger: Logger,
  query: Query,
  maxResults: Int = Bm25Constants.MAX_SEARCH_RESULTS,
): List<Bm25SearchResult> =
  try {
    indexer.ensureUpToDate(project)
    val scope = GlobalSearchScope.projectScope(project)
    val aiExclude = AiExcludeService.getInstance(project)
    withContext(Dispatchers.IO) {
      indexer.openReader().use { reader ->
        val searcher = IndexSearcher(reader).apply { similarity = indexer.similarity }
        val storedFields = searcher.storedFields()
        val seen = HashSet<String>()
        searcher.search(query, maxResults).scoreDocs.mapNotNull { hit ->
          val fileId = storedFields.getVirtualFileIdForDoc(hit.doc) ?: return@mapNotNull null
          val file = FileBasedIndex.getInstance().findFileById(fileId) ?: return@mapNotNull null
          if (!scope.contains(file) || aiExclude.isFileExcluded(file) || !seen.add(file.path)) null
          else Bm25SearchResult(file, hit.score)
        }
      }
    }
  } catch (e: IOException) {
    logger.warn("BM25 search failed for $query", e)
    emptyList()
  }
