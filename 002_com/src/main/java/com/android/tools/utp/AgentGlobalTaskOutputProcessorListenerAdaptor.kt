package com.android.tools.utp

import com.android.studio.ml.buildsystem.BuildEvent.Output
import com.android.studio.ml.buildsystem.BuildEvent.TestStatus

/**
 * Turns the instrumented-test results that [TaskOutputProcessor] finds in a task's output into the
 * agent build tools' test statuses. It sits in the plug-in because it speaks the plug-in's
 * [TestStatus] and [Output].
 */
class AgentGlobalTaskOutputProcessorListenerAdaptor(private val listener: Listener) : TaskOutputProcessorListener {
  interface Listener {
    fun onTestResult(className: String, methodName: String, status: TestStatus, output: List<Output>, failureMessage: String)
  }

  override fun onTestResult(className: String, methodName: String, status: String, failure: String) {
    listener.onTestResult(className, methodName, TestStatus.valueOf(status), emptyList(), failure)
  }
}
