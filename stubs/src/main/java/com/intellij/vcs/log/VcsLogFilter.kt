// Stand-in for the IDE's VCS log filters: a revision range, or a collection of filters.
package com.intellij.vcs.log

sealed interface VcsLogFilter

/** The commits reachable from [inclusiveRef] but not from [exclusiveRef]. */
data class VcsLogRangeFilter(val exclusiveRef: String, val inclusiveRef: String) : VcsLogFilter

data class VcsLogFilterCollection(val filters: List<VcsLogFilter>)
