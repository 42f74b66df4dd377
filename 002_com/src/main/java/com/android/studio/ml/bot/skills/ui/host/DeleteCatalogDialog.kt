/*
 * Shows one checkbox per catalog in the UI state inside a scrollable list and returns the chosen
 * catalog IDs. Each checkbox toggle adds or removes its catalog ID in selectedIds and re-evaluates
 * whether OK is enabled. On OK, doOKAction copies the selection into selectedCatalogIds before the
 * dialog closes, and showAndGetSelectedCatalogIds returns that list.
 */
package com.android.studio.ml.bot.skills.ui.host

import androidx.compose.runtime.internal.StabilityInferred
import com.android.studio.ml.SmlBundle
import com.android.studio.ml.bot.skills.ui.state.DeleteCatalogDialogUiState
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.util.text.StringUtil
import com.intellij.ui.IdeBorderFactory
import com.intellij.ui.components.JBScrollPane
import com.intellij.ui.dsl.builder.Align
import com.intellij.ui.dsl.builder.TopGap
import com.intellij.ui.dsl.builder.panel
import com.intellij.util.ui.JBDimension
import com.intellij.util.ui.JBUI
import javax.swing.JComponent
import javax.swing.ScrollPaneConstants
import org.jetbrains.annotations.VisibleForTesting

/**
 * Dialog for selecting one or more skills catalogs to delete.
 *
 * Returns the list of selected catalog IDs, or `null` if the user cancelled.
 */
@StabilityInferred(parameters = 0)
class DeleteCatalogDialog(
  project: Project,
  private val uiState: DeleteCatalogDialogUiState,
) : DialogWrapper(project) {

  /** Currently selected catalog IDs. */
  private val selectedIds = mutableSetOf<String>()

  /** The confirmed IDs of selected catalogs. Valid after [showAndGet] returns true. */
  var selectedCatalogIds: List<String> = emptyList()
    private set

  /**
   * Kept so getPreferredFocusedComponent can find the checkbox marked focused; it stays null until
   * createCenterPanel has run.
   */
  private var catalogListPanel: DialogPanel? = null

  @VisibleForTesting
  internal lateinit var dialogPanel: DialogPanel
    private set

  init {
    title = SmlBundle.message("sml.studiobot.skills.deleteCatalog.dialog.title")
    // DialogWrapper.init() builds the content through createCenterPanel, so the title and uiState
    // must already be set.
    init()
  }

  override fun createCenterPanel(): JComponent {
    catalogListPanel = panel {
      uiState.catalogs.forEachIndexed { index, catalog ->
        row {
            val selector = checkBox("")
              .applyToComponent {
                // HTML rendering is turned off before the text is set, so a catalog name
                // containing markup shows literally.
                putClientProperty("html.disable", true)
                text = catalog.name
                addItemListener {
                  if (this.isSelected) selectedIds.add(catalog.id) else selectedIds.remove(catalog.id)
                  updateOkAction()
                }
              }
          // Only the first catalog's checkbox requests focus; with no catalogs, no checkbox is
          // focused and the preferred focus is null.
          if (index == 0) selector.focused()
          // The URL is escaped because row comments render as HTML.
          catalog.url?.let { url -> selector.comment(StringUtil.escapeXmlEntities(url)) }
        }
      }
    }.withBorder(JBUI.Borders.empty(8, 16))

    val scrollPane = JBScrollPane(catalogListPanel).apply {
      preferredSize = JBDimension(500, 200)
      verticalScrollBarPolicy = ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED
      border = IdeBorderFactory.createBorder()
    }

    dialogPanel = panel {
      row {
        text(SmlBundle.message("sml.studiobot.skills.deleteCatalog.dialog.message"))
      }
      row {
        cell(scrollPane).align(Align.FILL)
      }.topGap(TopGap.SMALL).resizableRow()
    }

    // Nothing is selected yet, so this starts with OK disabled.
    updateOkAction()
    return dialogPanel
  }

  override fun getPreferredFocusedComponent(): JComponent? =
    catalogListPanel?.preferredFocusedComponent

  private fun updateOkAction() {
    isOKActionEnabled = selectedIds.isNotEmpty()
  }

  override fun doOKAction() {
    // Walks uiState.catalogs rather than the set, so the result follows list order; checking C
    // then A among catalogs A, B, C gives [A, C].
    selectedCatalogIds = uiState.catalogs.mapNotNull { cat -> cat.id.takeIf { it in selectedIds } }
    super.doOKAction()
  }

  /** Show the dialog and return the selected catalog IDs, or null if cancelled. */
  fun showAndGetSelectedCatalogIds(): List<String>? =
    if (showAndGet()) selectedCatalogIds else null
}
