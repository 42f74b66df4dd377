// Stand-in for the IDE's FileBasedIndexLayoutProvider (extension point com.intellij.fileBasedIndexLayout): gives an index its storage.
package com.intellij.util.indexing.storage

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.util.indexing.FileBasedIndexExtension
import com.intellij.util.indexing.VfsAwareIndexStorage

interface FileBasedIndexLayoutProvider {
  /** The storage for [extension]'s index, or null when this provider does not serve it. */
  fun <K, V> openIndexStorage(extension: FileBasedIndexExtension<K, V>): VfsAwareIndexStorage<K, V>?

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<FileBasedIndexLayoutProvider> = ExtensionPointName("com.intellij.fileBasedIndexLayout")
  }
}
