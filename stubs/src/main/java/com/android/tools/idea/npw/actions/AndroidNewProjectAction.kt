// Stand-in for the IDE's "New Project" action: only the data key that names the entry the wizard opens on.
package com.android.tools.idea.npw.actions

import com.intellij.openapi.actionSystem.DataKey

object AndroidNewProjectAction {
  /** The simple class name of the entry to select first. */
  @JvmField val INITIAL_TARGET_KEY: DataKey<String> = DataKey.create("npw.initial.target")
}
