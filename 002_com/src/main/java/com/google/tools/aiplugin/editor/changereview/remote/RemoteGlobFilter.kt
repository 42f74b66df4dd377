package com.google.tools.aiplugin.editor.changereview.remote

import java.nio.file.FileSystems
import java.nio.file.InvalidPathException
import java.nio.file.PathMatcher
import java.nio.file.Paths
import java.util.regex.PatternSyntaxException

/**
 * Matches repo-relative paths against a file glob and optional include and exclude globs (each a
 * comma-separated list). A glob without '/' is matched against the file name, one with '/' against
 * the whole path. Blank globs match everything; an invalid glob matches nothing.
 */
class RemoteGlobFilter(
  fileFilter: String = "",
  include: String = "",
  exclude: String = "",
) {
  private val fileFilters = parse(fileFilter)
  private val includes = parse(include)
  private val excludes = parse(exclude)

  fun matches(relativePath: String): Boolean {
    val path = relativePath.replace('\\', '/').trimStart('/')
    if (fileFilters.isNotEmpty() && fileFilters.none { it.matches(path) }) return false
    if (includes.isNotEmpty() && includes.none { it.matches(path) }) return false
    return excludes.none { it.matches(path) }
  }

  private class Glob(private val pattern: String) {
    private val matcher: PathMatcher? =
      try {
        FileSystems.getDefault().getPathMatcher("glob:$pattern")
      } catch (_: PatternSyntaxException) {
        null
      } catch (_: IllegalArgumentException) {
        null
      }

    fun matches(path: String): Boolean {
      val target = if ('/' in pattern) path else path.substringAfterLast('/')
      return try {
        matcher?.matches(Paths.get(target)) == true
      } catch (_: InvalidPathException) {
        false
      }
    }
  }

  private companion object {
    fun parse(globs: String): List<Glob> =
      globs.split(',').map { it.trim() }.filter { it.isNotEmpty() }.map { Glob(it) }
  }
}
