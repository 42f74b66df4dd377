/*
 * Wraps one IDE Logger per class and forwards debug and warn to the overload with or without a
 * throwable.
 */
package com.google.studiobot.agentsdk.acp

import com.intellij.openapi.diagnostic.Logger

/** The log of the ACP client code, on the IDE's log. */
class AcpLogger private constructor(private val logger: Logger) {
  /**
   * The cast to String? selects the one-argument debug overload.
   */
  fun debug(message: String, t: Throwable? = null) = if (t == null) logger.debug(message as String?) else logger.debug(message, t)

  fun info(message: String) = logger.info(message)

  fun warn(message: String, t: Throwable? = null) = if (t == null) logger.warn(message) else logger.warn(message, t)

  companion object {
    fun getInstance(clazz: Class<*>): AcpLogger = AcpLogger(Logger.getInstance(clazz))
  }
}
