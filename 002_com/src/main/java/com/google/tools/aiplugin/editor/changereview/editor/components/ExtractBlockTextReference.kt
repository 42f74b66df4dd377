package com.google.tools.aiplugin.editor.changereview.editor.components

import org.jetbrains.jewel.markdown.MarkdownBlock

/** Function reference to [extractBlockText]. */
internal object ExtractBlockTextReference : (MarkdownBlock) -> String by ::extractBlockText
