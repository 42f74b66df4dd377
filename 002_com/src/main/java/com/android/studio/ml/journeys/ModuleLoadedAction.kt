/*
 * When a module loads, passes it to the editor's model, then attaches test execution listeners for
 * that module.
 */
package com.android.studio.ml.journeys

import com.intellij.openapi.module.Module

private class ModuleLoadedAction(private val editor: JourneysEditor, private val foundModule: Module) {
  operator fun invoke() {
    editor.model.onModuleLoaded(foundModule)
    editor.setupTestExecutionListeners(foundModule)
  }
}
