// Stand-in for the IDE's Compose wizard dialog: a window showing one wizard page with Back/Next buttons that the
// page configures through [WizardPageScope].
package com.android.tools.adtui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.intellij.openapi.project.Project
import java.awt.Dimension
import javax.swing.JDialog
import org.jetbrains.jewel.ui.component.DefaultButton
import org.jetbrains.jewel.ui.component.OutlinedButton
import org.jetbrains.jewel.ui.component.Text

/** What the Next button does; [Disabled] shows it greyed out. */
fun interface WizardAction {
  fun perform()

  companion object {
    val Disabled: WizardAction = WizardAction {}
  }
}

/** The open dialog, for pages that close it. */
interface WizardDialogScope {
  fun close()
}

val LocalWizardDialogScope = staticCompositionLocalOf<WizardDialogScope> { error("No wizard dialog") }

/** What a page sets up: its buttons, and state kept while the dialog is open. */
class WizardPageScope internal constructor() {
  private val states = mutableMapOf<Any, Any?>()
  var prevButtonEnabled by mutableStateOf(true)
  var nextActionName by mutableStateOf("Next")
  var nextAction by mutableStateOf(WizardAction.Disabled)

  /** State of type [T] that survives recomposition for the life of the dialog. */
  @Suppress("UNCHECKED_CAST")
  fun <T> getOrCreateState(create: () -> T): T = states.getOrPut(create.javaClass) { create() } as T
}

class ComposeWizard(
  @Suppress("unused") private val project: Project?,
  private val title: String,
  private val dialogSize: Dimension = Dimension(800, 600),
  @Suppress("unused") private val dialogTitlePreferredSize: Dimension? = null,
  private val page: @Composable WizardPageScope.() -> Unit,
) {
  fun show() {
    val scope = WizardPageScope()
    val window = JDialog(null as java.awt.Frame?, title, false)
    val dialogScope = object : WizardDialogScope {
      override fun close() = window.dispose()
    }
    window.contentPane.add(StudioComposePanel {
      CompositionLocalProvider(LocalWizardDialogScope provides dialogScope) {
        Column(Modifier.fillMaxSize().padding(12.dp)) {
          Box(Modifier.weight(1f).fillMaxWidth()) { scope.page() }
          Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp, androidx.compose.ui.Alignment.End)) {
            OutlinedButton(onClick = { window.dispose() }) { Text("Cancel") }
            OutlinedButton(onClick = {}, enabled = scope.prevButtonEnabled) { Text("Previous") }
            val next = scope.nextAction
            DefaultButton(onClick = { next.perform() }, enabled = next !== WizardAction.Disabled) { Text(scope.nextActionName) }
          }
        }
      }
    })
    window.size = dialogSize
    window.setLocationRelativeTo(null)
    window.isVisible = true
  }
}
