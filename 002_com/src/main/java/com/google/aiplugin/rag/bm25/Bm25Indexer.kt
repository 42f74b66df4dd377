package com.google.aiplugin.rag.bm25

import com.google.aiplugin.rag.lucene.IndexedDocumentCollection
import com.google.aiplugin.rag.lucene.LuceneIndexExtension
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.util.indexing.FileBasedIndex
import com.intellij.util.indexing.ID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.apache.lucene.analysis.Analyzer
import org.apache.lucene.analysis.standard.StandardAnalyzer
import org.apache.lucene.index.IndexReader
import org.apache.lucene.search.similarities.BM25Similarity
import org.apache.lucene.search.similarities.Similarity

/** Access to the BM25 index ([Bm25IndexExtension]): brings it up to date and opens readers on it. */
@Service(Service.Level.APP)
class Bm25Indexer {
  val indexId: ID<Int, IndexedDocumentCollection>
    get() = Bm25IndexExtension.INDEX_ID

  /** Analyzes query text as the index analyzed the files. */
  val analyzer: Analyzer = StandardAnalyzer()

  val similarity: Similarity = BM25Similarity()

  /** Indexes the project's new and changed files and waits until the index holds them. */
  suspend fun ensureUpToDate(project: Project) {
    withContext(Dispatchers.IO) {
      FileBasedIndex.getInstance().ensureUpToDate(indexId, project, GlobalSearchScope.projectScope(project))
    }
    LuceneIndexExtension.flushPendingIndexChanges(indexId)
  }

  fun openReader(): IndexReader = LuceneIndexExtension.openIndexReader(indexId)

  fun getNumberOfIndexedDocs(): Int = openReader().use { it.numDocs() }

  companion object {
    fun getInstance(): Bm25Indexer = service()
  }
}
