// Stand-in for one message of the layout renderer's log.
package com.android.tools.rendering

/** A logged render message with its [severity] and, for failures, its [throwable]. */
data class RenderProblem(
  val severity: ProblemSeverity,
  val htmlContent: String,
  val throwable: Throwable? = null,
)
