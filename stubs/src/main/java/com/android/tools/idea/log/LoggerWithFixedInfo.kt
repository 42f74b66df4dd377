// Stand-in for the IDE's LoggerWithFixedInfo: a logger that adds fixed key=value information to every message.
package com.android.tools.idea.log

import com.intellij.openapi.diagnostic.Logger

open class LoggerWithFixedInfo(private val delegate: Logger, private val information: Map<String, String>) :
  Logger("LoggerWithFixedInfo") {
  private val prefix = information.entries.joinToString(", ", "[", "] ") { "${it.key}=${it.value}" }

  override fun isDebugEnabled(): Boolean = delegate.isDebugEnabled
  override fun isTraceEnabled(): Boolean = delegate.isTraceEnabled
  override fun debug(message: String?) = delegate.debug(prefix + message)
  override fun trace(message: String?) = delegate.trace(prefix + message)
  override fun info(message: String?) = delegate.info(prefix + message)
  override fun warn(message: String?) = delegate.warn(prefix + message)
  override fun error(message: String?) = delegate.error(prefix + message)
}
