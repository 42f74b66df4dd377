package com.android.studio.ml.logcat

import com.android.tools.idea.logcat.message.LogcatMessage

/**
 * The part of a Logcat message the assistant is asked about: the logged text (for a crash, the
 * exception and its stack trace), without trailing blank lines.
 */
internal fun extractStudioBotContent(message: LogcatMessage): String = message.message.trimEnd()

