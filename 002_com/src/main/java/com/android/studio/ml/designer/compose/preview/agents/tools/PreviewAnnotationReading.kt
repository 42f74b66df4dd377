package com.android.studio.ml.designer.compose.preview.agents.tools

import com.android.tools.preview.AnnotatedMethod
import com.android.tools.preview.AnnotationAttributesProvider
import com.intellij.psi.PsiElement
import com.intellij.psi.SmartPsiElementPointer

/** The attributes of an annotation read from compiled code, as a map of attribute name to value. */
class MapAnnotationAttributesProvider(private val attributes: Map<String, Any?>) : AnnotationAttributesProvider {
  override fun getAttributeValue(attributeName: String): Any? = attributes[attributeName]
}

/** A preview method found in compiled code: no source element, parameters named `param0`, `param1`, … */
class SimpleAnnotatedMethod(
  override val name: String,
  override val qualifiedName: String,
  override val psiPointer: SmartPsiElementPointer<PsiElement>?,
  override val parameterAnnotations: List<Pair<String, AnnotationAttributesProvider>>,
) : AnnotatedMethod<SmartPsiElementPointer<PsiElement>>
