// Stand-in for the IDE's default Markdown renderer extensions (adtui compose): the Jewel stand-in
// offers no extension (tables, alerts, …), so the list is empty.
package com.android.tools.adtui.compose

import org.jetbrains.jewel.markdown.extensions.MarkdownRendererExtension
import org.jetbrains.jewel.markdown.rendering.MarkdownStyling

/** The renderer extensions the IDE's Markdown views use with [markdownStyling]. */
fun getDefaultMarkdownRenderExtensions(markdownStyling: MarkdownStyling): List<MarkdownRendererExtension> = emptyList()
