// Stand-in for the Compose preview's class-file scan: the @Preview methods of compiled code. The fast-preview compiler
// stand-in writes no class files, only the sources it checked, so the compiled output is scanned as source.
package com.android.tools.preview.multipreview

import com.android.tools.idea.compose.preview.AnnotationFilePreviewElementFinder
import java.io.File
import java.nio.file.Path

/** A compiled method: its qualified name and the annotations of its parameters. */
class MethodRepresentation(val methodFqn: String, val parameters: List<ParameterRepresentation>)

class ParameterRepresentation(val annotationParameters: Map<String, Any?>)

/** One preview annotation on a method, with the arguments it sets. */
class AnnotationRepresentation(val parameters: Map<String, Any?>)

/** A method with its preview annotations. */
class ComposePreviewMethod(val method: MethodRepresentation, val previewAnnotations: List<AnnotationRepresentation>)

private val PACKAGE = Regex("(?m)^\\s*package\\s+([\\w.]+)")
private val JVM_NAME = Regex("@file\\s*:\\s*JvmName\\s*\\(\\s*\"([^\"]+)\"")

/**
 * The preview methods of the compiled output in [overlay] (taking precedence) and the module's
 * [compilerOutputs]; annotations that come from the [classPath] libraries are those of the
 * sources themselves here.
 */
fun collectComposePreviewMethods(compilerOutputs: List<File>, classPath: List<File>, overlay: Path): List<ComposePreviewMethod> =
  (listOf(overlay.toFile()) + compilerOutputs)
    .filter { it.isDirectory }
    .flatMap { dir -> dir.walkTopDown().filter { it.isFile && it.extension == "kt" }.toList() }
    .flatMap { file ->
      val text = file.readText()
      val facadeName = JVM_NAME.find(text)?.groupValues?.get(1) ?: (file.nameWithoutExtension.replaceFirstChar { it.uppercase() } + "Kt")
      val facade = PACKAGE.find(text)?.groupValues?.get(1)?.let { "$it.$facadeName" } ?: facadeName
      AnnotationFilePreviewElementFinder.previewFunctions(text).map { function ->
        ComposePreviewMethod(
          MethodRepresentation("$facade.${function.name}", emptyList()),
          function.previews.map { AnnotationRepresentation(it) },
        )
      }
    }
    .distinctBy { it.method.methodFqn }
