package com.google.aiplugin.rag.lucene

import com.intellij.util.indexing.FileBasedIndexExtension
import com.intellij.util.indexing.VfsAwareIndexStorage
import com.intellij.util.indexing.storage.FileBasedIndexLayoutProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** Hands the host a [LuceneIndexStorage] for each [LuceneIndexExtension]; other indexes are not served. */
class LuceneIndexStorageLayoutProvider : FileBasedIndexLayoutProvider {
  @Suppress("UNCHECKED_CAST")
  override fun <K, V> openIndexStorage(extension: FileBasedIndexExtension<K, V>): VfsAwareIndexStorage<K, V>? =
    (extension as? LuceneIndexExtension)?.let { LuceneIndexStorage(indexWriterScope, it) as VfsAwareIndexStorage<K, V> }

  private companion object {
    /** The storages apply their changes in the background here. */
    val indexWriterScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
  }
}
