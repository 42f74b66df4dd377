/*
 * Turns a batch of diff requests, each naming optional old and new input files and display paths,
 * into unified diff text for the model and FileChange records for review. run loops over the
 * requests on the IO dispatcher and turns each one into a RequestResult through processRequest,
 * which chains small resolvers. Each resolver returns a sealed Valid or Failed wrapper, so any
 * failure returns a ready result at once. Paths are checked against the project workspace, the
 * system temp directory and isFileExcludedByAiExclude before any content is read. When at least
 * one diff registers, a manifest plus all diffs is written to a temp file whose path heads the
 * response, and the collected changes go to the trajectory's DataReceiver.
 */
package com.google.tools.aiplugin.editor.changereview.agent.tools

import com.android.tools.diff.FileHeader
import com.android.tools.diff.TextFilePatch
import com.android.tools.diff.TextPatch
import com.android.tools.idea.studiobot.FileChange
import com.android.tools.idea.studiobot.getDiffInfo
import com.google.studiobot.agentsdk.tools.ToolCallPayload
import com.google.studiobot.agentsdk.tools.ToolHandler
import com.google.studiobot.agentsdk.trajectory.MutableToolCallStep
import com.google.studiobot.agentsdk.trajectory.Trajectory
import com.google.studiobot.datamodel.tools.Response
import com.google.studiobot.datamodel.tools.ToolExecutionStatus
import com.google.tools.aiplugin.editor.changereview.ChangeReviewBundle
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewCoordinator
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.fileTypes.FileTypeManager
import com.intellij.openapi.fileTypes.FileTypes
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.util.PathUtil
import java.io.IOException
import java.nio.file.Files
import java.nio.file.InvalidPathException
import java.nio.file.Path
import java.nio.file.Paths
import java.util.concurrent.CancellationException
import kotlin.io.path.invariantSeparatorsPathString
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import java.nio.charset.StandardCharsets

/**
 * Registers file-level diffs for review from structured parameters.
 *
 * Note: This tool internally enforces `.aiexclude` restrictions, ensuring that
 * excluded files are never passed to the LLM's context.
 */
class RegisterDiffToolHandler internal constructor(
  private val project: Project,
  private val args: RegisterDiffArgs,
) : ToolHandler {

  internal companion object {
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes; readTextFile rejects larger files, but only after the
     * NUL check has passed.
     */
    private const val MAX_DIFF_FILE_SIZE_BYTES = 10L * 1024 * 1024
    /**
     * Number of leading bytes that readTextFile scans for a NUL byte to classify a file as binary.
     */
    private const val BINARY_CHECK_BYTES = 8192
    /**
     * Matches each character outside letters, digits, dot, underscore and hyphen;
     * writeCombinedDiffToTempFile replaces each match with '_', so "a/b:c" becomes "a_b_c".
     */
    private val SAFE_ID_CHAR_REGEX = Regex("[^a-zA-Z0-9._-]")
  }

  /**
   * DataReceiver for accumulating registered diffs for submission.
   */
  interface DataReceiver : ChangeReviewToolReceiver {
    /**
     * run calls this at most once, after all requests are processed, and only when at least one
     * list is non-empty; excluded entries carry no VirtualFile and a diff info built from two null
     * contents.
     */
    fun receiveRegisteredDiffs(fileChanges: List<FileChange>, excludedFileChanges: List<FileChange>)
  }

  /**
   * Outcome of resolveInputPath: ProjectFile for paths that resolve in the workspace, TempFile for
   * explicit absolute paths under the temp directory, Excluded with a label and target, or Invalid
   * with a ready error message.
   */
  private sealed interface InputPathResolution {
    sealed interface Valid : InputPathResolution {
      val path: Path

      data class ProjectFile(override val path: Path) : Valid

      data class TempFile(override val path: Path) : Valid
    }

    data class Excluded(val displayPath: String, val excludedPath: Path?) : InputPathResolution

    data class Invalid(val message: String) : InputPathResolution
  }

  private sealed interface FileReadResult {
    data class Success(val content: String) : FileReadResult

    data object Binary : FileReadResult

    data class Failure(val errorMessage: String) : FileReadResult
  }

  /**
   * These Valid/Failed wrappers let processRequest take a value or return the embedded
   * RequestResult in a single when expression.
   */
  private sealed interface DisplayPathResolution {
    data class Valid(val path: Path?) : DisplayPathResolution

    data class Failed(val result: RequestResult) : DisplayPathResolution
  }

  private sealed interface OptionalInputResolution {
    data class Valid(val input: InputPathResolution.Valid?) : OptionalInputResolution

    data class Failed(val result: RequestResult) : OptionalInputResolution
  }

  private sealed interface OptionalContentResolution {
    data class Valid(val content: String?) : OptionalContentResolution

    data class Failed(val result: RequestResult) : OptionalContentResolution
  }

  /**
   * Payload implementation for ChangeReview tools.
   */
  private data class Payload(override val args: RegisterDiffArgs) : ToolCallPayload<RegisterDiffArgs> {
    override val completedDisplayText: String
      get() = ChangeReviewBundle.message("structured.register.diff.tool.completed.display.text")

    override val runningDisplayText: String
      get() = ChangeReviewBundle.message("structured.register.diff.tool.running.display.text")
  }

  /**
   * Executes the tool call by processing the requested text diffs.
   */
  override suspend fun run(step: MutableToolCallStep, trajectory: Trajectory) {
    // The payload is set before validation, so the step has its display texts even when the call
    // ends in an error response.
    step.updatePayload(Payload(args))

    // An empty request list is rejected before the coordinator is consulted.
    if (args.requests.isEmpty()) {
      step.setResponse(
        Response.error(
          "At least one diff request must be provided.",
          ToolExecutionStatus.INVALID_ARGUMENTS,
        )
      )
      return
    }

    // We need the data receiver
    val currentCoordinator = ChangeReviewCoordinator.getInstance(project)
    // Receivers are keyed by trajectory id; a receiver registered under that id but of another
    // type is treated the same as a missing one.
    val dataReceiver = currentCoordinator.activeReceivers[trajectory.id] as? DataReceiver
    if (dataReceiver == null) {
      step.setResponse(
        Response.error(
          "No diff data receiver available for current step",
          ToolExecutionStatus.ERROR_OCCURRED
        )
      )
      return
    }

    // Process all requests
    val results = mutableListOf<String>()
    val registeredPaths = mutableListOf<String>()
    val fileChanges = mutableListOf<FileChange>()
    val excludedFileChanges = mutableListOf<FileChange>()

    // Path resolution and file reads run on the IO dispatcher; the four lists are filled only
    // inside this block and read after it returns.
    val finalLlmOutput = withContext(Dispatchers.IO) {
      for (req in args.requests) {
        // Cancellation is checked between requests, so a long batch stops before starting the next
        // request.
        ensureActive()

        val result = try {
          processRequest(req, trajectory.id)
        } catch (e: Exception) {
          // Cancellation and platform control-flow exceptions must propagate; turning them into
          // error text would hide a cancelled run.
          if (e is CancellationException || e is ControlFlowException) {
            throw e
          }
          // Catch-all for individual request errors: a single failing request is reported as a
          // textual failure result instead of dropping the entire batch.
          RequestResult.TextOnly(
            "ERROR [${listOf(req.displayFilePath, req.newFilePath, req.oldFilePath).firstOrNull { it.isNotBlank() }.orEmpty().trim()}]: Failed to process this request (${e.javaClass.simpleName}${e.message?.let { ": $it" }.orEmpty()}).",
          )
        }
        // Every result adds its text, errors and exclusions included, so the model sees one block
        // per request in request order.
        results.add(result.outputText)
        // Success feeds both the manifest and the receiver, NoChanges only the receiver, Excluded
        // a placeholder change when it has a path, and TextOnly nothing.
        when (result) {
          is RequestResult.Success -> {
            registeredPaths.add(result.manifestEntry)
            fileChanges.add(result.fileChange)
          }

          is RequestResult.NoChanges -> {
            fileChanges.add(result.fileChange)
          }

          is RequestResult.Excluded -> {
            result.excludedPath?.let { excludedPath ->
              excludedFileChanges.add(FileChange(trajectory.id, excludedPath.normalize(), null, getDiffInfo(null, null), false))
            }
          }

          is RequestResult.TextOnly -> {
            // No file change to register.
          }
        }
      }

      // Blocks are separated by a blank line.
      val allDiffsForLlm = results.joinToString("\n\n")

      // Construct final LLM response with a formatted header listing all valid successful registered diffs
      var llmOutput = allDiffsForLlm

      // The temp file and manifest exist only when at least one request succeeded; otherwise the
      // response is just the joined blocks.
      if (registeredPaths.isNotEmpty()) {
        val header = StringBuilder()
        // For example, two successes give the header "# Reviewed Files Manifest (2 files)"
        // followed by their two manifest lines and a blank line.
        header.append("# Reviewed Files Manifest (${registeredPaths.size} files)\n")
        for (pathEntry in registeredPaths) {
          header.append(pathEntry).append('\n')
        }
        header.append('\n')

        // Write the header followed by the diffs to a temporary file.
        val diffContent = header.toString() + allDiffsForLlm
        val diffFilePath = writeCombinedDiffToTempFile(trajectory.id, diffContent)
        // When writing fails, llmOutput stays the joined blocks without the file reference.
        if (diffFilePath != null) {
          // The count covers the header, its blank separator and all diff blocks, i.e. the whole
          // file content.
          val diffLineCount = diffContent.lines().size
          llmOutput = "UNIFIED_DIFF_FILE: ${diffFilePath.invariantSeparatorsPathString} ($diffLineCount lines)\n\n$allDiffsForLlm"
        }
      }

      llmOutput
    }

    // Notify data receiver
    if (fileChanges.isNotEmpty() || excludedFileChanges.isNotEmpty()) {
      // The receiver is notified after the IO block returns, on the caller's context, and before
      // the response is set.
      dataReceiver.receiveRegisteredDiffs(fileChanges, excludedFileChanges)
    }

    // Return formatted result to the LLM
    step.setResponse(Response.success(finalLlmOutput))
  }

  private fun writeCombinedDiffToTempFile(trajectoryId: String, diffOutput: String): Path? {
    // Falls back to "/tmp" when the property is missing or blank.
    val tempDir = System.getProperty("java.io.tmpdir")
      ?.takeIf { it.isNotBlank() }
      ?: "/tmp"

    // An empty trajectory id gives the prefix "change_review_diffs_default_".
    val safeId = SAFE_ID_CHAR_REGEX.replace(trajectoryId, "_").ifBlank { "default" }

    return try {
      // createTempFile picks a unique name, so repeated runs for the same trajectory get separate
      // files.
      val diffFilePath = Files
        .createTempFile(Paths.get(tempDir), "change_review_diffs_${safeId}_", ".txt")
        .toAbsolutePath()
        .normalize()
      // Deletion at JVM exit is registered before writing, so a file left half-written by a failed
      // write is still removed.
      diffFilePath.toFile().deleteOnExit()
      Files.writeString(diffFilePath, diffOutput, StandardCharsets.UTF_8)
      diffFilePath
    } catch (e: Exception) {
      if (e is CancellationException || e is ControlFlowException) {
        throw e
      }
      Logger.getInstance(RegisterDiffToolHandler::class.java).warn("Failed to persist unified diffs to temporary file", e)
      null
    }
  }

  /** Result of processing a single diff request. */
  private sealed interface RequestResult {
    /**
     * The text block shown to the model for this request.
     */
    val outputText: String

    data class Success(override val outputText: String, val manifestEntry: String, val fileChange: FileChange) : RequestResult

    data class Excluded(override val outputText: String, val excludedPath: Path?) : RequestResult

    data class NoChanges(override val outputText: String, val fileChange: FileChange) : RequestResult

    data class TextOnly(override val outputText: String) : RequestResult
  }

  private fun isFilePathSpecified(value: String): Boolean {
    // Blank values and "/dev/null" (after trimming) both mean the side is absent, following the
    // unified diff marker for a missing file.
    return value.isNotBlank() && value.trim() != "/dev/null"
  }

  private fun isKnownBinaryFileName(path: Path): Boolean {
    // Only the file name is used for type lookup; a path without a file name looks up an empty
    // name.
    val fileType = FileTypeManager.getInstance().getFileTypeByFileName(path.fileName?.toString().orEmpty())
    // Unknown types do not count as binary here, so such files fall through to the NUL-byte check
    // in readTextFile.
    return fileType != FileTypes.UNKNOWN && fileType.isBinary
  }

  /**
   * A blank path gives Valid(null). The preferred label and target let an excluded old display
   * path be reported under the new display path and project path.
   */
  private fun resolveDisplayPath(
    rawPath: String,
    paramName: String,
    preferredReportLabel: String = rawPath,
    preferredExcludedTarget: Path? = null,
  ): DisplayPathResolution {
    if (rawPath.isBlank()) return DisplayPathResolution.Valid(null)

    val path = resolveProjectNioPath(project, rawPath)
    if (path == null) {
      return DisplayPathResolution.Failed(
        RequestResult.TextOnly("ERROR [$rawPath]: $paramName must be a valid path within the project workspace.")
      )
    }
    // A directory is rejected before the exclusion check, so it reports an error rather than an
    // exclusion.
    if (Files.isDirectory(path)) {
      return DisplayPathResolution.Failed(
        RequestResult.TextOnly("ERROR [$rawPath]: $paramName must be a file path, not a directory.")
      )
    }
    if (isFileExcludedByAiExclude(project, path)) {
      val label = preferredReportLabel.ifBlank { rawPath }.trim()
      val excludedTarget = preferredExcludedTarget ?: path
      return DisplayPathResolution.Failed(RequestResult.Excluded(excludedMessage(label), excludedTarget))
    }
    return DisplayPathResolution.Valid(path)
  }

  /**
   * An unspecified path gives Valid(null). On exclusion, the label prefers displayFilePath and the
   * target prefers the resolved display path, so the excluded record names the project file rather
   * than the input file.
   */
  private fun resolveOptionalInputPath(
    rawPath: String,
    paramName: String,
    displayFilePath: String,
    resolvedDisplayPath: Path?,
  ): OptionalInputResolution {
    if (!isFilePathSpecified(rawPath)) return OptionalInputResolution.Valid(null)
    return when (val resolution = resolveInputPath(rawPath, paramName)) {
      is InputPathResolution.Valid -> OptionalInputResolution.Valid(resolution)
      is InputPathResolution.Invalid -> OptionalInputResolution.Failed(RequestResult.TextOnly(resolution.message))
      is InputPathResolution.Excluded -> {
        val label = displayFilePath.ifBlank { resolution.displayPath }.trim()
        val excludedTarget = resolvedDisplayPath ?: resolution.excludedPath
        OptionalInputResolution.Failed(RequestResult.Excluded(excludedMessage(label), excludedTarget))
      }
    }
  }

  /**
   * A binary input is reported as Excluded with the canonical project path, so run records an
   * excluded FileChange for it instead of an error.
   */
  private fun readOptionalInputContent(
    input: InputPathResolution.Valid?,
    rawPath: String,
    reportLabel: String,
    canonicalProjectPath: Path,
  ): OptionalContentResolution {
    if (input == null) return OptionalContentResolution.Valid(null)
    return when (val readResult = readTextFile(input.path, rawPath)) {
      is FileReadResult.Success -> OptionalContentResolution.Valid(readResult.content)
      is FileReadResult.Binary -> {
        OptionalContentResolution.Failed(
          RequestResult.Excluded("BINARY [$reportLabel]: Binary file skipped.", canonicalProjectPath)
        )
      }
      is FileReadResult.Failure -> OptionalContentResolution.Failed(RequestResult.TextOnly(readResult.errorMessage))
    }
  }

  /**
   * Normalized equality returns true without touching the file system; otherwise real paths are
   * compared, and defaultOnError is returned when resolution throws (callers here pass false, so a
   * failure counts as different paths).
   */
  private fun hasSameRealOrNormalizedPath(pathA: Path, pathB: Path, defaultOnError: Boolean): Boolean {
    if (pathA.normalize() == pathB.normalize()) return true
    return try {
      resolveRealOrBestEffortPath(pathA) == resolveRealOrBestEffortPath(pathB)
    } catch (e: IOException) {
      Logger.getInstance(RegisterDiffToolHandler::class.java).warn("Failed to resolve real paths when comparing: $pathA and $pathB", e)
      defaultOnError
    } catch (e: SecurityException) {
      Logger.getInstance(RegisterDiffToolHandler::class.java).warn("Security exception when comparing paths: $pathA and $pathB", e)
      defaultOnError
    }
  }

  /**
   * Steps run in a fixed order: display paths, input paths, canonical path, exclusion and binary
   * checks, reads, then diff. Each check returns early with its RequestResult, so later steps
   * never read an excluded or binary file.
   */
  private fun processRequest(req: RegisterDiffRequest, trajectoryId: String): RequestResult {
    // 1. Calculate or validate canonical display file path for tool output labels and UI tracking
    val resolvedDisplayPath =
      when (val resolution = resolveDisplayPath(req.displayFilePath, "displayFilePath")) {
        is DisplayPathResolution.Valid -> resolution.path
        is DisplayPathResolution.Failed -> return resolution.result
      }
    // The old display path is checked after the new one so that, if excluded, it can be labeled
    // with displayFilePath and targeted at the resolved display path.
    val resolvedOldDisplayPath =
      when (
        val resolution =
          resolveDisplayPath(
            req.oldDisplayFilePath,
            "oldDisplayFilePath",
            preferredReportLabel = req.displayFilePath,
            preferredExcludedTarget = resolvedDisplayPath,
          )
      ) {
        is DisplayPathResolution.Valid -> resolution.path
        is DisplayPathResolution.Failed -> return resolution.result
      }

    // 2. Validate and resolve base and target file paths
    val oldFilePathSpecified = isFilePathSpecified(req.oldFilePath)
    val newFilePathSpecified = isFilePathSpecified(req.newFilePath)

    // With neither input given, a display path can still produce a binary skip; otherwise the
    // request is an error.
    if (!oldFilePathSpecified && !newFilePathSpecified) {
      val fileToCheckBinary = resolvedDisplayPath ?: resolvedOldDisplayPath
      if (fileToCheckBinary != null && (req.isBinary || isKnownBinaryFileName(fileToCheckBinary))) {
        val displayLabel = req.displayFilePath.ifBlank { req.oldDisplayFilePath }.trim()
        return RequestResult.Excluded("BINARY [$displayLabel]: Binary file skipped.", fileToCheckBinary)
      }
      return RequestResult.TextOnly("ERROR: Both oldFilePath and newFilePath cannot be empty.")
    }

    val oldInput =
      when (
        val resolution =
          resolveOptionalInputPath(req.oldFilePath, "oldFilePath", req.displayFilePath, resolvedDisplayPath)
      ) {
        is OptionalInputResolution.Valid -> resolution.input
        is OptionalInputResolution.Failed -> return resolution.result
      }

    // Both inputs are resolved before choosing the canonical path, whose precedence is: display
    // path, new ProjectFile input, old ProjectFile input, old display path. TempFile inputs never
    // become canonical, so temp-only diffs need displayFilePath.
    val newInput =
      when (
        val resolution =
          resolveOptionalInputPath(req.newFilePath, "newFilePath", req.displayFilePath, resolvedDisplayPath)
      ) {
        is OptionalInputResolution.Valid -> resolution.input
        is OptionalInputResolution.Failed -> return resolution.result
      }

    // Canonical path: must be within workspace.
    val canonicalProjectPath =
      resolvedDisplayPath
        ?: (newInput as? InputPathResolution.Valid.ProjectFile)?.path
        ?: (oldInput as? InputPathResolution.Valid.ProjectFile)?.path
        ?: resolvedOldDisplayPath
        ?: return RequestResult.TextOnly("ERROR: displayFilePath (a path within the project workspace) is required when diffing temporary files.")

    // AI exclusion check on the canonical project path.
    if (isFileExcludedByAiExclude(project, canonicalProjectPath)) {
      // The exclusion label uses the canonical path string, not the raw request paths.
      return RequestResult.Excluded(excludedMessage(canonicalProjectPath.invariantSeparatorsPathString), canonicalProjectPath)
    }

    // Friendly context label used for user-facing error messages.
    val displayLabel = req.displayFilePath.ifBlank { req.newFilePath.ifBlank { req.oldFilePath } }
      .ifBlank { canonicalProjectPath.invariantSeparatorsPathString }
      .trim()

    // Binary content check (file type by name + optional model-provided hint).
    if (req.isBinary || isKnownBinaryFileName(canonicalProjectPath)) {
      // The binary check by name or hint happens before either file is read.
      return RequestResult.Excluded("BINARY [$displayLabel]: Binary file skipped.", canonicalProjectPath)
    }

    // 3. Read old and new file contents if they were supplied
    val oldContent =
      when (val resolution = readOptionalInputContent(oldInput, req.oldFilePath, displayLabel, canonicalProjectPath)) {
        is OptionalContentResolution.Valid -> resolution.content
        is OptionalContentResolution.Failed -> return resolution.result
      }

    // Reading goes old then new; the first failure ends the request with that side's result.
    val newContent =
      when (val resolution = readOptionalInputContent(newInput, req.newFilePath, displayLabel, canonicalProjectPath)) {
        is OptionalContentResolution.Valid -> resolution.content
        is OptionalContentResolution.Failed -> return resolution.result
      }

    // Determine change type
    val isNewFile = oldContent == null
    // Since at least one side was specified and read, at most one of the two flags is true.
    val isDeletion = newContent == null
    // True only when the new input is a project file that resolves to the same file as the
    // canonical path.
    val isNewInputAtCanonicalPath = (newInput as? InputPathResolution.Valid.ProjectFile)?.let {
      hasSameRealOrNormalizedPath(it.path, canonicalProjectPath, false)
    } ?: false
    // Example: displayFilePath src/B.kt, old input src/A.kt, new input a temp file; the old
    // project input is skipped, oldProjectPath falls back to src/B.kt and the change is not a
    // rename.
    val oldProjectPath =
      resolvedOldDisplayPath
        ?: (oldInput as? InputPathResolution.Valid.ProjectFile)?.path?.takeIf {
          resolvedDisplayPath == null || isNewInputAtCanonicalPath
        }
        ?: canonicalProjectPath
    // A rename needs both sides present and an old project path that resolves to a different file
    // than the canonical one.
    val isRename =
      !isNewFile &&
        !isDeletion &&
        !hasSameRealOrNormalizedPath(oldProjectPath, canonicalProjectPath, false)

    val changeTypeLabel =
      when {
        isNewFile -> "ADDED"
        isDeletion -> "DELETED"
        isRename -> "RENAMED"
        else -> "MODIFIED"
      }

    // 4. Calculate the diff using shared engine utilities
    val canonicalPathStr = canonicalProjectPath.invariantSeparatorsPathString
    val oldPathHeaderStr = oldProjectPath.invariantSeparatorsPathString

    // A null side makes getDiffInfo compare against nothing, for additions and deletions.
    val diffInfo = getDiffInfo(oldContent, newContent)

    // Attach the VirtualFile only when the new content was read from the canonical project file.
    val vf =
        if (newContent != null && isNewInputAtCanonicalPath) {
            // Content from a temp file or another project file gets no VirtualFile, so the change
            // is not tied to the canonical file's editor state.
            findProjectVirtualFile(project, canonicalPathStr, true)
        } else {
            null
        }
    // The FileChange is built before the identical-content check, so NoChanges results still reach
    // the receiver.
    val fc = FileChange(trajectoryId, canonicalProjectPath, vf, diffInfo, isNewFile, isDeletion)

    // 5. Check if files are completely identical (zero actual diff text chunks)
    if (!isNewFile && !isDeletion && !isRename && diffInfo.chunks.isEmpty()) {
      // Only MODIFIED changes can end here; added, deleted and renamed files always produce a diff
      // block even with no chunks.
      return RequestResult.NoChanges(
        "NO_CHANGES [$canonicalPathStr]: File contents are identical; recorded as a metadata-only (e.g. file mode) or line-ending-only change.",
        fc,
      )
    }

    // 6. Generate engine-standard unified diff text
    val filePatch =
      TextFilePatch(
        if (isNewFile) FileHeader() else FileHeader(oldPathHeaderStr),
        if (isDeletion) FileHeader() else FileHeader(canonicalPathStr),
        TextPatch.create(diffInfo.chunks),
      )
    // A missing side gets an empty FileHeader, while the other side carries the project path
    // string.
    val diffString = filePatch.toUnifiedString()

    // 7. Format structured output with markdown delimiters
    val formattedDiff = buildString {
      // Produces, for example, "DIFF [/p/src/A.kt] (MODIFIED):" followed by the unified diff in a
      // diff code fence.
      append("DIFF [$canonicalPathStr] ($changeTypeLabel):\n")
      append("```diff\n")
      append(diffString)
      append("```")
    }

    // 8. Build the manifest entry, listing the input paths when they differ from the project paths.
    val sourcePathOld = oldInput?.path?.invariantSeparatorsPathString ?: "/dev/null"
    val sourcePathNew = newInput?.path?.invariantSeparatorsPathString ?: "/dev/null"

    // True when an input file is not the project path it is reported under, such as a temp file.
    val hasDistinctSourcePaths =
      (oldInput != null && oldInput.path.normalize() != oldProjectPath.normalize()) ||
        (newInput != null && newInput.path.normalize() != canonicalProjectPath.normalize())

    // Example: "- [MODIFIED] /p/A.kt (baseFile: /tmp/x.kt, targetFile: /p/A.kt)".
    val manifestEntry =
      if (hasDistinctSourcePaths) {
        "- [$changeTypeLabel] $canonicalPathStr (baseFile: $sourcePathOld, targetFile: $sourcePathNew)"
      } else {
        "- [$changeTypeLabel] $canonicalPathStr"
      }

    return RequestResult.Success(formattedDiff, manifestEntry, fc)
  }

  /**
   * Resolution order: reject non-local forms, try the project, then a local path checked by real
   * path, exclusion and temp directory; anything else is Invalid.
   */
  private fun resolveInputPath(rawPath: String, label: String): InputPathResolution {
    val raw = rawPath.trim()
    val slash = PathUtil.toSystemIndependentName(raw)
    // Rejects paths starting with "//", paths containing "://" and "file:" paths in any case,
    // after slashes are normalized.
    if (slash.startsWith("//") || slash.contains("://") || slash.startsWith("file:", ignoreCase = true)) {
      return InputPathResolution.Invalid("ERROR [$raw]: Non-local paths are not supported for $label.")
    }

    // Project resolution is tried first, so a path inside the workspace never becomes a TempFile.
    val projectPath = resolveProjectNioPath(project, raw)
    if (projectPath != null) {
      if (isFileExcludedByAiExclude(project, projectPath)) {
        return InputPathResolution.Excluded(projectPath.invariantSeparatorsPathString, projectPath)
      }
      return InputPathResolution.Valid.ProjectFile(projectPath)
    }

    val absPath = resolveLocalNioPath(project, raw)
    if (absPath == null) {
      return InputPathResolution.Invalid(
        "ERROR [$raw]: $label must be within the project workspace or the system temporary directory."
      )
    }

    // Any failure to resolve the real path turns into the same Invalid message.
    val realPath =
      try {
        resolveRealOrBestEffortPath(absPath)
      } catch (e: IOException) {
        Logger.getInstance(RegisterDiffToolHandler::class.java).warn("Failed to resolve real path for $label: $absPath", e)
        return InputPathResolution.Invalid(
          "ERROR [$raw]: $label must be within the project workspace or the system temporary directory."
        )
      } catch (e: SecurityException) {
        Logger.getInstance(RegisterDiffToolHandler::class.java).warn("Security exception when resolving real path for $label: $absPath", e)
        return InputPathResolution.Invalid(
          "ERROR [$raw]: $label must be within the project workspace or the system temporary directory."
        )
      }
    val realInside = isWithinProjectWorkspace(project, realPath)
    // Checking both the given and the real path catches an outside path that links to an excluded
    // workspace file.
    if (realInside && (isFileExcludedByAiExclude(project, absPath) || isFileExcludedByAiExclude(project, realPath))) {
      return InputPathResolution.Excluded(realPath.invariantSeparatorsPathString, realPath)
    }

    // A path counts as explicitly absolute by a leading slash or by the platform's rules;
    // unparseable paths are not absolute.
    val isExplicitAbsoluteOutsideProject =
      slash.startsWith("/") ||
        try {
          Paths.get(slash).isAbsolute
        } catch (e: InvalidPathException) {
          false
        }
    // A path whose real target lies in the workspace is never accepted as a temp file, even under
    // the temp directory.
    if (isExplicitAbsoluteOutsideProject && !realInside && isWithinTempDirectory(absPath)) {
      return InputPathResolution.Valid.TempFile(absPath)
    }

    return InputPathResolution.Invalid(
      "ERROR [$raw]: $label must be within the project workspace or the system temporary directory."
    )
  }

  /** Formats exclusion text using a precomputed path label. */
  private fun excludedMessage(pathLabel: String): String =
    "EXCLUDED [$pathLabel]: File is blocked by .aiexclude and must not be reviewed."

  /**
   * Reads a text file, enforcing size and binary file safety checks. Returns [FileReadResult.Success] with
   * content, [FileReadResult.Binary] for binary files, or [FileReadResult.Failure] for read/IO errors.
   */
  private fun readTextFile(path: Path, displayPath: String): FileReadResult {
    // Checks run in order: regular file, NUL scan of the first bytes, size limit, then a full
    // read.
    return try {
      if (!Files.isRegularFile(path)) {
        return FileReadResult.Failure("ERROR [$displayPath]: File is not a regular file.")
      }

      // Check if binary (look for NUL bytes in first 8KB)
      Files.newInputStream(path).use { inputStream ->
        val bytes = ByteArray(BINARY_CHECK_BYTES)
        var bytesRead = 0
        // read may return fewer bytes than asked, so the loop fills the buffer until 8192 bytes or
        // end of stream.
        while (bytesRead < BINARY_CHECK_BYTES) {
          val read = inputStream.read(bytes, bytesRead, BINARY_CHECK_BYTES - bytesRead)
          if (read <= 0) break
          bytesRead += read
        }

        for (i in 0 until bytesRead) {
          if (bytes[i].toInt() == 0) {
            return FileReadResult.Binary
          }
        }
      }

      // Size is checked after the NUL scan, so a large binary file is reported as binary, not as
      // too large.
      val size = Files.size(path)
      if (size > MAX_DIFF_FILE_SIZE_BYTES) {
        return FileReadResult.Failure("ERROR [$displayPath]: File exceeds maximum size for diffing ($size bytes).")
      }

      val stringBytes = Files.readAllBytes(path)
      // Content is decoded as UTF-8, and line separators are converted so CRLF and LF files
      // compare equal.
      val content = String(stringBytes, StandardCharsets.UTF_8)
      FileReadResult.Success(StringUtil.convertLineSeparators(content))
    } catch (e: IOException) {
      FileReadResult.Failure("ERROR [$displayPath]: Failed to read file: ${e.message}")
    } catch (e: SecurityException) {
      FileReadResult.Failure("ERROR [$displayPath]: Failed to read file: ${e.message}")
    }
  }
}
