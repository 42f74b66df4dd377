// Stand-in for the designer's design surface: the panel that shows rendered previews.
package com.android.tools.idea.common.surface

/** The surface showing a file's previews, each as a [SceneView]. */
open class DesignSurface(val sceneViews: List<SceneView> = emptyList()) {
  /** The preview with the keyboard focus, or the only one. */
  open val focusedSceneView: SceneView?
    get() = sceneViews.singleOrNull()
}
