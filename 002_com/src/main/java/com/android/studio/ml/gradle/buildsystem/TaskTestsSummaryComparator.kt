/*
 * Orders task test summaries by taskName with compareValues, which gives case-sensitive String
 * order, so uppercase names sort first.
 */
package com.android.studio.ml.gradle.buildsystem

class TaskTestsSummaryComparator : Comparator<AbstractGradleBuildHandler.BuildResultFormatter.TaskTestsSummary> {
  override fun compare(a: AbstractGradleBuildHandler.BuildResultFormatter.TaskTestsSummary,
                       b: AbstractGradleBuildHandler.BuildResultFormatter.TaskTestsSummary): Int = compareValues(
    a.taskName,
    b.taskName
  )
}
