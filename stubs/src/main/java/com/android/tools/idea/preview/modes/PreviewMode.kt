// Stand-in for the preview's display modes: all previews, or one focused preview.
package com.android.tools.idea.preview.modes

/** How the preview surface shows a file's previews. */
sealed class PreviewMode {
  /** Every preview of the file. */
  object Default : PreviewMode()

  /** Only the preview named [selected]. */
  data class Focus(val selected: String) : PreviewMode()
}
