package com.google.studiobot.ui.openui.catalog

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.google.studiobot.ui.openui.lang.ActionEvent
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.markdown.MarkdownBlock
import org.jetbrains.jewel.markdown.rendering.MarkdownStyling
import org.jetbrains.jewel.ui.component.Text

/** True for the fence language of OpenUI surfaces (`openui`). */
fun isOpenUiLanguage(language: String?): Boolean = language?.trim()?.substringBefore(' ').equals("openui", ignoreCase = true)

/**
 * Keys for the OpenUI fences among [blocks] (nested ones included), in document order:
 * `localIdPrefix:0`, `localIdPrefix:1`, …, so each surface keeps its presenter while recomposed.
 */
fun openUiBlockKeys(
  blocks: List<MarkdownBlock>,
  localIdPrefix: String,
): Map<MarkdownBlock.CodeBlock.FencedCodeBlock, String> {
  val keys = LinkedHashMap<MarkdownBlock.CodeBlock.FencedCodeBlock, String>()
  fun visit(block: MarkdownBlock) {
    when (block) {
      is MarkdownBlock.CodeBlock.FencedCodeBlock ->
        if (isOpenUiLanguage(block.language) && block !in keys) keys[block] = "$localIdPrefix:${keys.size}"
      is MarkdownBlock.BlockQuote -> block.children.forEach(::visit)
      is MarkdownBlock.ListBlock -> block.children.forEach(::visit)
      is MarkdownBlock.ListItem -> block.children.forEach(::visit)
      else -> Unit
    }
  }
  blocks.forEach(::visit)
  return keys
}

/** The Markdown styling OpenUI surfaces draw their text with, or null for the theme's. */
val LocalOpenUiMarkdownStyling: ProvidableCompositionLocal<MarkdownStyling?> = compositionLocalOf { null }

/** [LocalOpenUiMarkdownStyling] under the name some composables use. */
@get:JvmName("getLocalOpenUiMarkdownStylingAlias")
val localOpenUiMarkdownStyling: ProvidableCompositionLocal<MarkdownStyling?>
  get() = LocalOpenUiMarkdownStyling

/** The state of one OpenUI surface: the fence [content] it shows. */
class OpenUiCodeBlockPresenter(content: String) {
  var content by mutableStateOf(content)
}

/** The presenter of the surface [surfaceKey], kept in [presenterCache] and fed the latest [content]. */
@Composable
fun rememberOpenUiCodeBlockPresenter(
  presenterCache: OpenUiPresenterCache,
  surfaceKey: String,
  content: String,
): OpenUiCodeBlockPresenter {
  val presenter = remember(presenterCache, surfaceKey) { presenterCache.getOrPut(surfaceKey) { OpenUiCodeBlockPresenter(content) } }
  presenter.content = content
  return presenter
}

/** Handles a surface's actions: `open_url` opens its URL with [onUrlClick]; others go to [upstream]. */
@Composable
fun rememberOpenUiActionHandler(
  upstream: ((ActionEvent) -> Unit)?,
  onUrlClick: (String) -> Unit,
): (ActionEvent) -> Unit =
  remember(upstream, onUrlClick) {
    { event: ActionEvent ->
      val url = if (event.type == "open_url") event.openUiActionUrl() else null
      if (url != null) onUrlClick(url) else upstream?.invoke(event)
    }
  }

/** Draws the surface of [presenter]: its content in a framed box. */
@Composable
fun OpenUiSurfaceComposable(
  presenter: OpenUiCodeBlockPresenter,
  modifier: Modifier = Modifier,
  actionHandler: (ActionEvent) -> Unit = {},
  actionsEnabled: Boolean = true,
) {
  val shape = RoundedCornerShape(6.dp)
  Box(modifier.border(1.dp, JewelTheme.globalColors.borders.normal, shape).padding(8.dp)) {
    Text(presenter.content)
  }
}
