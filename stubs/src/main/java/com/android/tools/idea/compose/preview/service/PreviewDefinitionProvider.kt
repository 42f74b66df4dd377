// Stand-in for the Compose preview index: the @Preview definitions of the project's Kotlin files.
package com.android.tools.idea.compose.preview.service

import com.android.tools.idea.compose.preview.AnnotationFilePreviewElementFinder
import com.intellij.openapi.application.readAction
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.SmartPsiElementPointer
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.jetbrains.kotlin.psi.KtFunction

/** One `@Preview`: its [displayName], the preview's own [previewName], its function and annotation. */
class PreviewDefinition(
  val displayName: String,
  val previewName: String?,
  val functionPointer: SmartPsiElementPointer<KtFunction>,
  val annotationPointer: SmartPsiElementPointer<PsiElement>,
)

/** The previews of the project; [previews] scans its Kotlin files (build output left out) when collected. */
@Service(Service.Level.PROJECT)
class PreviewDefinitionProvider(private val project: Project) {
  val previews: Flow<Map<VirtualFile, List<PreviewDefinition>>> = flow {
    val base = project.basePath?.let(::File)
    val files =
      base?.walkTopDown()?.onEnter { it.name != "build" && !it.name.startsWith(".") }?.filter { it.isFile && it.extension == "kt" }
        ?.mapNotNull { LocalFileSystem.getInstance().refreshAndFindFileByIoFile(it) }?.toList().orEmpty()
    emit(
      readAction {
        files.associateWith { file ->
          AnnotationFilePreviewElementFinder.findPreviewElements(project, file).mapNotNull { element ->
            val function = element.resolve().firstOrNull()?.previewElementDefinition
            if (function?.element !is KtFunction) return@mapNotNull null
            @Suppress("UNCHECKED_CAST")
            PreviewDefinition(element.displaySettings.name, element.displaySettings.parameterName, function as SmartPsiElementPointer<KtFunction>, function)
          }
        }.filterValues { it.isNotEmpty() }
      }
    )
  }
}
