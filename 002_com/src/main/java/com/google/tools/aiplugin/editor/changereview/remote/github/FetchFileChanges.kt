/*
 * Builds one change per pull request file, running one coroutine per file; each waits for a permit
 * from the shared semaphore before asking the provider to build that file's change. All results
 * are awaited together, and files for which the provider returns null are dropped. The same atomic
 * counter goes into every call.
 */
package com.google.tools.aiplugin.editor.changereview.remote.github

import com.android.tools.idea.studiobot.FileChange
import com.intellij.openapi.project.Project
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

/** Builds the file changes of a pull request in parallel, limited by [fetchSemaphore]. */
internal suspend fun fetchFileChanges(
    prData: GithubPullRequestData,
    fetchSemaphore: Semaphore,
    provider: GithubRemoteReviewProvider,
    project: Project,
    reference: GithubRemoteReviewProvider.ParsedGithubPrReference,
    rootBasePath: String,
    sessionId: String,
    remainingFullFileDownloads: AtomicInteger
): List<FileChange> =
  coroutineScope {
    // Inside coroutineScope, a failure in any build cancels the other builds and the exception
    // propagates. Results keep the order of prData.files.
    prData.files
        .map { ghFile ->
          async {
            fetchSemaphore.withPermit {
              provider.buildFileChange(project, reference.coordinates, prData.baseRefOid, prData.headRefOid, ghFile, rootBasePath, sessionId, remainingFullFileDownloads)
            }
          }
        }
        .awaitAll()
        .filterNotNull()
  }
