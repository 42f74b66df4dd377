// Stand-in for the IDE's "New Project" action and wizard: a window listing the entries the providers give (list
// cells on the left, the selected entry's details on the right); Next hands the entry's choices to a new-project
// model and prints them, where the IDE would go on to create the project.
package com.android.tools.idea.npw.actions

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.android.tools.adtui.compose.StudioComposePanel
import com.android.tools.idea.npw.model.NewProjectModel
import com.android.tools.idea.npw.model.NewProjectModuleModel
import com.android.tools.idea.npw.project.AndroidProjectEntryProvider
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataKey
import javax.swing.JDialog
import org.jetbrains.jewel.ui.component.DefaultButton
import org.jetbrains.jewel.ui.component.OutlinedButton
import org.jetbrains.jewel.ui.component.Text

class AndroidNewProjectAction : AnAction("New Project\u2026") {
  override fun actionPerformed(e: AnActionEvent) {
    val entries = AndroidProjectEntryProvider.EP_NAME.extensionList.flatMap { it.getProjectEntries() }
    if (entries.isEmpty()) return
    val initial = e.getData(INITIAL_TARGET_KEY)
    val model = NewProjectModel()
    val dialog = JDialog(null as java.awt.Frame?, "New Project", false)
    var selected by mutableStateOf(entries.firstOrNull { it.javaClass.simpleName == initial } ?: entries.first())
    selected.onShowing(model)
    dialog.contentPane.add(StudioComposePanel {
      Column(Modifier.fillMaxSize().padding(12.dp)) {
        Row(Modifier.weight(1f).fillMaxWidth()) {
          Column(Modifier.width(280.dp)) {
            for (entry in entries) {
              Box(Modifier.clickable { selected = entry; entry.onShowing(model) }) { entry.AndroidProjectListEntry(entry === selected, false) }
            }
          }
          Box(Modifier.weight(1f).fillMaxSize(), contentAlignment = Alignment.Center) { selected.AndroidProjectEntryDetails() }
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End)) {
          OutlinedButton(onClick = { dialog.dispose() }) { Text("Cancel") }
          DefaultButton(onClick = {
            selected.onProceeding(NewProjectModuleModel(), model)
            println("New project from ${selected.entryId}: prompt=\"${model.prompt.get()}\", model=${model.modelId.get()}, " +
              "agent=${model.agentId.get()}, images=${model.imageAttachments.get().map { it.name }}")
            dialog.dispose()
          }) { Text("Next") }
        }
      }
    })
    dialog.setSize(1100, 640)
    dialog.setLocationRelativeTo(null)
    dialog.isVisible = true
  }

  companion object {
    /** The simple class name of the entry to select first. */
    @JvmField val INITIAL_TARGET_KEY: DataKey<String> = DataKey.create("npw.initial.target")
  }
}
