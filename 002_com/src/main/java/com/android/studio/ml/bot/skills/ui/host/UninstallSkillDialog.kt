package com.android.studio.ml.bot.skills.ui.host

import androidx.compose.runtime.internal.StabilityInferred
import com.android.studio.ml.SmlBundle
import com.android.studio.ml.bot.skills.ui.state.UninstallSkillDialogUiState
import com.intellij.icons.AllIcons
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.util.text.StringUtil
import com.intellij.ui.dsl.builder.bindSelected
import com.intellij.ui.dsl.builder.panel
import javax.swing.JComponent

@StabilityInferred(parameters = 0)
class UninstallSkillDialog(
  project: Project,
  private val uiState: UninstallSkillDialogUiState,
) : DialogWrapper(project) {

  /** Whether to show the multi-location checkbox UI. */
  private val isMultiLocation: Boolean = uiState.locations.size > 1

  /** Per-location checkbox state, pre-populated from the UI state. */
  private val locationSelections = uiState.locations.indices.associateWith {
    // Keys are indexes into uiState.locations, so locations with the same label or path stay
    // separate.
    uiState.locations[it].isSelected
  }.toMutableMap()

  /** The dialog panel. */
  internal lateinit var dialogPanel: DialogPanel

  /** The computed list of selected folder paths. Valid after [showAndGet] returns true. */
  var selectedFolderPaths: List<String> = computeSelectedFolderPaths()
    /**
     * This is computed at construction, so it reads locationSelections and must be declared after
     * it. Before OK it already holds the preselected paths.
     */
    private set

  init {
    title = SmlBundle.message("sml.studiobot.skills.remove.dialog.title")
    init()
  }

  override fun createCenterPanel(): JComponent {
    // The message can render HTML, so the skill name is escaped to show any markup literally.
    val escapedName = StringUtil.escapeXmlEntities(uiState.skillName)
    val reloadMessage = if (uiState.isCustomSkill) {
      SmlBundle.message("sml.studiobot.skills.remove.custom.dialog.message", escapedName)
    } else {
      SmlBundle.message("sml.studiobot.skills.remove.dialog.message", escapedName)
    }

    dialogPanel = panel {
      row {
        // Only show the warning icon for single-location removal.
        if (uiState.locations.size == 1) {
          icon(AllIcons.General.WarningDialog)
        }
        text(reloadMessage)
      }

      if (isMultiLocation) {
        row {
          text(SmlBundle.message("sml.studiobot.skills.remove.dialog.locations.header"))
        }
        uiState.locations.forEachIndexed { index, location ->
          row {
              val cb = checkBox(location.label)
                .bindSelected(
                  getter = { locationSelections[index] ?: location.isSelected },
                  setter = { locationSelections[index] = it },
                )
                .applyToComponent { addItemListener { locationSelections[index] = isSelected; updateOkAction() } }
            // Only locations that have a description get a row comment.
            location.description?.let { cb.comment(it) }
          }
        }
      }
    }

    updateOkAction()
    return dialogPanel
  }

  /** Update OK button enabled state based on current selections. */
  private fun updateOkAction() {
    isOKActionEnabled = if (isMultiLocation) {
      locationSelections.values.any { it }
    } else {
      // Single-location allows OK whenever there is a location
      uiState.locations.isNotEmpty()
    }
  }

  override fun doOKAction() {
    // Commit dialog panel bindings (e.g. checkbox selections) to backing properties
    dialogPanel.apply()
    // Snapshot selected paths
    selectedFolderPaths = computeSelectedFolderPaths()
    super.doOKAction()
  }

  /**
   * Compute the list of selected folder paths based on current checkbox selections.
   *
   * For single-location: always includes the location.
   * For multi-location: includes only checked locations.
   */
  private fun computeSelectedFolderPaths(): List<String> =
    if (isMultiLocation) {
      uiState.locations.mapIndexedNotNull { index, location ->
        if (locationSelections[index] == true) location.folderPath else null
      }
    } else {
      // A single location is included regardless of its isSelected flag. An empty list yields an
      // empty result.
      uiState.locations.map { it.folderPath }
    }

  /** Show the dialog and return the selected paths, or null if cancelled. */
  fun showAndGetSelectedFolderPaths(): List<String>? =
    if (showAndGet()) selectedFolderPaths else null
}
