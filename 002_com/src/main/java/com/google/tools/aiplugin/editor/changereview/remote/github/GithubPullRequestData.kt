/*
 * Carries one pull request's identity, base and head commit ids, commits, changed files and review
 * threads; only the review threads default, to an empty list.
 */
package com.google.tools.aiplugin.editor.changereview.remote.github

import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewThread
import org.jetbrains.plugins.github.api.data.commit.GHCommitFile

data class GithubPullRequestData(
  val number: Long,
  val title: String,
  val url: String,
  val baseRefOid: String,
  val headRefOid: String,
  val commits: List<GithubCommitSummary>,
  val files: List<GHCommitFile>,
  val reviewThreads: List<RemoteReviewThread> = emptyList()
)
