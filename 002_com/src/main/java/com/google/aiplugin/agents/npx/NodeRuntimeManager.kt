package com.google.aiplugin.agents.npx

import java.io.File

/** What the plug-in needs to know about Node.js commands and package versions. */
object NodeRuntimeManager {
  /** True when [command] runs `npx` (by name or path, with or without a Windows suffix). */
  fun isNpxCommand(command: String): Boolean =
    File(command).name.lowercase().removeSuffix(".cmd").removeSuffix(".exe") == "npx"

  /**
   * True when [candidate] is a newer version than [current], comparing dot-separated numeric parts (a leading
   * `v` and any pre-release suffix after `-` or `+` are ignored; a missing part counts as 0).
   */
  fun isVersionNewer(candidate: String, current: String): Boolean {
    val a = parts(candidate)
    val b = parts(current)
    for (i in 0 until maxOf(a.size, b.size)) {
      val x = a.getOrElse(i) { 0 }
      val y = b.getOrElse(i) { 0 }
      if (x != y) return x > y
    }
    return false
  }

  private fun parts(version: String): List<Int> =
    version.trim().removePrefix("v").substringBefore('-').substringBefore('+').split('.').map { it.toIntOrNull() ?: 0 }
}
