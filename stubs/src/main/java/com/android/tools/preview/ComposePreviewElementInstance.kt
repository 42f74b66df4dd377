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
)
