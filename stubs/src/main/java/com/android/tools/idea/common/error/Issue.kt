// Stand-in for the designer's issue: a problem shown in the designer's issue panel.
package com.android.tools.idea.common.error

/** A designer problem: its one-line [summary], longer [description], [source] and cause. */
abstract class Issue {
  abstract val summary: String
  abstract val description: String
  abstract val source: IssueSource
  open val throwable: Throwable? = null
}
