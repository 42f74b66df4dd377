// Stand-in for the IDE's AndroidTestSuite: a test run's suite on one device.
package com.android.tools.idea.testartifacts.instrumented.testsuite.model

data class AndroidTestSuite(val id: String, val name: String, val testCaseCount: Int)
