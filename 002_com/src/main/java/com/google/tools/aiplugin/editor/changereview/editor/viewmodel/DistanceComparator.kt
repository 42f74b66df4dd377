/*
 * Extends a comparator chain with a distance tie-breaker; the comparators passed in before it
 * always decide first.
 */
package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ChangeReviewNavigationController.CandidateMatch

private class DistanceComparator(private val previousComparator: Comparator<CandidateMatch>) : Comparator<CandidateMatch> {
  override fun compare(a: CandidateMatch, b: CandidateMatch): Int {
    val previousOrder = previousComparator.compare(a, b)
    // Only on a tie is ascending distance used: distances 3 and 7 put the match with 3 first.
    return if (previousOrder != 0) previousOrder else compareValues(a.distance, b.distance)
  }
}
