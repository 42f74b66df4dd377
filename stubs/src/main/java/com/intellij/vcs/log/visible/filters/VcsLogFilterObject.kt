// Stand-in for the IDE's VcsLogFilterObject: builds log filters.
package com.intellij.vcs.log.visible.filters

import com.intellij.vcs.log.VcsLogFilter
import com.intellij.vcs.log.VcsLogFilterCollection
import com.intellij.vcs.log.VcsLogRangeFilter

/**
 * Wraps the given refs and filters unchanged, in order.
 */
object VcsLogFilterObject {
  @JvmStatic fun fromRange(exclusiveRef: String, inclusiveRef: String): VcsLogRangeFilter =
    VcsLogRangeFilter(exclusiveRef, inclusiveRef)

  @JvmStatic fun collection(vararg filters: VcsLogFilter): VcsLogFilterCollection = VcsLogFilterCollection(filters.toList())
}
