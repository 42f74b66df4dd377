// Stand-in for the designer's scene view: one rendered preview on the design surface.
package com.android.tools.idea.common.surface

import com.android.tools.idea.uibuilder.scene.LayoutlibSceneManager

/** One preview on a design surface, rendered by its [sceneManager]. */
open class SceneView(val sceneManager: LayoutlibSceneManager)
