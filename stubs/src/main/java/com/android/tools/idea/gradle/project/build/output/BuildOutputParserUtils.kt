// Stand-in for the IDE's helpers over Gradle console output: failure and end markers, task names in event ids.
package com.android.tools.idea.gradle.project.build.output

object BuildOutputParserUtils {
  private val TASK_IN_ID = Regex(""">\s*\[Task (:[^\]]+)]""")

  /** The first line of Gradle's failure report. */
  @JvmStatic
  fun isBuildFailureOutputLine(line: String): Boolean =
    line.startsWith("FAILURE: Build failed with an exception.") || line.startsWith("FAILURE: Build completed with ")

  /** The line Gradle ends a build's output with. */
  @JvmStatic
  fun isEndOfBuildOutputLine(line: String): Boolean =
    line.startsWith("BUILD SUCCESSFUL in ") || line.startsWith("BUILD FAILED in ") || line.startsWith("CONFIGURE SUCCESSFUL in ") ||
    line.startsWith("CONFIGURE FAILED in ")

  /** ":app:compile > [Task :app:compileKotlin]" gives ":app:compileKotlin"; an id without a task gives null. */
  @JvmStatic
  fun extractTaskNameFromId(id: Any): String? = TASK_IN_ID.find(id.toString())?.groupValues?.get(1)
}
