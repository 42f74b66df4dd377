// Stand-in for the Compose preview's data key of the preview element a model was rendered from.
package com.android.tools.idea.compose.preview

import com.android.tools.preview.ComposePreviewElementInstance
import com.intellij.openapi.actionSystem.DataKey

/** The preview element a preview model shows, in the model's data context. */
@JvmField
val COMPOSE_PREVIEW_ELEMENT_INSTANCE: DataKey<ComposePreviewElementInstance<*>> =
  DataKey.create("ComposePreviewElementInstance")
