/*
 * Removes test execution listeners, then tells the model that no module is loaded.
 */
package com.android.studio.ml.journeys

private class ModuleUnloadedAction(private val editor: JourneysEditor) {
  operator fun invoke() {
    editor.clearTestExecutionListeners()
    editor.model.onModuleLoaded(null)
  }
}
