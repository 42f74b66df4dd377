// Stand-in for the Kotlin plug-in's file type.
package org.jetbrains.kotlin.idea

import com.intellij.openapi.fileTypes.FileType
import javax.swing.Icon

class KotlinFileType private constructor() : FileType {
  override fun getName() = "Kotlin"
  override fun getDescription() = "Kotlin"
  override fun getDefaultExtension() = "kt"
  override fun getIcon(): Icon? = null
  override fun isBinary() = false

  companion object {
    @JvmField val INSTANCE = KotlinFileType()
  }
}
