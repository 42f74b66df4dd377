/*
 * Holds the serializable arguments for a tool that looks up icon symbols by keywords, along with
 * output size, format, font-axis settings and color.
 */
package com.android.studio.ml.designer.compose.preview.agents.tools.material

import com.google.studiobot.agentsdk.tools.ToolArgument
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name fixes the type's identifier in encoded form. Only keywords has no default, so a
 * call giving just ['home'] yields size 24, ext "kt", and empty settings and color, which the
 * argument descriptions define as "use defaults".
 */
@Serializable
@SerialName("FindMaterialSymbolsArgs")
data class FindMaterialSymbolsArgs(
  @ToolArgument("Consolidated search keywords for a SINGLE UI icon slot. Combine synonyms and related terms (e.g., ['home', 'house']); when a UI requires multiple distinct icons, invoke this tool once per icon slot.")
  val keywords: List<String>,
  @ToolArgument("Target icon size in dp (positive integer, e.g., 24). Defaults to 24.")
  val size: Int = 24,
  @ToolArgument("Target output format: 'kt' for Jetpack Compose ImageVector or 'xml' for Android VectorDrawable. Defaults to 'kt'.")
  val ext: String = "kt",
  @ToolArgument("Optional variable font axes in grouped 'AXIS1,AXIS2@VAL1,VAL2' format using exact case-sensitive axis tags opsz (20..48), wght (100..700), FILL (0..1), GRAD (-50..200), ROND (0..100) — e.g., 'FILL@1' or 'FILL,ROND@1,100'. Leave empty for defaults.")
  val settings: String = "",
  @ToolArgument("Optional 6-digit RRGGBB hex color without '#' or '0x' prefix (e.g., 'FF0000'). Leave empty for default icon color.")
  val color: String = ""
)
