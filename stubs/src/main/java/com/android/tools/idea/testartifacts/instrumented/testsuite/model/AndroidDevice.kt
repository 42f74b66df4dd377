// Stand-in for the IDE's AndroidDevice: the device a test run ran on.
package com.android.tools.idea.testartifacts.instrumented.testsuite.model

data class AndroidDevice(val id: String, val deviceName: String)
