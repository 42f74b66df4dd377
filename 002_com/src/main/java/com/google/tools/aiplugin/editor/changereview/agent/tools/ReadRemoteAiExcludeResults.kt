/*
 * Reads candidate remote files concurrently, with one coroutine per directory/path pair and a
 * shared semaphore limiting how many reads run at once. Each outcome may be recorded in the
 * optional per-directory cache. Results come back paired with their directory, in the same order
 * as pathsToRead.
 */
package com.google.tools.aiplugin.editor.changereview.agent.tools

import com.google.tools.aiplugin.editor.changereview.remote.RemoteFileReadResult
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewProvider
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewTarget
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.project.Project
import java.util.Optional
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

private suspend fun readRemoteAiExcludeResults(
  pathsToRead: List<Pair<String, String>>,
  semaphore: Semaphore,
  cachedAiExcludeByDir: MutableMap<String, Optional<String>>?,
  remoteProvider: RemoteReviewProvider,
  project: Project,
  remoteTarget: RemoteReviewTarget,
): List<Pair<String, RemoteFileReadResult>> = coroutineScope {
  val readDeferred: List<Deferred<Pair<String, RemoteFileReadResult>>> =
    pathsToRead.map { (dirPath, candidatePath) ->
      async {
        semaphore.withPermit {
          val readResult =
            try {
              remoteProvider.readUnmodifiedFile(project, remoteTarget, candidatePath)
            } catch (e: Exception) {
              // Cancellation and IntelliJ control-flow exceptions are rethrown so that cancelling
              // the scope stops every read. Any other failure becomes Unavailable, carrying the
              // message or, if that is null, the exception's simple class name.
              if (e is CancellationException || e is ControlFlowException) {
                throw e
              }
              RemoteFileReadResult.Unavailable(e.message ?: e.javaClass.simpleName)
            }
          // Only Found (cached as the file content) and NotFound (cached as empty) are stored, so
          // an Unavailable result leaves no cache entry for that directory.
          if (readResult is RemoteFileReadResult.Found) {
            cachedAiExcludeByDir?.put(dirPath, Optional.of(readResult.content))
          } else if (readResult == RemoteFileReadResult.NotFound) {
            cachedAiExcludeByDir?.put(dirPath, Optional.empty())
          }
          dirPath to readResult
        }
      }
    }

  readDeferred.awaitAll()
}
