package com.google.aiplugin.acp.config

import com.intellij.openapi.application.PathManager
import com.intellij.openapi.diagnostic.Logger
import java.io.IOException
import java.net.URI
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import java.util.concurrent.TimeUnit
import java.util.zip.ZipInputStream
import org.jetbrains.annotations.VisibleForTesting

/**
 * Installs ACP agents from registry entries into `<system dir>/acp-agents/<id>`: downloads and unpacks the
 * archive for this platform, stores the registry entry (`entry.json`) and the icon beside it.
 */
object AcpAgentInstaller {
  private val LOG = Logger.getInstance(AcpAgentInstaller::class.java)
  private const val ENTRY_FILE = "entry.json"
  private const val BIN_DIR = "bin"

  /** Where agents are installed. */
  @VisibleForTesting
  internal var agentsRoot: Path = Path.of(PathManager.getSystemPath(), "acp-agents")

  private fun agentDir(agentId: AcpAgentId): Path = agentsRoot.resolve(agentId.value)

  /** The registry key of this machine: `linux-x86_64`, `linux-aarch64`, `darwin-aarch64`, `windows-x86_64`, … */
  fun platformKey(): String {
    val os = System.getProperty("os.name").lowercase()
    val osKey = when {
      os.contains("mac") || os.contains("darwin") -> "darwin"
      os.contains("win") -> "windows"
      else -> "linux"
    }
    val archKey = when (System.getProperty("os.arch").lowercase()) {
      "aarch64", "arm64" -> "aarch64"
      else -> "x86_64"
    }
    return "$osKey-$archKey"
  }

  /**
   * Installs [entry] and returns the config that launches it, keeping the env and auth method of
   * [previousLocalConfig]. A binary distribution is downloaded and unpacked; npx and uvx packages are fetched
   * by those tools when the agent starts.
   */
  fun installAgent(entry: AcpRegistryEntry, previousLocalConfig: LocalAcpAgentConfig? = null): LocalAcpAgentConfig {
    val dir = agentDir(entry.id)
    Files.createDirectories(dir)
    val binaries = entry.distribution?.binary
    val installed = if (binaries != null) {
      val target = binaries[platformKey()]
        ?: throw IOException("${entry.name} has no download for ${platformKey()}")
      val binDir = dir.resolve(BIN_DIR)
      val staging = Files.createTempDirectory(dir, "download")
      try {
        unpack(download(target.archive, staging), staging.resolve("unpacked"), target.cmd)
        deleteRecursively(binDir)
        Files.move(staging.resolve("unpacked"), binDir, StandardCopyOption.ATOMIC_MOVE)
      } finally {
        deleteRecursively(staging)
      }
      val cmd = binDir.resolve(target.cmd.removePrefix("./")).normalize()
      if (!cmd.startsWith(binDir) || !Files.isRegularFile(cmd)) throw IOException("${target.cmd} is not in the archive of ${entry.name}")
      cmd.toFile().setExecutable(true)
      LocalAcpAgentConfig(cmd.toString(), target.args, target.env, version = entry.version)
    } else {
      entry.toAcpAgentConfig()
    }
    entry.icon?.let { icon -> runCatching { download(icon, dir, "icon" + iconSuffix(icon)) }.onFailure { LOG.info("No icon for ${entry.id}: $it") } }
    Files.writeString(dir.resolve(ENTRY_FILE), LocalAcpServerRegistry.prettyJson.encodeToString(AcpRegistryEntry.serializer(), entry))
    return mergeInstalledConfig(previousLocalConfig, installed, entry)
  }

  /** Removes the installed files of [agentId]; a package distribution ([distribution] npx or uvx) has none beside them. */
  fun uninstallAgent(agentId: AcpAgentId, distribution: AcpDistributionMap? = null) {
    try {
      deleteRecursively(agentDir(agentId))
    } catch (e: IOException) {
      LOG.warn("Failed to uninstall ACP agent $agentId (${distribution ?: "unknown distribution"})", e)
    }
  }

  fun isInstalled(agentId: AcpAgentId): Boolean = Files.isRegularFile(agentDir(agentId).resolve(ENTRY_FILE))

  /** The registry entry stored at install time, or null. */
  fun findInstalledEntry(agentId: AcpAgentId): AcpRegistryEntry? {
    val file = agentDir(agentId).resolve(ENTRY_FILE)
    if (!Files.isRegularFile(file)) return null
    return runCatching { LocalAcpServerRegistry.lenientJson.decodeFromString(AcpRegistryEntry.serializer(), Files.readString(file)) }.getOrNull()
  }

  /** The version of the installed binary distribution, or null when none is installed. */
  fun getInstalledBinaryVersion(agentId: AcpAgentId): String? {
    if (!Files.isDirectory(agentDir(agentId).resolve(BIN_DIR))) return null
    return findInstalledEntry(agentId)?.version
  }

  fun findInstalledIcon(agentId: AcpAgentId): Path? =
    listOf(".svg", ".png").map { agentDir(agentId).resolve("icon$it") }.firstOrNull { Files.isRegularFile(it) }

  /** True for an SVG drawn in `currentColor`, which takes the theme's text colour. */
  fun isMonochromaticIconFile(path: Path): Boolean =
    path.toString().endsWith(".svg") && runCatching { Files.readString(path).contains("currentColor") }.getOrDefault(false)

  /** [entry] with the icon found on disk, when there is one. */
  fun withInstalledIcon(entry: AcpRegistryEntry, iconUri: String?, isMonochromatic: Boolean?): AcpRegistryEntry =
    if (iconUri == null) entry else entry.copy(icon = iconUri, isMonochromaticIcon = isMonochromatic ?: entry.isMonochromaticIcon)

  private fun iconSuffix(url: String) = if (url.substringBefore('?').endsWith(".png")) ".png" else ".svg"

  private fun download(url: String, dir: Path, name: String = url.substringBefore('?').substringAfterLast('/').ifBlank { "download" }): Path {
    val target = dir.resolve(name)
    val connection = URI(url).toURL().openConnection().apply {
      connectTimeout = 30_000
      readTimeout = 120_000
    }
    connection.getInputStream().use { Files.copy(it, target, StandardCopyOption.REPLACE_EXISTING) }
    return target
  }

  /** Unpacks a `.zip`, `.tar.gz`/`.tgz` archive into [dest]; any other download is the command [cmd] itself. */
  private fun unpack(archive: Path, dest: Path, cmd: String) {
    Files.createDirectories(dest)
    val name = archive.fileName.toString()
    when {
      name.endsWith(".zip") -> ZipInputStream(Files.newInputStream(archive)).use { zip ->
        generateSequence { zip.nextEntry }.forEach { e ->
          val out = dest.resolve(e.name).normalize()
          if (!out.startsWith(dest)) throw IOException("Archive entry outside the target: ${e.name}")
          if (e.isDirectory) Files.createDirectories(out)
          else {
            Files.createDirectories(out.parent)
            Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING)
          }
        }
      }
      name.endsWith(".tar.gz") || name.endsWith(".tgz") -> {
        val process = ProcessBuilder("tar", "-xzf", archive.toString(), "-C", dest.toString()).redirectErrorStream(true).start()
        val output = process.inputStream.bufferedReader().readText()
        if (!process.waitFor(5, TimeUnit.MINUTES) || process.exitValue() != 0) throw IOException("tar failed: $output")
      }
      else -> {
        val out = dest.resolve(cmd.removePrefix("./")).normalize()
        if (!out.startsWith(dest)) throw IOException("Command outside the target: $cmd")
        Files.createDirectories(out.parent)
        Files.copy(archive, out, StandardCopyOption.REPLACE_EXISTING)
      }
    }
  }

  private fun deleteRecursively(path: Path) {
    if (!Files.exists(path)) return
    Files.walk(path).use { walk -> walk.sorted(Comparator.reverseOrder()).forEach { Files.deleteIfExists(it) } }
  }
}
