/*
 * Keeps three fixed composable lambdas as object properties, so each is built once and reused
 * rather than recreated per call. One shows the plain hint text, one shows a spinner, an 8 dp gap
 * and the in-progress status message, and one shows the preview tool icon with the render-failed
 * title. The last two take a RowScope receiver, so they can only be invoked inside a Row.
 */
package com.android.studio.ml.designer.compose.preview.agents.tools

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.android.studio.ml.SmlBundle
import com.android.studio.ml.bot.ui.compose.components.agent.ToolIconAndTitle
import com.google.aiplugin.agents.icons.AgentCoreIconsCompose
import org.jetbrains.jewel.ui.component.CircularProgressIndicator
import org.jetbrains.jewel.ui.component.Text

@Suppress("ObjectPrivatePropertyName")
internal object ComposableSingletons {
  @Suppress("ObjectPrivatePropertyName")
  object ShowInMemoryComposePreviewToolRendererKt {
    internal val `lambda$183817475`: @Composable () -> Unit = @Composable {
      Text(text = "Click to open in editor")
    }

    internal val `lambda$-720538161`: @Composable RowScope.() -> Unit = @Composable {
      CircularProgressIndicator()
      Spacer(modifier = Modifier.width(8.dp))
      Text(text = SmlBundle.message("sml.studiobot.render.toolcall.status.inprogress"))
    }

    internal val `lambda$-909540643`: @Composable RowScope.() -> Unit = @Composable {
      // Passes hasError = true, which marks this row as the failure variant of the same icon and
      // title.
      ToolIconAndTitle(
        icon = AgentCoreIconsCompose.ToolCalls.preview,
        title = SmlBundle.message("sml.studiobot.timeline.agent.tool.showInMemoryComposePreview.error.renderFailedTitle"),
        hasError = true
      )
    }
  }
}
