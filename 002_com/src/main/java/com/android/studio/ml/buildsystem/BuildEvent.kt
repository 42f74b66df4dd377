package com.android.studio.ml.buildsystem

import com.intellij.build.FilePosition
import com.intellij.build.events.MessageEvent

/** What a build or sync run reports, in the order it happens, to the agent's build tools. */
sealed class BuildEvent {
  /** A chunk of console output; [text] keeps its own line breaks. */
  data class Output(val text: String, val isStdOut: Boolean) : BuildEvent()

  /** A compiler or build message, for the task [taskName] or for the whole build when it is null. */
  data class Message(
    val taskName: String?,
    val message: String,
    val details: String?,
    val severity: MessageEvent.Kind,
    val filePosition: FilePosition?,
  ) : BuildEvent()

  enum class TestStatus { PASSED, FAILED, SKIPPED }

  /** One JVM test that finished, with the output it printed and its failure text. */
  data class TestResult(
    val status: TestStatus,
    val testTaskName: String,
    val testClassName: String,
    val testName: String,
    val output: List<Output>,
    val error: String,
  ) : BuildEvent()

  /** One instrumented test case run on a device; [status] is the runner's own word. */
  data class AndroidTestCase(
    val testClassName: String,
    val testName: String,
    val status: String,
    val error: String,
  )

  /** The instrumented tests one task ran on the device [deviceId]. */
  data class AndroidTestsSuite(
    val testTaskName: String,
    val deviceId: String,
    val testCases: List<AndroidTestCase>,
  ) : BuildEvent()

  /** The build could not run or was stopped; [error] says why. */
  data class ExecutionFailed(val error: String) : BuildEvent() {
    constructor(e: Throwable) : this(e.message ?: e.toString())
  }

  /** The build ran to its end; [success] is false when it finished with errors. */
  data class Finished(val success: Boolean) : BuildEvent()
}
