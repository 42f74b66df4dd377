package com.android.studio.ml.gradle.buildsystem

/**
 * Splits a Gradle command line into the tasks to run and the options to pass on. Words may be
 * quoted with ' or "; options that take a separate value (`-x test`, `--tests Foo`) keep it with
 * them, so the value is not taken for a task.
 */
class GradleCliParser {
  data class GradleCommand(val tasks: List<String>, val cliOptions: List<String>)

  fun parse(commandLine: String): GradleCommand {
    val tasks = mutableListOf<String>()
    val options = mutableListOf<String>()
    val words = splitWords(commandLine).dropWhile { it == "gradle" || it.endsWith("gradlew") }
    var i = 0
    while (i < words.size) {
      val word = words[i]
      if (word.startsWith("-")) {
        options += word
        if (word in OPTIONS_WITH_VALUE && i + 1 < words.size) options += words[++i]
      }
      else {
        tasks += word
      }
      i++
    }
    return GradleCommand(tasks, options)
  }

  private fun splitWords(commandLine: String): List<String> {
    val words = mutableListOf<String>()
    val current = StringBuilder()
    var quote: Char? = null
    var inWord = false
    for (c in commandLine) {
      when {
        quote != null && c == quote -> quote = null
        quote != null -> current.append(c)
        c == '"' || c == '\'' -> { quote = c; inWord = true }
        c.isWhitespace() -> if (inWord) { words += current.toString(); current.clear(); inWord = false }
        else -> { current.append(c); inWord = true }
      }
    }
    if (inWord) words += current.toString()
    return words
  }

  private companion object {
    val OPTIONS_WITH_VALUE = setOf(
      "-x", "--exclude-task", "--tests", "-p", "--project-dir", "-b", "--build-file", "-c", "--settings-file",
      "-I", "--init-script", "-g", "--gradle-user-home", "--console", "--warning-mode", "--include-build",
    )
  }
}
