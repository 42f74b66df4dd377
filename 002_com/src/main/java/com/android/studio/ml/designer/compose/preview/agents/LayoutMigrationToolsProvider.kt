/*
 * Registers four tool sets with the agent SDK, each mapping a ToolSetId to the tool classes it
 * exposes. Registration runs once per instance in the initializer, so every tool set is in place
 * as soon as the provider is built. Four of the ids requested by
 * MigrateLayoutToComposeAgentV2.createAgentConfig are the ones registered here.
 */
package com.android.studio.ml.designer.compose.preview.agents

import androidx.compose.runtime.internal.StabilityInferred
import com.android.studio.ml.designer.compose.preview.agents.tools.CompareImagesTool
import com.android.studio.ml.designer.compose.preview.agents.tools.ComposePreviewVisualComparisonJudgeTool
import com.android.studio.ml.designer.compose.preview.agents.tools.CopyBinaryFileTool
import com.android.studio.ml.designer.compose.preview.agents.tools.LocateAndroidResourcesTool
import com.android.studio.ml.designer.compose.preview.agents.tools.ResolveResourceTool
import com.android.studio.ml.designer.compose.preview.agents.tools.VerifyBatchVisualParityTool
import com.google.studiobot.agentsdk.tools.AbstractToolsProvider
import com.google.studiobot.datamodel.tools.ToolSetId

// Defines the tool sets available to the migration agent.
@StabilityInferred(parameters = 0)
internal class LayoutMigrationToolsProvider : AbstractToolsProvider() {

  /**
   * Each register call pairs one id with an array of tool classes, so a single id can expose
   * several tools at once.
   */
  init {
    register(
      ToolSetId.LOCATE_ANDROID_RESOURCES,
      arrayOf(LocateAndroidResourcesTool::class),
    )
    // The resource id gets its own set, separate from the locate set, so an agent can request
    // either one alone.
    register(ToolSetId.RESOLVE_RESOURCE, arrayOf(ResolveResourceTool::class))

    register(ToolSetId.COPY_BINARY_FILE, arrayOf(CopyBinaryFileTool::class))

    // This id bundles three comparison tools, so requesting the one id makes all three available
    // together.
    register(
      ToolSetId.COMPOSE_VISUAL_COMPARISON_JUDGE,
      arrayOf(ComposePreviewVisualComparisonJudgeTool::class,
        CompareImagesTool::class,
        VerifyBatchVisualParityTool::class)
    )
  }
}
