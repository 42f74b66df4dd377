// Stand-in for the Kotlin plug-in's KtLightClass: the Java view of a Kotlin class or object.
package org.jetbrains.kotlin.asJava.classes

import com.intellij.psi.PsiClass
import org.jetbrains.kotlin.asJava.elements.KtLightElement
import org.jetbrains.kotlin.psi.KtClassOrObject

interface KtLightClass : PsiClass, KtLightElement<KtClassOrObject, PsiClass>
