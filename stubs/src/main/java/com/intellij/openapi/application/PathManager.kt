// Stand-in for the IDE's PathManager: config, system and log folders (system properties idea.config.path, idea.system.path, idea.log.path).
package com.intellij.openapi.application

import java.nio.file.Files
import java.nio.file.Path

object PathManager {
  private val home: Path = Path.of(System.getProperty("user.home"), ".aiplugin-host")

  /**
   * Each call creates the folder, which the IDE's PathManager getters do not. The default folders
   * sit under the user's home folder.
   */
  private fun dir(property: String, default: String): Path =
    Path.of(System.getProperty(property) ?: home.resolve(default).toString()).also { Files.createDirectories(it) }

  @JvmStatic fun getConfigDir(): Path = dir("idea.config.path", "config")
  @JvmStatic fun getConfigPath(): String = getConfigDir().toString()
  @JvmStatic fun getSystemDir(): Path = dir("idea.system.path", "system")
  @JvmStatic fun getSystemPath(): String = getSystemDir().toString()
  @JvmStatic fun getLogDir(): Path = dir("idea.log.path", "log")
  @JvmStatic fun getLogPath(): String = getLogDir().toString()
  @JvmStatic fun getOptionsPath(): String = getConfigDir().resolve("options").also { Files.createDirectories(it) }.toString()
  @JvmStatic fun getTempPath(): String = getSystemDir().resolve("tmp").also { Files.createDirectories(it) }.toString()
  @JvmStatic fun getPluginsPath(): String = getConfigDir().resolve("plugins").toString()
  @JvmStatic fun getPluginsDir(): Path = getConfigDir().resolve("plugins")
  @JvmStatic fun getHomePath(): String = home.toString()
}
