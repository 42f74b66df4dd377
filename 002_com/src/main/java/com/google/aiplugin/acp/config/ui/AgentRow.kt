/*
 * Draws one clickable list row: the name and description on the left, and a single status text on
 * the right whose background reflects the selection and the list's focus.
 */
package com.google.aiplugin.acp.config.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.google.aiplugin.acp.config.AcpRegistryEntry
import org.jetbrains.jewel.ui.component.Text

/** One agent in the settings list: name, version and status; a click selects it. */
@Composable
fun AgentRow(
  agent: AcpRegistryEntry,
  isSelected: Boolean,
  isPanelFocused: Boolean,
  onClick: () -> Unit,
  statusText: String? = null,
  hasUpdate: Boolean = false,
  installedVersion: String? = null,
) {
  // Uses a stronger tint when the row is selected and its list has focus, a faint gray when it is
  // selected without focus, and no tint otherwise.
  val background = when {
    isSelected && isPanelFocused -> Color(0x332F65CA)
    isSelected -> Color(0x1A808080)
    else -> Color.Transparent
  }
  // background and clickable come before padding, so the highlight and the click area cover the
  // padding too.
  Row(Modifier.fillMaxWidth().background(background).clickable(onClick = onClick).padding(horizontal = 12.dp, vertical = 8.dp)) {
    Column(Modifier.weight(1f)) {
      Text(agent.name, fontWeight = FontWeight.Bold)
      agent.description?.let { Text(it) }
    }
    val version = installedVersion ?: agent.version
    // statusText wins, then an update notice with the registry version, then the installed
    // version, then the registry version. For example, installed "1.2" with an update and registry
    // "1.3" gives "Update to 1.3", and no text is shown when all are null.
    val status = statusText ?: when {
      hasUpdate -> "Update to ${agent.version}"
      installedVersion != null -> "Installed $installedVersion"
      else -> version
    }
    status?.let { Text(it) }
  }
}
