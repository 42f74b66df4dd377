// Stand-in for the IDE's Logcat message: a header and the logged text (for a crash, its stack trace).
package com.android.tools.idea.logcat.message

data class LogcatMessage(val header: LogcatHeader, val message: String)
