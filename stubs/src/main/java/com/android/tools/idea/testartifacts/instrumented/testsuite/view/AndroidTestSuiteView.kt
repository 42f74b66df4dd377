// Stand-in for the IDE's AndroidTestSuiteView: the topic on which instrumented test results are published.
package com.android.tools.idea.testartifacts.instrumented.testsuite.view

import com.android.tools.idea.testartifacts.instrumented.testsuite.api.AndroidTestResultListener
import com.intellij.util.messages.Topic

class AndroidTestSuiteView private constructor() {
  companion object {
    @JvmField
    val ANDROID_TEST_SUITE_TOPIC: Topic<AndroidTestResultListener> = Topic("android test suite", AndroidTestResultListener::class.java)
  }
}
