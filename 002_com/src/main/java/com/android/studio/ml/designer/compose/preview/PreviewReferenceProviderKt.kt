/*
 * Builds a query reference for a single preview function. The reference carries the display name,
 * a Compose icon, the file path and a prompt that holds the preview source in a fenced Kotlin
 * block. Because it reads PSI names and text, it needs the read lock. It returns null when the
 * file, its path or any usable name is missing.
 */
package com.android.studio.ml.designer.compose.preview

import com.android.studio.ml.bot.ui.compose.KeyedIcon
import com.google.studiobot.ui.querybox.PsiElementQueryReference
import com.google.studiobot.ui.querybox.QueryReference
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.util.concurrency.annotations.RequiresReadLock
import icons.SmlIconsCompose
import org.jetbrains.kotlin.psi.KtFunction

/**
 * Helper function to create a [PsiElementQueryReference] for a preview.
 *
 * Note: This MUST be called under a read action to safely access PSI elements.
 */
@RequiresReadLock
fun createPreviewQueryReference(
  functionElement: KtFunction,
  annotationElement: PsiElement?,
  instanceName: String? = null,
  baseNameFallback: String? = null,
  includeRenderToolHint: Boolean = true,
): PsiElementQueryReference? {
  val containingFile = functionElement.containingFile ?: return null
  val relativePath = containingFile.virtualFile?.path ?: return null
  // The function's own name wins; a blank fallback counts as absent, so with no name and fallback
  // "  " the result is null.
  val baseName = functionElement.name ?: baseNameFallback?.takeIf { it.isNotBlank() } ?: return null
  val displayInstance = instanceName?.takeIf { it.isNotBlank() }
  // For baseName "Greeting" and instance "Dark" this gives "Greeting:Dark"; a null or blank
  // instance leaves just "Greeting".
  val displayName = displayInstance?.let { "$baseName:$it" } ?: baseName

  val functionText = functionElement.text
  val annotationText = annotationElement?.text
  // An annotation inside the function (or equal to it) is already part of functionText. Only an
  // annotation outside the function is prepended, which keeps it from appearing twice.
  val annotationPrefix =
    if (
      annotationElement != null &&
        !PsiTreeUtil.isAncestor(functionElement, annotationElement, false)
    ) {
      "$annotationText\n"
    } else {
      ""
    }

  return PsiElementQueryReference(
    text = displayName,
    icon = KeyedIcon(SmlIconsCompose.composableFunction),
    promptText =
      buildString {
        append("The following Composable Preview is defined in `${relativePath}`:")
        append('\n')
        if (displayInstance != null) {
          append("Preview instance: ${displayInstance}")
          append('\n')
        }
        append("```kotlin")
        append('\n')
        append(annotationPrefix)
        append(functionText)
        append('\n')
        // The hint is added after the closing fence, so it stays outside the Kotlin code block.
        if (includeRenderToolHint) {
          append("```")
          append('\n')
          append(
            "remember you can use render tool to get an image of this preview"
          )
        } else {
          append("```")
        }
      },
    category = QueryReference.Category.PREVIEW,
    filePath = relativePath,
  )
}
