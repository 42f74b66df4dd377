/*
 * Narrows the instrumented test events of a journey run to the test cases of the journey's class,
 * and forwards their starts and results to the editor's view model. A case counts only when its
 * class name equals the journey file's default name, e.g. `login` for `login.journey.xml`. Model
 * calls are launched on the model's EDT scope rather than run on the listener's thread.
 * Suite-level events are ignored.
 */
package com.android.studio.ml.journeys

import com.android.studio.ml.journeys.run.JourneysRunToken
import com.android.tools.idea.projectsystem.AndroidProjectSystem
import com.android.tools.idea.testartifacts.instrumented.testsuite.api.AndroidTestResultListener
import com.android.tools.idea.testartifacts.instrumented.testsuite.model.AndroidDevice
import com.android.tools.idea.testartifacts.instrumented.testsuite.model.AndroidTestCase
import com.android.tools.idea.testartifacts.instrumented.testsuite.model.AndroidTestCaseResult
import com.android.tools.idea.testartifacts.instrumented.testsuite.model.AndroidTestSuite
import com.intellij.openapi.module.Module
import com.intellij.openapi.vfs.VirtualFile
import kotlinx.coroutines.launch

/**
 * Passes the results of the test run of the journey of [file] to the editor's [model]: each test
 * case of the journey's class (the journey's name) is one action, named by its prompt.
 */
internal class JourneysAndroidTestResultsListener(
  private val file: VirtualFile,
  private val model: JourneysEditorViewModel,
  private val token: JourneysRunToken<AndroidProjectSystem>,
  private val module: Module,
) : AndroidTestResultListener {
  private fun isJourneyCase(testCase: AndroidTestCase): Boolean =
    testCase.className == JourneyUtils.getDefaultJourneyName(file)

  override fun onTestSuiteScheduled(device: AndroidDevice) {}

  override fun onTestSuiteStarted(device: AndroidDevice, testSuite: AndroidTestSuite) {}

  override fun onTestCaseStarted(device: AndroidDevice, testSuite: AndroidTestSuite, testCase: AndroidTestCase) {
    if (!isJourneyCase(testCase)) return
    model.viewModelEdtScope.launch { model.onTestStarted(testCase.methodName) }
  }

  override fun onTestCaseFinished(device: AndroidDevice, testSuite: AndroidTestSuite, testCase: AndroidTestCase) {
    if (!isJourneyCase(testCase)) return
    // Any other result sends no update, so the action keeps the status it had.
    val status = when (testCase.result) {
      AndroidTestCaseResult.PASSED -> TestStatus.PASSED
      AndroidTestCaseResult.FAILED -> TestStatus.FAILED
      AndroidTestCaseResult.CANCELLED, AndroidTestCaseResult.SKIPPED -> TestStatus.CANCELLED
      else -> return
    }
    // The method name identifies the action in both onTestStarted and onTestFinished.
    model.viewModelEdtScope.launch { model.onTestFinished(testCase.methodName, status, testCase.journeyActionArtifacts) }
  }

  override fun onTestSuiteFinished(device: AndroidDevice, testSuite: AndroidTestSuite) {}
}
