package com.google.tools.intellij.aiplugin.trace

import com.android.tools.sherlock.common.perfetto.control.MemorySnapshotSelection
import com.android.tools.sherlock.common.perfetto.control.TraceViewerException
import com.android.tools.sherlock.common.system.perfetto.TimeSpan
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The parameters used to identify the specific Vulkan memory snapshot in a trace to query for.
 *
 * This contains identifiers used to select a snapshot at a specific timestamp range in the trace,
 * and optionally which process to look for it within.
 */
@Serializable
@SerialName("TraceMemorySnapshotArg")
data class TraceMemorySnapshotArg(
  /**
   * The timestamp (in nanoseconds) of the snapshot. This is also used for the start timestamp of
   * the range selection.
   */
  val startNs: Long = 0,
  /** The end timestamp (in nanoseconds) of the range selection. */
  val endNs: Long = 0,
  /** The optional process to look for the snapshot within. */
  val upid: Long? = null,
) {
  /**
   * Converts these arguments to a usable [MemorySnapshotSelection].
   *
   * Throws an exception if [startNs] is not positive, if [endNs] is negative or, if [endNs] is set,
   * if it comes before [startNs].
   *
   * @return The [MemorySnapshotSelection] representing this action, or `null` if the arguments were
   *   not set.
   */
  internal fun toMemorySnapshotSelection(): MemorySnapshotSelection? {
    // All three fields at their defaults means no snapshot was requested, so null is returned
    // without validation.
    if (startNs == 0L && endNs == 0L && upid == null) {
      return null
    }

    // A startNs of 0 counts as unset, so a snapshot at timestamp 0 cannot be selected. A lone upid
    // with zero startNs fails here.
    if (startNs <= 0) {
      throw TraceViewerException(
        "selectVulkanMemorySnapshot startNs ${if (startNs < 0) "must not be negative (${startNs})"
        else "must be set and positive"}."
      )
    }

    if (endNs < 0) {
      throw TraceViewerException("selectVulkanMemorySnapshot endNs must not be negative (${endNs}).")
    }

    // If no endNs is specified, treat it as a instant, not a range, by setting it to startNs.
    val endTime = if (endNs == 0L) startNs else endNs
    // For example, startNs=100 with endNs=0 gives TimeSpan(100, 100), while endNs=50 throws.
    if (endTime < startNs) {
      throw TraceViewerException(
        "selectVulkanMemorySnapshot endNs (${endTime}) must not be before startNs (${startNs})."
      )
    }

    return MemorySnapshotSelection(range = TimeSpan(startNs, endTime), upid = upid)
  }
}
