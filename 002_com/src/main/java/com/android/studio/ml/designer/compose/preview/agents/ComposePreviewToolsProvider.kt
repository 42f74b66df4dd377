/*
 * Registers four agent tool sets, each bound to a tool class and to a predicate that decides
 * whether it is offered. Rendering and visual-lint fixing are always offered. The in-memory
 * preview and the material symbols search each depend on a Studio flag. That flag is read inside
 * the predicate rather than when the provider is built. The material symbols registration also
 * attaches MATERIAL_SYMBOLS_INSTRUCTIONS, the guidance text for that tool.
 */
package com.android.studio.ml.designer.compose.preview.agents

import androidx.compose.runtime.internal.StabilityInferred
import com.android.studio.ml.designer.compose.preview.agents.tools.RenderComposePreviewTool
import com.android.studio.ml.designer.compose.preview.agents.tools.ShowInMemoryComposePreviewTool
import com.android.studio.ml.designer.compose.preview.agents.tools.VisualLintServiceTool
import com.android.studio.ml.designer.compose.preview.agents.tools.material.FindMaterialSymbolsTool
import com.android.tools.idea.flags.StudioFlags
import com.google.studiobot.agentsdk.tools.AbstractToolsProvider
import com.google.studiobot.datamodel.tools.ToolSetId

/** Registers the compose preview related tools that can be used by the agent. */
@StabilityInferred(parameters = 0)
class ComposePreviewToolsProvider : AbstractToolsProvider() {
  /**
   * Registration runs in the constructor, so every provider instance holds all four entries from
   * the moment it is created.
   */
  init {
    // A constant true predicate means this tool set is offered whatever the flag state.
    register(
      id = ToolSetId.RENDER_COMPOSE_PREVIEW,
      RenderComposePreviewTool::class,
      isProvided = { true },
    )
    // The flag is read each time the predicate is called, so a later flag change takes effect
    // without rebuilding the provider.
    register(
      id = ToolSetId.SHOW_IN_MEMORY_COMPOSE_PREVIEW,
      ShowInMemoryComposePreviewTool::class,
      isProvided = { StudioFlags.COMPOSE_IN_MEMORY_PREVIEW_ENABLED.get() },
    )
    // withInstructions is chained on the value that register returns, so the instruction text is
    // tied to the material symbols registration and to no other entry.
    register(
        id = ToolSetId.MATERIAL_ICON_SEARCH,
        FindMaterialSymbolsTool::class,
        isProvided = { StudioFlags.MATERIAL_SYMBOLS_TOOL.get() },
      )
      .withInstructions(MATERIAL_SYMBOLS_INSTRUCTIONS)
    // Like rendering, this entry's predicate is constant true, so visual-lint fixing does not
    // depend on any flag.
    register(
      id = ToolSetId.FIX_VISUAL_LINT,
      VisualLintServiceTool::class,
      isProvided = { true },
    )
  }
}

/** Instructions for using the material-symbols tool. */
val MATERIAL_SYMBOLS_INSTRUCTIONS =
  """
    When the user needs an icon:
    - Note that `androidx.compose.material.icons` is deprecated.
    - Unless the user asks not to use existing project icons or specifically asks for a new Material Symbol, check for existing icon files in the project first (e.g., `*Icon.kt`, `ic_*.xml`) using file search tools (`find_files`, `code_search`).
    - To let the user browse and select a Material Symbol interactively, call `find_material_symbols_tool` ONCE per distinct UI icon slot (retrying to fix `INVALID_ARGUMENTS` or a transient network error is allowed), combining synonyms for that icon in `keywords` (e.g., `["home", "house"]`) and specifying `size`, `ext` (`"kt"` or `"xml"`), and optional `settings` / `color`. When a UI needs multiple distinct icons (e.g., separate navigation tabs), invoke `find_material_symbols_tool` once for each icon slot rather than mixing unrelated icons in a single call.
    - Within the same turn, do not retry with alternative synonyms if no matches are found, and if the user cancels selection, do not re-invoke the tool or fabricate an unapproved icon unless the user asks for an icon again in a later message.
    - `find_material_symbols_tool` directly returns the selected symbol's Kotlin (`ImageVector`) or XML (`VectorDrawable`) source code. Preserve its vector path data, viewport geometry, and colors verbatim; you may adapt the `package` declaration and top-level identifier or resource file name for the target package, Android resource naming rules, or to disambiguate multiple style variants of the same symbol.
    """
    .trimIndent()
