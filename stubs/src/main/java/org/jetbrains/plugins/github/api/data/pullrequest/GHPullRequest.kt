// Stand-in for the IDE's GitHub plug-in: the pull request types of GitHub's GraphQL API.
package org.jetbrains.plugins.github.api.data.pullrequest

import com.intellij.diff.util.Side
import java.util.Date
import org.jetbrains.plugins.github.api.data.GHCommit
import org.jetbrains.plugins.github.api.data.GHUser

/**
 * Unlike the plug-in's class, which also holds state, author and more, this stub keeps only these
 * six fields.
 */
class GHPullRequest(
  val id: String = "",
  val number: Long = 0,
  val title: String = "",
  val url: String = "",
  val baseRefOid: String = "",
  val headRefOid: String = "",
)

class GHPullRequestCommit(val commit: GHCommit = GHCommit())

class GHPullRequestChangedFile(val path: String = "", val additions: Int = 0, val deletions: Int = 0)

class GHPullRequestReviewComment(
  val id: String = "",
  val author: GHUser? = null,
  val body: String = "",
  val createdAt: Date = Date(0),
)

class GHPullRequestReviewThread(
  val id: String = "",
  val path: String = "",
  val line: Int? = null,
  val startLine: Int? = null,
  val side: Side = Side.RIGHT,
  val isResolved: Boolean = false,
  val isOutdated: Boolean = false,
  val comments: List<GHPullRequestReviewComment> = emptyList(),
)

class GHPullRequestPendingReviewDTO(val id: String = "", val state: String = "PENDING")
