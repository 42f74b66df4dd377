package com.google.studiobot.agentsdk.tools

import java.awt.image.BufferedImage

/** An icon the user may pick: its [name] and search [tags]. */
data class IconOption(val name: String, val tags: List<String> = emptyList())

/** The icon picked, with the variation [settings] and [color] changed in the picker (null: as asked). */
data class IconSelection(val name: String, val settings: String? = null, val color: String? = null)

/**
 * Asks the user to pick one of [options], previewed with [variationSettings] and [color];
 * [userRequest] loads an option's preview image by name (null when it cannot).
 */
data class IconSelectionRequest(
  val options: List<IconOption>,
  val variationSettings: String,
  val color: String,
  val userRequest: suspend (String) -> BufferedImage?,
) : UserRequest<IconSelectionResult>

/** The answer to an [IconSelectionRequest]. */
sealed interface IconSelectionResult {
  data class Selected(val selection: IconSelection) : IconSelectionResult

  data object Cancelled : IconSelectionResult
}
