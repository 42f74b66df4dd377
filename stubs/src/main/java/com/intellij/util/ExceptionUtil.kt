// Stand-in for the IDE's ExceptionUtil.
package com.intellij.util

object ExceptionUtil {
  @JvmStatic fun getRootCause(e: Throwable): Throwable {
    var current = e
    while (current.cause != null && current.cause !== current) current = current.cause!!
    return current
  }

  @JvmStatic fun getThrowableText(e: Throwable): String = e.stackTraceToString()

  @JvmStatic fun getMessage(e: Throwable): String? = e.message
}
