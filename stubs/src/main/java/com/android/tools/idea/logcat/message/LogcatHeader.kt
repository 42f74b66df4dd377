// Stand-in for the IDE's Logcat message header: level, process, app, tag and time of a log line.
package com.android.tools.idea.logcat.message

import java.time.Instant

data class LogcatHeader(
  val logLevel: LogLevel,
  val pid: Int,
  val tid: Int,
  val applicationId: String,
  val processName: String,
  val tag: String,
  val timestamp: Instant,
)
