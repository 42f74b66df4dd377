// Stand-in for Jewel's composition local holding the Markdown processor.
package org.jetbrains.jewel.markdown.extensions

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import org.jetbrains.jewel.markdown.processing.MarkdownProcessor

/** The processor that parses Markdown in the current subtree. */
val LocalMarkdownProcessor: ProvidableCompositionLocal<MarkdownProcessor> = staticCompositionLocalOf { MarkdownProcessor() }
