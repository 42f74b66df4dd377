// Stand-in for the layout renderer's log: messages and the classes that failed to load.
package com.android.tools.rendering

/** What a render logged: messages, and classes that were missing or failed to load. */
class RenderLogger(
  val messages: List<RenderProblem> = emptyList(),
  val missingClasses: Set<String> = emptySet(),
  val brokenClasses: Map<String, Throwable> = emptyMap(),
) {
  fun hasErrors(): Boolean =
    missingClasses.isNotEmpty() || brokenClasses.isNotEmpty() ||
      messages.any { it.severity == ProblemSeverity.ERROR }
}
