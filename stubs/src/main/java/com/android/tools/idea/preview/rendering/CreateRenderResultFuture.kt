// Stand-in for the layout renderer (layoutlib): no Android framework runs here. A preview layout is "rendered"
// by drawing a card that shows the composable its ComposeViewAdapter names, at the configured size.
package com.android.tools.idea.preview.rendering

import com.android.ide.common.rendering.api.ViewInfo
import com.android.tools.configurations.Configuration
import com.android.tools.rendering.RenderAsyncActionExecutor
import com.android.tools.rendering.RenderContext
import com.android.tools.rendering.RenderResult
import com.intellij.openapi.vfs.VirtualFile
import java.awt.BasicStroke
import java.awt.Color
import java.awt.Font
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.util.concurrent.CompletableFuture
import org.jetbrains.android.facet.AndroidFacet

private val ATTRIBUTE = Regex("([\\w:.]+)=\"([^\"]*)\"")

/**
 * Renders the preview layout [psiFile] of [facet]'s module. The configuration is made and handed
 * to [configureConfiguration] first; the image is the configured device's size when
 * [showDecorations], else the preview's `widthDp`×`heightDp` (default 360×240 dp). It shows the
 * composable's simple name and its qualified name; the background is white, the preview's
 * `backgroundColor`, or clear when [useTransparentBackground]. A layout that names no composable
 * fails the render.
 */
fun createRenderResultFuture(
  facet: AndroidFacet,
  psiFile: VirtualFile,
  useLayoutScanner: Boolean = false,
  customViewInfoParser: ((Any) -> List<ViewInfo>)? = null,
  showDecorations: Boolean = false,
  useTransparentBackground: Boolean = false,
  configureConfiguration: (Configuration) -> Unit = {},
  renderTopic: RenderAsyncActionExecutor.RenderingTopic = RenderAsyncActionExecutor.RenderingTopic.NOT_SPECIFIED,
): CompletableFuture<RenderResult> =
  CompletableFuture.supplyAsync {
    val configuration = Configuration()
    configureConfiguration(configuration)
    configuration.cache()
    val xml = String(psiFile.contentsToByteArray(), Charsets.UTF_8)
    val attributes = ATTRIBUTE.findAll(xml).associate { it.groupValues[1] to it.groupValues[2].replace("&quot;", "\"").replace("&lt;", "<").replace("&amp;", "&") }
    val composable = attributes["tools:composableName"]
    if (composable.isNullOrBlank()) {
      return@supplyAsync RenderResult(null, renderResult = RenderResult.Outcome(errorMessage = "The layout names no composable to render"))
    }
    val device = configuration.device ?: Configuration.DEFAULT_DEVICE
    val width = if (showDecorations) device.widthPx else ((attributes["tools:preview.widthDp"]?.toIntOrNull() ?: 360) * device.density).toInt()
    val height = if (showDecorations) device.heightPx else ((attributes["tools:preview.heightDp"]?.toIntOrNull() ?: 240) * device.density).toInt()
    val background =
      when {
        useTransparentBackground -> Color(0, 0, 0, 0)
        else -> attributes["tools:preview.backgroundColor"]?.removePrefix("0x")?.toLongOrNull(16)?.let { Color(it.toInt(), true) } ?: Color.WHITE
      }
    val dark = configuration.theme == "@android:style/Theme.Material"
    val image = BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB)
    image.createGraphics().apply {
      setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
      setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
      composite = java.awt.AlphaComposite.Src
      color = background
      fillRect(0, 0, width, height)
      composite = java.awt.AlphaComposite.SrcOver
      val margin = (8 * device.density).toInt()
      color = if (dark) Color(0x30, 0x30, 0x38) else Color(0xE8, 0xEA, 0xF6)
      fillRoundRect(margin, margin, width - 2 * margin, height - 2 * margin, 4 * margin, 4 * margin)
      color = if (dark) Color(0x90, 0xA0, 0xFF) else Color(0x3F, 0x51, 0xB5)
      stroke = BasicStroke(device.density)
      drawRoundRect(margin, margin, width - 2 * margin, height - 2 * margin, 4 * margin, 4 * margin)
      val simpleName = composable.substringAfterLast('.')
      font = Font(Font.SANS_SERIF, Font.BOLD, (18 * device.density).toInt())
      color = if (dark) Color.WHITE else Color(0x1A, 0x1C, 0x1E)
      drawString(simpleName, (width - fontMetrics.stringWidth(simpleName)) / 2, height / 2)
      font = Font(Font.SANS_SERIF, Font.PLAIN, (10 * device.density).toInt())
      drawString(composable, (width - fontMetrics.stringWidth(composable)) / 2, height / 2 + fontMetrics.height * 3 / 2)
      dispose()
    }
    val root = ViewInfo("androidx.compose.ui.tooling.ComposeViewAdapter", 0, 0, width, height)
    RenderResult(image, rootViews = customViewInfoParser?.invoke(root) ?: listOf(root)).also {
      it.renderContext = RenderContext(configuration)
    }
  }
