// Stand-in for the designer's render-error check of a scene view.
package com.android.tools.idea.uibuilder.scene

import com.android.tools.idea.common.surface.SceneView

/** True when the last render of this preview failed or logged errors. */
fun SceneView.hasRenderErrors(): Boolean {
  val result = sceneManager.renderResult ?: return false
  return !result.isSuccess || result.logger.hasErrors()
}
