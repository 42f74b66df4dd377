/*
 * Collects a change review's summary text and suggestions from tool calls, tracks the registered
 * file changes and their post-change contents, and reports each change through Callbacks. Tool
 * handlers reach the builder through dataReceiver. A suggestion is stored only after every fenced
 * diff in its description passes validateDiffApplies against the tracked target contents; after
 * that, a snapshot sorted by importance goes to onUpdate. Registered changes are merged with
 * deduplicateFileChanges and kept in one state value. Reviewed paths are resolved against that
 * value by trying project, absolute, remote-workspace and root-anchored readings in turn, and
 * reset returns everything to the constructor state.
 */
package com.google.tools.aiplugin.editor.changereview.agent.tools

import com.android.tools.diff.TextFilePatch
import com.android.tools.diff.TextPatch
import com.android.tools.idea.studiobot.FileChange
import com.google.tools.aiplugin.editor.changereview.agent.ChangeReviewAgentMode
import com.google.tools.aiplugin.editor.changereview.model.ChangeReviewData
import com.google.tools.aiplugin.editor.changereview.model.ChangeReviewData.SuggestionElement
import com.google.tools.aiplugin.editor.changereview.model.Importance
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewProvider
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewTarget
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewThread
import com.google.tools.aiplugin.editor.changereview.session.ReviewGenerationProgress
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.util.PathUtil
import java.io.IOException
import java.nio.file.InvalidPathException
import java.nio.file.Path
import java.nio.file.Paths
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.io.path.invariantSeparatorsPathString
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * Builds review data for the review changes tool.
 */
class ReviewChangesBuilder(
  internal val project: Project,
  private val callbacks: Callbacks,
  private val reviewConversationId: String,
  targetFileContents: Map<Path, String> = emptyMap(),
  private val remoteTarget: RemoteReviewTarget? = null,
  private val existingRemoteThreadsProvider: () -> List<RemoteReviewThread> = { emptyList() },
) {
  // Both methods are invoked synchronously on the thread that made the tool call; the builder does
  // not switch threads before calling them.
  interface Callbacks {
    /** Called when the data is updated. */
    fun onUpdate(data: ChangeReviewData)

    fun onProgress(progress: ReviewGenerationProgress)
  }

  // Forwards the progress value directly and leaves hasStartedSummary untouched, so a later text
  // or suggestion can still emit GENERATING_SUMMARY once.
  fun setProgress(progress: ReviewGenerationProgress) {
    callbacks.onProgress(progress)
  }

  // Thread-safe state, updated from tool calls.
  private val summary = AtomicReference("")
  // Suggestions are appended in arrival order; sorting by importance happens only when
  // notifyUpdate builds a snapshot.
  private val suggestedFixes = AtomicReference<List<SuggestionElement>>(emptyList())
  // Included changes, excluded changes and target contents are kept in one value so they update
  // together.
  private val initialRegisteredDiffs =
    RegisteredDiffs(
      targetFileContents = targetFileContents.entries.associate { it.key.normalize() to it.value }
    )
  // Starts from the constructor contents with normalized keys, so normalized candidate paths can
  // match them; reset restores exactly this value and drops every registration made since.
  private val registeredDiffs = MutableStateFlow(initialRegisteredDiffs)

  // Ensures GENERATING_SUMMARY is reported at most once between resets.
  private val hasStartedSummary = AtomicBoolean(false)

  val summaryText: String
    get() = summary.get()

  val suggestionsCount: Int
    get() = suggestedFixes.get().size

  // Always returns the deduplicated list held in the current state value.
  val fileChanges: List<FileChange>
    get() = registeredDiffs.value.fileChanges

  val excludedFileChanges: List<FileChange>
    get() = registeredDiffs.value.excludedFileChanges

  // Builds a fresh snapshot from the current atomic values on every call; themes are always empty
  // and the mode is always REVIEW_CHANGES.
  private fun notifyUpdate() {
    val data =
      ChangeReviewData(
        ChangeReviewData.Summary(
          summary.get(),
          suggestedFixes.get().sortedByDescending { it.importance },
        ),
        themes = emptyList(),
        ChangeReviewAgentMode.REVIEW_CHANGES,
      )

    callbacks.onUpdate(data)
  }

  private fun markGeneratingSummary() {
    // compareAndSet lets only the first caller through, even when text and suggestions arrive
    // concurrently.
    if (hasStartedSummary.compareAndSet(false, true)) {
      callbacks.onProgress(ReviewGenerationProgress.GENERATING_SUMMARY())
    }
  }

  // Inputs are deduplicated before merging, and the merged lists are deduplicated again, so
  // registering the same change twice does not grow the lists. Only included changes affect target
  // contents; excluded changes are only recorded.
  fun receiveRegisteredDiffs(
    fileChanges: List<FileChange>,
    excludedFileChanges: List<FileChange> = emptyList(),
  ) {
    val deduplicatedFileChanges = deduplicateFileChanges(fileChanges)
    val deduplicatedExcludedFileChanges = deduplicateFileChanges(excludedFileChanges)
    // MutableStateFlow.update may run this lambda more than once under contention; it only builds
    // a new value from current, so retries are harmless.
    registeredDiffs.update { current ->
      RegisteredDiffs(
        fileChanges = deduplicateFileChanges(current.fileChanges + deduplicatedFileChanges),
        excludedFileChanges =
          deduplicateFileChanges(current.excludedFileChanges + deduplicatedExcludedFileChanges),
        // Later changes override earlier ones; deletions remove the entry.
        targetFileContents =
          deduplicatedFileChanges.fold(current.targetFileContents) { contents, change ->
            val targetContent = change.newContent
            // A change without new content is handled like a deletion. For example, registering A
            // with content "x" and later a deletion of A leaves no key for A.
            if (change.isDeletion || targetContent == null) {
              contents - setOf(change.path)
            } else {
              contents + (change.path to targetContent)
            }
          },
      )
    }
  }

  // Inner class so both receiver variants share the builder's summary, suggestions and registered
  // diffs.
  private abstract inner class BaseDataReceiver :
    ChangeReviewTextToolHandler.DataReceiver, ChangeReviewSuggestionToolHandler.DataReceiver {
    /**
     * Exposes the remote target given to the constructor, or null for a local review.
     */
    override fun getRemoteTarget(): RemoteReviewTarget? =
      this@ReviewChangesBuilder.remoteTarget

    /**
     * Calls the provider on every request, so the thread list reflects the provider's current
     * answer.
     */
    override fun getExistingRemoteThreads(): List<RemoteReviewThread> =
      existingRemoteThreadsProvider()

    /**
     * Replaces the summary rather than appending, and sends a snapshot on every call.
     */
    override fun receiveText(text: String) {
      markGeneratingSummary()
      this@ReviewChangesBuilder.summary.set(text)
      notifyUpdate()
    }

    /**
     * This shorter overload stores the suggestion without a review comment or reply thread.
     */
    override fun receiveSuggestion(
      summary: String,
      fixPrompt: String,
      description: String,
      importance: Importance,
      locations: List<ChangeReviewData.CodeLocation>,
    ): String? = receiveSuggestion(summary, fixPrompt, description, importance, locations, null, null)

    override fun receiveSuggestion(
      summary: String,
      fixPrompt: String,
      description: String,
      importance: Importance,
      locations: List<ChangeReviewData.CodeLocation>,
      reviewComment: String?,
      replyToThreadId: String?,
    ): String? {
      // The state is read once, so all diffs in one description are checked against the same
      // contents. Validation does not write patched text back, so two diffs for one file are each
      // checked against the unpatched content.
      val currentDiffs = registeredDiffs.value
      extractDiffs(description).forEach { diff ->
        val error =
          validateDiffApplies(
            project,
            reviewConversationId,
            currentDiffs.targetFileContents,
            diff,
            remoteTarget,
          )
        // The first failing diff rejects the whole suggestion and its message goes back to the
        // tool. A description with no fenced diff is accepted without validation.
        if (error != null) return error
      }
      markGeneratingSummary()
      // Each suggestion gets a fresh random UUID, so identical suggestions received twice are kept
      // as separate entries.
      val element =
        SuggestionElement(
          id = UUID.randomUUID().toString(),
          summary,
          fixPrompt,
          description,
          importance,
          locations,
          reviewComment,
          replyToThreadId,
        )
      // updateAndGet retries the append under contention, so concurrent suggestions are not lost.
      suggestedFixes.updateAndGet { it + element }
      notifyUpdate()
      // Null signals to the caller that the suggestion was accepted.
      return null
    }

    /**
     * Returns null when the path is not a review URI for this conversation or no candidate
     * matches. Otherwise it returns the matched candidate in forward-slash form, or null when the
     * match is a registered deletion.
     */
    override fun resolveReviewedFilePath(filePath: String): String? {
      val normalizedFilePath =
        ChangeReviewFileResolver.stripChangeReviewUri(filePath, reviewConversationId) ?: return null
      val remoteNormalizedPath =
        normalizeRemoteFilePath(remoteTarget = remoteTarget, rawPath = normalizedFilePath)
      val reviewedPath = PathUtil.toSystemIndependentName(remoteNormalizedPath.trim())!!
      // Strings starting with "//" or containing "://" are never parsed as local paths. A relative
      // string is used directly only when it starts with "/" or parses as absolute.
      val directLocalPath =
        if (reviewedPath.startsWith("//") || reviewedPath.contains("://")) {
          null
        } else {
          remoteNormalizedPath
            .tryParseNormalizedPath()
            ?.takeIf { candidate -> candidate.isAbsolute || reviewedPath.startsWith("/") }
        }
      // Only remote reviews compute a workspace-relative path; for local reviews the last two
      // candidates are absent.
      val relativePath =
        remoteTarget?.let { cleanRemoteRelativePath(project, normalizedFilePath, it) }
      val root = remoteTarget?.workspaceRootPath?.tryParseNormalizedPath()
      val registered = registeredDiffs.value
      // Order sets priority: project-resolved path, direct absolute path, workspace root plus
      // relative path, then project plus relative path. distinct drops repeats without changing
      // that order.
      val candidates =
        listOfNotNull(
            resolveProjectNioPath(project, remoteNormalizedPath)?.normalize(),
            directLocalPath,
            if (relativePath != null) root?.resolve(relativePath)?.normalize() else null,
            relativePath?.let { resolveProjectNioPath(project, it)?.normalize() },
          )
          .distinct()
      // The first candidate that matches ends the search. A matched deletion returns null
      // immediately, and later candidates are not tried.
      for (candidate in candidates) {
        val (matched, resolved) =
          registered.matchRegisteredPath(candidate, candidate.resolveRealOrBestEffortPathOrNull())
        if (matched) return resolved
      }
      // Remote-only fallback: match the relative path anchored at the filesystem root.
      if (remoteTarget != null && relativePath != null) {
        // For example, the relative path "src/A.kt" is tried as "/src/A.kt". No real-path variant
        // is checked for this fallback.
        val rootAnchoredPath = "/$relativePath".tryParseNormalizedPath()
        if (rootAnchoredPath != null) {
          val (matched, resolved) = registered.matchRegisteredPath(rootAnchoredPath)
          if (matched) return resolved
        }
      }
      return null
    }

    /**
     * Registered changes are checked before target contents, and findLast makes the latest
     * registration for a path win. A deletion yields (true, null). Failing that, a key in
     * targetFileContents, including constructor contents, counts as a match. The returned string
     * is always the candidate, not the real path.
     */
    private fun RegisteredDiffs.matchRegisteredPath(
      candidate: Path,
      realCandidate: Path? = null,
    ): Pair<Boolean, String?> {
      fileChanges
        .findLast {
          val normalizedChangePath = it.path.normalize()
          normalizedChangePath == candidate ||
            (realCandidate != null && normalizedChangePath == realCandidate)
        }
        ?.let { change ->
          return true to if (change.isDeletion) null else candidate.invariantSeparatorsPathString
        }
      if (
        candidate !in targetFileContents &&
          (realCandidate == null || realCandidate !in targetFileContents)
      ) {
        return false to null
      }
      return true to candidate.invariantSeparatorsPathString
    }
  }

  // The remote variant does not implement RegisterDiffToolHandler.DataReceiver, so remote reviews
  // validate only against constructor contents and never gain registered changes.
  val dataReceiver: ChangeReviewToolReceiver =
    if (remoteTarget != null) {
      // Remote reviews don't register diffs into the local file-change pipeline.
      object : BaseDataReceiver() {}
    } else {
      object : BaseDataReceiver(), RegisterDiffToolHandler.DataReceiver {
        override fun receiveRegisteredDiffs(
          fileChanges: List<FileChange>,
          excludedFileChanges: List<FileChange>,
        ) {
          // Delegates to the outer method, which applies deduplication and the target-content
          // merge.
          this@ReviewChangesBuilder.receiveRegisteredDiffs(fileChanges, excludedFileChanges)
        }
      }
    }

  fun reset() {
    // Checked before clearing, so a reset that empties an already empty summary and suggestion
    // list sends no snapshot. Registered diffs are restored silently either way.
    val changed = summary.get().isNotEmpty() || suggestedFixes.get().isNotEmpty()
    hasStartedSummary.set(false)
    summary.set("")
    suggestedFixes.set(emptyList())
    registeredDiffs.value = initialRegisteredDiffs
    if (changed) notifyUpdate()
  }
}

/**
 * Group 1 captures an opening run of three or more backticks, and the backreference requires the
 * same run to close the block. Group 2 must begin with a "---" line followed by a "+++" line and
 * extends lazily to that closing fence. For example, a fenced "--- a / +++ b / @@ ..." block
 * yields its body from "--- a" on.
 */
private val DIFF_BLOCK_REGEX =
  Regex(
    "(`{3,})[ \\t]*(?:diff)?[ \\t]*\\r?\\n(---[ \\t]+\\S+[^\\r\\n]*\\r?\\n\\+\\+\\+[ \\t]+\\S+[^\\r\\n]*\\r?\\n[\\s\\S]*?)\\1"
  )

/**
 * Extracts all fenced diff blocks from the given [text].
 *
 * A diff block may carry an optional `diff` tag after the opening fence and must start with a
 * `---` line followed by a `+++` line.
 */
fun extractDiffs(text: String): List<String> {
  // Trimming removes the trailing newline before the fence; blank bodies are dropped.
  return DIFF_BLOCK_REGEX.findAll(text).map { it.groupValues[2].trim() }.filter { it.isNotBlank() }.toList()
}

/** Parses and normalizes [path], or returns `null` when it is not a valid path. */
internal fun tryParseNormalizedPath(path: String): Path? {
  // Only InvalidPathException becomes null; any other exception propagates.
  return try {
    Paths.get(path).normalize()
  } catch (_: InvalidPathException) {
    null
  }
}

/**
 * JvmName keeps this extension from clashing on the JVM with the top-level function, since both
 * take a single String.
 */
@JvmName("tryParseNormalizedPathOf")
internal fun String.tryParseNormalizedPath(): Path? = tryParseNormalizedPath(this)

/**
 * Throws IllegalStateException through error; validateDiffApplies catches it and returns its
 * message.
 */
private fun stripReviewConversationUri(path: String, reviewConversationId: String): String {
  return ChangeReviewFileResolver.stripChangeReviewUri(path, reviewConversationId)
    ?: error("File '$path' is not part of review conversation '$reviewConversationId'.")
}

internal fun normalizeRemoteFilePath(remoteTarget: RemoteReviewTarget?, rawPath: String): String {
  // Without a target, or when no provider matches the id, the raw path is returned unchanged.
  val provider = remoteTarget?.let { RemoteReviewProvider.findProviderById(it.providerId) } ?: return rawPath
  return provider.normalizeReviewedFilePath(rawPath)
}

/**
 * Returns a forward-slash path relative to the workspace root or project base, or null for blank,
 * URL-like, "file:" or ".."-bearing input. For example, with workspace "/ws/", "/ws/src/A.kt"
 * becomes "src/A.kt", and an unrelated "/other/x" becomes "other/x".
 */
internal fun cleanRemoteRelativePath(
  project: Project,
  rawPath: String,
  remoteTarget: RemoteReviewTarget,
): String? {
  val normalizedPath =
    normalizeRemoteFilePath(remoteTarget, rawPath).trim().let(PathUtil::toSystemIndependentName)
  if (
    normalizedPath.isBlank() ||
      normalizedPath.startsWith("//") ||
      normalizedPath.contains("://") ||
      normalizedPath.startsWith("file:", ignoreCase = true)
  ) {
    return null
  }

  val workspaceRoot =
    remoteTarget.workspaceRootPath
      ?.let(PathUtil::toSystemIndependentName)
      ?.trimEnd('/')
  val projectBasePath = project.basePath?.let(PathUtil::toSystemIndependentName)?.trimEnd('/')
  val relativePath =
    when {
      // The workspace root takes precedence over the project base. trimEnd above ensures the "/"
      // suffix is not doubled.
      !workspaceRoot.isNullOrBlank() && normalizedPath.startsWith("$workspaceRoot/") ->
        normalizedPath.removePrefix("$workspaceRoot/")
      !projectBasePath.isNullOrBlank() && normalizedPath.startsWith("$projectBasePath/") ->
        normalizedPath.removePrefix("$projectBasePath/")
      normalizedPath.startsWith("/") -> normalizedPath.trimStart('/')
      else -> normalizedPath
    }.removePrefix("./").trimStart('/')

  // Rejecting any ".." segment means resolving the result against a root cannot climb above that
  // root.
  if (relativePath.isBlank() || relativePath.split('/').any { it == ".." }) {
    return null
  }
  return relativePath
}

/**
 * Validates that [diff] can be applied to the content of the target file under [project].
 *
 * Returns a human-readable error message when validation fails, or `null` when the diff appears to
 * be applicable.
 */
fun validateDiffApplies(
  project: Project,
  reviewConversationId: String,
  targetFileContents: Map<Path, String>,
  diff: String,
  remoteTarget: RemoteReviewTarget? = null,
): String? {
  // Every failure below, including parse errors and foreign review URIs, reaches the outer catch
  // and becomes the returned message.
  try {
    val parsed = TextFilePatch.parse(diff)
    if (parsed.patch.isEmpty()) {
      error("Diff contains no valid hunks.")
    }
    val isNewFile = parsed.isCreate
    val isDeletedFile = parsed.isDelete
    // Both flags set means neither side names a usable file.
    if (isNewFile && isDeletedFile) {
      error("Diff does not specify a valid file path.")
    }
    val oldFilePath =
      if (isNewFile) {
        null
      } else {
        stripReviewConversationUri(parsed.oldFile.path, reviewConversationId)
      }
    val newFilePath =
      if (isDeletedFile) {
        null
      } else {
        stripReviewConversationUri(parsed.newFile.path, reviewConversationId)
      }
    val rawTargetFilePath =
      if (isDeletedFile) requireNotNull(oldFilePath) else requireNotNull(newFilePath)
    val targetFilePath = normalizeRemoteFilePath(remoteTarget, rawTargetFilePath)

    // The target is looked up through several interpretations of its path: the VFS file, the
    // project-scoped NIO path, the raw parsed path and, for remote reviews, the path relative to
    // the remote workspace mapped back onto the workspace root and the local project.
    val isRemote = remoteTarget != null
    val directProjectNioPath = resolveProjectNioPath(project, targetFilePath)
    val normalizedTargetPath = PathUtil.toSystemIndependentName(targetFilePath.trim())
    // URL-like targets get no raw NIO path, matching resolveReviewedFilePath.
    val rawNioPath =
      if (normalizedTargetPath.startsWith("//") || normalizedTargetPath.contains("://")) null
      else tryParseNormalizedPath(targetFilePath)
    val targetFile = findProjectVirtualFile(project, targetFilePath)
    val remoteRelativePath =
      remoteTarget?.let { cleanRemoteRelativePath(project, rawTargetFilePath, it) }
    val remoteWorkspaceNioPath = remoteTarget?.workspaceRootPath?.let(::tryParseNormalizedPath)
    val remoteWorkspacePath = remoteRelativePath?.let { remoteWorkspaceNioPath?.resolve(it)?.normalize() }
    val remoteProjectNioPath = remoteRelativePath?.let { resolveProjectNioPath(project, it) }
    val remoteRootAnchoredNioPath = remoteRelativePath?.let { tryParseNormalizedPath("/$it") }
    // Build all plausible candidate keys in priority order. The order determines resolution
    // preference; the first key present in the map wins.
    val candidatePaths = buildList {
      // When the project knows the file, its VFS path, project path, that path's real path and the
      // raw path are tried in that order. Otherwise the raw path is used only if it is absolute or
      // starts with "/". Remote candidates always come after.
      if (directProjectNioPath != null || targetFile != null) {
        if (targetFile != null) {
          tryParseNormalizedPath(targetFile.path)?.let(::add)
        }
        directProjectNioPath?.let(::add)
        // Also match the resolved real path of the project file, in case the map is keyed by it.
        directProjectNioPath?.resolveRealOrBestEffortPathOrNull()?.let(::add)
        rawNioPath?.let(::add)
      } else if (rawNioPath != null && (rawNioPath.isAbsolute || normalizedTargetPath.startsWith("/"))) {
        add(rawNioPath)
      }
      remoteWorkspacePath?.let(::add)
      remoteWorkspacePath?.resolveRealOrBestEffortPathOrNull()?.let(::add)
      remoteProjectNioPath?.let(::add)
      remoteProjectNioPath?.resolveRealOrBestEffortPathOrNull()?.let(::add)
      remoteRootAnchoredNioPath?.let(::add)
    }
    // File-creation diffs can legitimately target new files that do not yet exist on disk.
    val canCreateNewFile =
      directProjectNioPath != null ||
        (isRemote &&
          (remoteWorkspacePath != null || remoteProjectNioPath != null || remoteRootAnchoredNioPath != null))

    // Tracked content always wins over disk. Line separators are converted so a diff written with
    // "\n" matches content saved with other separators.
    val originalContent =
      candidatePaths.firstNotNullOfOrNull { targetFileContents[it] }?.let { StringUtil.convertLineSeparators(it) }
    val fileContents =
      when {
        originalContent != null -> originalContent
        // A missing file is accepted only for a creation diff whose location resolves. Such a diff
        // is validated against empty content.
        targetFile == null -> {
          if (!parsed.isCreate || !canCreateNewFile) {
            error("File '$rawTargetFilePath' does not exist.")
          }
          ""
        }
        // This branch is false for local reviews, because a null target compares unequal to false.
        // A remote target without local fallback, or a binary file, is never read from disk.
        remoteTarget?.fallbackToLocalSearch == false ||
          targetFile.fileType.isBinary -> {
          if (!parsed.isCreate || !canCreateNewFile) {
            error("File '$rawTargetFilePath' does not exist.")
          }
          ""
        }
        else ->
          try {
            StringUtil.convertLineSeparators(VfsUtilCore.loadText(targetFile))
          } catch (e: IOException) {
            throw IllegalStateException("Failed to read file '$rawTargetFilePath': ${e.message}", e)
          }
      }

    // A creation hunk such as "@@ -5,0 +5,6 @@" is rebased to old start 1 so it can insert into
    // the empty original.
    val patch =
      if (parsed.isCreate && parsed.patch.chunks.any { it.oldStart != 1 && it.oldLength == 0 }) {
        // File-creation hunks that apply to an empty original but carry a different old start
        // (for example `@@ -5,0 +5,6 @@`) are rebased to start at line 1.
        TextPatch.create(
          parsed.patch.chunks.map { chunk ->
            if (chunk.oldStart != 1 && chunk.oldLength == 0) {
              chunk.copy(oldStart = 1)
            } else {
              chunk
            }
          }
        )
      } else {
        parsed.patch
      }

    // Apply the patch strictly first. If that fails, retry with a repaired patch and report the
    // original error when the repaired patch cannot be applied either.
    try {
      // The patched text is discarded; only whether application throws matters.
      patch.apply(fileContents)
    } catch (e: Exception) {
      // Cancellation and IntelliJ control-flow exceptions are rethrown so cancellation still
      // propagates.
      if (e is CancellationException || e is ControlFlowException) throw e
      try {
        // When repair returns null, or the repaired patch also fails, the strict attempt's error
        // is the one reported.
        val repaired = patch.repair(TextPatch.splitWithLineSeparators(fileContents)) ?: throw e
        repaired.apply(fileContents)
      } catch (fallbackE: Exception) {
        if (fallbackE is CancellationException || fallbackE is ControlFlowException) throw fallbackE
        throw e
      }
    }
    return null
  } catch (e: Exception) {
    if (e is CancellationException || e is ControlFlowException) throw e
    // Falls back to the exception class name when the exception has no message.
    return e.message ?: "Failed to apply diff (${e::class.java.simpleName})."
  }
}

/**
 * Returns the same instance when the path is already normalized; otherwise it copies every other
 * field unchanged.
 */
private fun FileChange.withNormalizedPath(normalizedPath: Path): FileChange {
  return if (path == normalizedPath) this
  else FileChange(trajectoryId, normalizedPath, virtualFile, diffInfo, isNewFile, isDeletion)
}

/**
 * Deduplicates these changes by [FileChangeIdentity] to avoid emitting multiple [FileChange]
 * entries for the same logical patch target/diff pair.
 */
@JvmName("deduplicateFileChangesOf")
internal fun deduplicateFileChanges(fileChanges: List<FileChange>): List<FileChange> = fileChanges.deduplicateFileChanges()

/**
 * Paths are normalized even on the single-element shortcut, so callers always receive normalized
 * paths.
 */
internal fun List<FileChange>.deduplicateFileChanges(): List<FileChange> {
  if (isEmpty()) return emptyList()
  if (size == 1) {
    val single = first()
    val normalized = single.path.normalize()
    return listOf(single.withNormalizedPath(normalized))
  }

  // Merge by a stable identity, keeping the first entry for each identity.
  val deduped = mutableMapOf<FileChangeIdentity, FileChange>()
  for (rawChange in this) {
    val normalizedPath = rawChange.path.normalize()
    val change = rawChange.withNormalizedPath(normalizedPath)
    val key =
      FileChangeIdentity(
        normalizedPath,
        change.diffInfo,
        change.isNewFile,
        change.isDeletion,
      )
    val existing = deduped[key]
    if (existing == null) {
      deduped[key] = change
    } else if (!existing.isDeletion && existing.virtualFile == null && change.virtualFile != null) {
      // Keep the first change for the same file/diff and upgrade to a resolved VirtualFile if
      // available.
      deduped[key] = change
    }
  }
  // The result follows the order in which each key first appeared.
  return deduped.values.toList()
}
