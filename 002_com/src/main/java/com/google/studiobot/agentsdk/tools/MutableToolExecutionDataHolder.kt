package com.google.studiobot.agentsdk.tools

import java.util.concurrent.ConcurrentHashMap

/** Execution data ([ToolContext.executionData]) that a tool run may add values to, by key. */
class MutableToolExecutionDataHolder {
  private val values = ConcurrentHashMap<String, Any>()

  operator fun set(key: String, value: Any) {
    values[key] = value
  }

  operator fun get(key: String): Any? = values[key]
}
