// Stand-in for the IDE's JVMElementFactories: the element factory of a JVM language.
package com.intellij.psi

import com.intellij.lang.Language
import com.intellij.lang.java.JavaLanguage
import com.intellij.openapi.project.Project
import com.intellij.psi.impl.source.JavaElementFactoryImpl

object JVMElementFactories {
  /** The factory for [language], or null for a language this stand-in has none for. */
  @JvmStatic
  fun getFactory(language: Language, project: Project): JVMElementFactory? =
    if (language == JavaLanguage.INSTANCE) JavaElementFactoryImpl(project) else null
}
