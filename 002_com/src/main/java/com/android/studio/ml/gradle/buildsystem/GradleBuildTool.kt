package com.android.studio.ml.gradle.buildsystem

import com.android.studio.ml.buildsystem.BuildEvent

private const val BUILD_FINISHED_PREFIX = "Build finished"

private const val BUILD_FAILURE_PREFIX = "Build Failed"

private const val BUILD_SUCCESSFUL_SUFFIX = "successfully"

private const val BUILD_ERROR_SUFFIX = "with errors"

private const val MAX_CONSOLE_LINES = 1000

/**
 * This is a raw string without trimIndent, so its leading and trailing newlines are part of the
 * value.
 */
const val GRADLE_BUILD_TOOL_RESULT_DESCRIPTION = """
A structured Markdown summary of the build result rather than raw Gradle console output.
Detailed logs and full outputs are saved to files in a tool storage folder referenced in the response.
Response summary contains the following:
- Build status header (e.g., `# Build finished successfully.` or `# Build finished with errors.`) and the tool storage folder path.
- `# Tests` section (when tests ran): aggregate pass/fail/skip counts and a per-task summary (failing tasks first) referencing per-task `.md` files containing full test outputs and stacktraces. Failed tests are listed referencing line ranges of the details.
- `# Gradle Failure Details` section (when Gradle reports build failures): inlined failure message if short, or a summary of parsed failures with the full failure message saved to `gradleFailure.txt`.
- `# Gradle Output`: reference to `gradleOutput.txt` containing the full raw Gradle console output (stdout and stderr), which can be searched or read if task output or compiler/build logs are needed.
"""

fun formatErrorForLlm(evt: BuildEvent.Message): String {
  val builder = StringBuilder()
  // When details exist, only the severity and details are written; the file position and message
  // are left out.
  if(evt.details != null) {
    builder.appendLine("${evt.severity.name}:")
    builder.append(evt.details)
  }
  else {
    evt.filePosition?.let {
      val start = it.startLine
      val end = it.endLine
      val lineString =
        if (end > start) "at lines $start-${end}"
        else "at line $start"
      builder.append("In ${it.path}, $lineString: ")
    }
    builder.append("${evt.severity.name}: ${evt.message}")
  }

  return builder.toString()
}
