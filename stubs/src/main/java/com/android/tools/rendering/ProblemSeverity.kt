// Stand-in for the layout renderer's message severities.
package com.android.tools.rendering

enum class ProblemSeverity {
  INFO,
  WARNING,
  ERROR,
}
