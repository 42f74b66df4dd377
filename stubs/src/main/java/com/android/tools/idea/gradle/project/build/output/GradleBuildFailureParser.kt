// Stand-in for the IDE's parser of Gradle's failure report ("* Where:", "* What went wrong:", …).
package com.android.tools.idea.gradle.project.build.output

class GradleBuildFailureParser {
  /** The sections of one failure, filled line by line through [headerToSection]. */
  class ParsedFailureDetails {
    val whereSectionLines = mutableListOf<String>()
    val whatWentWrongSectionLines = mutableListOf<String>()
    val trySectionLines = mutableListOf<String>()
    val exceptionSectionLines = mutableListOf<String>()

    /** Maps each section header line of Gradle's report to the lines under it. */
    val headerToSection: Map<String, MutableList<String>> = mapOf(
      "* Where:" to whereSectionLines,
      "* What went wrong:" to whatWentWrongSectionLines,
      "* Try:" to trySectionLines,
      "* Exception is:" to exceptionSectionLines,
    )

    /** Where the failure points, e.g. "Build file '/p/app/build.gradle' line: 3". */
    val locationLine: String? get() = whereSectionLines.firstOrNull { it.isNotBlank() }

    /** What went wrong, without the blank lines that end the section. */
    val whatWentWrongSectionText: String get() = whatWentWrongSectionLines.dropLastWhile { it.isBlank() }.joinToString("\n")

    /** The first line of what went wrong. */
    val reasonLine: String get() = whatWentWrongSectionLines.firstOrNull { it.isNotBlank() }.orEmpty()
  }
}
