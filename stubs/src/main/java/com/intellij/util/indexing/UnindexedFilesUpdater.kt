// Stand-in for the IDE's UnindexedFilesUpdater: how many threads index files at once.
package com.intellij.util.indexing

object UnindexedFilesUpdater {
  @JvmStatic
  fun getNumberOfIndexingThreads(): Int = (Runtime.getRuntime().availableProcessors() - 1).coerceIn(1, 4)
}
