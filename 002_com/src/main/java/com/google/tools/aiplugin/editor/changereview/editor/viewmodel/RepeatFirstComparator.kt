/*
 * Adds a tie-breaker to a comparator chain that puts candidates whose run is a repeat ahead of
 * those whose run is not.
 */
package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ChangeReviewNavigationController.CandidateMatch

private class RepeatFirstComparator(private val previousComparator: Comparator<CandidateMatch>) : Comparator<CandidateMatch> {
  override fun compare(a: CandidateMatch, b: CandidateMatch): Int {
    val previousOrder = previousComparator.compare(a, b)
    // false sorts before true, so negating the flags makes a repeat run (giving false) rank first.
    return if (previousOrder != 0) previousOrder else compareValues(!a.run.isRepeat, !b.run.isRepeat)
  }
}
