/*
 * Wraps a fixed executor list as a suspend lookup keyed by server and project.
 */
package com.google.tools.aiplugin.editor.changereview.remote.github

import com.intellij.openapi.project.Project
import org.jetbrains.plugins.github.api.GithubApiRequestExecutor
import org.jetbrains.plugins.github.api.GithubServerPath

/**
 * Supplies the same authenticated executors for every server and project.
 */
private class FetchPullRequestDataAuthExecutors(
  private val authExecutors: List<GithubApiRequestExecutor>,
) : suspend (GithubServerPath, Project) -> List<GithubApiRequestExecutor> {
  /**
   * Both arguments are ignored, so an empty list stays empty for every server.
   */
  override suspend fun invoke(
    server: GithubServerPath,
    project: Project,
  ): List<GithubApiRequestExecutor> = authExecutors
}
