/*
 * Builds a query reference to the Kotlin function behind a Compose preview. It prefers the preview
 * body over its definition, and returns null if neither PSI element still resolves or no enclosing
 * function exists.
 */
@file:JvmName("ComposePreviewTransferableDropProviderKt")

package com.android.studio.ml.designer.compose.preview

import com.android.tools.preview.ComposePreviewElementInstance
import com.google.studiobot.ui.querybox.PsiElementQueryReference
import com.intellij.psi.PsiElement
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.psi.util.parentOfType
import org.jetbrains.kotlin.psi.KtFunction

internal fun resolvePreviewQueryReference(
  previewElement: ComposePreviewElementInstance<SmartPsiElementPointer<PsiElement>>,
  includeRenderToolHint: Boolean,
): PsiElementQueryReference? {
  val definitionElement = previewElement.previewElementDefinition?.element
  val bodyElement = previewElement.previewBody?.element
  val targetElement = bodyElement ?: definitionElement
                      ?: return null
  // withSelf = true lets the target count when it is itself the KtFunction.
  val methodElement = targetElement.parentOfType<KtFunction>(withSelf = true) ?: return null
  val displaySettings = previewElement.displaySettings
  // With an empty baseName and methodFqn "com.app.MainKt.GreetingPreview", the display name
  // becomes "GreetingPreview".
  val displayName = displaySettings.baseName.ifEmpty { previewElement.methodFqn.substringAfterLast('.') }

  return createPreviewQueryReference(methodElement, definitionElement, displaySettings.parameterName, displayName, includeRenderToolHint)
}
