// Stand-in for the Compose preview model: a @Preview-annotated method and the instances it renders as.
package com.android.tools.preview

import com.android.tools.configurations.Configuration
import com.android.tools.configurations.Device

/** One `@Preview` of the method [methodFqn]; [resolve] gives the instances it renders as. */
interface ComposePreviewElement<T> {
  val methodFqn: String
  val displaySettings: PreviewDisplaySettings

  fun resolve(): Sequence<ComposePreviewElementInstance<T>>
}

/** A `@Preview` with no parameter provider: it renders as itself. */
class SingleComposePreviewElementInstance<T>(
  methodFqn: String,
  displaySettings: PreviewDisplaySettings,
  previewElementDefinition: T?,
  previewBody: T?,
  override val previewArguments: Map<String, String> = emptyMap(),
) : ComposePreviewElementInstance<T>(methodFqn, displaySettings, previewElementDefinition, previewBody), ComposePreviewElement<T> {
  override fun resolve(): Sequence<ComposePreviewElementInstance<T>> = sequenceOf(this)
}

/**
 * Sets [configuration] up for this preview: `widthDp`/`heightDp` size the device, `uiMode` with
 * the night bit (0x20) picks the dark theme.
 */
fun ComposePreviewElementInstance<*>.applyTo(configuration: Configuration) {
  val base = configuration.device ?: Configuration.DEFAULT_DEVICE
  val width = previewArguments["widthDp"]?.toIntOrNull()
  val height = previewArguments["heightDp"]?.toIntOrNull()
  if (width != null || height != null) {
    configuration.device =
      Device(
        "preview",
        width?.let { (it * base.density).toInt() } ?: base.widthPx,
        height?.let { (it * base.density).toInt() } ?: base.heightPx,
        base.density,
      )
  }
  val uiMode = previewArguments["uiMode"]
  val mode = uiMode?.let { if (it.startsWith("0x")) it.drop(2).toIntOrNull(16) else it.toIntOrNull() } ?: 0
  if (uiMode != null && (uiMode.contains("UI_MODE_NIGHT_YES") || mode and 0x20 != 0)) {
    configuration.theme = "@android:style/Theme.Material"
  }
}
