package com.android.studio.ml.linkify

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.io.FileUtil
import java.io.File

/** A word that may name a file: path characters with a `/` or an extension, optionally `:line`. */
private val PATH_WORD = Regex("[A-Za-z0-9_.\\-/\\\\]*[A-Za-z0-9_\\-](?::\\d+)?")

/**
 * The files whose mentions in a text become links. Mentions are matched by absolute path, by path
 * relative to [basePath], or by a path suffix that only one tracked file has.
 */
class PathTracker(private val basePath: String?) {
  private val paths = LinkedHashSet<String>()

  fun trackPath(file: File) {
    paths += FileUtil.toSystemIndependentName(file.path)
  }

  /** Tracks the words of [text] that name existing files under the project's base directory. */
  fun addPathsFromText(project: Project, text: String) {
    val base = basePath ?: project.basePath ?: return
    PATH_WORD.findAll(text).map { it.value.substringBefore(':') }
      .filter { '/' in it || '.' in it }
      .distinct()
      .forEach { word ->
        File(base, word)
          .takeIf { it.isFile && FileUtil.isAncestor(FileUtil.toCanonicalPath(base), FileUtil.toCanonicalPath(it.path), true) }
          ?.let(::trackPath)
      }
  }

  /** The tracked path [mention] (without `:line`) names, or null. */
  fun resolve(mention: String): String? {
    val path = FileUtil.toSystemIndependentName(mention).trimEnd('/')
    if (path.isEmpty()) return null
    if (path in paths) return path
    basePath?.let { base -> FileUtil.toSystemIndependentName(File(base, path).path).takeIf { it in paths }?.let { return it } }
    return paths.singleOrNull { it.endsWith("/" + path.trimStart('/')) }
  }
}
