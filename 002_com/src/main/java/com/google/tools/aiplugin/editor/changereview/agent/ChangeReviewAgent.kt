/*
 * Runs AI-generated reviews of a set of file changes in two modes, a guided walkthrough and a
 * review-changes pass, and writes every result and progress step into the ChangeReviewState of the
 * store that ChangeReviewStoreManager supplies for a virtual file. Both paths first split the
 * state's file changes into excluded-or-binary and allowed lists, using the AI exclude service and
 * per-directory exclude rules. When nothing is left to review, they stop early with prebuilt
 * ChangeReviewData. Otherwise a builder generates the review inside a conversation, and a small
 * callback class forwards the builder's data and progress updates into the state.
 */
package com.google.tools.aiplugin.editor.changereview.agent

import androidx.compose.runtime.internal.StabilityInferred
import com.android.studio.ml.ChangeReviewEvent
import com.android.tools.idea.studiobot.StudioBot
import com.google.studiobot.agentsdk.conversations.Conversation
import com.google.studiobot.agentsdk.conversations.ConversationManager
import com.google.tools.aiplugin.editor.changereview.agent.tools.ChangeReviewFileResolver
import com.google.tools.aiplugin.editor.changereview.agent.tools.CodeReviewBuilder
import com.google.tools.aiplugin.editor.changereview.agent.tools.ReviewChangesBuilder
import com.google.tools.aiplugin.editor.changereview.analytics.GuidedWalkthroughTracker
import com.google.tools.aiplugin.editor.changereview.harness.ReviewChangesService
import com.google.tools.aiplugin.editor.changereview.model.ChangeReviewData
import com.google.tools.aiplugin.editor.changereview.model.isExcludedOrBinary
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewThread
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewCoordinator
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewCoordinatorContext
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewState
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewStore
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewStoreManager
import com.google.tools.aiplugin.editor.changereview.session.ReviewGenerationProgress
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Path

/**
 * Orchestrates the generation of change reviews and guided walkthroughs.
 *
 * This class is stateless in terms of specific review instances; it operates on the
 * [ChangeReviewStore] passed to each generation call.
 */
@StabilityInferred(parameters = 0)
class ChangeReviewAgent(private val project: Project) {
  /**
   * Adapts CodeReviewBuilder updates into state writes, adding the excluded-changes theme to every
   * data update when one was built.
   */
  private class CodeReviewBuilderCallbacks(
    private val changeReviewState: ChangeReviewState,
    private val excludedTheme: ChangeReviewData.Theme?,
  ) : CodeReviewBuilder.Callbacks {
    override fun onUpdate(data: ChangeReviewData, inProgressThemes: Set<String>) {
      // The data and the in-progress theme names are written through one setter. With builder
      // themes [A, B] and excluded theme X, the state receives [A, B, X]; with no excluded theme
      // it receives [A, B] unchanged.
      changeReviewState.setChangeReviewDataAndInProgressThemes {
        val nextData =
          if (excludedTheme == null) {
            data
          } else {
            data.copy(themes = data.themes + excludedTheme)
          }
        nextData to inProgressThemes
      }
    }

    override fun onProgress(progress: ReviewGenerationProgress) {
      changeReviewState.setGenerationProgress(progress)
    }
  }

  /**
   * Callbacks for the review-changes builder; unlike the walkthrough callbacks, they store the
   * builder's data as-is and carry no in-progress theme set.
   */
  private class ReviewChangesBuilderCallbacks(private val changeReviewState: ChangeReviewState) :
    ReviewChangesBuilder.Callbacks {
    override fun onUpdate(data: ChangeReviewData) {
      changeReviewState.setChangeReviewData { data }
    }

    override fun onProgress(progress: ReviewGenerationProgress) {
      changeReviewState.setGenerationProgress(progress)
    }
  }

  /**
   * Triggers the generation of a guided walkthrough for the changes under review, tracking the
   * run with a [GuidedWalkthroughTracker].
   *
   * @param virtualFile The virtual file under review.
   */
  suspend fun runGuidedWalkthrough(virtualFile: VirtualFile) {
    // The tracker is keyed by the session id from the store's metadata, and the whole generation,
    // including its early returns, runs inside track.
    ChangeReviewStoreManager.getInstance(project).runUsingStore(virtualFile) { store ->
      val metadata = store.getMetadata()
      val tracker = GuidedWalkthroughTracker(metadata.sessionId)
      tracker.track { generateGuidedWalkthrough(store, it) }
    }
  }

  /**
   * Needs both an existing summary in the state and a resolvable review conversation; if either is
   * missing, progress ends as COMPLETE_WITH_ERROR and the tracker status is left unset.
   */
  private suspend fun generateGuidedWalkthrough(store: ChangeReviewStore, tracker: GuidedWalkthroughTracker) {
    val changeReviewState = store.getState()
    val metadata = store.getMetadata()
    val aiExcludeService = StudioBot.getInstance().aiExcludeService(project)
    // Loads the store's per-directory exclude rules, which supply the review root and the rules
    // map used by the partition below.
    val aiExcludeRules = ChangeReviewFileResolver.INSTANCE.ensureAiExcludeByDirLoaded(project, store)
    // partition puts the changes that match the predicate in the first list. Excluded or binary
    // changes therefore land in excludedChanges; for three changes with one binary file, that
    // gives one excluded and two allowed.
    val (excludedChanges, allowedChanges) =
      changeReviewState.fileChanges.value.partition {
        it.isExcludedOrBinary(
          project,
          aiExcludeService,
          metadata.remoteTarget,
          aiExcludeRules.reviewRootDir,
          aiExcludeRules.aiExcludeByDir,
          isActive = store.activePredicate,
        )
      }

    // This branch also runs when the state holds no file changes at all, building the all-excluded
    // data from an empty list and marking the tracker completed.
    if (allowedChanges.isEmpty()) {
      changeReviewState.setChangeReviewData {
        ChangeReviewData.buildAllChangesExcludedData(
          excludedChanges,
          ChangeReviewAgentMode.GUIDED_WALKTHROUGH,
        )
      }
      changeReviewState.setGenerationProgress(ReviewGenerationProgress.COMPLETE)
      tracker.setStatus(ChangeReviewEvent.Status.COMPLETED)
      return
    }

    // The excluded theme seeds the builder's initial themes here and is also appended by the
    // callbacks on each update.
    val excludedTheme =
      if (excludedChanges.isEmpty()) {
        null
      } else {
        ChangeReviewData.buildExcludedChangesTheme(excludedChanges)
      }

    // A walkthrough is only generated on top of review data that already has a summary.
    val summary: ChangeReviewData.Summary? = changeReviewState.changeReviewData.value?.summary
    if (summary == null) {
      changeReviewState.setGenerationProgress(ReviewGenerationProgress.COMPLETE_WITH_ERROR())
      return
    }

    // A blank id is treated like a missing one, so both lead to the warning and the error progress
    // below.
    val reviewConversationId =
      metadata.reviewConversationId.takeIf { it.isNotBlank() }
    val reviewConversation: Conversation? =
      reviewConversationId?.let { conversationId ->
        ConversationManager.getInstance(project).getConversation(conversationId)
      }
    if (reviewConversation == null) {
      Logger.getInstance(ChangeReviewAgent::class.java)
        .warn("Failed to find review conversation with ID ${metadata.reviewConversationId}")
      changeReviewState.setGenerationProgress(ReviewGenerationProgress.COMPLETE_WITH_ERROR())
      return
    }

    val coordinator = ChangeReviewCoordinator.getInstance(project)
    val initialThemes = listOfNotNull(excludedTheme)

    // Execute the walkthrough generation on the agent conversation
    coordinator.runInConversation(reviewConversation) {
      // The builder sees only the allowed changes; its results reach the state solely through the
      // callbacks.
      CodeReviewBuilder(
          project,
          CodeReviewBuilderCallbacks(changeReviewState, excludedTheme),
          allowedChanges,
          initialThemes,
          tracker,
        )
        .generate(reviewConversation)
    }
  }

  /**
   * Runs the review-changes generation for the file under review and updates its review state.
   *
   * @param virtualFile The file under review to get the context.
   * @param targetFileContents The original file contents to be reviewed by the change review.
   * @param reviewConversation The conversation the review runs in.
   * @param coordinatorContext The context for the coordinator.
   * @param userPrompt The user-provided prompt for the review.
   * @param existingRemoteThreads Existing remote review threads to include in the review, if any.
   */
  internal suspend fun runReviewChanges(
    virtualFile: VirtualFile,
    targetFileContents: Map<Path, String>,
    reviewConversation: Conversation,
    coordinatorContext: ChangeReviewCoordinatorContext,
    userPrompt: String?,
    existingRemoteThreads: List<RemoteReviewThread> = emptyList(),
  ) {
    // All reads and writes below go to the one store that runUsingStore provides for this file.
    ChangeReviewStoreManager.getInstance(project).runUsingStore(virtualFile) { store ->
      val changeReviewState = store.getState()
      val metadata = store.getMetadata()

      val aiExcludeService = StudioBot.getInstance().aiExcludeService(project)
      val initialAiExcludeRules = ChangeReviewFileResolver.INSTANCE.ensureAiExcludeByDirLoaded(project, store)
      val (excludedFileChanges, allowedFileChanges) =
        changeReviewState.fileChanges.value.partition {
          it.isExcludedOrBinary(
              project,
              aiExcludeService,
              metadata.remoteTarget,
              initialAiExcludeRules.reviewRootDir,
              initialAiExcludeRules.aiExcludeByDir,
              isActive = store.activePredicate,
            )
        }

      // Unlike the walkthrough, this shortcut needs at least one excluded change. With no changes
      // at all, the flow falls through to the prompt check and the builder, which may discover
      // changes itself. Stale remote threads are cleared so they are not shown beside the excluded
      // data.
      if (allowedFileChanges.isEmpty() && excludedFileChanges.isNotEmpty()) {
        changeReviewState.existingRemoteThreads = emptyList()
        changeReviewState.setChangeReviewData {
          ChangeReviewData.buildAllChangesExcludedData(
            excludedFileChanges,
            ChangeReviewAgentMode.REVIEW_CHANGES,
          )
        }
        changeReviewState.setGenerationProgress(ReviewGenerationProgress.COMPLETE)
        return@runUsingStore
      }

      // A null or blank prompt skips generation and shows the no-changes data in review-changes
      // mode.
      if (userPrompt.isNullOrBlank()) {
        changeReviewState.setChangeReviewData {
          ChangeReviewData.buildNoChangesToReview(ChangeReviewAgentMode.REVIEW_CHANGES)
        }
        changeReviewState.setGenerationProgress(ReviewGenerationProgress.COMPLETE)
        return@runUsingStore
      }

      // Keep only the threads whose file still matches one of the reviewable changes
      val existingRemoteThreads =
        existingRemoteThreads.filter { remoteThread ->
          remoteThread.filePath.isNotBlank() &&
            ChangeReviewFileResolver.findMatchingFileChange(
              project,
              allowedFileChanges,
              remoteThread.filePath,
              remoteTarget = metadata.remoteTarget,
            ) != null
        }
      changeReviewState.existingRemoteThreads = existingRemoteThreads
      // Resets the data to an empty review before generation, so the summary or themes of an
      // earlier run are not shown while the builder works.
      changeReviewState.setChangeReviewData {
        ChangeReviewData(summary = null, themes = emptyList(), mode = ChangeReviewAgentMode.REVIEW_CHANGES)
      }

      val callbacks = ReviewChangesBuilderCallbacks(changeReviewState)
      val builder =
        ReviewChangesBuilder(
          project,
          callbacks,
          metadata.reviewConversationId,
          targetFileContents,
          metadata.remoteTarget,
        ) {
          // The lambda reads the state property each time it is called, so the builder sees
          // whatever thread list the state holds at that moment, not a copy taken here.
          changeReviewState.existingRemoteThreads
        }

      // review drives the builder in the conversation; progress and data reach the state only
      // through the callbacks, so generationProgress must reflect completion before the checks
      // below.
      ReviewChangesService.getInstance(project)
        .review(
          builder,
          reviewConversation,
          coordinatorContext,
          userPrompt,
          existingRemoteThreads,
          metadata.remoteTarget,
        )

      // Expose the changes discovered by the builder (included and excluded) when the state has
      // none yet.
      val allFileChanges = builder.fileChanges + builder.excludedFileChanges
      // Only fills an empty list, so file changes already in the state are never replaced by the
      // builder's.
      if (changeReviewState.fileChanges.value.isEmpty() && allFileChanges.isNotEmpty()) {
        changeReviewState.setFileChanges(allFileChanges)
      }

      // The rules are reloaded and the changes partitioned again because the list may now come
      // from the builder rather than from the state's initial changes.
      val postAiExcludeRules = ChangeReviewFileResolver.INSTANCE.ensureAiExcludeByDirLoaded(project, store)
      val (postExcludedFileChanges, postAllowedFileChanges) =
        changeReviewState.fileChanges.value.partition {
          it.isExcludedOrBinary(
            project,
            aiExcludeService,
            metadata.remoteTarget,
            postAiExcludeRules.reviewRootDir,
            postAiExcludeRules.aiExcludeByDir,
            isActive = store.activePredicate,
          )
        }

      // When nothing reviewable remains and the completed review has no suggestions, show the
      // excluded-changes data or the "no changes to review" fallback, unless a summary
      // description was generated for a change set with no exclusions.
      if (postAllowedFileChanges.isEmpty()) {
        val progress = changeReviewState.generationProgress.value
        // The fallback applies only after a successful completion; error or in-progress states
        // keep whatever data the builder left.
        if (progress is ReviewGenerationProgress.COMPLETE) {
          val hasComment = changeReviewState.changeReviewData.value?.summary?.suggestions?.isNotEmpty() == true

          if (!hasComment) {
            val schemaDescription = changeReviewState.changeReviewData.value?.summary?.description
            // Excluded changes present gives the all-excluded data. No exclusions and a blank
            // description gives the no-changes data. No exclusions with a description keeps the
            // builder's summary untouched.
            if (postExcludedFileChanges.isNotEmpty() || schemaDescription.isNullOrBlank()) {
              changeReviewState.setChangeReviewData {
                if (postExcludedFileChanges.isNotEmpty()) {
                  ChangeReviewData.buildAllChangesExcludedData(
                    postExcludedFileChanges,
                    ChangeReviewAgentMode.REVIEW_CHANGES,
                  )
                } else {
                  ChangeReviewData.buildNoChangesToReview(ChangeReviewAgentMode.REVIEW_CHANGES)
                }
              }
            }
          }
        }
      }
    }
  }
}
