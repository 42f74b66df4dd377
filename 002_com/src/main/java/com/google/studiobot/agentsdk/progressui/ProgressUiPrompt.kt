/*
 * Merges the progress instructions into the tool instructions section of a system prompt's change
 * map, keeping the kind of change already there.
 */
package com.google.studiobot.agentsdk.progressui

import com.google.studiobot.agentsdk.prompt.PromptSectionOp
import com.google.studiobot.agentsdk.prompt.PromptSectionType

/**
 * [systemPrompt] with instructions to show the agent's progress on [progressTitle] through the
 * `update_progress_ui` tool, appended to the tool instructions.
 */
fun withProgressUi(
  systemPrompt: Map<PromptSectionType, PromptSectionOp>,
  progressTitle: String,
): Map<PromptSectionType, PromptSectionOp> {
  val instructions =
    "Show your progress on \"$progressTitle\" with the `update_progress_ui` tool, using that title: " +
      "list the steps of your plan, mark the step you work on as in progress, and mark each step done " +
      "as soon as it is finished, in order."
  val section = PromptSectionType.TOOL_INSTRUCTIONS
  val combined =
    when (val previous = systemPrompt[section]) {
      // With no change recorded, the instructions are appended after the default section text.
      null -> PromptSectionOp.Append(instructions)
      is PromptSectionOp.Append -> PromptSectionOp.Append("${previous.text}\n$instructions")
      is PromptSectionOp.Replace -> PromptSectionOp.Replace("${previous.text}\n$instructions")
      // Remove would drop the text, so it becomes a Replace that holds only the instructions.
      PromptSectionOp.Remove -> PromptSectionOp.Replace(instructions)
    }
  // Returns a new map, leaving the input and its other sections as they were.
  return systemPrompt + (section to combined)
}
