package com.android.studio.ml.designer.compose.preview.agents.tools.material

import kotlinx.serialization.Serializable

/** Where one Material Symbols search stands. */
@Serializable
sealed interface MaterialIconSearchStatus {
  @Serializable data object Searching : MaterialIconSearchStatus

  /** The user picked [iconName], with its [settings] and [color] (null: the defaults). */
  @Serializable
  data class Found(val iconName: String, val settings: String? = null, val color: String? = null) :
    MaterialIconSearchStatus

  @Serializable data object NoResults : MaterialIconSearchStatus

  @Serializable data object Cancelled : MaterialIconSearchStatus

  @Serializable data class Error(val message: String) : MaterialIconSearchStatus
}
