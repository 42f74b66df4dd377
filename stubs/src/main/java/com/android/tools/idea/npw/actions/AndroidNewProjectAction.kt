// Stand-in for the IDE's "New Project" action and wizard: a window listing the entries the providers give (list
// cells on the left, the selected entry's details on the right). Next, enabled while the entry's `canGoForward` (if it
// has one) holds, hands the entry's choices to a new-project model, prints them and, as the IDE does once the project
// is made, passes them to the assistant's `GeminiPluginApi` in the current project: the import agent for the "Import"
// entry, the new-project agent for the others.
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
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.android.tools.adtui.compose.StudioComposePanel
import com.android.tools.idea.gemini.GeminiPluginApi
import com.android.tools.idea.npw.model.NewProjectModel
import com.android.tools.idea.npw.model.NewProjectModuleModel
import com.android.tools.idea.npw.project.AndroidProjectEntryProvider
import com.android.tools.idea.npw.project.ChooseAndroidProjectEntry
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataKey
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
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
          DefaultButton(enabled = canGoForward(selected), onClick = {
            selected.onProceeding(NewProjectModuleModel(), model)
            println("New project from ${selected.entryId}: prompt=\"${model.prompt.get()}\", model=${model.modelId.get()}, " +
              "agent=${model.agentId.get()}, images=${model.imageAttachments.get().map { it.name }}")
            dialog.dispose()
            e.project?.let { launchAgent(it, selected.entryId, model) }
          }) { Text("Next") }
        }
      }
    })
    dialog.setSize(1100, 640)
    dialog.setLocationRelativeTo(null)
    dialog.isVisible = true
  }

  /** The entry's `canGoForward` state, read as the wizard's step does; an entry without one may always go on. */
  private fun canGoForward(entry: ChooseAndroidProjectEntry): Boolean =
    (entry.javaClass.methods.firstOrNull { it.name == "getCanGoForward" && it.parameterCount == 0 }?.invoke(entry) as? State<*>)
      ?.value != false

  private fun launchAgent(project: Project, entryId: String, model: NewProjectModel) {
    val api = ApplicationManager.getApplication().getService(GeminiPluginApi::class.java) ?: return
    val modelId = model.modelId.get().ifEmpty { null }
    if (entryId == "Import") {
      api.launchImportProjectAgent(project, model.prompt.get(), model.imageAttachments.get(), null, modelId)
    } else {
      api.launchNewProjectAgent(project, model.prompt.get(), model.imageAttachments.get(), modelId, model.agentId.get().ifEmpty { null })
    }
  }

  companion object {
    /** The simple class name of the entry to select first. */
    @JvmField val INITIAL_TARGET_KEY: DataKey<String> = DataKey.create("npw.initial.target")
  }
}
