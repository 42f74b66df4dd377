/*
 * Offers the wizard entry for converting a project from another platform. The entry holds three
 * pieces of Compose state that the details pane edits and reads back: the source path, the source
 * platform and the pacing. When the entry is shown, the wizard's prompt is cleared. When the user
 * proceeds, the three values are formatted into the prompt that the new project starts from.
 */
package com.android.studio.ml.npa.entry

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.android.studio.ml.npa.import_.SourceMigrationProfile
import com.android.tools.idea.npw.model.NewProjectModel
import com.android.tools.idea.npw.model.NewProjectModuleModel
import com.android.tools.idea.npw.project.ChooseAndroidProjectEntry
import com.android.tools.idea.npw.project.ProjectEntryListCell
import icons.StudioIconsCompose
import org.jetbrains.jewel.ui.component.Chip
import org.jetbrains.jewel.ui.component.Text
import org.jetbrains.jewel.ui.component.TextField

/**
 * The new-project wizard's "import and convert" entry: the user names the project to migrate, its platform and the
 * pacing; proceeding hands the import agent's instructions on as the new project's prompt.
 */
class ImportProjectEntry : ChooseAndroidProjectEntry {
  override val entryId: String = "Import"

  val sourcePath = TextFieldState()
  /**
   * Starts at the first declared profile, IOS_PROJECT. Clicking a chip replaces it and recomposes
   * the chips.
   */
  var source by mutableStateOf(SourceMigrationProfile.entries.first())
  var pacing by mutableStateOf(InteractivityMode.AUTONOMOUS)

  /** Forward needs the path of the project to import. */
  val canGoForward: State<Boolean> = derivedStateOf { sourcePath.text.isNotBlank() }

  @Composable
  override fun AndroidProjectListEntry(isSelected: Boolean, isFocused: Boolean) =
    ProjectEntryListCell("Import and convert\u2026", StudioIconsCompose.StudioBot.genericAiAction, isSelected, isFocused)

  @Composable
  override fun AndroidProjectEntryDetails() {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
      Text("Convert a project from another platform to Android")
      TextField(sourcePath, Modifier.width(450.dp), placeholder = { Text("Path of the project to import") })
      Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        SourceMigrationProfile.entries.forEach { Chip(selected = source == it, onClick = { source = it }) { Text(it.displayName) } }
      }
      // These chips are not wrapped in a Row, so they stack in the Column, 8dp apart.
      InteractivityMode.entries.forEach { Chip(selected = pacing == it, onClick = { pacing = it }) { Text(it.agentDisplayName) } }
    }
  }

  override fun onProceeding(newProjectModuleModel: NewProjectModuleModel, model: NewProjectModel) {
    // The path is trimmed only here. For example, iOS and " app/ios " give "Import the iOS project
    // at `app/ios` into this project.", followed by the pacing line.
    model.prompt.set(
      "Import the ${source.displayName} project at `${sourcePath.text.trim()}` into this project.\n" +
        "Migration Pacing: ${pacing.agentDisplayName}"
    )
  }

  override fun onShowing(model: NewProjectModel) {
    // Resets the prompt every time the entry is shown, so only onProceeding fills it.
    model.prompt.set("")
  }
}
