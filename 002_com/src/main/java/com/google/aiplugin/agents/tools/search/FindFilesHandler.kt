/*
 * Runs one find-files call. It validates the optional directory, then calls
 * FindFilesTool.findFiles, whose monitor callback pushes interim matches into the step payload.
 * After the search it writes a final payload and a text response. Two local flags are flipped by
 * the idle and visited-cap callbacks during the search and later decide which notes are appended,
 * along with any glob warnings for the query.
 */
package com.google.aiplugin.agents.tools.search

import com.google.studiobot.agentsdk.tools.ToolContext
import com.google.studiobot.agentsdk.tools.ToolHandler
import com.google.studiobot.agentsdk.trajectory.MutableToolCallStep
import com.google.studiobot.agentsdk.trajectory.Trajectory
import com.google.studiobot.agentsdk.utils.ProjectRelativePathCalculator
import com.google.studiobot.datamodel.tools.Response
import com.intellij.openapi.vfs.VirtualFile

internal class FindFilesHandler(
  val context: ToolContext,
  val args: FindFilesArgs,
  /** Caps the number of files visited during the search. */
  private val maxVisitedFiles: Int = 100_000,
) : ToolHandler {

  override suspend fun run(step: MutableToolCallStep, trajectory: Trajectory) {
    // Publishing the args first means the step has a payload even when directory validation
    // returns early with an error.
    step.updatePayload(FindFilesPayload(args))

    // Only a non-empty directory is validated. A Failure ends the run with an error response and
    // no search; otherwise the result is handed to findFiles.
    val validationResult =
      if (args.directory.isNotEmpty()) {
        validateDirectory(context.permissionChecker, context.project, args.directory).also {
          if (it is PathValidationResult.Failure) {
            step.setResponse(Response.error(it.message, it.status))
            return
          }
        }
      } else null

    // Written from callbacks inside findFiles and read only after it returns.
    var skipLineCounting = false
    var visitedCapExceeded = false
    val regexWarnings = checkGlobPatterns(PatternToolArgument.QUERY to args.query)

    val sortedResults =
      FindFilesTool.findFiles(
        context,
        args.query,
        projectRelativePathCalculator,
        maxResults = 1600,
        directory = args.directory,
        validationResult,
        maxDepth = args.maxDepth,
        monitorAction = { foundFiles -> updatePayload(step, foundFiles) },
        onIdle = { skipLineCounting = true },
        maxVisitedFiles = maxVisitedFiles,
        onTraversalLimitReached = { visitedCapExceeded = true },
      )

    // Final payload from the sorted results; this replaces whatever the monitor callback last
    // published.
    updatePayload(step, sortedResults)

    val response = FindFilesTool.formatResponse(sortedResults, lineCountBudget)
    val finalResponse =
      response
        .withIdleNoteIf(skipLineCounting)
        .withTraversalLimitNoteIf(visitedCapExceeded)
        .appendRegexWarnings(regexWarnings)
    step.setResponse(Response.success(finalResponse))
  }

  private fun updatePayload(step: MutableToolCallStep, sortedList: List<VirtualFile>) {
    val currentList =
      sortedList.map { file ->
        SearchResult(
          isDir = file.isDirectory,
          absoluteFilePath = file.path,
          displayPath = projectRelativePathCalculator.getRelativePath(file),
          lineCount = getFormattedLineCount(file, lineCountBudget),
        )
      }
    step.updatePayload(FindFilesPayload(args, entries = currentList, numFiles = sortedList.size))
  }

  private val projectRelativePathCalculator =
    ProjectRelativePathCalculator.getInstance(context.project)

  /**
   * One instance serves both the payload line counts and the formatted response, so both draw on
   * the same budget.
   */
  private val lineCountBudget = LineCountBudget()
}
