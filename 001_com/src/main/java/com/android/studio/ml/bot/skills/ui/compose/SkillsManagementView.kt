/*
 * Lays out the skills settings page with Jewel components: a title, a row with the URL field and
 * the Add and Delete buttons, the last status message, the search bar, and a scrollable list of
 * catalogs with their skills. The catalog list comes from the state's flow. Each catalog's skills
 * are read from the cache on disk through skillsOf whenever the list recomposes. Add and search go
 * back to SkillsManagementState, and Delete only calls onDeleteCatalogs.
 */
package com.android.studio.ml.bot.skills.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.input.rememberTextFieldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.android.studio.ml.SmlBundle
import com.android.studio.ml.bot.skills.ui.state.SkillsManagementState
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.component.DefaultButton
import org.jetbrains.jewel.ui.component.OutlinedButton
import org.jetbrains.jewel.ui.component.Text
import org.jetbrains.jewel.ui.component.TextField
import org.jetbrains.jewel.ui.component.VerticallyScrollableContainer

/**
 * The skills management view: a field to add a catalog by its zip URL, the catalogs with their
 * skills filtered by the search bar, and a button that asks [onDeleteCatalogs] to pick catalogs
 * to delete.
 */
@Composable
fun SkillsManagementView(state: SkillsManagementState, onDeleteCatalogs: () -> Unit) {
  // Recomposes whenever the settings add, replace or remove a catalog.
  val catalogs by state.catalogs.collectAsState()
  // The typed URL survives recomposition and is not cleared after an add.
  val urlField = rememberTextFieldState()
  Column(
    Modifier.fillMaxSize().background(JewelTheme.globalColors.panelBackground).padding(16.dp),
    verticalArrangement = Arrangement.spacedBy(10.dp),
  ) {
    Text(SmlBundle.message("sml.studiobot.skills.catalogs.title"), fontWeight = FontWeight.Bold)
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
      TextField(
        state = urlField,
        modifier = Modifier.weight(1f).testTag("skills.catalog.url"),
        placeholder = { Text(SmlBundle.message("sml.studiobot.skills.catalog.url.placeholder")) },
      )
      // Stays disabled while a download runs. addCatalog also ignores a blank URL and a second
      // click during an add.
      DefaultButton(onClick = { state.addCatalog(urlField.text.toString()) }, enabled = !state.isAdding) {
        Text(SmlBundle.message("sml.studiobot.skills.catalog.add"))
      }
      // Enabled only when at least one catalog is listed, so the dialog never opens empty.
      OutlinedButton(onClick = onDeleteCatalogs, enabled = catalogs.isNotEmpty()) {
        Text(SmlBundle.message("sml.studiobot.skills.catalog.delete"))
      }
    }
    // Shown only when set: addCatalog clears it when a download starts and fills it with done or
    // failed when it ends.
    state.status?.let { Text(it) }
    SkillsSearchBar(searchQuery = state.searchQuery, onSearchQueryChanged = { state.searchQuery = it })
    VerticallyScrollableContainer(Modifier.fillMaxWidth().weight(1f)) {
      Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // With an empty list, the loop below draws nothing, so this message is all that shows.
        if (catalogs.isEmpty()) Text(SmlBundle.message("sml.studiobot.skills.catalogs.empty"))
        for (catalog in catalogs) {
          Text(catalog.name, fontWeight = FontWeight.SemiBold)
          Text(catalog.zipUrl, color = JewelTheme.globalColors.text.info)
          // Lists folders that hold a SKILL.md, filtered by the trimmed query ignoring case and
          // sorted. A catalog with no match still shows its name and URL.
          for (skill in state.skillsOf(catalog, state.searchQuery)) {
            Text("• $skill", modifier = Modifier.padding(start = 12.dp))
          }
        }
      }
    }
  }
}
