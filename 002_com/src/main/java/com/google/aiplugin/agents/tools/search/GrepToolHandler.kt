/*
 * Runs one grep tool call. run validates the pattern and the optional folder, hands off to the
 * overridable handle, and answers with the text from formatResponse. handle compiles the pattern
 * and walks the VFS under the folder on the IO dispatcher, stopping at maxResults. It then fills
 * the shared GrepPayload with one entry per file. The step's payload is set before validation and
 * again after the search, so the call is visible even when it fails early.
 */
package com.google.aiplugin.agents.tools.search

import com.google.aiplugin.agents.tools.search.GrepTool.InternalGrepResult
import com.google.studiobot.agentsdk.permissions.AiExcludeService
import com.google.studiobot.agentsdk.permissions.isBlocked
import com.google.studiobot.agentsdk.tools.ToolContext
import com.google.studiobot.agentsdk.tools.ToolHandler
import com.google.studiobot.agentsdk.trajectory.MutableToolCallStep
import com.google.studiobot.agentsdk.trajectory.Trajectory
import com.google.studiobot.agentsdk.utils.ProjectRelativePathCalculator
import com.google.studiobot.datamodel.tools.Response
import com.google.studiobot.datamodel.tools.ToolExecutionStatus
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileFilter
import com.intellij.openapi.roots.ContentIterator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs a `grep` call: checks the folder argument, collects up to [maxResults] matching lines in
 * [handle] (overridable, e.g. to rank or fuse the hits) and answers with at most
 * [maxResultsInResponse] of them, grouped by file.
 */
open class GrepToolHandler(
  protected val context: ToolContext,
  protected val args: GrepToolArgs,
  protected val maxResults: Int,
  protected val maxResultsInResponse: Int,
) : ToolHandler {
  private val pathCalculator = ProjectRelativePathCalculator.getInstance(context.project)

  /**
   * Null when fileFilter is blank or has no usable clause, and then every file passes.
   */
  private val fileFilter: CompiledGlob? = args.fileFilter.takeIf { it.isNotBlank() }?.let { CompiledGlob.cached(it) }

  /**
   * The payload is published first, so a call that fails validation still shows its arguments.
   */
  override suspend fun run(step: MutableToolCallStep, trajectory: Trajectory) {
    val payload = GrepPayload(args)
    step.updatePayload(payload)
    if (args.pattern.isBlank()) {
      step.setResponse(Response.error("The pattern must not be blank", ToolExecutionStatus.INVALID_ARGUMENTS))
      return
    }
    // An empty directory skips validation, and handle then searches the whole project. A failed
    // validation ends the call with that error's own message and status.
    val validationResult =
      if (args.directory.isNotEmpty()) {
        validateDirectory(context.permissionChecker, context.project, args.directory).also {
          if (it is PathValidationResult.Failure) {
            step.setResponse(Response.error(it.message, it.status))
            return
          }
        }
      } else null
    val results = handle(step, payload, args.pattern, validationResult)
    step.setResponse(Response.success(formatResponse(results)))
  }

  /**
   * Collects the lines matching [pattern] (a regular expression; literal text when it is none) in
   * the validated folder, else in the project, and fills [payload] with one entry per file.
   */
  open suspend fun handle(
    step: MutableToolCallStep,
    payload: GrepPayload,
    pattern: String,
    validationResult: PathValidationResult?,
  ): List<InternalGrepResult> {
    // An invalid regular expression is searched as literal text; for example "foo(" does not
    // compile, so it is escaped.
    val regex = runCatching { Regex(pattern) }.getOrElse { Regex(Regex.escape(pattern)) }
    // Falls back from the validated folder to the project base folder. With neither, the result is
    // empty and run answers "No matches found".
    val root =
      (validationResult as? PathValidationResult.Success)?.file
        ?: context.project.basePath?.let { LocalFileSystem.getInstance().findFileByPath(it) }
        ?: return emptyList()
    val aiExclude = AiExcludeService.getInstance(context.project)
    val results = mutableListOf<InternalGrepResult>()
    // The walk and the file reads block, so they run on the IO dispatcher.
    withContext(Dispatchers.IO) {
      // The root is always entered even if its name starts with a dot. Other dot-folders are
      // pruned, but dot-files are still read.
      VfsUtilCore.iterateChildrenRecursively(
        root,
        VirtualFileFilter { file -> file == root || !(file.isDirectory && file.name.startsWith(".")) },
        ContentIterator { file ->
        if (!file.isDirectory && file.length <= MAX_FILE_BYTES && matchesFileFilters(file) &&
          !aiExclude.getExclusionStatus(file).isBlocked(context.permissionChecker)
        ) {
          // Unreadable files are skipped, and text containing a NUL character is treated as
          // binary.
          val text = runCatching { VfsUtilCore.loadText(file) }.getOrNull()
          if (text != null && !text.contains('\u0000')) {
            text.lineSequence().forEachIndexed { index, line ->
              if (results.size < maxResults && regex.containsMatchIn(line)) {
                results += InternalGrepResult(file.path, index + 1, line.trim())
              }
            }
          }
        }
        // Returning false stops the whole walk once the cap is reached.
        results.size < maxResults
      })
    }
    // groupBy keeps first-hit order, so files appear in walk order with their first matching line.
    // The display path falls back to the absolute path when the file cannot be found.
    payload.searchResults =
      results.groupBy { it.file }.map { (path, hits) ->
        val file = LocalFileSystem.getInstance().findFileByPath(path)
        SearchResult(
          absoluteFilePath = path,
          displayPath = file?.let { pathCalculator.getRelativePath(it) } ?: path,
          content = hits.first().text,
        )
      }
    step.updatePayload(payload)
    return results
  }

  /** Whether [file] matches the call's `fileFilter` globs (every file does when there are none). */
  protected fun matchesFileFilters(file: VirtualFile): Boolean = fileFilter?.matches(file, pathCalculator) ?: true

  private fun formatResponse(results: List<InternalGrepResult>): String {
    // Nothing found, including when no root was found or the pattern never matched.
    if (results.isEmpty()) return "No matches found for '${args.pattern}'."
    val shown = results.take(maxResultsInResponse)
    return buildString {
      append("Found ${results.size} ${if (results.size == 1) "match" else "matches"} for '${args.pattern}'")
      // For example, 150 results with a response limit of 100 give "Found 150 matches for 'x'
      // (showing 100):".
      if (shown.size < results.size) append(" (showing ${shown.size})")
      append(":")
      shown.groupBy { it.file }.forEach { (path, hits) ->
        val file = LocalFileSystem.getInstance().findFileByPath(path)
        append("\n").append(file?.let { pathCalculator.getRelativePath(it) } ?: path).append(":")
        hits.forEach { hit ->
          if (hit.line < 0) hit.text.lines().forEach { append("\n  ").append(it) }
          else append("\n  ${hit.line}: ${hit.text}")
        }
      }
    }
  }

  private companion object {
    /**
     * Files larger than 2 MiB are skipped before any text is loaded.
     */
    const val MAX_FILE_BYTES = 2L * 1024 * 1024
  }
}
