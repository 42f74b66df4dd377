package com.android.studio.ml.designer.compose.preview.agents.tools

import com.android.studio.ml.SmlBundle
import com.android.tools.compile.fast.CompilationResult
import com.android.tools.compile.fast.isSuccess
import com.android.tools.idea.editors.fast.FastPreviewManager
import com.android.tools.idea.flags.StudioFlags
import com.android.tools.idea.rendering.BuildTargetReference
import com.android.tools.idea.uibuilder.scene.getAccessibilityBasedHierarchyParser
import com.android.tools.idea.util.androidFacet
import com.android.tools.idea.util.findAndroidModule
import com.android.tools.preview.ComposePreviewElementInstance
import com.android.tools.preview.ParametrizedComposePreviewElementTemplate
import com.android.tools.preview.PreviewDisplaySettings
import com.android.tools.preview.multipreview.ComposePreviewMethod
import com.android.tools.preview.multipreview.collectComposePreviewMethods
import com.android.tools.preview.previewAnnotationToPreviewElement
import com.android.tools.rendering.RenderAsyncActionExecutor
import com.google.studiobot.agentsdk.permissions.AiExcludeService
import com.google.wireless.android.sdk.stats.RenderToolEvent
import com.intellij.notebook.editor.BackedVirtualFile
import com.intellij.openapi.application.readAction
import com.intellij.openapi.application.smartReadAction
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.CompilerModuleExtension
import com.intellij.openapi.roots.OrderEnumerator
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.toNioPathOrNull
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.testFramework.LightVirtualFile
import com.intellij.util.concurrency.annotations.RequiresReadLock
import java.io.File
import java.nio.file.InvalidPathException
import java.nio.file.Path
import java.nio.file.Paths
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.android.uipreview.ModuleClassLoaderOverlays
import org.jetbrains.annotations.VisibleForTesting
import org.jetbrains.kotlin.analysis.api.projectStructure.contextModule
import org.jetbrains.kotlin.idea.KotlinFileType
import org.jetbrains.kotlin.idea.base.projectStructure.toKaSourceModuleForProduction
import org.jetbrains.kotlin.idea.base.projectStructure.toKaSourceModuleForTest
import org.jetbrains.kotlin.idea.core.util.toPsiFile
import org.jetbrains.kotlin.psi.KtCallExpression
import org.jetbrains.kotlin.psi.KtClassOrObject
import org.jetbrains.kotlin.psi.KtDotQualifiedExpression
import org.jetbrains.kotlin.psi.KtFile
import org.jetbrains.kotlin.psi.KtImportDirective
import org.jetbrains.kotlin.psi.KtNameReferenceExpression
import org.jetbrains.kotlin.psi.KtPackageDirective
import org.jetbrains.kotlin.psi.KtPsiFactory
import org.jetbrains.kotlin.psi.KtUserType
import org.jetbrains.kotlin.psi.analysisContext

/**
 * Renders Compose previews from source code WITHOUT saving to the filesystem. Uses FastPreview to
 * compile the code in-memory, then discovers composable methods and renders them.
 *
 * The caller provides the compile context as a context file path; this class resolves it and runs
 * the compilation and rendering steps.
 */
object ComposeInMemoryPreviewRenderer {

  /**
   * This is the simplest entry point:
   * - Validates the feature flag, locates the compile context, and compiles the supplied code on
   *   demand.
   * - Discovers all @Preview composables in the provided code.
   *
   * @param project The IntelliJ project.
   * @param code The Kotlin source code containing Compose @Preview composables.
   * @param contextFilePath Absolute filesystem path to an existing file that identifies which
   *   Android module the in-memory preview is rendered against. Used to:
   *     - Determine which module's dependencies (Compose UI, R class, resources) are available.
   *     - Set the Kotlin Analysis API context so symbol resolution uses the correct module's
   *       classpath.
   *
   * The file does NOT need to be complete or compilable — it just needs to be in the same module as
   * the code being analyzed.
   * @return List of renderer responses containing UI hierarchies for each discovered preview.
   */
  suspend fun renderPreviews(
    project: Project,
    code: String,
    contextFilePath: String,
  ): List<ComposeRenderer.ComposeRendererResponse> {
    // With the flag off, the result is an empty list rather than an error response.
    if (!StudioFlags.COMPOSE_IN_MEMORY_PREVIEW_ENABLED.get()) {
      return emptyList()
    }
    if (project.isDisposed) {
      return listOf(
        ComposeRenderer.ComposeRendererResponse.Error(
          errorMessage = "Project is already disposed.",
          status = RenderToolEvent.RenderError.ERROR_UNEXPECTED,
        )
      )
    }

    // Resolve the context file.
    val contextFile =
      resolveContextFile(contextFilePath)
        ?: return listOf(
          ComposeRenderer.ComposeRendererResponse.Error(
            errorMessage = "Context file not found at path: $contextFilePath",
            status = RenderToolEvent.RenderError.ERROR_FILE_NOT_FOUND,
          )
        )
    if (!contextFile.isValid) {
      return listOf(
        ComposeRenderer.ComposeRendererResponse.Error(
          errorMessage = "Context file at $contextFilePath is invalid or deleted.",
          status = RenderToolEvent.RenderError.ERROR_FILE_NOT_FOUND,
        )
      )
    }
    // The exclusion check runs before any module lookup or compilation, so an excluded file is
    // never read into PSI.
    if (readAction { AiExcludeService.getInstance(project).isFileExcluded(contextFile) }) {
      return listOf(
        ComposeRenderer.ComposeRendererResponse.Error(
          SmlBundle.message(
            "sml.studiobot.timeline.agent.tool.renderPreview.error.blockedByAiExclude"
          ),
          RenderToolEvent.RenderError.ERROR_BLOCKED_BY_AI_EXCLUDE,
        )
      )
    }
    val (sourceModule, renderModule) =
      readAction {
        // The project and file are checked again inside the read action, because either can be
        // disposed or deleted after the earlier checks.
        if (!project.isDisposed && contextFile.isValid) {
          val module = ModuleUtilCore.findModuleForFile(contextFile, project)
          if (module == null) null to null else module to module.findAndroidModule()
        } else {
          null to null
        }
      }
    if (sourceModule == null) {
      return listOf(
        ComposeRenderer.ComposeRendererResponse.Error(
          errorMessage = "Module not found for context file: $contextFilePath",
          status = RenderToolEvent.RenderError.ERROR_MODULE_NOT_FOUND,
        )
      )
    }
    // For a multiplatform module, findAndroidModule gives the Android target. Rendering needs that
    // target to be live and to carry an Android facet.
    val actualModule = renderModule?.takeUnless { it.isDisposed || it.androidFacet == null }
    if (actualModule == null) {
      return listOf(
        ComposeRenderer.ComposeRendererResponse.Error(
          errorMessage =
            "Module '${sourceModule.name}' has no Android target for Compose preview rendering. " +
              "Pass a contextFilePath from an Android module or a Kotlin Multiplatform module " +
              "with an Android target.",
          status = RenderToolEvent.RenderError.ERROR_MODULE_NOT_FOUND,
        )
      )
    }

    val (psiFile, outputPath, compilationDuration) =
      when (
        val compilationResult = compileInMemorySource(project, sourceModule, actualModule, code, contextFile)
      ) {
        is InMemoryCompilationResult.Success -> compilationResult
        is InMemoryCompilationResult.Failure -> return listOf(compilationResult.errorResponse)
      }
    // Compilation suspends, so disposal is checked again before the compiled output is used for
    // rendering.
    if (project.isDisposed || actualModule.isDisposed) {
      return listOf(
        ComposeRenderer.ComposeRendererResponse.Error(
          errorMessage = "Project was disposed during compilation.",
          status = RenderToolEvent.RenderError.ERROR_UNEXPECTED,
          compilationDurationMs = compilationDuration,
        )
      )
    }

    val actualOverlayPath = Path.of(outputPath)
    val previewElements = findPreviewElementsInBytecode(actualOverlayPath, psiFile)
    if (previewElements.isEmpty()) {
      return listOf(
        ComposeRenderer.ComposeRendererResponse.Error(
          errorMessage = "No @Preview composable functions found in the provided code.",
          status = RenderToolEvent.RenderError.ERROR_COMPONENT_NOT_FOUND,
          compilationDurationMs = compilationDuration,
        )
      )
    }

    val renderedResponses = mutableListOf<ComposeRenderer.ComposeRendererResponse>()
    // Only the first preview forces a fresh render. The rest reuse the same compiled overlay, so
    // clearing the cache again would only redo work.
    var shouldClearCache = true
    for (previewElement in previewElements) {
      renderedResponses +=
        renderComposablePreview(
          project,
          psiFile,
          actualModule,
          previewElement,
          shouldClearCache,
          compilationDuration,
        )
      shouldClearCache = false
    }

    return renderedResponses
  }

  /**
   * Prepares the generated code for compilation: appends a unique suffix to the declared top-level
   * class names and their references, swaps preview imports to the library available in the target
   * module, and inserts the context file's package when the code has none.
   */
  @RequiresReadLock
  @VisibleForTesting
  internal fun prepareSourceCode(
    project: Project,
    code: String,
    contextVirtualFile: VirtualFile,
    uniqueId: Long = generateUniqueId(),
    targetModule: Module? = null,
  ): String {
    // An invalid or non-Kotlin context file gives null, which only turns off package insertion.
    val contextPsiFile =
      contextVirtualFile.takeIf { it.isValid }?.toPsiFile(project) as? KtFile
    return prepareSourceCode(project, code, contextPsiFile, uniqueId, targetModule)
  }

  @RequiresReadLock
  private fun prepareSourceCode(
    project: Project,
    code: String,
    contextPsiFile: KtFile?,
    uniqueId: Long,
    targetModule: Module?,
  ): String {
    // Swap preview imports to the preview library available on the target module's classpath.
    val ktFile = KtPsiFactory(project, markGenerated = false).createFile(code)
    val importEdits = collectPreviewImportEdits(project, ktFile, targetModule)

    // Scan for declared top-level class/object names.
    val declaredClasses = ktFile.declarations.filterIsInstance<KtClassOrObject>()
    val declaredClassNames =
      declaredClasses.mapNotNull { it.name?.takeIf(String::isNotBlank) }.toSet()
    // If there are no class names to suffix and no import swaps, the code is returned as-is, apart
    // from a possible package insert.
    if (declaredClassNames.isEmpty() && importEdits.isEmpty()) {
      // No suffixing needed — still inject a package if missing.
      return insertPackageIfAbsent(ktFile, code, contextPsiFile)
    }
    // "_InMemory_" plus a 10-digit id is always 20 characters. Each top-level name becomes unique
    // per request, so repeated renders of the same code never define the same class twice.
    val suffix = "_InMemory_$uniqueId"

    // Suffix each declared class name and each reference to it, skipping package and import
    // directives and qualified selectors. Offsets right after a closing backtick move before it.
    val namePositions: Set<Int> =
      if (declaredClassNames.isEmpty()) emptySet()
      else {
        val declarationEndOffsets = declaredClasses.mapNotNull { it.nameIdentifier?.textRange?.endOffset }
        val referenceEndOffsets =
          PsiTreeUtil.collectElementsOfType(ktFile, KtNameReferenceExpression::class.java)
            .filter {
              it.referencedName in declaredClassNames &&
                PsiTreeUtil.getParentOfType(it, KtPackageDirective::class.java, KtImportDirective::class.java) == null &&
                !isUnrelatedQualifiedSelector(it)
            }
            .map { it.textRange.endOffset }
        (declarationEndOffsets + referenceEndOffsets)
          .map { if (it > 0 && code[it - 1] == '`') it - 1 else it }
          .toCollection(LinkedHashSet())
      }

    // Edits are applied from the highest start offset down, so each one changes only text after
    // the offsets still to be applied, and every PSI offset taken from the unedited code stays
    // valid. Suffix edits are empty ranges (pure inserts); import edits replace the imported
    // reference text.
    val edits =
      (namePositions.map { TextRange(it, it) to suffix } + importEdits)
        .sortedByDescending { (range) -> range.startOffset }
    val rewritten = StringBuilder(code.length + namePositions.size * suffix.length)
    rewritten.append(code)
    for ((range, replacement) in edits) {
      rewritten.replace(range.startOffset, range.endOffset, replacement)
    }

    // Insert the package after any file-level annotation block, shifted by the suffixes inserted
    // before its end.
    val body = rewritten.toString()
    val annotationEnd = ktFile.fileAnnotationList?.textRange?.endOffset ?: 0
    // Only suffixes inserted at or before the end of the file annotations move that end. Import
    // edits come after the annotation block, so they are not counted. Example: with a 10-digit id
    // the suffix is 20 characters, and two names inside the annotation block give a shift of 40.
    val shift = namePositions.count { it <= annotationEnd } * suffix.length
    return insertPackageIfAbsent(ktFile, body, contextPsiFile, shift)
  }

  /**
   * If the target module has only one of the androidx and the multiplatform `@Preview` annotations
   * on its classpath, rewrites the preview imports of the other library to the available one.
   */
  @RequiresReadLock
  private fun collectPreviewImportEdits(
    project: Project,
    ktFile: KtFile,
    targetModule: Module?,
  ): List<Pair<TextRange, String>> {
    // Without a live module or any imports, there is nothing to swap.
    if (targetModule == null || targetModule.isDisposed || ktFile.importDirectives.isEmpty()) {
      return emptyList()
    }
    val moduleScope = targetModule.getModuleWithDependenciesAndLibrariesScope(false)
    val facade = JavaPsiFacade.getInstance(project)
    val hasD8Preview = facade.findClass("androidx.compose.ui.tooling.preview.Preview", moduleScope) != null
    val hasMultiplatformPreview = facade.findClass("org.jetbrains.compose.ui.tooling.preview.Preview", moduleScope) != null
    val importSwaps =
      when {
        // Swaps happen only when exactly one of the two preview libraries resolves. If both or
        // neither resolve, the imports are left unchanged.
        !hasD8Preview && hasMultiplatformPreview -> ANDROIDX_TO_MULTIPLATFORM_PREVIEW_SWAPS
        hasD8Preview && !hasMultiplatformPreview -> MULTIPLATFORM_TO_ANDROIDX_PREVIEW_SWAPS
        else -> return emptyList()
      }
    return ktFile.importDirectives.mapNotNull { directive ->
      val replacement = importSwaps[directive.importedFqName?.asString()] ?: return@mapNotNull null
      // importedReference covers only the dotted name, without `.*` or an `as` alias. Replacing it
      // keeps star imports and aliases intact.
      val reference = directive.importedReference ?: return@mapNotNull null
      reference.textRange to replacement
    }
  }

  /** Inserts a `package` declaration when the incoming source has none. */
  private fun insertPackageIfAbsent(
    ktFile: KtFile,
    code: String,
    contextPsiFile: KtFile?,
    fileAnnotationsEndShift: Int = 0,
  ): String {
    val existingPackage = ktFile.packageDirective?.fqName
    // A missing package directive yields the root package, so an explicit package is kept only
    // when it is non-root.
    if (existingPackage != null && !existingPackage.isRoot) return code
    val contextPackage =
      contextPsiFile?.packageFqName?.asString()?.takeIf(String::isNotBlank) ?: return code
    val annotationEnd = ktFile.fileAnnotationList?.textRange?.endOffset
    if (annotationEnd == null) return "package $contextPackage\n\n$code"
    val offset = annotationEnd + fileAnnotationsEndShift
    // Leading line breaks after the annotations are trimmed so that exactly one blank line
    // separates the annotations, the package and the rest of the code.
    val suffix = code.substring(offset).trimStart('\n', '\r')
    return "${code.substring(0, offset)}\n\npackage $contextPackage\n\n$suffix"
  }

  /**
   * True if [expr] is the selector of a qualified expression or call -- i.e. `Name` inside
   * `receiver.Name` or `receiver.Name(...)` -- or is part of a qualified type such as `Outer.Name`.
   * Such references are left unsuffixed.
   */
  private fun isUnrelatedQualifiedSelector(expr: KtNameReferenceExpression): Boolean {
    // For a call like `Name(...)`, the call expression is the node that sits in the qualified
    // expression's selector slot. So the check is done on the call, not on the bare name.
    val target = (expr.parent as? KtCallExpression)?.takeIf { it.calleeExpression === expr } ?: expr
    if ((target.parent as? KtDotQualifiedExpression)?.selectorExpression === target) return true
    // Covers type references such as `Outer.Name`, where the name is qualified inside a user type
    // rather than in an expression.
    return (expr.parent as? KtUserType)?.qualifier != null
  }

  /** Generates a random 10-digit ID. */
  @VisibleForTesting
  internal fun generateUniqueId(): Long = Random.nextLong(1_000_000_000, 10_000_000_000)

  /**
   * Creates an in-memory PSI file from source code (not written to disk).
   *
   * @param project The IntelliJ project
   * @param module The module to render against (Android module)
   * @param code The Kotlin source code
   * @param contextFile The VirtualFile used as context for the code (required for compilation)
   * @param sourceModule The module of the context file
   * @return A Kotlin PSI file, or null if the module is disposed or no PSI file could be created
   */
  @VisibleForTesting
  internal suspend fun createInMemoryPsiFile(
    project: Project,
    module: Module,
    code: String,
    contextFile: VirtualFile,
    sourceModule: Module = module,
  ): PsiFile? {
    // The id is generated once, outside the read action. If smartReadAction reruns its block, the
    // file name and the class suffix still match.
    val uniqueId = generateUniqueId()
    return smartReadAction(project) {
      // Bail out cleanly if the module was disposed mid-action so callers get null
      // to surface as a friendly error rather than an exception out of smartReadAction.
      if (module.isDisposed) return@smartReadAction null
      val contextPsiFile = contextFile.takeIf { it.isValid }?.toPsiFile(project)
      val preparedCode = prepareSourceCode(project, code, contextPsiFile as? KtFile, uniqueId, module)

      // Use IntelliJ's standard lightweight file
      val lightFile =
        InMemoryComposeLightVirtualFile(
          name = "InMemoryComposePreview_$uniqueId.kt",
          content = preparedCode,
          origin = contextFile,
        )

      // Explicitly set the module
      lightFile.putUserData(ModuleUtilCore.KEY_MODULE, module)

      // Use the standard toPsiFile() method
      val psiFile = lightFile.toPsiFile(project) ?: return@smartReadAction null
      psiFile.putUserData(ModuleUtilCore.KEY_MODULE, module)

      // Explicitly link to Module for Kotlin Analysis (useScope)
      if (psiFile is KtFile) {
        // The production source module is tried first, then the test one. If neither exists, no
        // context module is set.
        val ktModule =
          module.toKaSourceModuleForProduction()
            ?: module.toKaSourceModuleForTest()
        ktModule?.let { psiFile.contextModule = it }

        // When rendering in the context file's own module, use the context file as the analysis
        // context so its declarations resolve.
        if (sourceModule == module && contextPsiFile != null) {
          // The context file's declarations resolve only when the code is analysed in that file's
          // own module. A file from another module would give the wrong scope.
          psiFile.analysisContext = contextPsiFile
        }

        // Explicitly set the module on the ViewProvider's virtual file
        psiFile.viewProvider.virtualFile.putUserData(ModuleUtilCore.KEY_MODULE, module)
      }

      psiFile
    }
  }

  /**
   * Compiles and stages the generated in-memory Compose source.
   *
   * This helper owns the PSI creation and FastPreview compilation lifecycle that is only meaningful
   * after request-level validation has completed. [sourceModule] is used for the build target and
   * analysis context, while [renderModule] is the Android target chosen as the rendering surface.
   */
  private suspend fun compileInMemorySource(
    project: Project,
    sourceModule: Module,
    renderModule: Module,
    code: String,
    contextFile: VirtualFile,
  ): InMemoryCompilationResult {
    val psiFile =
      createInMemoryPsiFile(project, renderModule, code, contextFile, sourceModule)
        ?: return InMemoryCompilationResult.Failure(
          ComposeRenderer.ComposeRendererResponse.Error(
            errorMessage = "Failed to get PSI file for generated preview.",
            status = RenderToolEvent.RenderError.ERROR_FILE_NOT_FOUND,
          )
        )
    val lightFile = psiFile.virtualFile
    val fastPreviewManager = FastPreviewManager.getInstance(project)
    var compilationResult: CompilationResult
    var outputPath: String
    // The build target reference keys the classloader overlays.
    val buildTarget = BuildTargetReference.from(sourceModule, lightFile)
    // The measured duration covers only the compile request. It is reported on every response,
    // both success and error.
    val t0 = System.currentTimeMillis()
    val compilerOutput = fastPreviewManager.compileRequest(psiFile, buildTarget)
    compilationResult = compilerOutput.first
    outputPath = compilerOutput.second
    val compilationDuration = System.currentTimeMillis() - t0
    if (compilationResult.isSuccess()) {
      // Register the output path as an overlay for the build target so the compiled classes are
      // loaded when rendering.
      val overrideClassProvider = ModuleClassLoaderOverlays.getInstance(buildTarget)
      // The overlay is non-persistent and keyed by the build target, so renders of that target
      // load the freshly compiled classes.
      overrideClassProvider.pushNonPersistentOverlayPath(Path.of(outputPath))
    } else {
      val error =
        if (compilationResult is CompilationResult.WithThrowable) {
          // A throwable with no message falls back to the result's string form.
          compilationResult.e?.message ?: compilationResult.toString()
        } else {
          compilationResult.toString()
        }
      // If the project or module is already gone, the classpath is treated as compatible, so the
      // plain compile error is reported.
      val compatibleClasspath =
        if (project.isDisposed) {
          true
        } else {
          smartReadAction(project) {
            if (renderModule.isDisposed) return@smartReadAction true
            val scope = renderModule.getModuleWithDependenciesAndLibrariesScope(false)
            val facade = JavaPsiFacade.getInstance(project)
            facade.findClass("androidx.compose.ui.tooling.preview.Preview", scope) != null ||
              facade.findClass("org.jetbrains.compose.ui.tooling.preview.Preview", scope) != null
          }
        }
      // If no Preview annotation is on the compile classpath, attribute the failure to the
      // missing dependency.
      val errorMessage =
        if (!compatibleClasspath) {
          "Module '${renderModule.name}' does not have a Compose @Preview dependency " +
            "(androidx.compose.ui.tooling.preview.Preview or " +
            "org.jetbrains.compose.ui.tooling.preview.Preview) on its " +
            "compile classpath. Pass a contextFilePath from an Android module that includes " +
            "Compose preview tooling, or add ui-tooling-preview / ui-tooling to the module.\n" +
            error
        } else {
          "The file ${lightFile.name} failed to compile:\n$error"
        }
      return InMemoryCompilationResult.Failure(
        ComposeRenderer.ComposeRendererResponse.Error(
          errorMessage = errorMessage,
          status = RenderToolEvent.RenderError.ERROR_COMPILATION_FAILED,
          compilationDurationMs = compilationDuration,
        )
      )
    }

    return InMemoryCompilationResult.Success(
      psiFile = psiFile,
      outputPath = outputPath,
      durationMs = compilationDuration,
    )
  }

  private suspend fun renderComposablePreview(
    project: Project,
    psiFile: PsiFile,
    module: Module,
    previewElement: ComposePreviewElementInstance<SmartPsiElementPointer<PsiElement>>,
    shouldClearCache: Boolean,
    compilationDurationMs: Long,
  ): ComposeRenderer.ComposeRendererResponse {
    // Derive a variant of the preview element with no background.
    val transparentPreviewElement =
      previewElement.createDerivedInstance(
        previewElement.displaySettings.copy(
          background = PreviewDisplaySettings.Background.None,
        ),
        previewElement.configuration,
      )

    return ComposeRenderer.render(
      project = project,
      previewElement = transparentPreviewElement,
      psiFile = psiFile,
      module = module,
      shouldClearCache = shouldClearCache,
      customViewInfoParser = getAccessibilityBasedHierarchyParser(),
      renderTopic = RenderAsyncActionExecutor.RenderingTopic.DYNAMIC_CHAT_RENDER,
      initialCompilationDurationMs = compilationDurationMs,
    )
  }

  /**
   * Discovers the @Preview methods in the bytecode of [overlayDirectory], using the compiler
   * outputs and class roots of the file's module. The scan runs on the IO dispatcher.
   */
  @VisibleForTesting
  internal suspend fun discoverComposePreviewMethods(
    overlayDirectory: Path,
    psiFile: PsiFile,
  ): List<ComposePreviewMethod> {
    val (compilerOutputs, androidModuleClassPath) =
      readAction {
        // Any early exit here yields empty lists, so no methods are discovered and the caller
        // reports that no @Preview was found.
        if (!psiFile.isValid || psiFile.project.isDisposed) return@readAction emptyList<File>() to emptyList<File>()
        val module =
          ModuleUtilCore.findModuleForPsiElement(psiFile)
            ?: psiFile.virtualFile?.getUserData(ModuleUtilCore.KEY_MODULE) ?: return@readAction emptyList<File>() to emptyList<File>()
        val targetModule = module.findAndroidModule() ?: module
        if (targetModule.isDisposed) return@readAction emptyList<File>() to emptyList<File>()

        val compilerOutputs =
          CompilerModuleExtension.getInstance(targetModule)?.let { extension ->
            listOfNotNull(
              extension.compilerOutputPath?.let { it.toNioPathOrNull()?.toFile() }
                ?: extension.compilerOutputUrl?.let { File(VfsUtilCore.urlToPath(it)) },
              extension.compilerOutputPathForTests?.let { it.toNioPathOrNull()?.toFile() }
                ?: extension.compilerOutputUrlForTests?.let { File(VfsUtilCore.urlToPath(it)) },
            )
          } ?: emptyList()

        compilerOutputs to
          OrderEnumerator.orderEntries(targetModule).withoutSdk().recursively().classes().roots.map {
            VfsUtilCore.virtualToIoFile(VfsUtil.getLocalFile(it))
          }
      }

    return withContext(Dispatchers.IO) {
      collectComposePreviewMethods(compilerOutputs, androidModuleClassPath, overlayDirectory)
    }
  }

  /** Derives preview element instances from the @Preview methods found in the compiled bytecode. */
  @VisibleForTesting
  internal suspend fun findPreviewElementsInBytecode(
    overlayDirectory: Path,
    psiFile: PsiFile,
  ): List<ComposePreviewElementInstance<SmartPsiElementPointer<PsiElement>>> {
    // We use the Compose Preview element discoverer to find @Preview annotations
    // from bytecode.
    val methods = discoverComposePreviewMethods(overlayDirectory, psiFile)

    return methods.flatMap { method ->
      val methodFqn = method.method.methodFqn
      // The simple method name is the part after the last dot of the fully qualified name.
      val methodName = methodFqn.substringAfterLast('.')

      // Reconstruct the parameter annotation providers
      val params =
        method.method.parameters.mapIndexed { index, paramRep ->
          "param$index" to MapAnnotationAttributesProvider(paramRep.annotationParameters)
        }

      val annotatedMethod = SimpleAnnotatedMethod(methodName, methodFqn, null, params)

      // Convert Bytecode annotations back into high-level Preview Elements
      method.previewAnnotations
        .asSequence()
        .map { previewAnnotation ->
          previewAnnotationToPreviewElement(
            MapAnnotationAttributesProvider(previewAnnotation.parameters),
            annotatedMethod,
            null,
            { base, params ->
              ParametrizedComposePreviewElementTemplate(base, params, classLoaderProvider = { null })
            },
            composableName = { name -> if (name.isNullOrEmpty()) methodName else name },
          )
        }
        .flatMap { it.resolve() }
        .toList()
    }
  }

  /**
   * The result is either a compiled file with its output path or an error response that the caller
   * returns as is.
   */
  private sealed interface InMemoryCompilationResult {
    data class Success(val psiFile: PsiFile, val outputPath: String, val durationMs: Long) :
      InMemoryCompilationResult

    data class Failure(val errorResponse: ComposeRenderer.ComposeRendererResponse.Error) :
      InMemoryCompilationResult
  }

  private fun resolveContextFile(contextFilePath: String): VirtualFile? =
    try {
      // A blank path gives null, which the caller reports as file not found.
      contextFilePath.takeIf { it.isNotBlank() }?.let {
        // The refresh flag lets a file created outside the IDE be found on disk.
        VfsUtil.findFile(Paths.get(it), true)
      }
    } catch (_: InvalidPathException) {
      null
    }

  /**
   * Marker [LightVirtualFile] used by the in-memory compose pipeline.
   *
   * Implements [BackedVirtualFile] with [origin] as its origin file and reports the origin's parent
   * as its own parent.
   */
  private class InMemoryComposeLightVirtualFile(
    name: String,
    content: String,
    private val origin: VirtualFile,
  ) : LightVirtualFile(name, KotlinFileType.INSTANCE, content), BackedVirtualFile {
    /**
     * Exposes the context file as the origin of this light file.
     */
    override fun getOriginFile(): VirtualFile = origin

    /**
     * Reports the context file's directory as the parent, even though the light file is not stored
     * there.
     */
    override fun getParent(): VirtualFile? = origin.parent
  }

  /**
   * The bare package key matches star imports, whose importedFqName is the package itself.
   */
  private val ANDROIDX_TO_MULTIPLATFORM_PREVIEW_SWAPS =
    mapOf(
      "androidx.compose.ui.tooling.preview.Preview" to
        "org.jetbrains.compose.ui.tooling.preview.Preview",
      "androidx.compose.ui.tooling.preview.PreviewParameter" to
        "org.jetbrains.compose.ui.tooling.preview.PreviewParameter",
      "androidx.compose.ui.tooling.preview" to "org.jetbrains.compose.ui.tooling.preview",
    )

  private val MULTIPLATFORM_TO_ANDROIDX_PREVIEW_SWAPS =
    mapOf(
      "org.jetbrains.compose.ui.tooling.preview.Preview" to
        "androidx.compose.ui.tooling.preview.Preview",
      "org.jetbrains.compose.ui.tooling.preview.PreviewParameter" to
        "androidx.compose.ui.tooling.preview.PreviewParameter",
      "org.jetbrains.compose.ui.tooling.preview" to "androidx.compose.ui.tooling.preview",
    )
}
