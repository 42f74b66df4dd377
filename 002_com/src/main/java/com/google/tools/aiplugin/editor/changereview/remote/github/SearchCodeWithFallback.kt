package com.google.tools.aiplugin.editor.changereview.remote.github

import com.intellij.openapi.project.Project
import org.jetbrains.plugins.github.api.GHRepositoryCoordinates
import org.jetbrains.plugins.github.api.GithubApiRequest
import org.jetbrains.plugins.github.api.GithubApiRequestExecutor
import org.jetbrains.plugins.github.api.executeSuspend

/**
 * Runs the code search [request] through the gateway's fallback executors for
 * the repo's server.
 */
internal suspend fun searchCodeWithFallback(
  repo: GHRepositoryCoordinates,
  project: Project,
  request: GithubApiRequest<GithubCodeSearchResponseDto>,
): GithubCodeSearchResponseDto = DefaultGithubReviewGateway.executeWithFallbackExecutors(repo.serverPath, project) { executor: GithubApiRequestExecutor ->
  executor.executeSuspend(request)
}
