package com.android.studio.ml.designer.compose.preview.agents.tools

import kotlinx.serialization.Serializable

/**
 * A UI region of the first image that is best matched in the second image at offset ([dx], [dy])
 * pixels. Only regions with a non-zero offset are reported.
 */
@Serializable
data class RegionShift(val regionName: String, val dx: Int, val dy: Int)

/**
 * One line naming every shifted region, ending in a newline so it can prefix a discrepancy text;
 * empty when nothing moved.
 */
fun List<RegionShift>.toSummaryString(): String =
  if (isEmpty()) {
    ""
  } else {
    "Region shifts detected: " +
      joinToString("; ") { "${it.regionName} shifted by (dx=${it.dx}, dy=${it.dy}) px" } +
      ".\n"
  }
