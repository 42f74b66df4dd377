/*
 * Reads a file's raw bytes at a revision with two GitHub requests through the same executor: it
 * first looks up the path's contents at that revision, then downloads the URL that lookup returns.
 */
package com.google.tools.aiplugin.editor.changereview.remote.github

import org.jetbrains.plugins.github.api.GHRepositoryCoordinates
import org.jetbrains.plugins.github.api.GithubApiRequestExecutor
import org.jetbrains.plugins.github.api.GithubApiRequests
import org.jetbrains.plugins.github.api.executeSuspend

internal suspend fun readFileBytesAtRevision(
  executor: GithubApiRequestExecutor,
  repo: GHRepositoryCoordinates,
  cleanRelPath: String,
  revision: String,
): ByteArray? {
  val content = executor.executeSuspend(
    GithubApiRequests.Repos.Content.get(
      repo.serverPath, repo.repositoryPath.owner, repo.repositoryPath.repository, cleanRelPath, revision,
    ),
  )
  // Without a download URL there is nothing to fetch.
  val downloadUrl = content.downloadUrl ?: return null
  // The downloaded bytes are returned as they are, with no text decoding.
  return executor.executeSuspend(GithubApiRequests.getBytes(downloadUrl))
}
