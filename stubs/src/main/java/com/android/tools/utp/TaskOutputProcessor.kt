// Stand-in for the IDE's reader of instrumented-test results in a task's console output. It reads Gradle's
// test log lines ("com.example.FooTest > testBar[Pixel_6] FAILED", the indented lines under a failure).
package com.android.tools.utp

class TaskOutputProcessor(private val listener: TaskOutputProcessorListener) {
  private class Pending(val className: String, val methodName: String, val status: String, val failure: StringBuilder)

  private var pending: Pending? = null

  /** Feeds one line; a result is reported once the lines under it have been read. */
  fun process(line: String) {
    val match = RESULT.matchEntire(line.trim())
    if (match == null) {
      val current = pending
      if (current != null && current.status == "FAILED" && line.startsWith(" ") && line.isNotBlank()) {
        current.failure.appendLine(line.trim())
        return
      }
      report()
      return
    }
    report()
    val (className, methodName, status) = match.destructured
    pending = Pending(className, methodName, status, StringBuilder())
    if (status != "FAILED") report()
  }

  private fun report() {
    val current = pending ?: return
    pending = null
    listener.onTestResult(current.className, current.methodName, current.status, current.failure.toString().trimEnd())
  }

  private companion object {
    val RESULT = Regex("""([\w.$]+) > (\w+)(?:\[[^\]]*])? (PASSED|FAILED|SKIPPED)""")
  }
}
