package com.google.tools.aiplugin.editor.changereview.agent.tools

import com.android.tools.idea.studiobot.FileChange
import com.google.studiobot.agentsdk.conversations.Conversation
import com.google.tools.aiplugin.editor.changereview.agent.ChangeReviewAgentMode
import com.google.tools.aiplugin.editor.changereview.analytics.GuidedWalkthroughTracker
import com.google.tools.aiplugin.editor.changereview.harness.Walkthrough
import com.google.tools.aiplugin.editor.changereview.model.ChangeReviewData
import com.google.tools.aiplugin.editor.changereview.model.Importance
import com.google.tools.aiplugin.editor.changereview.model.StructuredDiffCoverage
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewCoordinator
import com.google.tools.aiplugin.editor.changereview.session.ReviewGenerationProgress
import com.intellij.openapi.project.Project
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Builds a guided walkthrough of [fileChanges]: one [ThemeBuilder] per theme the model creates,
 * each filled with text and diff chunks, reported to [callbacks] after every change.
 *
 * @param initialThemes Themes shown before the builder's own, such as the excluded changes.
 */
class CodeReviewBuilder(
  private val project: Project,
  private val callbacks: Callbacks,
  fileChanges: List<FileChange>,
  private val initialThemes: List<ChangeReviewData.Theme>,
  private val tracker: GuidedWalkthroughTracker,
) {
  interface Callbacks {
    /** Called with the walkthrough so far and the ids of the themes still being written. */
    fun onUpdate(data: ChangeReviewData, inProgressThemes: Set<String>)

    fun onProgress(progress: ReviewGenerationProgress)
  }

  /** The chunks of the reviewed changes, numbered for the model. */
  val diffCoverage = StructuredDiffCoverage(fileChanges)

  private val builders = CopyOnWriteArrayList<ThemeBuilder>()

  /** The themes, in the order the model created them. */
  val themeBuilders: List<ThemeBuilder>
    get() = builders

  fun setProgress(progress: ReviewGenerationProgress) {
    callbacks.onProgress(progress)
  }

  /** Adds an empty theme to fill in later. */
  fun addTheme(title: String, importance: Importance): ThemeBuilder {
    val builder = ThemeBuilder(title, importance, diffCoverage, ::notifyUpdate)
    builders.add(builder)
    notifyUpdate()
    return builder
  }

  private fun notifyUpdate() {
    val themes = builders.map { it.toChangeReviewTheme() }
    val inProgress = builders.filterNot { it.isComplete }.mapTo(mutableSetOf()) { it.themeId }
    callbacks.onUpdate(ChangeReviewData(null, themes, ChangeReviewAgentMode.GUIDED_WALKTHROUGH), inProgress)
  }

  /**
   * Generates the walkthrough in [conversation]. Must run inside
   * [ChangeReviewCoordinator.runInConversation] for that conversation.
   */
  suspend fun generate(conversation: Conversation) {
    // The callbacks place the initial themes, so the first update carries none of the builder's.
    if (initialThemes.isNotEmpty()) notifyUpdate()
    val coordinatorContext = ChangeReviewCoordinator.getInstance(project).contextFor(conversation)
    Walkthrough(
        codeReviewBuilder = this,
        reviewConversation = conversation,
        coordinatorContext = coordinatorContext,
        tracker = tracker,
      )
      .generateReviewReport()
  }
}
