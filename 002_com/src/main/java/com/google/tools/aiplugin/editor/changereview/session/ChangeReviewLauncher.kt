/*
 * Declares the project service that starts change-review conversations and guided walkthroughs,
 * and holds the shared agent setup. The companion looks up the project's implementation and builds
 * the agent configuration: a system prompt from the descriptor and two feature flags, tool sets
 * from the implementation class, and model approval that is turned off for remote reviews.
 */
package com.google.tools.aiplugin.editor.changereview.session

import com.android.studio.ml.bot.StudioBotFlags
import com.google.studiobot.agentsdk.agents.AgentConfiguration
import com.google.studiobot.agentsdk.agents.AgentConfigurations
import com.google.studiobot.agentsdk.agents.AgentDescriptor
import com.google.studiobot.agentsdk.models.ModelId
import com.google.studiobot.datamodel.models.GenerationConfig
import com.google.studiobot.datamodel.models.ThinkingConfig
import com.google.tools.aiplugin.editor.changereview.agent.ReviewChangesPrompt
import com.intellij.openapi.application.EDT
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

public interface ChangeReviewLauncher {

  /**
   * Takes a suspend supplier, so the launch parameters are computed inside the returned Job rather
   * than before it starts.
   */
  public fun launchReviewChangesConversation(getLaunchParameters: suspend () -> LaunchParameters): Job

  /**
   * Work is dispatched on edtDispatcher, which is the EDT unless another context is passed.
   */
  public suspend fun launchReviewChangesConversation(
    launchParameters: LaunchParameters,
    modelId: ModelId?,
    agentDescriptor: AgentDescriptor,
    sourceConversationId: String?,
    edtDispatcher: CoroutineContext = Dispatchers.EDT,
  ): LaunchReviewChangesResult

  public fun launchGuidedWalkthrough(virtualFile: VirtualFile): Job

  public companion object {
    public fun getInstance(project: Project): ChangeReviewLauncher = project.service()

    /**
     * Agent defaults with output capped at 65535 tokens and thinking enabled at the "high" level.
     */
    internal val BUILT_IN_GEN_CONFIG = GenerationConfig.defaultForAgent().copy(
      maxOutputTokens = 65535,
      thinkingConfig = ThinkingConfig(true, "high"),
    )

    /**
     * isRemoteReview picks the prompt variant and tool sets and disables model approval; with the
     * default false, approval stays on.
     */
    internal fun buildAgentConfiguration(
      agentDescriptor: AgentDescriptor,
      isRemoteReview: Boolean = false,
    ): AgentConfiguration = AgentConfigurations.customAgent(
      systemPrompt = ReviewChangesPrompt.promptProvider(
        agentDescriptor,
        StudioBotFlags.getInstance().isMermaidRenderingEnabled,
        StudioBotFlags.getInstance().isOpenUiEnabled,
        isRemoteReview
      ),
      toolSets = ChangeReviewLauncherImpl.resolveReviewAgentTools(isRemoteReview),
      toolDisplayNames = emptyList(),
      modelApprovalEnabled = !isRemoteReview,
      showLinkComponent = false,
    )
  }
}
