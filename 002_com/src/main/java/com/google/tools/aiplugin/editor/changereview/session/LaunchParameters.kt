/*
 * Builds the launch value for a change review session from one of several sources: a
 * natural-language query, local VCS changes optionally narrowed by paths, the commit dialog's
 * changes, commits or Git references resolved through the VCS log, a change fetched from a remote
 * review provider, or files from the agent changes drawer. Each factory turns its source into
 * FileChange objects and derives a path-to-new-content map. It also records canonical arguments
 * that describe the launch, and builds the user prompt only from changes that pass the exclusion
 * and binary filter. Factories that can fail return LaunchParameterFailure with a message instead
 * of throwing, and each catch block rethrows cancellation and control-flow exceptions. Git
 * references are resolved root by root, starting with the roots of the selected editors, then the
 * project directory's root.
 */
package com.google.tools.aiplugin.editor.changereview.session

import com.android.studio.ml.ChangeReviewEvent
import com.android.studio.ml.bot.ui.compose.timeline.agent.experimental.changesdrawer.AddedFile
import com.android.studio.ml.bot.ui.compose.timeline.agent.experimental.changesdrawer.DeletedFile
import com.android.studio.ml.bot.ui.compose.timeline.agent.experimental.changesdrawer.FileToReview
import com.android.studio.ml.bot.ui.compose.timeline.agent.experimental.changesdrawer.ModifiedFile
import com.android.studio.ml.vcs.CodeChangeService
import com.android.tools.idea.studiobot.FileChange
import com.android.tools.idea.studiobot.StudioBot
import com.android.tools.idea.studiobot.getDiffInfo
import com.google.studiobot.agentsdk.trajectory.Severity
import com.google.tools.aiplugin.editor.changereview.agent.ReviewChangesPrompt
import com.google.tools.aiplugin.editor.changereview.agent.tools.ChangeReviewFileResolver
import com.google.tools.aiplugin.editor.changereview.model.CommitDetails
import com.google.tools.aiplugin.editor.changereview.model.isExcludedOrBinary
import com.google.tools.aiplugin.editor.changereview.remote.RemoteChangeFetchResult
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewProvider
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewTarget
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewThread
import com.intellij.openapi.application.readAction
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vcs.ProjectLevelVcsManager
import com.intellij.openapi.vcs.changes.Change
import com.intellij.openapi.vcs.changes.ChangeListManager
import com.intellij.openapi.vcs.changes.CurrentContentRevision
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.findDocument
import com.intellij.openapi.vfs.toNioPathOrNull
import com.intellij.util.PathUtil
import com.intellij.util.concurrency.annotations.RequiresReadLock
import com.intellij.vcs.commit.CommitWorkflowUi
import com.intellij.vcs.log.Hash
import com.intellij.vcs.log.VcsFullCommitDetails
import com.intellij.vcs.log.VcsLogProvider
import com.intellij.vcs.log.data.AbstractDataGetter
import com.intellij.vcs.log.data.VcsLogData
import com.intellij.vcs.log.graph.PermanentGraph
import com.intellij.vcs.log.impl.VcsProjectLog
import com.intellij.vcs.log.util.VcsLogUtil
import com.intellij.vcs.log.visible.filters.VcsLogFilterObject
import java.nio.file.InvalidPathException
import java.nio.file.Path
import java.nio.file.Paths
import java.util.Optional
import java.util.concurrent.CancellationException
import kotlin.io.path.invariantSeparatorsPathString
import org.jetbrains.annotations.VisibleForTesting

/**
 * The content to use for launching a change review session.
 *
 * This can be computed based on the current Git changes, a set of files from the Agent Chat drawer, a set of commits,
 * a remote change or a natural language query.
 *
 * @param fileChanges the changed files to review
 * @param targetFileContents the map of file path to content to include in the review context
 * @param entryPoint the entry point from which the review was launched.
 * @param switchToConversation whether the UI should switch to the conversation tab or begin streaming in the background.
 * @param warning a warning message from computing the launch parameters such as what files were included or not included.
 * @param canonicalArguments the underlying arguments that can be used to create these launch parameters again.
 * @param commits the commits to review (if any)
 * @param userPrompt the initial prompt to set in the session
 */
data class LaunchParameters(
  val fileChanges: List<FileChange>,
  val targetFileContents: Map<Path, String>,
  val entryPoint: ChangeReviewEvent.EntryPoint,
  val switchToConversation: Boolean,
  val warning: String? = null,
  val canonicalArguments: List<String> = emptyList(),
  val commits: List<CommitDetails> = emptyList(),
  val userPrompt: String? = null,
  val remoteTarget: RemoteReviewTarget? = null,
  val existingRemoteThreads: List<RemoteReviewThread> = emptyList(),
) : MaybeLaunchParameters {
  /**
   * Holds every factory and their private helpers. MAX_COMMITS_LIMIT is shared by the
   * per-reference check in forGitReferences and the range query in resolveRangeReference.
   */
  companion object {
    /** The maximum number of commits allowed to be reviewed in a single session. */
    const val MAX_COMMITS_LIMIT = 50

    /**
     * Compute launch parameters for the given natural language query.
     */
    fun forNaturalLanguage(
      prompt: String,
      entryPoint: ChangeReviewEvent.EntryPoint = ChangeReviewEvent.EntryPoint.AGENT_CHAT_COMMIT_HISTORY,
      switchToConversation: Boolean = false,
    ): MaybeLaunchParameters {
      // The trimmed prompt serves as both the single canonical argument and the user prompt, so
      // surrounding whitespace never reaches the session.
      val trimmedPrompt = prompt.trim()
      // A prompt that is empty or only whitespace is rejected with ERROR severity rather than
      // starting a session with no content.
      if (trimmedPrompt.isEmpty()) {
        return LaunchParameterFailure("Please provide a review query.", Severity.ERROR)
      }
      // The session has no file changes or file contents here, so the review is driven entirely by
      // the user prompt.
      return LaunchParameters(
        fileChanges = emptyList(),
        targetFileContents = emptyMap(),
        entryPoint = entryPoint,
        switchToConversation = switchToConversation,
        canonicalArguments = listOf(trimmedPrompt),
        userPrompt = trimmedPrompt,
      )
    }

    /**
     * Compute launch parameters for reviewing locally edited files.
     *
     * [paths] is an optional list of file or directory paths to filter the local changes.
     * It can contain absolute paths or relative paths (resolved against the project base path).
     * If a path is a directory, then all local changes under that directory are considered.
     * If empty, all local changes are included in the review.
     */
    suspend fun forLocalChanges(
      project: Project,
      paths: List<String> = emptyList(),
      entryPoint: ChangeReviewEvent.EntryPoint =
        ChangeReviewEvent.EntryPoint.AGENT_CHAT_PENDING_CHANGES,
      switchToConversation: Boolean = false,
    ): MaybeLaunchParameters {
      // Unversioned files are wrapped as Changes with a null before revision, so they look like
      // additions and new untracked files are reviewed along with tracked modifications.
      val changeListManager = ChangeListManager.getInstance(project)
      val unversionedChanges =
        changeListManager.unversionedFilesPaths.map { Change(null, CurrentContentRevision(it)) }
      val allChanges = changeListManager.allChanges + unversionedChanges
      if (allChanges.isEmpty()) {
        return LaunchParameterFailure(
          "There are no currently edited files or pending changes to review.",
          Severity.WARNING,
        )
      }

      // Yields the changes to review paired with an optional warning. With no paths, every change
      // is kept and there is no warning.
      val (targetChanges, warning) =
        if (paths.isEmpty()) {
          allChanges to null
        } else {
          val projectBasePath = project.basePath ?: ""
          val (filtered, unmatchedPaths) = filterChangesByPaths(allChanges, paths, projectBasePath)
          // Fails only when no requested path matches anything. The message lists all requested
          // paths as the caller gave them.
          if (filtered.isEmpty()) {
            return LaunchParameterFailure(
              "No local changes found matching the specified path(s): ${paths.joinToString(", ")}",
              Severity.WARNING,
            )
          }

          // A partial match still launches but warns about the rest. For example, with paths
          // ["app", "lib"] and changes only under app, the app changes are reviewed with the
          // warning "No local changes found matching: lib".
          val warn =
            if (unmatchedPaths.isNotEmpty()) {
              "No local changes found matching: ${unmatchedPaths.joinToString(", ")}"
            } else {
              null
            }
          filtered to warn
        }
      val fileChanges = CodeChangeService.getInstance(project).fromChanges(targetChanges)
      // A second emptiness check covers the case where a non-empty list of Changes converts to no
      // FileChange.
      if (fileChanges.isEmpty()) {
        return LaunchParameterFailure(
          "There are no currently edited files or pending changes to review.",
          Severity.WARNING,
        )
      }
      // The canonical arguments are "--local" followed by the raw user paths. fileChanges keeps
      // every converted change, but the prompt is built only from those that pass filterAllowed.
      return toLaunchParameters(
        fileChanges = fileChanges,
        entryPoint = entryPoint,
        switchToConversation = switchToConversation,
        warning = warning,
        canonicalArguments = listOf("--local") + paths,
        userPrompt = ReviewChangesPrompt.formatLocalChangesPrompt(fileChanges.filterAllowed(project)),
      )
    }

    /**
     * Computes the [LaunchParameters] to review the available local changes.
     *
     * @param includedOnly If true, only changes that are included in the current commit will get
     *   reviewed.
     */
    suspend fun forPendingChanges(
      project: Project,
      commitWorkflowUi: CommitWorkflowUi,
      entryPoint: ChangeReviewEvent.EntryPoint,
      switchToConversation: Boolean,
      includedOnly: Boolean,
    ): LaunchParameters {
      // This factory has no failure branch. An empty list from the commit dialog still produces
      // LaunchParameters, and includedOnly is passed straight to the service.
      val fileChanges =
        CodeChangeService.getInstance(project).getFileChanges(commitWorkflowUi, includedOnly)
      return toLaunchParameters(
        fileChanges = fileChanges,
        entryPoint = entryPoint,
        switchToConversation = switchToConversation,
        canonicalArguments = listOf("--local"),
        userPrompt = ReviewChangesPrompt.formatLocalChangesPrompt(fileChanges.filterAllowed(project)),
      )
    }

    /**
     * Creates launch parameters containing files and their state from multiple commits.
     *
     * @param commits the full commit details. They are ordered by commit time, from the oldest
     *   to the most recent.
     */
    suspend fun forCommits(
      project: Project,
      commits: List<VcsFullCommitDetails>,
      entryPoint: ChangeReviewEvent.EntryPoint,
      switchToConversation: Boolean,
      canonicalArguments: List<String> =
        listOf("--git") + commits.asReversed().sortedBy { it.commitTime }.map { it.id.toShortString() },
    ): LaunchParameters {
      // The list is reversed before a stable sort by commit time, so commits with equal times end
      // up in the reverse of their input order. For example, input [A(t=5), B(t=5), C(t=3)]
      // becomes [C, B, A]. The default canonicalArguments uses the same ordering.
      val orderedCommits = commits.asReversed().sortedBy { it.commitTime }
      // VcsLogUtil.collectChanges receives the commits newest first, while the content replay
      // below walks them oldest first.
      val changes = VcsLogUtil.collectChanges(orderedCommits.asReversed())
      val fileChanges = CodeChangeService.getInstance(project).fromChanges(changes)
      // Replaying every commit's changes from oldest to newest means the last write wins. Each
      // path ends up with its content after the latest commit that touched it, or with no entry if
      // that commit deleted it.
      val targetFileContents =
        buildMap<Path, String> {
          for (details in orderedCommits) {
            for (change in details.changes) {
              val afterRevision = change.afterRevision
              val beforeRevision = change.beforeRevision
              // On a rename the old path's entry is dropped, so the content appears only under the
              // new path. For example, renaming a.kt to b.kt in a later commit removes a.kt and
              // puts b.kt.
              if (
                beforeRevision != null &&
                  afterRevision != null &&
                  beforeRevision.file.path != afterRevision.file.path
              ) {
                remove(Paths.get(beforeRevision.file.path))
              }

              // The after-revision path is preferred. The before-revision path is used only for
              // deletions, which have no after revision.
              val filePath = afterRevision?.file ?: beforeRevision?.file
              if (filePath != null) {
                val path = Paths.get(filePath.path)
                if (afterRevision == null) {
                  // The entire file was deleted at this commit. If there was an earlier change that
                  // added the
                  // file, it has since been deleted, so remove it from the map.
                  remove(path)
                } else {
                  // If loading the content throws, the failure is logged and any entry already
                  // stored for that path from an earlier commit stays in the map.
                  try {
                    val content = afterRevision.content
                    if (content != null) {
                      put(path, content)
                    } else {
                      // Nothing to put, so just remove any previous content that may have been
                      // set.
                      remove(path)
                    }
                  } catch (e: Exception) {
                    // Cancellation and platform control-flow exceptions are rethrown so coroutine
                    // cancellation propagates instead of being logged as a content failure.
                    if (e is CancellationException || e is ControlFlowException) {
                      throw e
                    }
                    Logger.getInstance(LaunchParameters.Companion::class.java)
                      .warn(
                        "Failed to get content for ${filePath.path} at commit ${details.id.asString()}",
                        e,
                      )
                  }
                }
              }
            }
          }
        }
      // Commit details follow the oldest-first order and store the full hash string rather than
      // the short form used in the canonical arguments.
      val commitDetails =
        orderedCommits.map {
          CommitDetails(
            hash = it.id.asString(),
            subject = it.subject,
            authorName = it.author.name,
            authorEmail = it.author.email,
            message = it.fullMessage,
            authorTimeMillis = it.authorTime,
          )
        }
      // Unlike toLaunchParameters, this uses the replayed per-commit contents rather than the
      // FileChange new content, and it sets no warning.
      return LaunchParameters(
        fileChanges = fileChanges,
        targetFileContents = targetFileContents,
        entryPoint = entryPoint,
        switchToConversation = switchToConversation,
        canonicalArguments = canonicalArguments,
        commits = commitDetails,
        userPrompt = ReviewChangesPrompt.formatCommitsPrompt(commitDetails, fileChanges.filterAllowed(project)),
      )
    }

    /**
     * Resolves Git references (commit hashes, tags, branch names, or ranges) and creates launch parameters.
     */
    suspend fun forGitReferences(
      project: Project,
      references: List<String>,
      entryPoint: ChangeReviewEvent.EntryPoint,
      switchToConversation: Boolean,
    ): MaybeLaunchParameters {
      // Uses the log data when it is already loaded, otherwise waits for the log to become ready.
      // If neither produces data, the launch fails.
      val dataManager =
        VcsProjectLog.getInstance(project).dataManager
          ?: VcsProjectLog.awaitLogIsReady(project)?.dataManager
          ?: return LaunchParameterFailure("VCS Log is not available for this project.")
      // getPrioritizedVcsRoots requires the read lock, so it runs inside readAction.
      val prioritizedRoots = readAction { getPrioritizedVcsRoots(project) }
      if (prioritizedRoots.isEmpty()) {
        return LaunchParameterFailure("No VCS roots found for this project.")
      }
      val errors = mutableListOf<String>()
      // Keyed by full hash, so the same commit reached by several references, such as HEAD and its
      // own hash or overlapping ranges, is counted and reviewed once.
      val resolvedCommits = mutableMapOf<String, VcsFullCommitDetails>()
      // Resolution errors are collected rather than returned immediately, so every bad reference
      // is reported together. The commit limit, however, stops the loop at once.
      for (ref in references) {
        if (isRange(ref)) {
          when (val rangeResult = resolveRangeReference(ref, prioritizedRoots, dataManager)) {
            is FindRangeResult.Success -> {
              for (details in rangeResult.details) {
                resolvedCommits[details.id.asString()] = details
              }
            }
            is FindRangeResult.Failure -> errors.add(rangeResult.message)
          }
        } else {
          // Not a range, try to resolve as a single commit or reference
          when (val singleResult = resolveSingleReference(ref, prioritizedRoots, dataManager)) {
            is FindCommitResult.Success -> resolvedCommits[singleResult.details.id.asString()] = singleResult.details
            is FindCommitResult.Failure -> errors.add(singleResult.message)
          }
        }
        // The limit is checked after each reference so an oversized selection stops before
        // resolving more. For example, two disjoint ranges of 30 commits each fail after the
        // second, with 60 commits.
        if (resolvedCommits.size > MAX_COMMITS_LIMIT) {
          return LaunchParameterFailure(
            "Too many commits selected (${resolvedCommits.size}). Change review supports a maximum of " +
              "$MAX_COMMITS_LIMIT commits. Please narrow your selection or range."
          )
        }
      }
      // Any single unresolved reference fails the whole launch, even when other references
      // resolved.
      if (errors.isNotEmpty()) {
        return LaunchParameterFailure(errors.joinToString("\n"))
      }
      if (resolvedCommits.isEmpty()) {
        return LaunchParameterFailure("No commits found to review.")
      }
      // Commits are passed in map insertion order, and forCommits re-sorts them by time. The
      // canonical arguments keep the references as the user wrote them rather than short hashes.
      return forCommits(
        project = project,
        commits = resolvedCommits.values.toList(),
        entryPoint = entryPoint,
        switchToConversation = switchToConversation,
        canonicalArguments = listOf("--git") + references,
      )
    }

    /**
     * Fetches a remote change from the matching remote review provider and creates [LaunchParameters].
     */
    suspend fun forRemoteReference(
      project: Project,
      reference: String,
      entryPoint: ChangeReviewEvent.EntryPoint,
      switchToConversation: Boolean,
    ): MaybeLaunchParameters {
      // The reference is trimmed once, and the trimmed form is used for provider lookup, fetching,
      // messages and canonical arguments.
      val trimmedReference = reference.trim()
      if (trimmedReference.isEmpty()) {
        return LaunchParameterFailure("Please provide a remote change reference.")
      }
      // The provider is chosen from the reference itself. A provider that reports an unavailable
      // reason ends the launch with that reason as the message.
      val provider =
        RemoteReviewProvider.findProvider(project, trimmedReference)
          ?: return LaunchParameterFailure(
            "No remote review provider found for reference '$trimmedReference'."
          )
      val unavailableReason = provider.getUnavailableReason(project)
      if (unavailableReason != null) {
        return LaunchParameterFailure(unavailableReason)
      }
      // Exceptions from fetchChange are captured in a Result so they can be logged and turned into
      // a failure below. Cancellation and control-flow exceptions are rethrown first.
      val fetched =
        try {
          Result.success(provider.fetchChange(project, trimmedReference))
        } catch (e: Exception) {
          if (e is CancellationException || e is ControlFlowException) throw e
          Result.failure<RemoteChangeFetchResult>(e)
        }
      fetched.exceptionOrNull()?.let { throwable ->
        Logger.getInstance(LaunchParameters.Companion::class.java)
          .warn(
            "Failed to fetch remote change '$trimmedReference' from provider '${provider.id}'",
            throwable,
          )
        // Falls back to the exception's simple class name when its message is null or blank. For
        // example, this gives "Failed to fetch remote change 'x': IOException".
        val detail = throwable.message?.takeIf { it.isNotBlank() } ?: throwable.javaClass.simpleName
        return LaunchParameterFailure("Failed to fetch remote change '$trimmedReference': $detail")
      }
      val fetchResult = fetched.getOrThrow()
      // A failure reported by the provider passes its own message through unchanged.
      return when (fetchResult) {
        is RemoteChangeFetchResult.Failure -> LaunchParameterFailure(fetchResult.message)
        is RemoteChangeFetchResult.Success -> {
          if (fetchResult.fileChanges.isEmpty()) {
            return LaunchParameterFailure(
              "There are no file changes in remote reference '$trimmedReference' to review.",
              Severity.WARNING,
            )
          }
          // Only changes that carry new content enter the map. If two changes share a path, toMap
          // keeps the later one.
          val targetFileContents = fetchResult.fileChanges
            .mapNotNull { fileChange ->
              fileChange.newContent?.let { newContent -> fileChange.path to newContent }
            }
            .toMap()
          // Exclusion rules for the remote change are loaded and passed to filterAllowed together
          // with the target and review root, so the prompt covers only files that pass those
          // rules.
          val aiExcludeRules = ChangeReviewFileResolver.INSTANCE.loadRemoteAiExcludeRules(
            project,
            fetchResult.target,
            fetchResult.fileChanges,
          )
          // A null prompt ends the launch with a warning that nothing reviewable remains, even
          // though the fetched change list itself was not empty.
          val userPrompt =
            ReviewChangesPrompt.formatRemoteChangePrompt(
              fetchResult.target,
              fetchResult.commits,
              fetchResult.fileChanges.filterAllowed(
                project,
                remoteTarget = fetchResult.target,
                reviewRootDir = aiExcludeRules.reviewRootDir,
                aiExcludeByDir = aiExcludeRules.aiExcludeByDir,
              ),
            )
              ?: return LaunchParameterFailure(
                "There are no reviewable file changes in remote reference '$trimmedReference'.",
                Severity.WARNING,
              )
          // Unlike the local factories, this carries the remote target and the provider's existing
          // review threads into the session.
          LaunchParameters(
            fileChanges = fetchResult.fileChanges,
            targetFileContents = targetFileContents,
            entryPoint = entryPoint,
            switchToConversation = switchToConversation,
            canonicalArguments = listOf("--remote", trimmedReference),
            commits = fetchResult.commits,
            userPrompt = userPrompt,
            remoteTarget = fetchResult.target,
            existingRemoteThreads = fetchResult.existingThreads,
          )
        }
      }
    }

    /**
     * Gets the VCS roots for the project, prioritizing the roots of the currently selected files,
     * then the root of the project directory, then all other VCS roots.
     */
    @RequiresReadLock
    @VisibleForTesting
    internal fun getPrioritizedVcsRoots(project: Project): List<VirtualFile> {
      // Returns an empty list at once when the project has no VCS roots, which forGitReferences
      // reports as a failure.
      val vcsManager = ProjectLevelVcsManager.getInstance(project)
      val allRoots = vcsManager.getAllVcsRoots().map { it.path }
      if (allRoots.isEmpty()) return emptyList()

      val result = mutableListOf<VirtualFile>()
      val addedRoots = mutableSetOf<VirtualFile>()
      // A set of all known roots lets addPrioritizedRoot reject roots that are not project VCS
      // roots.
      val allRootsSet = allRoots.toSet()

      // Adds a candidate only if it is a known root not yet added. addedRoots.add returns false
      // for duplicates, so each root appears once.
      fun addPrioritizedRoot(candidate: VirtualFile?) {
        if (candidate == null || !allRootsSet.contains(candidate) || !addedRoots.add(candidate)) {
          return
        }
        result.add(candidate)
      }

      // Roots of the selected editors come first, in the editor manager's order.
      val activeFiles = FileEditorManager.getInstance(project).selectedFiles
      for (file in activeFiles) {
        addPrioritizedRoot(vcsManager.getVcsRootFor(file))
      }

      // The guessed project directory's root comes next. Then every remaining root follows in the
      // manager's order. For example, with roots [R1, R2, R3], a selected file in R3 and the
      // project directory in R1, the result is [R3, R1, R2].
      val guessedProjectDir = ProjectUtil.guessProjectDir(project)
      if (guessedProjectDir != null) {
        addPrioritizedRoot(vcsManager.getVcsRootFor(guessedProjectDir))
      }

      for (root in allRoots) {
        if (addedRoots.add(root)) {
          result.add(root)
        }
      }

      return result
    }

    private fun filterChangesByPaths(
      allChanges: Collection<Change>,
      paths: List<String>,
      projectBasePath: String,
    ): FilterChangesResult {
      // Each user path is trimmed and converted to forward slashes, and blank entries are dropped.
      // Absolute inputs are normalized as they are, while relative ones are resolved against the
      // project base path. For example, base /proj and input app/src/../src give /proj/app/src.
      val resolvedFilterPaths =
        paths.mapNotNull { userPath ->
          val normalizedInput =
            PathUtil.toSystemIndependentName(userPath.trim()).takeIf { it.isNotEmpty() }
              ?: return@mapNotNull null

          return@mapNotNull try {
            val userNioPath = Paths.get(normalizedInput)
            val resolvedFilterAbsolutePath =
              if (userNioPath.isAbsolute || normalizedInput.startsWith("/")) {
                userNioPath.toAbsolutePath().normalize().invariantSeparatorsPathString
              } else {
                Paths.get(projectBasePath)
                  .resolve(userNioPath)
                  .normalize()
                  .invariantSeparatorsPathString
              }
            userPath to resolvedFilterAbsolutePath
          } catch (e: InvalidPathException) {
            // An invalid path is dropped here. Because it never matches, its original string is
            // later listed as unmatched.
            null
          }
        }

      val matchedUserPaths = mutableSetOf<String>()
      val filtered =
        allChanges.filter { change ->
          val changePaths = listOfNotNull(change.afterRevision?.file?.path, change.beforeRevision?.file?.path)
          if (changePaths.isEmpty()) return@filter false

          var matchesAny = false
          // The loop does not stop at the first match, so every user path that matches this change
          // is recorded. This keeps the unmatched list accurate.
          for ((userPath, resolvedFilterAbsolutePath) in resolvedFilterPaths) {
            // isAncestor is called with strict set to false, so a filter equal to the file path
            // also matches. For example, /proj/app matches both /proj/app/Main.kt and /proj/app
            // itself.
            val pathMatches =
              changePaths.any { changePath ->
                FileUtil.isAncestor(
                  resolvedFilterAbsolutePath,
                  PathUtil.toSystemIndependentName(changePath),
                  false,
                )
              }
            if (pathMatches) {
              matchedUserPaths.add(userPath)
              matchesAny = true
            }
          }
          matchesAny
        }
      // Unmatched entries are the caller's original strings, untrimmed and in input order.
      val unmatchedPaths = paths.filter { !matchedUserPaths.contains(it) }

      return FilterChangesResult(filtered, unmatchedPaths)
    }

    private fun toLaunchParameters(
      fileChanges: List<FileChange>,
      entryPoint: ChangeReviewEvent.EntryPoint,
      switchToConversation: Boolean,
      warning: String? = null,
      canonicalArguments: List<String> = emptyList(),
      userPrompt: String? = null,
    ): LaunchParameters {
      // Only changes with new content enter the map. If two changes share a path, the later one
      // wins.
      val targetFileContents =
        fileChanges
          .mapNotNull { fileChange ->
            fileChange.newContent?.let { newContent -> fileChange.path to newContent }
          }
          .toMap()
      return LaunchParameters(
        fileChanges = fileChanges,
        targetFileContents = targetFileContents,
        entryPoint = entryPoint,
        switchToConversation = switchToConversation,
        warning = warning,
        canonicalArguments = canonicalArguments,
        userPrompt = userPrompt,
      )
    }

    /**
     * A string containing "..." also contains "..", so triple-dot references are excluded
     * explicitly and go through single-reference resolution instead.
     */
    private fun isRange(ref: String): Boolean {
      return ref.contains("..") && !ref.contains("...")
    }

    /**
     * Returns null when the provider finds nothing or throws. Other exceptions are logged at debug
     * level, so callers simply move on to the next root.
     */
    private fun resolveRefToHash(
      ref: String,
      root: VirtualFile,
      logProvider: VcsLogProvider,
    ): Hash? {
      try {
        val hash = logProvider.resolveReference(ref, root)
        if (hash != null) return hash
      } catch (e: Exception) {
        if (e is CancellationException || e is ControlFlowException) throw e
        Logger.getInstance(LaunchParameters.Companion::class.java)
          .debug("Failed to resolve reference '$ref' with logProvider in $root", e)
      }
      return null
    }

    /** Resolves a single Git commit reference (hash, tag, branch, HEAD, etc.) to full commit details. */
    private fun resolveSingleReference(
      ref: String,
      roots: List<VirtualFile>,
      dataManager: VcsLogData,
    ): FindCommitResult {
      // Roots are tried in priority order, and the first root where the reference resolves and its
      // details load wins. Roots without a log provider are skipped.
      for (root in roots) {
        val logProvider = dataManager.logProviders[root] ?: continue
        val hash = resolveRefToHash(ref, root, logProvider) ?: continue

        try {
          val details =
            AbstractDataGetter.getCommitDetails(
              dataManager.commitDetailsGetter,
              hash,
              root,
            )
          return FindCommitResult.Success(details)
        } catch (e: Exception) {
          if (e is CancellationException || e is ControlFlowException) throw e
          Logger.getInstance(LaunchParameters.Companion::class.java)
            .debug("Failed to get commit details for $hash in $root", e)
        }
      }
      return FindCommitResult.Failure("Could not resolve commit or reference '$ref' in VCS.")
    }

    /**
     * Resolves a double-dot commit range (e.g. `start..end` or `HEAD~2..HEAD`) into the list of commits in that range.
     * Supports only `..` ranges (the `...` symmetric difference operator is not supported).
     */
    private fun resolveRangeReference(
      ref: String,
      roots: List<VirtualFile>,
      dataManager: VcsLogData,
    ): FindRangeResult {
      // Splitting on ".." means "a..b..c" gives three parts and "..HEAD" has a blank start, and
      // both are rejected. The parts are trimmed, so "HEAD~2 .. HEAD" is accepted.
      val parts = ref.split("..")
      if (parts.size != 2 || parts[0].isBlank() || parts[1].isBlank()) {
        return FindRangeResult.Failure(
          "Invalid commit range '$ref'. Both start and end references must be specified (e.g. 'HEAD~1..HEAD')."
        )
      }
      val range = parts[0].trim() to parts[1].trim()
      val (startRef, endRef) = range

      // This flag separates a range that resolved but was empty from one that never resolved in
      // any root, which selects the final message.
      var foundEmptyRange = false

      for (root in roots) {
        val logProvider = dataManager.logProviders[root] ?: continue

        // Both ends must resolve in the same root, or that root is skipped.
        val startHash = resolveRefToHash(startRef, root, logProvider) ?: continue
        val endHash = resolveRefToHash(endRef, root, logProvider) ?: continue

        // Build filter using VcsLogFilterObject
        val rangeFilter = VcsLogFilterObject.fromRange(startHash.asString(), endHash.asString())
        val filterCollection = VcsLogFilterObject.collection(rangeFilter)

        val rangeTimedCommits =
          try {
            // At most one commit more than the limit is requested, so an oversized range is
            // detected without fetching all of it. For example, 51 returned commits trigger the
            // failure below.
            logProvider.getCommitsMatchingFilter(
              root,
              filterCollection,
              PermanentGraph.Options.Default,
              MAX_COMMITS_LIMIT + 1,
            )
          } catch (e: Exception) {
            if (e is CancellationException || e is ControlFlowException) throw e
            Logger.getInstance(LaunchParameters.Companion::class.java)
              .debug("Failed to get commits matching range $ref in $root", e)
            continue
          }

        // An empty result in one root does not end the search, because the range may match in
        // another root.
        if (rangeTimedCommits.isEmpty()) {
          foundEmptyRange = true
          continue // Try other roots in case the range matches there
        }

        // Too many commits fails at once, without trying the remaining roots.
        if (rangeTimedCommits.size > MAX_COMMITS_LIMIT) {
          return FindRangeResult.Failure(
            "Too many commits found in range '$ref' (found more than $MAX_COMMITS_LIMIT). " +
              "Change review supports a maximum of $MAX_COMMITS_LIMIT commits. Please narrow your range."
          )
        }

        val detailsList =
          try {
            // Commit ids are mapped to storage indices so their details can be fetched in one
            // batch.
            val indices = rangeTimedCommits.map { dataManager.storage.getCommitIndex(it.id, root) }
            AbstractDataGetter.getCommitDetails(
              dataManager.commitDetailsGetter,
              indices,
            )
          } catch (e: Exception) {
            if (e is CancellationException || e is ControlFlowException) throw e
            Logger.getInstance(LaunchParameters.Companion::class.java)
              .warn("Failed to get commit details for range $ref in $root", e)
            continue
          }

        // An empty details list is treated like a fetch failure, so the next root is tried.
        if (detailsList.isEmpty()) {
          Logger.getInstance(LaunchParameters.Companion::class.java)
            .warn("Failed to get commit details for range $ref in $root")
          continue
        }
        return FindRangeResult.Success(detailsList)
      }

      // Reports "No commits found" only when some root resolved both ends but yielded an empty
      // range.
      return if (foundEmptyRange) {
        FindRangeResult.Failure("No commits found in range '$ref'.")
      } else {
        FindRangeResult.Failure("Could not resolve commit range '$ref' in VCS.")
      }
    }

    /**
     * The empty case returns before fetching the exclusion service. Local callers pass only the
     * project, while the remote path also supplies its target, review root and per-directory
     * rules.
     */
    private fun List<FileChange>.filterAllowed(
      project: Project,
      remoteTarget: RemoteReviewTarget? = null,
      reviewRootDir: String? = null,
      aiExcludeByDir: Map<String, Optional<String>> = emptyMap(),
    ): List<FileChange> {
      if (isEmpty()) return emptyList()
      val aiExcludeService = StudioBot.getInstance().aiExcludeService(project)
      return filterNot { fileChange ->
        fileChange.isExcludedOrBinary(
          project = project,
          aiExcludeService = aiExcludeService,
          remoteTarget = remoteTarget,
          reviewRootDir = reviewRootDir,
          aiExcludeByDir = aiExcludeByDir,
        )
      }
    }

    /**
     * Computes the [LaunchParameters] to review a set of agent changes (as presented in the changes drawer
     * in the Chat tab).
     *
     * @param sessionId The ID of the session in which the changes were made. It is stored in each
     *   resulting [FileChange].
     * @param entryPoint the entry point to use for the review event.
     * @param switchToConversation whether the UI should switch to the conversation tab or begin streaming in the background.
     * @param files Returns the files to be reviewed.
     */
    suspend fun forDrawerChanges(
      project: Project,
      sessionId: String,
      entryPoint: ChangeReviewEvent.EntryPoint,
      switchToConversation: Boolean,
      files: suspend () -> List<FileToReview>,
    ): LaunchParameters {
      // files() is invoked once. Entries that cannot be converted are dropped, and there is no
      // failure even if every entry is dropped.
      val fileChanges = files().mapNotNull { fileToReview -> toFileChange(fileToReview, sessionId) }
      return toLaunchParameters(
        fileChanges = fileChanges,
        entryPoint = entryPoint,
        switchToConversation = switchToConversation,
        canonicalArguments = listOf("--agentchanges"),
        userPrompt = ReviewChangesPrompt.formatFilesToReviewPrompt(fileChanges.filterAllowed(project)),
      )
    }

    private suspend fun toFileChange(
      fileToReview: FileToReview,
      sessionId: String,
    ): FileChange? {
      return when (fileToReview) {
        is AddedFile -> {
          // The document text is read under a read action. An invalid file or one without a
          // document yields null, is logged, and is left out of the review.
          val currentText = readAction {
            if (fileToReview.virtualFile.isValid) {
              fileToReview.virtualFile.findDocument()?.text
            } else {
              null
            }
          }
          if (currentText == null) {
            Logger.getInstance(AddedFile::class.java)
              .warn("Added file is invalid or missing document: ${fileToReview.virtualFile.path}")
            return null
          }
          // The diff runs from no content to the current text. The path is the file's NIO path
          // when available, otherwise built from its path string.
          FileChange(
            trajectoryId = sessionId,
            path = fileToReview.virtualFile.toNioPathOrNull()
              ?: Paths.get(fileToReview.virtualFile.path),
            virtualFile = fileToReview.virtualFile,
            diffInfo = getDiffInfo(null, currentText),
            isNewFile = true,
            isDeletion = false,
          )
        }
        is DeletedFile -> {
          // The path prefers the drawer's explicit path, then the virtual file's NIO path, then
          // its path string.
          val path =
            fileToReview.path
              ?: fileToReview.virtualFile?.toNioPathOrNull()
              ?: Paths.get(fileToReview.virtualFile?.path ?: "")
          // The diff runs from the original contents to no content. No document read is needed, so
          // a deleted file always converts.
          FileChange(
            trajectoryId = sessionId,
            path = path,
            virtualFile = fileToReview.virtualFile,
            diffInfo = getDiffInfo(fileToReview.originalContents, null),
            isNewFile = false,
            isDeletion = true,
          )
        }
        is ModifiedFile -> {
          // The current text is read the same way as for an added file, and a missing document
          // drops the file.
          val currentText = readAction {
            if (fileToReview.virtualFile.isValid) {
              fileToReview.virtualFile.findDocument()?.text
            } else {
              null
            }
          }
          if (currentText == null) {
            Logger.getInstance(ModifiedFile::class.java)
              .warn("Modified file is invalid or missing document: ${fileToReview.virtualFile.path}")
            return null
          }
          // The diff runs from the contents the drawer kept before the change to the editor's
          // current text.
          FileChange(
            trajectoryId = sessionId,
            path =
              fileToReview.virtualFile.toNioPathOrNull()
                ?: Paths.get(fileToReview.virtualFile.path),
            virtualFile = fileToReview.virtualFile,
            diffInfo = getDiffInfo(fileToReview.originalContents, currentText),
            isNewFile = false,
            isDeletion = false,
          )
        }
      }
    }
  }

  /**
   * Pairs the changes that matched with the user paths that matched nothing, for the warning in
   * forLocalChanges.
   */
  private data class FilterChangesResult(
    val changes: Collection<Change>,
    val unmatchedPaths: List<String>,
  )

  /**
   * Result of resolving one reference. On failure it carries a message that forGitReferences adds
   * to its error list.
   */
  private sealed interface FindCommitResult {
    data class Success(val details: VcsFullCommitDetails) : FindCommitResult

    data class Failure(val message: String) : FindCommitResult
  }

  /**
   * Result of resolving one range. On success it carries the commits found in the first root that
   * resolved and loaded them.
   */
  private sealed interface FindRangeResult {
    data class Success(val details: List<VcsFullCommitDetails>) : FindRangeResult

    data class Failure(val message: String) : FindRangeResult
  }
}
