package com.google.aiplugin.agents.tools.search

import com.intellij.openapi.vfs.VirtualFile
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

/**
 * Limits the files whose lines a search counts, and the size of each. Counts are cached by path,
 * so a file counted once costs nothing the next time.
 */
class LineCountBudget(
  private val maxFiles: Int = 500,
  private val maxFileBytes: Long = 2L * 1024 * 1024,
) {
  private val used = AtomicInteger()
  private val counts = java.util.concurrent.ConcurrentHashMap<String, Int>()

  /** The line count of the regular file at [path], or null when it is too big or the budget is spent. */
  internal fun lineCount(path: String): Int? {
    counts[path]?.let { return it }
    val file = File(path)
    if (!file.isFile || file.length() > maxFileBytes) return null
    if (used.incrementAndGet() > maxFiles) return null
    val count =
      try {
        file.inputStream().buffered().use { input ->
          var lines = 0
          var last = -1
          while (true) {
            val b = input.read()
            if (b == -1) break
            if (b == '\n'.code) lines++
            last = b
          }
          if (last != -1 && last != '\n'.code) lines++
          lines
        }
      } catch (e: java.io.IOException) {
        return null
      }
    counts[path] = count
    return count
  }
}

/** "N lines" for the file at [path], or null (folder, too big, budget spent). */
fun getFormattedLineCount(path: String, budget: LineCountBudget): String? =
  budget.lineCount(path)?.let { if (it == 1) "1 line" else "$it lines" }

fun getFormattedLineCount(file: VirtualFile, budget: LineCountBudget): String? =
  if (file.isDirectory) null else getFormattedLineCount(file.path, budget)
