/*
 * Builds a guided walkthrough review in two agent passes over one conversation: the first asks the
 * agent to group the diff chunks into themes, and the second asks for each theme's explanation in
 * turn. Both passes are single-turn ConversationSteps. Their validators return Retry messages for
 * the agent until the output is acceptable. generateReviewReport fixes the order: it registers
 * every theme with codeReviewBuilder before the detail pass, because that pass finds each theme's
 * builder by its position in the list. Progress and tracker status are updated at each stage, and
 * FAILED is reported if detail generation threw for any theme.
 */
package com.google.tools.aiplugin.editor.changereview.harness

import com.android.studio.ml.ChangeReviewEvent
import com.android.studio.ml.bot.StudioBotFlags
import com.google.studiobot.agentsdk.acp.dialect.resolveAcpToolName
import com.google.studiobot.agentsdk.conversations.Conversation
import com.google.tools.aiplugin.editor.changereview.agent.CreateWalkthroughPrompt
import com.google.tools.aiplugin.editor.changereview.agent.tools.ChangeReviewThemeToolHandler
import com.google.tools.aiplugin.editor.changereview.agent.tools.CodeReviewBuilder
import com.google.tools.aiplugin.editor.changereview.agent.tools.ThemeBuilder
import com.google.tools.aiplugin.editor.changereview.analytics.GuidedWalkthroughTracker
import com.google.tools.aiplugin.editor.changereview.model.Importance
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewCoordinatorContext
import com.google.tools.aiplugin.editor.changereview.session.ReviewGenerationProgress
import com.intellij.openapi.diagnostic.thisLogger
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Top-level generator that builds a guided walkthrough review from a set of structured diffs
 * using the agent conversation.
 *
 * @property reviewConversation The conversation to use for generating the review report.
 * @property codeReviewBuilder The builder to accumulate the structured generated report.
 * @property diffCoverage The structured diff coverage of the local changes.
 * @property maxRetries Overall max retries
 */
internal class Walkthrough(
  private val codeReviewBuilder: CodeReviewBuilder,
  override val maxRetries: Int = 5,
  private val reviewConversation: Conversation,
  private val coordinatorContext: ChangeReviewCoordinatorContext,
  private val tracker: GuidedWalkthroughTracker,
) : ConversationExecutionContext {
  internal val diffCoverage = codeReviewBuilder.diffCoverage
  /**
   * Chunk listing without status markers, embedded in the themes prompt.
   */
  internal val diff = diffCoverage.listChunks(showStatus = false)

  /**
   * chunkIds holds only in-range, deduplicated IDs, filtered by the themes receiver.
   */
  private data class Theme(val title: String, val importance: Importance, val chunkIds: List<Int>)

  /**
   * getThemesTurn runs once here, so the themes list it collects lives as long as this
   * Walkthrough.
   */
  private val themesStep = ConversationStep.singleTurn(
    { reviewConversation },
    coordinatorContext,
    getThemesTurn(),
  )

  /**
   * The prompt labels each chunk's unified diff with its ID and file path; if getChunkUsages
   * returns null, the diff text is empty.
   */
  private val themeDetailStep = ConversationStep.singleTurn<ThemeDetailInput, Unit>(
    { reviewConversation },
    coordinatorContext,
    ConversationTurn(
      turnPrompt = {
        val chunkUsages = diffCoverage.getChunkUsages(it.chunkIds)
        val chunkDiffs = chunkUsages?.zip(it.chunkIds)?.map { (usage, id) ->
          "CHUNK ID $id - File: ${usage.filePath}\n```diff\n${usage.chunk.toUnifiedString()}\n```"
        }?.joinToString("\n\n") ?: ""

        CreateWalkthroughPrompt.buildThemeDetailPrompt(
          it.themeBuilder.title,
          it.themeBuilder.importance,
          it.chunkIds,
          chunkDiffs,
          reviewConversation.metadata.value.agentDescriptor,
          isMermaidEnabled = StudioBotFlags.instance.isMermaidRenderingEnabled,
          isOpenUiEnabled = StudioBotFlags.instance.isOpenUiEnabled,
        )
      },
      receiver = { it.themeBuilder.dataReceiver },
      validateResult = { input, _ ->
        val textToolName = resolveAcpToolName(reviewConversation, "change_review_text")
        val diffToolName = resolveAcpToolName(reviewConversation, "change_review_diff")
        val missingChunkIds = input.themeBuilder.getUnconsumedChunkIds(input.chunkIds)
        when {
          // A theme with no text is always retried, and its elements are cleared first so the redo
          // starts from nothing.
          !input.themeBuilder.hasTextElements() -> {
            RetryResult.Retry(
              "You have not generated any explanation for the theme. " +
                "Please redo this theme using `$textToolName` to add text elements " +
                "and `$diffToolName` to add diff elements.",
              onRetry = { input.themeBuilder.clearElements() },
            )
          }
          // The counter lives on the per-theme input, so each theme gets at most two missing-chunk
          // retries. For example, with chunks [3, 4, 5] and only 3 added, the agent is asked for
          // [4, 5]; if they are still missing after two retries, the result falls through to
          // Success and onComplete appends them.
          missingChunkIds.isNotEmpty() && input.missingChunkRetries < 2 -> {
            input.missingChunkRetries++
            RetryResult.Retry(
              "You have not included the following chunk IDs that belong to this theme: " +
                "$missingChunkIds. Please add them now using `$diffToolName`, " +
                "introducing them with `$textToolName` where helpful. " +
                "Do not repeat explanations or diffs that you have already added.",
              isRequired = false,
            )
          }
          else -> RetryResult.Success
        }
      },
      resultSupplier = { _, _ -> },
      onComplete = { input, _ ->
        input.themeBuilder.appendUnconsumedChunks(input.chunkIds)
        input.themeBuilder.markComplete()
      },
    ),
  )

  /**
   * Collects themes through the theme tool's receiver into a list shared by the receiver, the
   * validator and the result supplier.
   */
  private fun getThemesTurn(): ConversationTurn<Unit, List<Theme>> {
    val themes = CopyOnWriteArrayList<Theme>()

    return ConversationTurn(
      turnPrompt = {
        CreateWalkthroughPrompt.buildThemesPrompt(
          diff,
          reviewConversation.metadata.value.agentDescriptor,
        )
      },
      progress = ReviewGenerationProgress.GENERATING_THEMES(),
      receiver = {
        ChangeReviewThemeToolHandler.DataReceiver { title, importance, chunkIds ->
          val validIds = chunkIds.filter { it in 0 until diffCoverage.chunkCount }.distinct()
          // Out-of-range and repeated IDs are dropped; with chunkCount 4, IDs [1, 1, 7] become
          // [1].
          themes.add(
            Theme(
              title = title,
              importance = importance,
              chunkIds = validIds,
            ),
          )
        }
      },
      validateResult = { _, _ ->
        when {
          // Nothing to clear here, since no theme was recorded.
          themes.isEmpty() -> {
            val themeToolName = resolveAcpToolName(reviewConversation, "change_review_theme")
            RetryResult.Retry(
              "You have not generated any themes. " +
                "Please generate them using `$themeToolName`.",
            )
          }

          else -> {
            // A chunk placed in several themes counts once toward coverage.
            val unionSet = themes.flatMapTo(mutableSetOf()) { it.chunkIds.toSet() }
            val missingChunks = diffCoverage.getUncoveredChunkIds(unionSet)

            if (missingChunks.isNotEmpty()) {
              // Clearing on retry makes the agent's regenerated set replace the old themes instead
              // of adding to them.
              RetryResult.Retry(
                "You have not distributed every chunk ID across the themes. " +
                  "The following chunk IDs were missing: $missingChunks. " +
                  "The following chunk IDs were used: $unionSet. " +
                  "All previously generated themes have been removed. Please regenerate ALL themes " +
                  "from scratch again, but ensure all chunks are used.",
                onRetry = { themes.clear() },
              )
            } else {
              RetryResult.Success
            }
          }
        }
      },
      resultSupplier = { _, _ -> themes.toList() },
    )
  }

  override fun setProgress(progress: ReviewGenerationProgress) =
    codeReviewBuilder.setProgress(progress)

  /**
   * One instance per theme, so the retry counter starts at zero for every theme.
   */
  private class ThemeDetailInput(
    val chunkIds: List<Int>,
    val themeBuilder: ThemeBuilder,
  ) {
    var missingChunkRetries: Int = 0
  }

  suspend fun generateReviewReport() {
    codeReviewBuilder.setProgress(ReviewGenerationProgress.GENERATING_THEMES())
    val themes = tracker.trackThemes {
      themesStep.execute(this, Unit)
    }
    tracker.setGeneratedThemeCount(themes.size)
    // Themes are added in list order, so themeBuilders[index] below matches themes[index].
    themes.forEach { codeReviewBuilder.addTheme(it.title, it.importance) }

    // Step 2: Generate theme details
    codeReviewBuilder.setProgress(ReviewGenerationProgress.GENERATING_THEME())
    var hasError = false
    tracker.trackThemeDetails {
      try {
        themes.forEachIndexed { index, theme ->
          val themeBuilder = codeReviewBuilder.themeBuilders[index]
          // A failure in one theme does not stop the rest; cancellation is rethrown so coroutine
          // cancellation still propagates.
          try {
            themeDetailStep.execute(
              this,
              ThemeDetailInput(theme.chunkIds, themeBuilder),
            )
          } catch (e: CancellationException) {
            throw e
          } catch (t: Throwable) {
            thisLogger().warn(
              "Failed to generate theme details for '${theme.title}'",
              t,
            )
            hasError = true
            // The failed theme still receives its chunks and is completed, so its diffs stay in
            // the report.
            themeBuilder.appendUnconsumedChunks(theme.chunkIds)
            themeBuilder.markComplete()
          }
        }
      } finally {
        // Completes any builder left unfinished when the loop exits early, for example on
        // cancellation.
        codeReviewBuilder.themeBuilders.forEach {
          if (!it.isComplete) {
            it.markComplete()
          }
        }
      }
    }

    // Any single theme failure marks the whole review FAILED with an error completion.
    if (hasError) {
      tracker.setStatus(ChangeReviewEvent.Status.FAILED)
      codeReviewBuilder.setProgress(ReviewGenerationProgress.COMPLETE_WITH_ERROR())
    } else {
      tracker.setStatus(ChangeReviewEvent.Status.COMPLETED)
      codeReviewBuilder.setProgress(ReviewGenerationProgress.COMPLETE)
    }
  }
}
