/*
 * Tests LuceneIndexStorage, which keeps IndexedDocumentCollection values per integer key in a
 * Lucene index under a temporary directory, using the content field of the BM25 index extension.
 * The read helper collects the stored content texts through a ValueContainerProcessor. One test
 * adds, updates, flushes, removes and clears values, reading them back between steps. Another
 * round-trips a collection through its Externalizer. After each test the storage is closed before
 * the IO scope it was given is cancelled.
 */
package com.google.aiplugin.rag.lucene

import com.google.aiplugin.rag.bm25.Bm25Constants
import com.google.aiplugin.rag.bm25.Bm25IndexExtension
import com.intellij.util.indexing.impl.ValueContainerProcessor
import java.nio.file.Files
import kotlin.io.path.listDirectoryEntries
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.apache.lucene.document.Field
import org.apache.lucene.document.TextField
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class LuceneIndexStorageTest {
  private val indexDir = Files.createTempDirectory("lucene-storage").resolve("lucene")
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
  private val storage = LuceneIndexStorage(scope, Bm25IndexExtension(), indexDir)

  @After
  fun tearDown() {
    storage.close()
    scope.cancel()
  }

  private fun value(vararg texts: String) =
    IndexedDocumentCollection(texts.map { IndexedDocument(listOf(TextField(Bm25Constants.FIELD_CONTENT, it, Field.Store.YES))) })

  /** The texts stored for [key], in sub-document order, or null when it has none. */
  private fun read(key: Int): List<String>? {
    var texts: List<String>? = null
    storage.read(key, ValueContainerProcessor<IndexedDocumentCollection, Exception> { container ->
      container.forEach { _, value ->
        texts = value.documents.map { doc -> doc.fields.single { it.name() == Bm25Constants.FIELD_CONTENT }.stringValue() }
        true
      }
    })
    // Stays null when the processor visits no value, which is how a missing key shows.
    return texts
  }

  @Test
  fun addReadFlushReadAndClear() {
    storage.addValue(7, 7, value("first"))
    // The added value can be read back before any flush.
    assertEquals(listOf("first"), read(7))
    storage.updateValue(7, 7, value("second", "third"))
    storage.flush()
    // Read back from the committed index: the update replaced the file's documents, in order.
    assertEquals(listOf("second", "third"), read(7))
    // A segments_* file in the directory shows that the flush committed the index.
    assertTrue(indexDir.listDirectoryEntries("segments_*").isNotEmpty())

    // The removal of key 7 and the addition of key 8 are flushed together before either is
    // checked.
    storage.removeAllValues(7, 7)
    storage.addValue(8, 8, value("other"))
    storage.flush()
    assertNull(read(7))
    assertEquals(listOf("other"), read(8))

    storage.clear()
    assertNull(read(8))
    // After clear, no key is counted.
    assertEquals(0, storage.keysCountApproximately())
  }

  @Test
  fun externalizerKeepsFieldsAndOrder() {
    val out = java.io.ByteArrayOutputStream()
    IndexedDocumentCollection.Externalizer.save(java.io.DataOutputStream(out), value("a b", "c"))
    val back = IndexedDocumentCollection.Externalizer.read(java.io.DataInputStream(out.toByteArray().inputStream()))
    assertEquals(listOf("a b", "c"), back.documents.map { it.fields.single().stringValue() })
    // The field type survives as well as the text: the restored field is still tokenized, as the
    // TextField was.
    assertTrue(back.documents.first().fields.single().fieldType().tokenized())
  }
}
