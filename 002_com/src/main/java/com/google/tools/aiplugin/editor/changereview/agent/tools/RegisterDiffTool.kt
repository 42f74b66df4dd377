/*
 * Defines an agent tool named "register_diff" that takes RegisterDiffArgs. Each invocation hands
 * the work to a new RegisterDiffToolHandler built from the calling context's project and those
 * arguments. The tool itself holds no state.
 */
package com.google.tools.aiplugin.editor.changereview.agent.tools

import com.google.studiobot.agentsdk.tools.Tool
import com.google.studiobot.agentsdk.tools.ToolContext
import com.google.studiobot.agentsdk.tools.ToolDescription
import com.google.studiobot.agentsdk.tools.ToolHandler

/**
 * A tool that generates the unified diffs between pairs of extracted or disk files, and registers
 * them in the active review session.
 */
@ToolDescription(
  summary =
    "Calculates unified diffs between pairs of files (such as 'before' and 'after' revisions " +
      "extracted to temporary files or workspace files) and registers the reviewed file changes " +
      "in the active review session. Supports batching multiple file diff requests in a single call.",
  description =
    "Every valid request permanently adds file changes or exclusions to the active review session " +
      "(cannot be undone); NEVER call this tool with test, dummy, or placeholder inputs to probe its " +
      "arguments or behavior.",
  examples = [],
)
public class RegisterDiffTool : Tool<RegisterDiffArgs> {

  override val name: String = NAME

  /**
   * False because, per its description, every valid request permanently adds changes to the review
   * session.
   */
  override val isReadOnly: Boolean = false

  override fun createHandler(context: ToolContext, args: RegisterDiffArgs): ToolHandler {
    return RegisterDiffToolHandler(context.project, args)
  }

  public companion object {
    /**
     * Also used for name above, so callers can refer to the tool without an instance.
     */
    public const val NAME: String = "register_diff"
  }
}
