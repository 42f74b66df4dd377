package com.google.tools.aiplugin.editor.changereview.editor

import com.google.tools.aiplugin.editor.changereview.ChangeReviewBundle
import com.intellij.openapi.fileTypes.FileType
import icons.SmlIcons
import javax.swing.Icon

/** The type of the `.changereview` files that hold a saved change review session (JSON). */
object ChangeReviewFileType : FileType {
  const val EXTENSION = "changereview"

  override fun getName(): String = "ChangeReview"

  override fun getDescription(): String = ChangeReviewBundle.message("change.review.file.type.description")

  override fun getDefaultExtension(): String = EXTENSION

  override fun getIcon(): Icon? = SmlIcons.ChangeReview

  override fun isBinary(): Boolean = false
}
