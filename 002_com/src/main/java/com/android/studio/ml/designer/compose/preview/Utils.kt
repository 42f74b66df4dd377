package com.android.studio.ml.designer.compose.preview

import com.android.tools.idea.actions.DesignerDataKeys
import com.android.tools.idea.studiobot.Blob
import com.google.studiobot.datamodel.data.MimeType
import com.google.studiobot.datamodel.data.forVirtualFile
import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/** Action places that may launch the AI submenu from the editor context or popup menu. */
private val AI_SUBMENU_PLACES = setOf("EditorPopup", ActionPlaces.getPopupPlace("EditorFloatingToolbar"))

/**
 * Returns true if the action event is from the editor AI submenu and it is not the design surface.
 */
fun isEditorAiSubmenuActionEvent(e: AnActionEvent): Boolean {
  // Only editor AI submenu places count, and never when the event carries a design surface.
  return e.place in AI_SUBMENU_PLACES &&
    e.getData(DesignerDataKeys.DESIGN_SURFACE) == null
}

/**
 * Whether the given action event is related to "Generate" actions for any element in the editor and
 * not the design surface.
 */
fun isGeneratePopupActionEvent(e: AnActionEvent): Boolean {
  val place = e.place
  // The first matching branch decides; everything not excluded here counts as a generate popup.
  return when {
    place in AI_SUBMENU_PLACES -> false
    // The set holds the popup-place form of this name, so the raw place name is excluded
    // separately.
    place == "EditorFloatingToolbar" -> false
    place.contains("Toolbar", ignoreCase = true) -> false
    place == "Preview" -> false
    place == "LayoutEditor" -> false
    place == "NavEditor" -> false
    place.contains("empty panel", ignoreCase = true) -> false
    e.getData(DesignerDataKeys.DESIGN_SURFACE) != null -> false
    else -> true
  }
}

fun BufferedImage.toBlob() = Blob(getImageBytes(), MimeType.PNG)

fun BufferedImage.getImageBytes(): ByteArray {
  // Initial capacity only; the stream grows as the PNG is written.
  val byteArrayOutputStream = ByteArrayOutputStream(8192)
  ImageIO.write(this, "png", byteArrayOutputStream)
  return byteArrayOutputStream.toByteArray()
}

fun VirtualFile.toBlob(project: Project): Blob? {
  val mimeType = MimeType.forVirtualFile(project, this)
  // Returns null when no MIME type is known for the file; the input stream is closed after
  // reading.
  return mimeType?.let { inputStream.use { Blob(it.readBytes(), mimeType) } }
}
