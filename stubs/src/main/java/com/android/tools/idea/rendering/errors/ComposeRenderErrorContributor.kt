// Stand-in for the IDE's Compose render-error reporting: the render log's failures as issue reports.
package com.android.tools.idea.rendering.errors

import com.android.tools.rendering.ProblemSeverity
import com.android.tools.rendering.RenderLogger

object ComposeRenderErrorContributor {
  /** One reported issue: a one-line [summary], its [htmlContent] and its [throwable]. */
  class Report(val summary: String, val htmlContent: String, val throwable: Throwable?)

  /** The errors of [logger] that Compose code threw (the ones with a throwable from `androidx.compose`). */
  @JvmStatic
  fun reportComposeErrors(logger: RenderLogger): List<Report> =
    logger.messages
      .filter { problem ->
        problem.severity == ProblemSeverity.ERROR &&
          problem.throwable?.stackTrace?.any { it.className.startsWith("androidx.compose.") } == true
      }
      .map { Report(it.throwable.toString(), it.htmlContent, it.throwable) }
}
