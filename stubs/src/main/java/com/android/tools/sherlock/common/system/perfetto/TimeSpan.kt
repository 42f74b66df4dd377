// Stand-in for the IDE trace viewer's time span: a range of trace time in nanoseconds.
package com.android.tools.sherlock.common.system.perfetto

/** The trace time from [startNs] to [endNs] (equal for an instant). */
data class TimeSpan(val startNs: Long, val endNs: Long)
