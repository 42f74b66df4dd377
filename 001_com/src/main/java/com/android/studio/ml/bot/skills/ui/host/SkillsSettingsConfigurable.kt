/*
 * Hosts the skills management view as a settings page in a Compose panel. createComponent builds a
 * SkillsManagementState and a coroutine scope for the adds, and disposeUIResources cancels that
 * scope. Deleting goes through a modal dialog, whose chosen ids go back to the state.
 */
package com.android.studio.ml.bot.skills.ui.host

import com.android.studio.ml.bot.skills.AndroidStudioSkillsSettings
import com.android.studio.ml.bot.skills.CustomSkillCatalogSettings
import com.android.studio.ml.bot.skills.ui.compose.SkillsManagementView
import com.android.studio.ml.bot.skills.ui.state.SkillsManagementState
import com.android.tools.adtui.compose.StudioComposePanel
import com.intellij.openapi.application.EDT
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.project.Project
import javax.swing.JComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * The Skills settings page: the skills management view over the custom catalogs of
 * [CustomSkillCatalogSettings], with the delete-catalog dialog. Changes apply at once, so the page
 * is never "modified".
 */
class SkillsSettingsConfigurable(private val project: Project) : Configurable, Configurable.NoScroll {
  private var scope: CoroutineScope? = null

  override fun getDisplayName(): String = "Skills"

  override fun createComponent(): JComponent {
    val settings = CustomSkillCatalogSettings.getInstance()
    // Runs on the UI thread. SupervisorJob keeps one failed add from cancelling the scope, which
    // is kept so that it can be cancelled on dispose.
    val uiScope = CoroutineScope(SupervisorJob() + Dispatchers.EDT).also { scope = it }
    // Only AndroidStudioSkillsSettings exposes a cache folder. Other settings get null, so
    // skillsOf lists no skills.
    val state = SkillsManagementState(settings, (settings as? AndroidStudioSkillsSettings)?.cacheBaseDir, uiScope)
    return StudioComposePanel {
      SkillsManagementView(state, onDeleteCatalogs = { showDeleteCatalogDialog(state) })
    }
  }

  private fun showDeleteCatalogDialog(state: SkillsManagementState) {
    // The dialog lists the catalogs as they were when it opened. A null result means it was
    // cancelled, and nothing is deleted.
    val ids = DeleteCatalogDialog(project, state.deleteCatalogDialogUiState()).showAndGetSelectedCatalogIds()
    if (ids != null) state.deleteCatalogs(ids)
  }

  override fun isModified(): Boolean = false

  override fun apply() {}

  override fun disposeUIResources() {
    scope?.cancel()
    scope = null
  }
}
