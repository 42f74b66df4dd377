package com.google.studiobot.ui.components.markdown

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.compositionLocalOf

/** Whether Mermaid fences may be drawn as diagrams (the `mermaidRendering` flag). */
val LocalMermaidRenderingEnabled: ProvidableCompositionLocal<Boolean> = compositionLocalOf { false }

/** Turns Mermaid diagram drawing on or off for the content below. */
fun mermaidRendering(enabled: Boolean): ProvidedValue<Boolean> = LocalMermaidRenderingEnabled provides enabled

/** True for the `mermaid` fence language. */
fun isMermaidLanguage(language: String?): Boolean = language?.trim().equals("mermaid", ignoreCase = true)

/**
 * Whether Mermaid fences can be drawn here: drawing needs it turned on and a diagram engine; this
 * IDE offers none (it would need a browser component), so fences show as code.
 */
@Composable
fun hasMermaidRenderer(): Boolean = LocalMermaidRenderingEnabled.current && MERMAID_ENGINE_AVAILABLE

private const val MERMAID_ENGINE_AVAILABLE = false
