// Stand-in for the Compose preview element: one @Preview instance of a composable method.
package com.android.tools.preview

/**
 * One preview of the method [methodFqn]: where its annotation is ([previewElementDefinition]), its
 * body ([previewBody]) and how it is shown ([displaySettings]). [T] points at source elements.
 */
open class ComposePreviewElementInstance<T>(
  val methodFqn: String,
  val displaySettings: PreviewDisplaySettings,
  val previewElementDefinition: T? = null,
  val previewBody: T? = null,
) {
  /** The `@Preview` arguments as written in the source (`name`, `widthDp`, `showBackground`, …). */
  open val previewArguments: Map<String, String>
    get() = emptyMap()

  /** The device settings of this preview. */
  open val configuration: PreviewConfiguration
    get() = PreviewConfiguration(previewArguments.filterKeys { it in PreviewConfiguration.KEYS })

  /** This preview with other [displaySettings] and [configuration]. */
  open fun createDerivedInstance(displaySettings: PreviewDisplaySettings, configuration: PreviewConfiguration): ComposePreviewElementInstance<T> =
    SingleComposePreviewElementInstance(
      methodFqn, displaySettings, previewElementDefinition, previewBody,
      previewArguments.filterKeys { it !in PreviewConfiguration.KEYS } + configuration.arguments,
    )

  /** The layout the renderer is given for this preview: a ComposeViewAdapter that names the composable. */
  fun toPreviewXml(): PreviewXmlBuilder =
    PreviewXmlBuilder("androidx.compose.ui.tooling.ComposeViewAdapter")
      .attribute("tools:composableName", methodFqn)
      .apply { previewArguments.forEach { (key, value) -> attribute("tools:preview.$key", value) } }
}

/** Writes one XML element with its attributes. */
class PreviewXmlBuilder(private val tag: String) {
  private val attributes = linkedMapOf<String, String>()

  fun attribute(name: String, value: String): PreviewXmlBuilder = apply { attributes[name] = value }

  fun buildString(): String = buildString {
    append("<").append(tag)
    append("\n    xmlns:android=\"http://schemas.android.com/apk/res/android\"")
    append("\n    xmlns:tools=\"http://schemas.android.com/tools\"")
    for ((name, value) in attributes) {
      val escaped = value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")
      append("\n    ").append(name).append("=\"").append(escaped).append('"')
    }
    append(" />\n")
  }
}

/** The device a preview asks for: its `@Preview` arguments `widthDp`, `heightDp`, `device`, `uiMode`, `locale`, `fontScale`. */
data class PreviewConfiguration(val arguments: Map<String, String>) {
  companion object {
    val KEYS = setOf("widthDp", "heightDp", "device", "uiMode", "locale", "fontScale", "apiLevel")
  }
}

