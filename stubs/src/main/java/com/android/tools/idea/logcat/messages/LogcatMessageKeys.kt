// Stand-in for the IDE's Logcat keys: the message a range of the Logcat document shows.
package com.android.tools.idea.logcat.messages

import com.android.tools.idea.logcat.message.LogcatMessage
import com.intellij.openapi.util.Key

/** Put on the range marker of each message in the Logcat document. */
@JvmField
val LOGCAT_MESSAGE_KEY: Key<LogcatMessage> = Key.create("LogcatMessage")
