package com.android.studio.ml.designer.compose.preview.agents.tools.material

/** What the timeline shows of a Material Symbols search with arguments [T]. */
interface MaterialIconSearchPayload<T> {
  val args: T
  val status: MaterialIconSearchStatus
  val runningDisplayText: String
  val completedDisplayText: String
  /** The font axes of the preview image, or null when the settings are not valid. */
  val varString: String?
  /** The RRGGBB tint of the preview image, or null for the theme's colour. */
  val colorString: String?
}
