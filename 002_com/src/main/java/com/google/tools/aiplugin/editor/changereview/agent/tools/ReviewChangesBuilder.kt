package com.google.tools.aiplugin.editor.changereview.agent.tools

import com.android.tools.idea.studiobot.FileChange
import com.google.tools.aiplugin.editor.changereview.agent.ChangeReviewAgentMode
import com.google.tools.aiplugin.editor.changereview.model.ChangeReviewData
import com.google.tools.aiplugin.editor.changereview.model.ChangeReviewData.SuggestionElement
import com.google.tools.aiplugin.editor.changereview.model.Importance
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewTarget
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewThread
import com.google.tools.aiplugin.editor.changereview.session.ReviewGenerationProgress
import com.intellij.openapi.project.Project
import com.intellij.util.PathUtil
import java.nio.file.Path
import java.util.UUID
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
  interface Callbacks {
    /** Called when the data is updated. */
    fun onUpdate(data: ChangeReviewData)

    fun onProgress(progress: ReviewGenerationProgress)
  }

  fun setProgress(progress: ReviewGenerationProgress) {
    callbacks.onProgress(progress)
  }

  // Thread-safe state, updated from tool calls.
  private val summary = AtomicReference("")
  private val suggestedFixes = AtomicReference<List<SuggestionElement>>(emptyList())
  // Included changes, excluded changes and target contents are kept in one value so they update
  // together.
  private val initialRegisteredDiffs =
    RegisteredDiffs(
      targetFileContents = targetFileContents.entries.associate { it.key.normalize() to it.value }
    )
  private val registeredDiffs = MutableStateFlow(initialRegisteredDiffs)

  private val hasStartedSummary = AtomicBoolean(false)

  val summaryText: String
    get() = summary.get()

  val suggestionsCount: Int
    get() = suggestedFixes.get().size

  val fileChanges: List<FileChange>
    get() = registeredDiffs.value.fileChanges

  val excludedFileChanges: List<FileChange>
    get() = registeredDiffs.value.excludedFileChanges

  private fun notifyUpdate() {
    val data =
      ChangeReviewData(
        ChangeReviewData.Summary(
          summary.get(),
          suggestedFixes.get().sortedByDescending { it.importance },
        ),
        fileReviews = emptyList(),
        ChangeReviewAgentMode.REVIEW_CHANGES,
      )

    callbacks.onUpdate(data)
  }

  private fun markGeneratingSummary() {
    // Only the first text or accepted suggestion since construction or reset reports
    // GENERATING_SUMMARY.
    if (hasStartedSummary.compareAndSet(false, true)) {
      callbacks.onProgress(ReviewGenerationProgress.GENERATING_SUMMARY())
    }
  }

  fun receiveRegisteredDiffs(
    fileChanges: List<FileChange>,
    excludedFileChanges: List<FileChange> = emptyList(),
  ) {
    // The inputs are deduplicated before the update so the target-contents fold runs over each
    // path's change once. The merged lists are deduplicated again because earlier registrations
    // may overlap the new ones.
    val deduplicatedFileChanges = deduplicateFileChanges(fileChanges)
    val deduplicatedExcludedFileChanges = deduplicateFileChanges(excludedFileChanges)
    // update may rerun this lambda under contention, so it only builds a new value from current
    // and has no side effects.
    registeredDiffs.update { current ->
      RegisteredDiffs(
        fileChanges = deduplicateFileChanges(current.fileChanges + deduplicatedFileChanges),
        excludedFileChanges =
          deduplicateFileChanges(current.excludedFileChanges + deduplicatedExcludedFileChanges),
        // Later changes override earlier ones; deletions remove the entry.
        targetFileContents =
          deduplicatedFileChanges.fold(current.targetFileContents) { contents, change ->
            val targetContent = change.newContent
            // A change with no new content counts like a deletion: the path is dropped from the
            // target contents.
            if (change.isDeletion || targetContent == null) {
              contents - setOf(change.path)
            } else {
              contents + (change.path to targetContent)
            }
          },
      )
    }
  }

  private abstract inner class BaseDataReceiver :
    ChangeReviewTextToolHandler.DataReceiver, ChangeReviewSuggestionToolHandler.DataReceiver {
    override val remoteTarget: RemoteReviewTarget?
      get() = this@ReviewChangesBuilder.remoteTarget

    override val existingRemoteThreads: List<RemoteReviewThread>
      get() = existingRemoteThreadsProvider()

    override fun receiveText(text: String) {
      markGeneratingSummary()
      // Each call replaces the summary instead of appending to it.
      this@ReviewChangesBuilder.summary.set(text)
      notifyUpdate()
    }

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
      // One snapshot is taken so every diff in the description is checked against the same target
      // contents. The first failing diff's error is returned, and then nothing is recorded and no
      // progress is sent.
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
        if (error != null) return error
      }
      markGeneratingSummary()
      val element =
        SuggestionElement(
          uuid = UUID.randomUUID().toString(),
          summary,
          fixPrompt,
          description,
          importance,
          locations,
          reviewComment,
          replyToThreadId,
        )
      suggestedFixes.updateAndGet { it + element }
      notifyUpdate()
      return null
    }

    override fun resolveReviewedFilePath(filePath: String): String? {
      val normalizedFilePath =
        ChangeReviewFileResolver.stripChangeReviewUri(filePath, reviewConversationId) ?: return null
      val remoteNormalizedPath =
        normalizeRemoteFilePath(remoteTarget = remoteTarget, filePath = normalizedFilePath)
      val reviewedPath = PathUtil.toSystemIndependentName(remoteNormalizedPath.trim())!!
      // Paths starting with "//" or containing "://" are never treated as direct local paths.
      // Other paths count only if absolute or written with a leading "/".
      val directLocalPath =
        if (reviewedPath.startsWith("//") || reviewedPath.contains("://")) {
          null
        } else {
          remoteNormalizedPath
            .tryParseNormalizedPath()
            ?.takeIf { candidate -> candidate.isAbsolute || reviewedPath.startsWith("/") }
        }
      val relativePath =
        remoteTarget?.let { cleanRemoteRelativePath(project, normalizedFilePath, it) }
      val root = remoteTarget?.workspaceRootPath?.tryParseNormalizedPath()
      val registered = registeredDiffs.value
      val candidates =
        listOfNotNull(
            resolveProjectNioPath(project, remoteNormalizedPath)?.normalize(),
            directLocalPath,
            if (relativePath != null) root?.resolve(relativePath)?.normalize() else null,
            relativePath?.let { resolveProjectNioPath(project, it)?.normalize() },
          )
          .distinct()
      // Candidates are tried in order and the first match wins, even when it resolves to null for
      // a deleted file.
      for (candidate in candidates) {
        val (matched, resolved) =
          registered.matchRegisteredPath(candidate, candidate.resolveRealOrBestEffortPathOrNull())
        if (matched) return resolved
      }
      // Remote-only fallback: match the relative path anchored at the filesystem root.
      if (remoteTarget != null && relativePath != null) {
        // For example, relative path "src/A.kt" is tried as "/src/A.kt".
        val rootAnchoredPath = "/$relativePath".tryParseNormalizedPath()
        if (rootAnchoredPath != null) {
          val (matched, resolved) = registered.matchRegisteredPath(rootAnchoredPath)
          if (matched) return resolved
        }
      }
      return null
    }

    private fun RegisteredDiffs.matchRegisteredPath(
      candidate: Path,
      realCandidate: Path? = null,
    ): Pair<Boolean, String?> {
      // findLast makes the most recently registered change for a path decide. A deletion still
      // counts as a match but yields null.
      fileChanges
        .findLast {
          val normalizedChangePath = it.path.normalize()
          normalizedChangePath == candidate ||
            (realCandidate != null && normalizedChangePath == realCandidate)
        }
        ?.let { change ->
          return true to if (change.isDeletion) null else candidate.invariantSeparatorsPathString
        }
      // With no registered change, the path matches only if it, or its real path, has target
      // contents.
      if (
        candidate !in targetFileContents &&
          (realCandidate == null || realCandidate !in targetFileContents)
      ) {
        return false to null
      }
      // The candidate is returned, not the real path, so the reported path keeps the form that was
      // looked up.
      return true to candidate.invariantSeparatorsPathString
    }
  }

  // Only local reviews also implement RegisterDiffToolHandler.DataReceiver, so only they can
  // accept registered diffs through the receiver.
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
          this@ReviewChangesBuilder.receiveRegisteredDiffs(fileChanges, excludedFileChanges)
        }
      }
    }

  fun reset() {
    // This is computed before clearing so that a reset with nothing to clear sends no update.
    val changed = summary.get().isNotEmpty() || suggestedFixes.get().isNotEmpty()
    hasStartedSummary.set(false)
    summary.set("")
    suggestedFixes.set(emptyList())
    // This restores the constructor's target contents and drops every registered diff.
    registeredDiffs.value = initialRegisteredDiffs
    if (changed) notifyUpdate()
  }
}
