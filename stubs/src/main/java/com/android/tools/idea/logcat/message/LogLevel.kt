// Stand-in for the IDE's Logcat log levels.
package com.android.tools.idea.logcat.message

enum class LogLevel { VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT }
