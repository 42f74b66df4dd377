package com.google.aiplugin.agents.planning.editor

import org.jetbrains.jewel.ui.icon.IconKey
import org.jetbrains.jewel.ui.icon.IntelliJIconKey

/** Icons of the Markdown artifact editor (placeholder images under `/icons/planning`). */
object MarkdownArtifactEditorIconKeys {
  val addComment: EditorIcon = EditorIcon("addComment")

  /** One editor icon; [iconKey] draws it in Compose. */
  class EditorIcon(name: String) {
    val iconKey: IconKey =
      "/icons/planning/$name.png".let { IntelliJIconKey(it, it, MarkdownArtifactEditorIconKeys::class.java) }
  }
}
