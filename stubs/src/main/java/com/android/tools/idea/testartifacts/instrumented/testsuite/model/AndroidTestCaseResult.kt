// Stand-in for the IDE's AndroidTestCaseResult: the outcome of one test case.
package com.android.tools.idea.testartifacts.instrumented.testsuite.model

enum class AndroidTestCaseResult { SCHEDULED, IN_PROGRESS, PASSED, FAILED, SKIPPED, CANCELLED }
