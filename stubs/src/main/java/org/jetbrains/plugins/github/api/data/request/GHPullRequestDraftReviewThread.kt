// Stand-in for the IDE's GitHub plug-in: a new review thread sent with a draft review.
package org.jetbrains.plugins.github.api.data.request

import com.intellij.diff.util.Side

data class GHPullRequestDraftReviewThread(
  val body: String,
  val line: Int,
  val path: String,
  val side: Side,
  val startLine: Int?,
  val startSide: Side?,
)
