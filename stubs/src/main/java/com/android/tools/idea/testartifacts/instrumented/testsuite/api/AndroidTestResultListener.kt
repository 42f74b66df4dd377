// Stand-in for the IDE's AndroidTestResultListener: hears an instrumented test run's progress per device.
package com.android.tools.idea.testartifacts.instrumented.testsuite.api

import com.android.tools.idea.testartifacts.instrumented.testsuite.model.AndroidDevice
import com.android.tools.idea.testartifacts.instrumented.testsuite.model.AndroidTestCase
import com.android.tools.idea.testartifacts.instrumented.testsuite.model.AndroidTestSuite

/**
 * Per-device callbacks of an instrumented test run, for its suite and each test case.
 */
interface AndroidTestResultListener {
  fun onTestSuiteScheduled(device: AndroidDevice)

  fun onTestSuiteStarted(device: AndroidDevice, testSuite: AndroidTestSuite)

  fun onTestCaseStarted(device: AndroidDevice, testSuite: AndroidTestSuite, testCase: AndroidTestCase)

  fun onTestCaseFinished(device: AndroidDevice, testSuite: AndroidTestSuite, testCase: AndroidTestCase)

  fun onTestSuiteFinished(device: AndroidDevice, testSuite: AndroidTestSuite)
}
