// Stand-in for the Compose preview's drag data: a preview dragged out of the preview surface, with its image.
package com.android.tools.idea.compose.preview

import com.android.tools.preview.ComposePreviewElementInstance
import com.intellij.psi.PsiElement
import com.intellij.psi.SmartPsiElementPointer
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.Transferable
import java.awt.datatransfer.UnsupportedFlavorException
import java.awt.image.BufferedImage

/** The dragged [previewElement] and its [renderedImage] (null when it was not rendered). */
class ComposePreviewDragData(
  val previewElement: ComposePreviewElementInstance<SmartPsiElementPointer<PsiElement>>,
  val renderedImage: BufferedImage?,
) : Transferable {
  override fun getTransferDataFlavors(): Array<DataFlavor> = arrayOf(DATA_FLAVOR)

  override fun isDataFlavorSupported(flavor: DataFlavor): Boolean = flavor == DATA_FLAVOR

  override fun getTransferData(flavor: DataFlavor): Any = if (flavor == DATA_FLAVOR) this else throw UnsupportedFlavorException(flavor)

  companion object {
    @JvmField val DATA_FLAVOR = DataFlavor(ComposePreviewDragData::class.java, "Compose Preview")
  }
}
