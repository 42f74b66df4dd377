/*
 * Offers Compose preview suggestions for the query box, only while the flag is on. It takes the
 * first emitted snapshot of preview definitions from the project's PreviewDefinitionProvider and
 * flattens every group into one list. It then filters that list by display name against the typed
 * prefix and caps it before any PSI is touched. Only the remaining entries are resolved in a read
 * action and turned into references by createPreviewQueryReference.
 */
package com.android.studio.ml.designer.compose.preview

import com.android.tools.idea.compose.preview.service.PreviewDefinitionProvider
import com.android.tools.idea.flags.StudioFlags
import com.google.studiobot.controller.querybox.CompletionTrigger
import com.google.studiobot.controller.querybox.ReferenceLookupProvider
import com.google.studiobot.ui.querybox.QueryReference
import com.intellij.codeInsight.completion.impl.CamelHumpMatcher
import com.intellij.openapi.application.readAction
import com.intellij.openapi.components.service
import com.intellij.openapi.progress.ProgressManager
import kotlinx.coroutines.flow.first

@Suppress("UnstableApiUsage")
internal class PreviewReferenceProvider : ReferenceLookupProvider {
  override suspend fun getReferences(
    context: ReferenceLookupProvider.Context,
    trigger: CompletionTrigger,
    prefix: String,
    maxReferences: Int,
  ): List<QueryReference> {
    if (!StudioFlags.COMPOSE_PREVIEW_REFERENCE_PROVIDER_ENABLED.get()) return emptyList()
    val project = context.project
    val previewProvider = project.service<PreviewDefinitionProvider>()

    // Get a snapshot and filter quickly on display name without resolving PSI first.
    val snapshot = previewProvider.previews.first()
    val previewDefinitions = snapshot.values.flatten()

    // The matcher compares the prefix by camel humps, so a prefix such as "GrPr" can match a
    // display name like "GreetingPreview".
    val matcher = CamelHumpMatcher(prefix, false)
    // The cap applies before unresolved entries are dropped below, so fewer than maxReferences may
    // come back even when more names matched.
    val filteredDefinitions =
      previewDefinitions.filter { matcher.prefixMatches(it.displayName) }.take(maxReferences)

    // Now resolve PSI elements and build the data objects
    return readAction {
      filteredDefinitions.mapNotNull { previewDefinition ->
        ProgressManager.checkCanceled()
        // An entry is skipped when its function or annotation pointer no longer resolves to an
        // element.
        val functionElement = previewDefinition.functionPointer.element ?: return@mapNotNull null
        val annotationElement =
          previewDefinition.annotationPointer.element ?: return@mapNotNull null
        createPreviewQueryReference(
          functionElement,
          annotationElement,
          previewDefinition.previewName,
        )
      }
    }
  }
}
