package com.google.aiplugin.rag.lucene

import org.apache.lucene.analysis.Analyzer
import org.apache.lucene.index.IndexReader
import org.apache.lucene.index.IndexableField
import org.apache.lucene.index.MultiReader
import org.apache.lucene.search.similarities.Similarity
import com.intellij.openapi.fileTypes.FileType
import com.intellij.util.indexing.FileContent
import com.intellij.util.indexing.ID
import com.intellij.util.indexing.SingleEntryFileBasedIndexExtension
import com.intellij.util.indexing.SingleEntryIndexer
import kotlin.time.Duration

/**
 * An implementation of [com.intellij.util.indexing.FileBasedIndexExtension] that lets an arbitrary
 * library implement a Lucene-based index.
 * Each implementation of this base class corresponds to a single [com.intellij.util.indexing.ID]
 * to be used within other intellij-based platform functions.
 */
abstract class LuceneIndexExtension : SingleEntryFileBasedIndexExtension<IndexedDocumentCollection>() {

  /**
   * Should return a unique instance of [ID] to be tied to associated [IndexedDocumentCollection] instances.
   */
  abstract override fun getName(): ID<Int, IndexedDocumentCollection>

  /**
   * Should return the set of fields associated with a given document.
   *
   * Note that [com.google.aiplugin.rag.lucene.FIELD_NAME_VFILE_ID] and [com.google.aiplugin.rag.lucene.FIELD_NAME_SUBDOCUMENT_INDEX]
   * are reserved fields reserved for internal usage.
   *
   */
  abstract fun computeDocuments(inputData: FileContent): Iterable<Iterable<IndexableField>>

  abstract val analyzer: Analyzer

  abstract val similarity: Similarity

  /**
   * The default does nothing. fileType may be null, so overrides must handle that.
   */
  open fun reportIndexUpdateStats(fileType: FileType?, queueTime: Duration, luceneProcessTime: Duration) {
    // no-op
  }

  /**
   * Disk size is passed as a function so it is computed only if an override actually calls it.
   */
  open fun reportIndexFlushStats(
    queueFlushTime: Duration,
    commitTime: Duration,
    indexDocumentCount: Int,
    indexDiskBytesProvider: () -> Long,
  ) {
    // no-op
  }

  /**
   * Each call blocks on write backpressure before computing any documents, so no new uncommitted
   * documents are produced while writes are over the watermark.
   */
  private inner class Indexer : SingleEntryIndexer<IndexedDocumentCollection>(false) {
    override fun computeValue(inputData: FileContent): IndexedDocumentCollection? {
      // Block this indexing task before producing more uncommitted documents while the index writer
      // has too many outstanding writes.
      LuceneIndexWriterManagerService.getInstance().writeBackpressure.awaitBelowWatermark()

      // A file that yields no documents stores a null value instead of an empty collection.
      return IndexedDocumentCollection.toIndexedDocumentCollection(
        computeDocuments(inputData),
        inputData.fileType,
      ).takeIf { it.documents.isNotEmpty() }
    }
  }

  /**
   * One indexer instance is created per extension and returned on every getIndexer call.
   */
  private val indexer = Indexer()

  final override fun getIndexer(): SingleEntryIndexer<IndexedDocumentCollection> = indexer

  final override fun canBeShared(): Boolean = false

  final override fun getValueExternalizer(): IndexedDocumentCollection.Externalizer = IndexedDocumentCollection.Externalizer

  companion object {
    /**
     * When no reader exists for the index path, an empty MultiReader is returned, so callers
     * always get a reader, with zero documents in that case.
     */
    fun openIndexReader(id: ID<Int, IndexedDocumentCollection>): IndexReader = LuceneIndexWriterManagerService.getInstance().getIndexReader(id.indexPath) ?: MultiReader()

    suspend fun flushPendingIndexChanges(id: ID<Int, IndexedDocumentCollection>) = LuceneIndexStorage.flushPendingChanges(id)
    fun countPendingIndexChanges(id: ID<Int, IndexedDocumentCollection>): Int = LuceneIndexStorage.countPendingChanges(id)
  }
}
