// Stand-in for the Kotlin plug-in's KtLightClassForFacade: the Java class (`FooKt`) holding a file's top-level functions and properties.
package org.jetbrains.kotlin.asJava.classes

import com.intellij.openapi.util.UserDataHolderBase
import org.jetbrains.kotlin.psi.KtClassOrObject

abstract class KtLightClassForFacade : UserDataHolderBase(), KtLightClass {
  override val kotlinOrigin: KtClassOrObject?
    get() = null
}
