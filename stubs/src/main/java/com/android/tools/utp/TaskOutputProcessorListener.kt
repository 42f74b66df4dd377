// Stand-in for the IDE's listener to test results found in an instrumented-test task's output.
package com.android.tools.utp

interface TaskOutputProcessorListener {
  /** One test finished; [status] is PASSED, FAILED or SKIPPED and [failure] the lines printed under a failure. */
  fun onTestResult(className: String, methodName: String, status: String, failure: String)
}
