// Stand-in for the Kotlin plug-in's file type (`.kt`, `.kts`) and its language.
package org.jetbrains.kotlin.idea

import com.intellij.lang.Language
import com.intellij.openapi.fileTypes.LanguageFileType
import javax.swing.Icon

class KotlinFileType private constructor() : LanguageFileType(KotlinLanguage.INSTANCE) {
  override fun getName() = "Kotlin"
  override fun getDescription() = "Kotlin"
  override fun getDefaultExtension() = "kt"
  /**
   * This stub gives no icon; the plug-in's Kotlin file type shows the Kotlin logo.
   */
  override fun getIcon(): Icon? = null

  companion object {
    @JvmField val INSTANCE = KotlinFileType()
  }
}

class KotlinLanguage private constructor() : Language("kotlin") {
  override fun getDisplayName() = "Kotlin"

  companion object {
    @JvmField val INSTANCE = KotlinLanguage()
  }
}
