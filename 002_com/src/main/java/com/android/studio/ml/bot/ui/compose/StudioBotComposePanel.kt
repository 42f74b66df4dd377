package com.android.studio.ml.bot.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import com.android.studio.ml.bot.StudioBotFlags
import com.android.tools.adtui.compose.StudioComposePanel
import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import javax.swing.JComponent

/** The assistant's feature flags, for composables. */
val LocalStudioBotFlags: ProvidableCompositionLocal<StudioBotFlags> = staticCompositionLocalOf { StudioBotFlags.getInstance() }

/**
 * A Swing panel showing the assistant's Compose [content] with [LocalStudioBotFlags] provided; its
 * content is removed when [parentDisposable] is disposed.
 */
@Suppress("FunctionName")
fun StudioBotComposePanel(parentDisposable: Disposable, content: @Composable () -> Unit): JComponent {
  val panel = StudioComposePanel {
    CompositionLocalProvider(LocalStudioBotFlags provides StudioBotFlags.getInstance()) { content() }
  }
  Disposer.register(parentDisposable) { panel.parent?.remove(panel) }
  return panel
}
