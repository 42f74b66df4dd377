/*
 * Orders test summaries by testName with compareValues. The String order is case-sensitive, so
 * "Zeta" sorts before "alpha".
 */
package com.android.studio.ml.gradle.buildsystem

class TestSummaryComparator : Comparator<AbstractGradleBuildHandler.BuildResultFormatter.TestSummary> {
  override fun compare(a: AbstractGradleBuildHandler.BuildResultFormatter.TestSummary,
                       b: AbstractGradleBuildHandler.BuildResultFormatter.TestSummary): Int = compareValues(a.testName,
                                                                                                            b.testName)
}
