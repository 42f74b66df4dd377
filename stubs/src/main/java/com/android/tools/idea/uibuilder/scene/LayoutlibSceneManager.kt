// Stand-in for the designer's scene manager: renders one preview and keeps the last result.
package com.android.tools.idea.uibuilder.scene

import com.android.tools.idea.common.model.NlModel
import com.android.tools.rendering.RenderResult
import com.intellij.openapi.Disposable

/** Renders [model]; [renderResult] is the last render, null before the first. */
open class LayoutlibSceneManager(val model: NlModel, @Volatile var renderResult: RenderResult? = null) :
  Disposable {
  override fun dispose() {
    renderResult?.dispose()
  }
}
