/*
 * Drains file names from a shared channel, sends each name's matching files to a shared file
 * channel, and decrements a shared worker counter on exit so the last worker closes the output.
 */
package com.google.aiplugin.agents.tools.search

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.search.GlobalSearchScope
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.channels.Channel

private suspend fun runFindFilesWorker(
  nameChannel: Channel<String>,
  shouldStop: () -> Boolean,
  searchScope: GlobalSearchScope,
  fileMatches: (VirtualFile) -> Boolean,
  permissionCheck: (VirtualFile) -> Boolean,
  batchSize: Int,
  activeWorkers: AtomicInteger,
  fileChannel: Channel<VirtualFile>,
) {
  try {
    for (name in nameChannel) {
      if (shouldStop()) break
      FindFilesTool.collectFilePathsMatchingName(
        name,
        searchScope,
        fileMatches,
        permissionCheck,
        shouldStop,
        batchSize,
        { file -> fileChannel.send(file) },
      )
      // Rechecked so that a stop during a lookup ends the loop before the next name is taken.
      if (shouldStop()) break
    }
  } finally {
    // The last worker to finish closes the file channel.
    if (activeWorkers.decrementAndGet() == 0) {
      fileChannel.close()
    }
  }
}
