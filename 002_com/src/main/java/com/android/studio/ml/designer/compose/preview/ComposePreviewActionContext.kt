package com.android.studio.ml.designer.compose.preview

import com.android.tools.idea.uibuilder.scene.LayoutlibSceneManager
import com.android.tools.rendering.compose.ComposeViewInfo
import com.intellij.psi.PsiNamedElement
import java.awt.image.BufferedImage

/**
 * What a Compose preview agent action works on: the preview's rendered [image], its
 * [previewFunction], the [subcomponent] picked in the image (if any) and the [sceneManager] that
 * rendered it.
 */
data class ComposePreviewActionContext(
  val image: BufferedImage,
  val previewFunction: PsiNamedElement,
  val subcomponent: ComposeViewInfo? = null,
  val sceneManager: LayoutlibSceneManager,
)
