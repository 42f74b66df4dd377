/*
 * Pulls the failure block out of Gradle console lines and turns it into structured failures and a
 * short, bounded summary. `parse` trims the lines to the failure block and reads its first status
 * line. Based on that line, it hands the reader either to the single-failure parser or to the
 * numbered multiple-failure parser. The resulting `Result` turns each failure into display lines
 * once, when it is built, and `produceFailuresSummary` fits those lines into a fixed budget.
 */
package com.android.studio.ml.gradle.buildsystem

import com.android.tools.idea.gradle.project.build.output.BuildOutputParserUtils
import com.android.tools.idea.gradle.project.build.output.GradleBuildFailureParser.ParsedFailureDetails
import com.android.tools.idea.gradle.project.build.output.LinesBuildOutputInstantReader
import com.intellij.build.output.BuildOutputInstantReader

/**
 * `sortParsedFailures` matters only in the multiple-failure case, where it orders the failures by
 * `reasonLine`.
 */
class GradleBuildToolFailureOutputParser(val sortParsedFailures: Boolean) {
  class Result(
    val firstStatusLine: String?,
    val allFailureMessageLines: List<String>,
    failures: List<ParsedFailureDetails>,
  ) {
    /**
     * Computed once, when the result is built. The filter drops any failure that produced no
     * lines.
     */
    val failuresSummaryLines: List<List<String>> = failures.map { failureToLines(it) }.filter { it.isNotEmpty() }

    /**
     * Adds whole failures only while the total stays within the limit. The first failure that
     * would go over it stops the loop and puts a note at the top. For example, three failures of 8
     * lines each: after two, the output has 16 lines, and 16 + 8 = 24 > 20, so "Showing first 2 of
     * 3 failures." is inserted at index 0.
     */
    fun produceFailuresSummary(): List<String> {
      val output = mutableListOf<String>()
      for ((index, failureLines) in failuresSummaryLines.withIndex()) {
        if ((output.size + failureLines.size) > MAX_DETAILS_SUMMARY_LINES) {
          output.add(0, "Showing first $index of ${failuresSummaryLines.size} failures.")
          break
        }
        failureLines.forEachIndexed { lineIndex, line ->
          if (lineIndex == 0) {
            // The first line of each failure becomes a bullet, and its other lines are indented
            // under it.
            output.add("- $line")
          }
          else {
            output.add("  $line")
          }
        }
      }
      return output
    }

    /**
     * Produces the location line if there is one, then at most 10 reason lines, plus "..." when
     * the reason was cut. A failure therefore yields at most 12 lines.
     */
    private fun failureToLines(failure: ParsedFailureDetails): List<String> {
      val failureSummary: MutableList<String> = mutableListOf()
      failure.locationLine?.let { failureSummary.add(it) }
      val failureReasonLines = failure.whatWentWrongSectionText.lines()
      if (failureReasonLines.size <= MAX_DETAILS_LINES_PER_FAILURE) {
        failureSummary.addAll(failureReasonLines)
      }
      else {
        failureSummary.addAll(failureReasonLines.take(MAX_DETAILS_LINES_PER_FAILURE))
        failureSummary.add("...")
      }
      return failureSummary
    }
  }

  fun parse(lines: List<String>): Result {
    // An empty list here means no failure-output line was found, or the build ended right where
    // the failure output began.
    val buildLines = lines
      // Skip lines before the build failure output.
      .dropWhile { !BuildOutputParserUtils.isBuildFailureOutputLine(it) }
      // Stop at the end of the build output.
      .takeWhile { !BuildOutputParserUtils.isEndOfBuildOutputLine(it) }

    if (buildLines.isEmpty()) {
      return Result(firstStatusLine = null, allFailureMessageLines = emptyList(), failures = emptyList())
    }

    val reader = LinesBuildOutputInstantReader(buildLines, "build")
    // The build message must be the first line.
    val firstStatusLine = reader.readLine()!!
    // Any other status line still gives a `Result` with that status and the whole block, but with
    // no parsed failures.
    val parsedFailures = when {
      firstStatusLine.startsWith(MULTIPLE_FAILURES_PREFIX) -> parseMultipleFailures(firstStatusLine, reader)
      firstStatusLine.startsWith(SINGLE_FAILURE_PREFIX) -> listOfNotNull(parseSingleFailure(reader))
      else -> emptyList()
    }
    return Result(firstStatusLine = firstStatusLine, allFailureMessageLines = buildLines, failures = parsedFailures)
  }

  /**
   * Lines before the first section header are dropped. A line that is a key of `headerToSection`
   * switches collecting to that section's list. Returns null when the what-went-wrong section
   * stays empty.
   */
  private fun parseSingleFailure(reader: BuildOutputInstantReader): ParsedFailureDetails? {
    val result = ParsedFailureDetails()
    var currentBuilder: MutableList<String>? = null
    while (true) {
      val line = reader.readLine()
      if (line == null || BuildOutputParserUtils.isEndOfBuildOutputLine(line)) break
      if (result.headerToSection.containsKey(line)) {
        currentBuilder = result.headerToSection[line]
        continue
      }
      currentBuilder?.add(line)
    }
    return if (result.whatWentWrongSectionLines.isNotEmpty()) result else null
  }

  private fun parseMultipleFailures(statusLine: String, reader: BuildOutputInstantReader): List<ParsedFailureDetails> {
    // The whole status line must match, for example "FAILURE: Build completed with 2 failures.",
    // which gives a count of 2. Any other form returns no failures.
    val matchResult = MULTIPLE_FAILURES_REGEX.matchEntire(statusLine) ?: return emptyList()
    val failuresNumber = matchResult.groups[1]?.value?.toIntOrNull() ?: return emptyList()

    // check there is a blank line after the first status line.
    if (reader.readLine()?.isNotBlank() == true) {
      // Returns the non-blank line to the reader, so it is not consumed.
      reader.pushBack()
      return emptyList()
    }

    val failures = mutableListOf<ParsedFailureDetails>()
    // Stops at the first failure whose header does not match. Failures with an empty
    // what-went-wrong section are skipped, but the loop still continues.
    for (i in 1..failuresNumber) {
      val details = parseMultipleFailureDetails(i, reader) ?: break
      if (details.whatWentWrongSectionLines.isNotEmpty()) failures.add(details)
    }
    return when {
      sortParsedFailures -> failures.sortedBy { it.reasonLine }
      else -> failures
    }
  }

  private fun parseMultipleFailureDetails(i: Int, reader: BuildOutputInstantReader): ParsedFailureDetails? {
    // read error header.
    val headerLine = readNextNonEmptyLine(reader)
    // The header must carry this exact index, so failures that are numbered out of order end the
    // parsing.
    if ("$i: Task failed with an exception." != headerLine) return null

    // read "-----------" line
    val nextLine = reader.readLine()
    if ("-----------" != nextLine) return null

    // read the rest of the error message, until we find the line of "===" (before next failure) or reach the end.
    val result = ParsedFailureDetails()
    var currentBuilder: MutableList<String>? = null
    while (true) {
      val line = reader.readLine()
      // This separator ends the current failure. Unlike the single-failure parser, this loop does
      // not stop at an end-of-build line.
      if (line == null || line == "==============================================================================") break
      if (result.headerToSection.containsKey(line)) {
        currentBuilder = result.headerToSection[line]
      }
      else {
        currentBuilder?.add(line)
      }
    }
    return result
  }

  /**
   * Skips blank lines and returns null at the end of the input.
   */
  private fun readNextNonEmptyLine(reader: BuildOutputInstantReader): String? {
    while (true) {
      val line = reader.readLine()
      if (line == null || line.isNotBlank()) return line
    }
  }

  companion object {
    private const val SINGLE_FAILURE_PREFIX = "FAILURE: Build failed with an exception."
    private const val MULTIPLE_FAILURES_PREFIX = "FAILURE: Build completed with "
    private val MULTIPLE_FAILURES_REGEX = Regex("FAILURE: Build completed with (\\d+) failures.")
    private const val MAX_DETAILS_LINES_PER_FAILURE = 10
    private const val MAX_DETAILS_SUMMARY_LINES = 20

  }
}
