// Stand-in for the IDE trace viewer's memory snapshot selection: a snapshot picked by time range and process.
package com.android.tools.sherlock.common.perfetto.control

import com.android.tools.sherlock.common.system.perfetto.TimeSpan

/** Selects the memory snapshot in [range], within the process [upid] when it is set. */
data class MemorySnapshotSelection(val range: TimeSpan, val upid: Long? = null)
