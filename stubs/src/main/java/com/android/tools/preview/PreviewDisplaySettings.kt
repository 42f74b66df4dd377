// Stand-in for a Compose preview's display settings (its name and decoration).
package com.android.tools.preview

/** How one preview is shown: [name] (base name plus [parameterName]) and whether it is decorated. */
data class PreviewDisplaySettings(
  val name: String,
  val baseName: String = name,
  val parameterName: String? = null,
  val group: String? = null,
  val showDecoration: Boolean = false,
  val showBackground: Boolean = false,
  val backgroundColor: String? = null,
  val background: Background? = null,
) {
  /** A background the preview is drawn on instead of its own; [None] draws none (clear). */
  enum class Background {
    None,
  }
}
