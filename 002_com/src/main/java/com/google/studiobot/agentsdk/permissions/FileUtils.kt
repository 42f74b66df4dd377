package com.google.studiobot.agentsdk.permissions

import java.io.File
import java.io.IOException
import java.nio.file.InvalidPathException
import java.nio.file.Path

/** Windows PowerShell drive prefixes that reach outside the file system (registry, environment…). */
val PSDRIVE_PREFIXES: List<String> = listOf("HKLM:", "HKCU:", "Env:", "Cert:", "Function:", "Variable:", "Alias:", "WSMan:")

private val GIT_SEGMENTS = setOf(".git")
private val BUILD_SEGMENTS = setOf("build", ".gradle", "out", ".kotlin")

/** The canonical file, or the absolute one when it can't be resolved. */
fun File.safeCanonicalFile(): File =
  try {
    canonicalFile
  } catch (e: IOException) {
    absoluteFile
  }

fun File.toPathOrNull(): Path? =
  try {
    toPath()
  } catch (e: InvalidPathException) {
    null
  }

private fun File.segmentsBelow(dir: File): List<String>? {
  val base = dir.safeCanonicalFile().toPath()
  val self = safeCanonicalFile().toPath()
  if (!self.startsWith(base)) return null
  return base.relativize(self).map { it.toString() }
}

/** True when a folder between [dir] and this file (or the file itself) is `.git`. */
fun File.isGitRelatedPath(dir: File): Boolean = segmentsBelow(dir)?.any { it in GIT_SEGMENTS } ?: false

/** True when a folder between [dir] and this file (or the file itself) holds build output. */
fun File.isBuildRelatedPath(dir: File): Boolean = segmentsBelow(dir)?.any { it in BUILD_SEGMENTS } ?: false
