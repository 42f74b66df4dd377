package com.google.tools.aiplugin.editor.changereview.remote.github

import org.jetbrains.plugins.github.api.GithubApiRequest
import org.jetbrains.plugins.github.api.GithubApiRequestExecutor
import org.jetbrains.plugins.github.api.executeSuspend

/**
 * Fetches the git tree at [url] and parses it as a [GithubGitTreeResponseDto].
 */
internal suspend fun fetchGitTree(
  executor: GithubApiRequestExecutor,
  url: String,
): GithubGitTreeResponseDto = executor.executeSuspend(
  GithubApiRequest.Get.Json(url, GithubGitTreeResponseDto::class.java),
)
