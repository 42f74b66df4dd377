/*
 * Registers the New Project Agent's tool classes under tool-set ids, all inside the constructor
 * through the inherited register method. One id can carry several classes, and the image id also
 * gets a predicate lambda.
 */
package com.android.studio.ml.npa

import com.android.studio.ml.bot.configuration.GeminiApiKeyService
import com.android.studio.ml.npa.tools.GenerateImageTool
import com.android.studio.ml.npa.tools.GetTaskDetailsTool
import com.android.studio.ml.npa.tools.PickNextTaskTool
import com.android.studio.ml.npa.tools.RecallTool
import com.android.studio.ml.npa.tools.ReloadPlanTool
import com.android.studio.ml.npa.tools.SavePlanStepsTool
import com.android.studio.ml.npa.tools.UpdateTaskTool
import com.google.aiplugin.agents.tools.write.DeleteFileTool
import com.google.studiobot.agentsdk.tools.AbstractToolsProvider
import com.google.studiobot.datamodel.tools.ToolSetId

/** Registers the tools used by the New Project Agent. */
class NewProjectAgentToolsProvider : AbstractToolsProvider() {
  init {
    register(ToolSetId.NPA_RECALL, RecallTool::class)
    // The five plan tools share the one NPA_PLAN_TOOLS id, which is the id NewProjectAgentV2 lists
    // in its tool set.
    register(
      ToolSetId.NPA_PLAN_TOOLS,
      GetTaskDetailsTool::class,
      PickNextTaskTool::class,
      ReloadPlanTool::class,
      SavePlanStepsTool::class,
      UpdateTaskTool::class,
    )
    // Image generation is only available when a Gemini API key is configured.
    register(ToolSetId.NPA_GENERATE_IMAGE, GenerateImageTool::class) { _ ->
      GeminiApiKeyService.getInstance().getGeminiApiKey() != null
    }
    register(ToolSetId.DELETE_FILE, DeleteFileTool::class)
  }
}
