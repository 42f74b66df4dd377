package com.google.studiobot.ui.api

import com.intellij.openapi.actionSystem.DataKey

/** Data keys the chat panel provides to the actions run inside it. */
object TrajectoryDataKeys {
  /** The nested editor of the chat panel the action runs in. */
  @JvmField
  val NESTED_EDITOR_HOST: DataKey<NestedEditorHost> = DataKey.create("studiobot.trajectory.nestedEditorHost")
}
