/*
 * Runs a grep-style content search over a review session for an agent tool call. run validates the
 * pattern, finds the session store by conversation id, then scans overlay files line by line:
 * first as a regex, then as a literal substring if the regex found nothing. For remote reviews it
 * also asks the server, dropping hits on paths the overlay covers or that AI exclude rules hide.
 * Output lines are capped at maxResults, with a partial flag recording truncation. The payload is
 * set at the start and replaced at the end with the matched paths that getPaths exposes.
 */
package com.google.tools.aiplugin.editor.changereview.agent.tools

import androidx.compose.runtime.internal.StabilityInferred
import com.google.studiobot.agentsdk.tools.PathProviderPayload
import com.google.studiobot.agentsdk.tools.ToolCallPayload
import com.google.studiobot.agentsdk.tools.ToolHandler
import com.google.studiobot.agentsdk.trajectory.MutableToolCallStep
import com.google.studiobot.agentsdk.trajectory.Trajectory
import com.google.studiobot.datamodel.tools.Response
import com.google.studiobot.datamodel.tools.ToolExecutionStatus
import com.google.tools.aiplugin.editor.changereview.ChangeReviewBundle
import com.google.tools.aiplugin.editor.changereview.remote.RemoteGlobFilter
import com.google.tools.aiplugin.editor.changereview.remote.toRepoRelativeDirectory
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewStoreManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFileUtil
import java.io.File

/**
 * Searches Change Review content and returns matching lines grep-style as `path:line: text`.
 *
 * - Modified/added files of the review overlay are searched first, skipping files excluded by
 *   AI exclude rules. For local reviews, only these files are searchable.
 *   Remote reviews fall back to server search for files not covered by the overlay.
 */
@StabilityInferred(parameters = 0)
class ChangeReviewGrepToolHandler(
  private val project: Project,
  private val args: ChangeReviewSearchContentArgs,
) : ToolHandler {

  companion object {
    /**
     * Caps both the requested result count and the remote fetch size; a requested maxResults of 0
     * becomes 1 and 10000 becomes 500.
     */
    private const val HARD_MAX_RESULTS = 500
  }

  override suspend fun run(step: MutableToolCallStep, trajectory: Trajectory) {
    // Set before any validation so the step has display text even when an early error return
    // follows.
    step.updatePayload(Payload(args = args))

    if (args.pattern.isBlank()) {
      step.setResponse(Response.error("Search pattern must not be blank", ToolExecutionStatus.INVALID_ARGUMENTS))
      return
    }

    // Sessions are keyed by the trajectory id; without a store there is no review content to
    // search.
    val store = ChangeReviewStoreManager.getInstance(project).findStoreByConversationId(trajectory.id)
    if (store == null) {
      step.setResponse(Response.error("No active Change Review session found for conversation", ToolExecutionStatus.ERROR_OCCURRED))
      return
    }

    val currentRemoteTarget = store.getMetadata().remoteTarget
    val currentState = store.getState()
    val resolver = ChangeReviewFileResolver.INSTANCE
    val aiExcludeRules = resolver.ensureAiExcludeByDirLoaded(project, store)
    val overlay = resolver.getOverlay(project, trajectory.id)
    // An invalid regex gives null, which skips the regex pass so only the literal pass runs over
    // the overlay.
    val regex = runCatching { Regex(args.pattern) }.getOrNull()
    val maxResults = args.maxResults.coerceIn(1, HARD_MAX_RESULTS)
    val resultLines = mutableListOf<String>()
    // Insertion-ordered so the final payload lists paths in the order their matches were produced.
    val matchedPaths = linkedSetOf<String>()
    // Holds absolute paths of every overlay file, including deleted and AI-excluded ones, so
    // server hits for those paths are dropped later.
    val coveredPaths = linkedSetOf<String>()
    // With no root the value is empty, so repo-relative paths are just absolute paths with leading
    // slashes removed.
    val rootBasePath = ChangeReviewFileResolver.effectiveRootBasePath(project, currentRemoteTarget, currentState.fileChanges.value).orEmpty()

    val requestedDirRepoRel = if (args.directory.isBlank()) {
      ""
    } else {
      toRepoRelativeDirectory(rootBasePath, args.directory)
    }
    // A non-blank directory that maps to null lies outside the repository and is rejected.
    if (args.directory.isNotBlank() && requestedDirRepoRel == null) {
      step.setResponse(
        Response.error(
          "Directory must be within the repository: ${args.directory}",
          ToolExecutionStatus.INVALID_ARGUMENTS,
        ),
      )
      return
    }
    // Empty means no directory restriction.
    val normalizedRequestedDir = requestedDirRepoRel.orEmpty()

    var partial = false
    if (overlay != null) {
      val globFilter = RemoteGlobFilter(args.fileFilter)
      // Deleted files count as covered so the server cannot report lines from a file the review
      // removes.
      coveredPaths += overlay.deletedPaths
      val eligibleOverlayFiles = mutableListOf<Pair<String, String>>()
      for ((absolutePath, virtualFile) in overlay.modifiedAndAddedFiles) {
        // Added before the exclude check so excluded files also suppress their remote hits.
        coveredPaths += absolutePath
        if (isExcludedByAiExclude(project, virtualFile)) continue
        // Example: root "/repo" and path "/repo/src/A.kt" give "src/A.kt"; "/other/B.kt" gives
        // "other/B.kt".
        val repoRelPath = if (rootBasePath.isNotEmpty() && absolutePath.startsWith("$rootBasePath/")) {
          absolutePath.removePrefix("$rootBasePath/").trimStart('/')
        } else {
          absolutePath.trimStart('/')
        }
        if (!globFilter.matches(repoRelPath)) continue
        // Example with directory "src": "src/A.kt" is kept, while "srcx/A.kt" is dropped because
        // the prefix must end with a slash.
        if (normalizedRequestedDir.isNotEmpty() && !(repoRelPath == normalizedRequestedDir || repoRelPath.startsWith("$normalizedRequestedDir/"))) continue
        val displayPath = ChangeReviewFileResolver.toVfsOrDisplayPath(project, currentRemoteTarget, trajectory.id, absolutePath)
        // Files whose text cannot be read are skipped without an error.
        val content = runCatching { VirtualFileUtil.readText(virtualFile) }.getOrNull() ?: continue
        eligibleOverlayFiles += displayPath to content
      }

      // True means a match arrived after the cap was reached, which marks the results as
      // truncated.
      if (regex != null && collectOverlayMatches(eligibleOverlayFiles, resultLines, maxResults, matchedPaths) { line ->
          matchesRegexSafely(regex, line, args.pattern)
        }
      ) {
        partial = true
      }
      // Fall back to a literal search when the regex finds nothing.
      if (resultLines.isEmpty() && !partial && collectOverlayMatches(eligibleOverlayFiles, resultLines, maxResults, matchedPaths) { line ->
          line.contains(args.pattern)
        }
      ) {
        partial = true
      }
    }

    var unavailableNotice: String? = null

    // Local reviews never reach the server, and a truncated overlay result already fills the cap.
    if (!partial && currentRemoteTarget != null) {
      // Over-fetch to make up for remote matches that the overlay already covers.
      val remainingSlots = (maxResults - resultLines.size + coveredPaths.size + 20).coerceIn(1, HARD_MAX_RESULTS)
      val remoteResult = resolver.searchRemoteContent(
        project = project,
        conversationId = trajectory.id,
        pattern = args.pattern,
        directory = normalizedRequestedDir,
        fileFilter = args.fileFilter,
        maxResults = remainingSlots,
      )
      // Once set, partial stays true.
      partial = partial || remoteResult.isPartial
      // Shown later in place of the truncation notice.
      if (remoteResult.unavailableReason != null) {
        unavailableNotice = remoteResult.unavailableReason
      }
      val uncoveredRemoteItems = remoteResult.items.filterNot { item -> coveredPaths.contains(item.absoluteFilePath) }
      // Rules are loaded for the uncovered remote paths only when the initial set is incomplete
      // and there is something to check.
      val effectiveAiExcludeRules = if (!aiExcludeRules.isComplete && uncoveredRemoteItems.isNotEmpty()) {
        resolver.ensureAiExcludeByDirLoaded(project, store, uncoveredRemoteItems.map { it.absoluteFilePath }.distinct())
      } else {
        aiExcludeRules
      }
      for (item in uncoveredRemoteItems) {
        // Items whose ancestor directories lack evaluated rules are skipped rather than shown
        // unchecked.
        if (!effectiveAiExcludeRules.hasAllAncestorDirsEvaluated(item.absoluteFilePath)) {
          continue
        }
        // An empty-content file is built only so the same exclude check used for overlay files can
        // run on the remote path.
        val virtualFile = ChangeReviewFileResolver.createOverlaidVirtualFile(
          normalizedAbsolutePath = item.absoluteFilePath,
          content = "",
          isActive = store.activePredicate,
          vfsPath = ChangeReviewFileResolver.toReviewVfsPath(project, currentRemoteTarget, trajectory.id, item.absoluteFilePath),
          reviewRootDir = effectiveAiExcludeRules.reviewRootDir,
          aiExcludeByDir = effectiveAiExcludeRules.aiExcludeByDir,
          remoteTarget = currentRemoteTarget,
          displayPath = ChangeReviewFileResolver.toDisplayPath(project, item.absoluteFilePath, currentRemoteTarget),
          reviewFile = store.virtualFile,
        )
        if (isExcludedByAiExclude(project, virtualFile)) {
          continue
        }
        // Checked after exclusion so excluded items never trigger the truncation flag.
        if (resultLines.size >= maxResults) {
          partial = true
          break
        }
        val uriOrPath = ChangeReviewFileResolver.toVfsOrDisplayPath(project, currentRemoteTarget, trajectory.id, item.absoluteFilePath)
        matchedPaths += uriOrPath
        // The line number and text come from the server item, not from the overlay.
        resultLines += "$uriOrPath:${item.line}: ${item.text}"
      }
    }

    // Replaces the initial payload so getPaths sees the final matched paths.
    step.updatePayload(Payload(args = args, matchedPaths = matchedPaths.toList()))
    val body = if (resultLines.isEmpty()) {
      "No matches found for '${args.pattern}'."
    } else {
      resultLines.joinToString("\n")
    }
    // The unavailability notice wins over the truncation notice, and every local review also gets
    // the diff-only notice.
    val notice = buildString {
      if (unavailableNotice != null) {
        append("\n[Notice: Remote content search was unavailable: $unavailableNotice]")
      } else if (partial) {
        append("\n[Notice: Results were truncated to $maxResults matches; refine pattern or directory to narrow results.]")
      }
      if (currentRemoteTarget == null) {
        append("\n$LOCAL_REVIEW_DIFF_ONLY_NOTICE")
      }
    }
    step.setResponse(Response.success(body + notice))
  }

  /**
   * Appends "path:line: text" entries using 1-based line numbers and returns whether any match had
   * to be dropped at the cap. Scanning continues through all files after the cap, but later
   * matches only set the flag.
   */
  private fun collectOverlayMatches(
    files: List<Pair<String, String>>,
    resultLines: MutableList<String>,
    maxResults: Int,
    matchedPaths: MutableSet<String>,
    matchPredicate: (String) -> Boolean,
  ): Boolean {
    var partial = false
    for ((displayPath, content) in files) {
      content.lineSequence().forEachIndexed { index, line ->
        if (!matchPredicate(line)) return@forEachIndexed
        if (resultLines.size >= maxResults) {
          partial = true
          return@forEachIndexed
        }
        matchedPaths += displayPath
        resultLines += "$displayPath:${index + 1}: $line"
      }
    }
    return partial
  }

  /**
   * Carries the arguments for the running and completed display text, plus the matched paths.
   */
  private class Payload(
    override val args: ChangeReviewSearchContentArgs,
    private val matchedPaths: List<String> = emptyList(),
  ) : ToolCallPayload<ChangeReviewSearchContentArgs>, PathProviderPayload<ChangeReviewSearchContentArgs> {
    override val runningDisplayText: String
      get() = ChangeReviewBundle.message("search.review.content.tool.running.display.text", args.pattern)
    override val completedDisplayText: String
      get() = ChangeReviewBundle.message("search.review.content.tool.completed.display.text", args.pattern)

    /**
     * Keeps only absolute local paths; entries containing "://" are treated as URIs and left out.
     */
    override suspend fun getPaths(project: Project): List<File> =
      matchedPaths
        .filter { !it.contains("://") && File(it).isAbsolute }
        .map(::File)
  }
}
