/*
 * Defines a file-based index whose value per file is a single Lucene document: the path as an
 * untokenized, stored keyword and the text as an analyzed, unstored field. Only non-binary files
 * up to 1 MiB enter it. Its StandardAnalyzer and BM25Similarity match those of Bm25Indexer, so
 * query words are analyzed as the files were.
 */
package com.google.aiplugin.rag.bm25

import com.google.aiplugin.rag.lucene.IndexedDocumentCollection
import com.google.aiplugin.rag.lucene.LuceneIndexExtension
import com.intellij.util.indexing.FileBasedIndex
import com.intellij.util.indexing.FileContent
import com.intellij.util.indexing.ID
import org.apache.lucene.analysis.Analyzer
import org.apache.lucene.analysis.standard.StandardAnalyzer
import org.apache.lucene.document.Field
import org.apache.lucene.document.StringField
import org.apache.lucene.document.TextField
import org.apache.lucene.index.IndexableField
import org.apache.lucene.search.similarities.BM25Similarity
import org.apache.lucene.search.similarities.Similarity

/** The Lucene index of the project's text files that BM25 searches run on: one document per file. */
class Bm25IndexExtension : LuceneIndexExtension() {
  override fun getName(): ID<Int, IndexedDocumentCollection> = INDEX_ID

  /**
   * The content is not stored, so the text of a hit has to be reread from the file, as
   * Bm25SearchTool does.
   */
  override fun computeDocuments(inputData: FileContent): Iterable<Iterable<IndexableField>> =
    listOf(
      listOf(
        StringField(Bm25Constants.FIELD_PATH, inputData.file.path, Field.Store.YES),
        TextField(Bm25Constants.FIELD_CONTENT, inputData.contentAsText.toString(), Field.Store.NO),
      )
    )

  override val analyzer: Analyzer = StandardAnalyzer()

  override val similarity: Similarity = BM25Similarity()

  override fun getInputFilter(): FileBasedIndex.InputFilter =
    FileBasedIndex.InputFilter { file -> !file.fileType.isBinary && file.length <= MAX_FILE_BYTES }

  override fun dependsOnFileContent(): Boolean = true

  /**
   * Raise this when fields or analysis change, so the platform rebuilds the stored data.
   */
  override fun getVersion(): Int = 1

  companion object {
    val INDEX_ID: ID<Int, IndexedDocumentCollection> = ID.create("aiplugin.bm25")

    private const val MAX_FILE_BYTES = 1024L * 1024
  }
}
