// Stand-in for the designer's data keys: the design surface and scene view an action runs on.
package com.android.tools.idea.actions

import com.android.tools.idea.common.surface.DesignSurface
import com.android.tools.idea.common.surface.SceneView
import com.intellij.openapi.actionSystem.DataKey

/** Data keys the layout designer puts in an action's data context. */
object DesignerDataKeys {
  @JvmField val DESIGN_SURFACE: DataKey<DesignSurface> = DataKey.create("DesignSurface")
  @JvmField val SCENE_VIEW: DataKey<SceneView> = DataKey.create("SceneView")
}
