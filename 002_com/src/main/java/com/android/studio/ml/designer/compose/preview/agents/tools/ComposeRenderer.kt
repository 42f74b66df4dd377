/*
 * Renders one Compose preview in the IDE and turns the outcome into a success or a classified
 * error response. The name-based render resolves the file, its module and the matching preview
 * instance, then hands off to the element-based render. That render can first compile the file and
 * push the compiled output as a class-loader overlay, then waits up to a minute for a layoutlib
 * render of generated preview XML. It inspects the render logger's errors in a fixed order of
 * precedence, and each response carries its own timing and class counts. Error responses can
 * format their issues as a deduplicated bullet list.
 */
package com.android.studio.ml.designer.compose.preview.agents.tools

import com.android.ide.common.rendering.api.ViewInfo
import com.android.studio.ml.designer.compose.preview.agents.analytics.ComposeRendererUsageTracker
import com.android.tools.compile.fast.CompilationResult
import com.android.tools.compile.fast.isSuccess
import com.android.tools.configurations.Configuration
import com.android.tools.idea.common.model.NlModel
import com.android.tools.idea.compose.preview.AnnotationFilePreviewElementFinder
import com.android.tools.idea.compose.preview.ComposeAdapterLightVirtualFile
import com.android.tools.idea.editors.fast.FastPreviewManager
import com.android.tools.idea.preview.rendering.createRenderResultFuture
import com.android.tools.idea.rendering.AndroidBuildTargetReference
import com.android.tools.idea.rendering.BuildTargetReference
import com.android.tools.idea.rendering.RenderUtils
import com.android.tools.idea.rendering.errors.ComposeRenderErrorContributor
import com.android.tools.idea.rendering.isSuccess
import com.android.tools.idea.uibuilder.model.NlComponentRegistrar
import com.android.tools.idea.util.androidFacet
import com.android.tools.preview.ComposePreviewElement
import com.android.tools.preview.ComposePreviewElementInstance
import com.android.tools.preview.applyTo
import com.android.tools.rendering.ProblemSeverity
import com.android.tools.rendering.RenderAsyncActionExecutor
import com.android.tools.rendering.RenderResult
import com.android.tools.rendering.compose.ComposeRenderErrors
import com.google.wireless.android.sdk.stats.RenderToolEvent
import com.google.wireless.android.sdk.stats.RenderToolEvent.RenderError.ERROR_BROKEN_CLASSES
import com.google.wireless.android.sdk.stats.RenderToolEvent.RenderError.ERROR_COMPILATION_FAILED
import com.google.wireless.android.sdk.stats.RenderToolEvent.RenderError.ERROR_COMPONENT_NOT_FOUND
import com.google.wireless.android.sdk.stats.RenderToolEvent.RenderError.ERROR_FILE_NOT_FOUND
import com.google.wireless.android.sdk.stats.RenderToolEvent.RenderError.ERROR_MISSING_CLASSES
import com.google.wireless.android.sdk.stats.RenderToolEvent.RenderError.ERROR_MISSING_COMPOSE_TOOLING
import com.google.wireless.android.sdk.stats.RenderToolEvent.RenderError.ERROR_MODULE_NOT_FOUND
import com.google.wireless.android.sdk.stats.RenderToolEvent.RenderError.ERROR_RENDER_FAILED
import com.google.wireless.android.sdk.stats.RenderToolEvent.RenderError.UNKNOWN_RENDER_ERROR
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.readAction
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.util.ExceptionUtil
import com.intellij.util.concurrency.annotations.RequiresReadLock
import java.nio.file.Path
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.jetbrains.android.facet.AndroidFacet
import org.jetbrains.android.uipreview.ModuleClassLoaderOverlays
import org.jetbrains.kotlin.fileClasses.JvmFileClassUtil
import org.jetbrains.kotlin.idea.base.util.GenericPsiUtils
import org.jetbrains.kotlin.idea.core.util.toPsiFile
import org.jetbrains.kotlin.name.FqName
import org.jetbrains.kotlin.name.tail
import org.jetbrains.kotlin.psi.KtFile

/**
 * Renders Compose Previews for a given composable and returns the result as a
 * [ComposeRenderer.ComposeRendererResponse].
 */
object ComposeRenderer {

    /**
     * Entry point. Finds the [ComposePreviewElementInstance] matching [composableName] in the file
     * and delegates to [render]. Returns an error when the composable is not found or rendering
     * fails.
     */
    @Suppress("LongParameterList")
    suspend fun render(
        project: Project,
        composableName: String,
        virtualFile: VirtualFile,
        shouldCompileFile: Boolean = false,
        shouldClearCache: Boolean = true,
        useLayoutScanner: Boolean = false,
        showDecorations: Boolean = false,
        useTransparentBackground: Boolean = false,
        customViewInfoParser: ((Any) -> List<ViewInfo>)? = null,
        nlModelConsumer: ((NlModel) -> Unit)? = null,
        renderTopic: RenderAsyncActionExecutor.RenderingTopic =
            RenderAsyncActionExecutor.RenderingTopic.NOT_SPECIFIED,
        previewIndex: Int = 0,
    ): ComposeRendererResponse {
        // Resolves the PSI file inside a read action; if no PSI exists for the virtual file, the
        // caller gets a file-not-found error and nothing else runs.
        val psiFile =
            readAction { virtualFile.toPsiFile(project) }
                ?: return ComposeRendererResponse.Error(
                    errorMessage = "Failed to get PSI file.",
                    status = ERROR_FILE_NOT_FOUND,
                )
        // A second read action is needed for the module lookup, so the project or file can change
        // between the two.
        val module =
            readAction {
                // Guards against a disposed project or an invalidated PSI file and turns either
                // case into the module-not-found error rather than querying stale PSI.
                if (project.isDisposed || !psiFile.isValid) return@readAction null
                GenericPsiUtils.getModule(psiFile)
            }
                ?: return ComposeRendererResponse.Error(
                    errorMessage = "Failed to get module.",
                    status = ERROR_MODULE_NOT_FOUND,
                )

        // A composable can yield several preview instances, and previewIndex picks one of them; on
        // failure the message is built separately so that it can list the previews that do exist.
        val previewElement =
            psiFile.findPreviewElement(project, composableName, previewIndex)
                ?: return ComposeRendererResponse.Error(
                    errorMessage = previewNotFoundMessage(psiFile, project, composableName, previewIndex),
                    status = ERROR_COMPONENT_NOT_FOUND,
                )

        // Delegates without an initialCompilationDurationMs, so compilation timing starts at zero
        // on this path.
        return render(
            project = project,
            previewElement = previewElement,
            psiFile = psiFile,
            module = module,
            shouldCompileFile = shouldCompileFile,
            shouldClearCache = shouldClearCache,
            useLayoutScanner = useLayoutScanner,
            showDecorations = showDecorations,
            useTransparentBackground = useTransparentBackground,
            customViewInfoParser = customViewInfoParser,
            nlModelConsumer = nlModelConsumer,
            renderTopic = renderTopic,
        )
    }

    /** Renders a Compose Preview for the given element. Returns the render result or an error
     * description.
     */
    @Suppress("LongParameterList")
    suspend fun render(
        project: Project,
        previewElement: ComposePreviewElementInstance<SmartPsiElementPointer<PsiElement>>,
        psiFile: PsiFile,
        module: Module,
        shouldCompileFile: Boolean = false,
        shouldClearCache: Boolean = true,
        useLayoutScanner: Boolean = false,
        showDecorations: Boolean = false,
        useTransparentBackground: Boolean = false,
        customViewInfoParser: ((Any) -> List<ViewInfo>)? = null,
        nlModelConsumer: ((NlModel) -> Unit)? = null,
        renderTopic: RenderAsyncActionExecutor.RenderingTopic =
            RenderAsyncActionExecutor.RenderingTopic.NOT_SPECIFIED,
        initialCompilationDurationMs: Long = 0L,
    ): ComposeRendererResponse {
        // This display name is attached to every response this render returns, errors included.
        val previewName = previewElement.displaySettings.name
        // Starts from the caller's figure so that compile time measured elsewhere and the optional
        // compile below add up, for example 200 ms passed in plus 1500 ms here reports 1700 ms.
        var compilationDurationMs = initialCompilationDurationMs

        // The render needs an Android facet, and a module without one fails before any compilation
        // or rendering starts.
        val facet =
            module.androidFacet
                ?: return ComposeRendererResponse.Error(
                    errorMessage = "Failed to get Android facet for module ${module.name}.",
                    status = ERROR_MODULE_NOT_FOUND,
                    compilationDurationMs = compilationDurationMs,
                    displayName = previewName,
                )

        // Compiles the file only on request; without it the render uses whatever classes the
        // module class loader already sees.
        if (shouldCompileFile) {
            val fastPreviewManager = FastPreviewManager.getInstance(project)
            val buildTargetReference = BuildTargetReference.from(module, psiFile.virtualFile)
            // Wall-clock time around the compile request only; the overlay push below is not
            // counted.
            val t0 = System.currentTimeMillis()
            val (compileResult, outputPath) =
                fastPreviewManager.compileRequest(psiFile, buildTargetReference)
            compilationDurationMs += System.currentTimeMillis() - t0
            if (!compileResult.isSuccess()) {
                // Prefers the message of a throwable-carrying result and otherwise falls back to
                // the result's own string form, so the error text is never empty of detail.
                val errorMessage = (compileResult as? CompilationResult.WithThrowable)?.e?.message ?: "$compileResult"
                return ComposeRendererResponse.Error(
                    errorMessage =
                    "The file ${psiFile.name} failed to compile:\n" +
                        errorMessage,
                    status = ERROR_COMPILATION_FAILED,
                    compilationDurationMs = compilationDurationMs,
                    displayName = previewName,
                )
            }

            // The overlay is pushed only after a successful compile, which puts the freshly
            // compiled output path into the class loading for this build target before rendering
            // starts.
            val moduleClassLoaderOverlays =
                ModuleClassLoaderOverlays.getInstance(buildTargetReference)
            // The dynamic chat render topic gets the non-persistent push; every other topic,
            // including NOT_SPECIFIED, gets the regular overlay push.
            if (renderTopic == RenderAsyncActionExecutor.RenderingTopic.DYNAMIC_CHAT_RENDER) {
                moduleClassLoaderOverlays.pushNonPersistentOverlayPath(Path.of(outputPath))
            } else {
                moduleClassLoaderOverlays.pushOverlayPath(Path.of(outputPath))
            }
        }

        // Render duration runs from here to the creation of whichever response is returned, so it
        // includes the error classification below as well as the render itself.
        val renderStartTime = System.currentTimeMillis()
        // Blocks for at most one minute. CompletableFuture.get throws a TimeoutException or
        // ExecutionException in that case, which leaves this method as an exception rather than as
        // an Error response.
        val renderResult: RenderResult? =
            getRenderResultFuture(
                project,
                previewElement,
                facet,
                psiFile.virtualFile,
                shouldClearCache,
                useLayoutScanner,
                showDecorations,
                useTransparentBackground,
                customViewInfoParser,
                nlModelConsumer,
                renderTopic,
            )
                .get(1, TimeUnit.MINUTES)

        // A future that completes with null is reported as a render failure, with the elapsed
        // render time attached.
        if (renderResult == null) {
            return ComposeRendererResponse.Error(
                errorMessage = "Failed to obtain RenderResult.",
                status = ERROR_RENDER_FAILED,
                compilationDurationMs = compilationDurationMs,
                displayName = previewName,
                renderDurationMs = System.currentTimeMillis() - renderStartTime,
            )
        }

        // Everything from here on reads the render logger, and its findings take priority over the
        // render result's own success flag.
        val logger = renderResult.logger
        // Leaves out the Compose tooling adapter because its absence is reported under its own
        // status. For example, missing {ComposeViewAdapter, com.x.Foo} gives a count of 1.
        val missingClassesCount =
            logger.missingClasses.count {
                it != "androidx.compose.ui.tooling.ComposeViewAdapter"
            }
        // Counted before any branch so that every later error response reports the same counts.
        val brokenClassesCount = logger.brokenClasses.size
        // When the logger has errors, the checks run in this order: contributed Compose reports,
        // missing tooling adapter, first severe message with a throwable, broken classes, and
        // other missing classes. If none of them matches, control falls through to the success
        // check below.
        if (logger.hasErrors()) {
            // Computed before the reports are examined, but it is acted on only if no contributed
            // report exists.
            val missingComposeTooling = logger.missingClasses.contains("androidx.compose.ui.tooling.ComposeViewAdapter")

            // Reports from the Compose error contributor take precedence over every other logger
            // finding.
            val reported = ComposeRenderErrorContributor.reportComposeErrors(logger)
            // Each report becomes one issue, and its hint is derived from its throwable when one
            // is present.
            if (reported.isNotEmpty()) {
                val issues =
                    reported.map { report ->
                        RenderIssue(
                            summary = report.summary,
                            hint = report.throwable?.let { ComposeRenderErrors.getHint(it) },
                            throwable = report.throwable,
                        )
                    }
                // Each report contributes its summary, HTML content, full stack trace and optional
                // hint, separated by blank lines. The primary exception class comes from the first
                // report that has a throwable, after unwrapping reflective invocation wrappers.
                return ComposeRendererResponse.Error(
                    errorMessage =
                    "Preview has Render Errors:\n" +
                        reported.joinToString("\n\n") { report ->
                            "${report.summary}\n${report.htmlContent}\n${report.throwable?.stackTraceToString() ?: ""}${report.throwable?.let { ComposeRenderErrors.getHint(it)?.let{ "\nHint:\n$it" } } ?: ""}"
                        },
                    status = ERROR_RENDER_FAILED,
                    compilationDurationMs = compilationDurationMs,
                    displayName = previewName,
                    issues = issues,
                    primaryExceptionClass =
                    ComposeRendererUsageTracker.sanitizeExceptionClass(
                        reported
                            .firstNotNullOfOrNull { it.throwable }
                            ?.let { ComposeRenderErrors.unwrapIfInvocationTargetException(it) },
                    ),
                    missingClassesCount = missingClassesCount,
                    brokenClassesCount = brokenClassesCount,
                    renderDurationMs = System.currentTimeMillis() - renderStartTime,
                )
            }
            // Reported as a class-not-found case even though no throwable exists, so
            // ClassNotFoundException is named as the primary class directly.
            if (missingComposeTooling) {
                return ComposeRendererResponse.Error(
                    errorMessage = "Missing ComposeViewAdapter unable to render",
                    status = ERROR_MISSING_COMPOSE_TOOLING,
                    compilationDurationMs = compilationDurationMs,
                    displayName = previewName,
                    issues = listOf(RenderIssue(summary = "Missing ComposeViewAdapter unable to render")),
                    primaryExceptionClass = ClassNotFoundException::class.java.name,
                    missingClassesCount = missingClassesCount,
                    brokenClassesCount = brokenClassesCount,
                    renderDurationMs = System.currentTimeMillis() - renderStartTime,
                )
            }

            // Skips error messages that carry no throwable, because the response built below needs
            // one for its summary, hint and stack trace.
            val firstSevereError =
                logger.messages.firstOrNull {
                    it.severity == ProblemSeverity.ERROR &&
                        it.throwable != null
                }
            if (firstSevereError != null) {
                // The issue summary uses the unwrapped exception's string form, while the
                // errorMessage keeps the full stack trace of the throwable as it was logged.
                val errorMessage =
                    firstSevereError.throwable?.let { ComposeRenderErrors.unwrapIfInvocationTargetException(it) }?.toString()
                        ?: "Preview has Render Errors"
                return ComposeRendererResponse.Error(
                    errorMessage =
                    "Preview has Render Errors:\n" +
                        firstSevereError.throwable?.stackTraceToString(),
                    status = ERROR_RENDER_FAILED,
                    compilationDurationMs = compilationDurationMs,
                    displayName = previewName,
                    issues =
                    listOf(
                        RenderIssue(
                            summary = errorMessage,
                            hint = firstSevereError.throwable?.let { ComposeRenderErrors.getHint(it) },
                            throwable = firstSevereError.throwable,
                        )
                    ),
                    primaryExceptionClass =
                    ComposeRendererUsageTracker.sanitizeExceptionClass(
                        firstSevereError.throwable?.let {
                            // Unwrapping makes the recorded class name the underlying exception
                            // instead of the reflective invocation wrapper.
                            ComposeRenderErrors.unwrapIfInvocationTargetException(it)
                        }
                    ),
                    missingClassesCount = missingClassesCount,
                    brokenClassesCount = brokenClassesCount,
                    renderDurationMs = System.currentTimeMillis() - renderStartTime,
                )
            }

            // Broken classes are classes that failed to instantiate, and they outrank ordinary
            // missing classes.
            if (logger.brokenClasses.isNotEmpty()) {
                // Sorting by class name makes the output deterministic. For example, {b.B, a.A}
                // gives "a.A, b.B", and the throwable comes from a.A.
                val broken = logger.brokenClasses.entries.sortedBy { it.key }
                val brokenClassThrowable =
                    broken.firstOrNull()?.value?.let {
                        ComposeRenderErrors.unwrapIfInvocationTargetException(it)
                    }
                val brokenClassesStr = broken.joinToString(", ") { it.key }
                val stackTrace =
                    brokenClassThrowable?.let { "\n${it.stackTraceToString()}" } ?: ""
                val summary = "Failed to instantiate one or more classes: $brokenClassesStr"
                return ComposeRendererResponse.Error(
                    errorMessage = "Preview has Render Errors:\n$summary$stackTrace",
                    status = ERROR_BROKEN_CLASSES,
                    compilationDurationMs = compilationDurationMs,
                    displayName = previewName,
                    issues =
                    listOf(
                        RenderIssue(
                            summary = summary,
                            hint = brokenClassThrowable?.let { ComposeRenderErrors.getHint(it) } ,
                            throwable = brokenClassThrowable,
                        )
                    ),
                    primaryExceptionClass =
                    ComposeRendererUsageTracker.sanitizeExceptionClass(brokenClassThrowable),
                    missingClassesCount = missingClassesCount,
                    brokenClassesCount = brokenClassesCount,
                    renderDurationMs = System.currentTimeMillis() - renderStartTime,
                )
            }
            // Applies the same filter as the count above, so the list and missingClassesCount
            // always agree.
            val missingClassesStr =
                logger.missingClasses
                    .filter { it != "androidx.compose.ui.tooling.ComposeViewAdapter" }
                    .sorted()
                    .joinToString(", ")
            // A count of zero here means the only missing class was the tooling adapter, which was
            // already handled, or that no class was missing at all.
            if (missingClassesCount > 0) {
                val summary = "Missing classes: $missingClassesStr"
                return ComposeRendererResponse.Error(
                    errorMessage = "Preview has Render Errors:\n$summary",
                    status = ERROR_MISSING_CLASSES,
                    compilationDurationMs = compilationDurationMs,
                    displayName = previewName,
                    issues = listOf(RenderIssue(summary = summary)),
                    primaryExceptionClass = ClassNotFoundException::class.java.name,
                    missingClassesCount = missingClassesCount,
                    brokenClassesCount = brokenClassesCount,
                    renderDurationMs = System.currentTimeMillis() - renderStartTime,
                )
            }
        }

        // Reached when the logger had no errors or none of its errors matched a check. Success
        // then depends only on the render result's own flag.
        return if (renderResult.isSuccess) {
            // isRound is true only when the configuration's device reports a round screen; a
            // missing render context or device gives false.
            ComposeRendererResponse.Success(
                successMessage = "Successfully rendered " + previewElement.methodFqn,
                renderResult = renderResult,
                compilationDurationMs = compilationDurationMs,
                isRound = renderResult.renderContext?.configuration?.device?.isScreenRound == true,
                displayName = previewName,
                renderDurationMs = System.currentTimeMillis() - renderStartTime,
            )
        } else {
            // The fallback error. The stack trace of the raw exception goes into the message,
            // while the unwrapped exception supplies the primary class name.
            val exception = renderResult.renderResult.exception
            val actualException =
                exception?.let { ComposeRenderErrors.unwrapIfInvocationTargetException(it) }

            val exceptionText =
                exception?.let { " Stack trace:\n${it.stackTraceToString()}" } ?: ""
            val logMessage =
                renderResult.renderResult.errorMessage?.let { "\nError message: $it" } ?: ""
            val fullErrorMessage =
                "There was an error while trying to render the preview.$exceptionText$logMessage"

            // Produces no issue when neither an error message nor an exception exists, which makes
            // toUserFacingMessage fall back to the plain errorMessage.
            val issues: List<RenderIssue> =
            when {
                renderResult.renderResult.errorMessage != null || exception != null -> {
                    listOf(
                        RenderIssue(
                            summary = renderResult.renderResult.errorMessage
                                ?: "Unknown preview rendering error",
                            hint = exception?.let { ComposeRenderErrors.getHint(it) },
                            throwable = exception,
                        )
                    )
                }
                else -> emptyList()
            }

            ComposeRendererResponse.Error(
                errorMessage = fullErrorMessage,
                status = UNKNOWN_RENDER_ERROR,
                compilationDurationMs = compilationDurationMs,
                displayName = previewName,
                issues = issues,
                primaryExceptionClass =
                ComposeRendererUsageTracker.sanitizeExceptionClass(actualException),
                missingClassesCount = missingClassesCount,
                brokenClassesCount = brokenClassesCount,
                renderDurationMs = System.currentTimeMillis() - renderStartTime,
            )
        }
    }

    /** Builds a [CompletableFuture] that produces a [RenderResult]. */
    @Suppress("LongParameterList")
    private fun getRenderResultFuture(
        project: Project,
        previewElement: ComposePreviewElementInstance<SmartPsiElementPointer<PsiElement>>,
        facet: AndroidFacet,
        file: VirtualFile,
        shouldClearCache: Boolean,
        useLayoutScanner: Boolean,
        showDecorations: Boolean,
        useTransparentBackground: Boolean,
        customViewInfoParser: ((Any) -> List<ViewInfo>)?,
        nlModelConsumer: ((NlModel) -> Unit)?,
        renderTopic: RenderAsyncActionExecutor.RenderingTopic,
    ): CompletableFuture<RenderResult> {
        // The preview is rendered from generated XML held in a light virtual file that keeps a
        // link to the source file.
        val lightVirtualFile =
            ComposeAdapterLightVirtualFile(
                fileName = "renderedPreviewElement.xml",
                xml = previewElement.toPreviewXml().buildString(),
                originalFile = file,
            )

        // The configuration callback runs against the layoutlib configuration before rendering. It
        // clears caches if asked, applies the preview's parameters, reads the theme and device,
        // and then builds the optional NlModel from that configured state.
        return createRenderResultFuture(
            facet = facet,
            psiFile = lightVirtualFile,
            useLayoutScanner = useLayoutScanner,
            customViewInfoParser = customViewInfoParser,
            showDecorations = showDecorations,
            useTransparentBackground = useTransparentBackground,
            configureConfiguration = { layoutlibConfiguration ->
                if (shouldClearCache) {
                    // Clearing runs before applyTo, so the cleared state cannot discard the
                    // preview's own settings.
                    RenderUtils.clearCache(listOf(layoutlibConfiguration))
                }
                previewElement.applyTo(layoutlibConfiguration)
                layoutlibConfiguration.theme
                layoutlibConfiguration.device
                nlModelConsumer?.invoke(
                    createNlModelForPreviewElement(project, facet, file, lightVirtualFile, layoutlibConfiguration)
                )
            },
            renderTopic = renderTopic,
        )
    }

    /** Finds the Compose Preview element associated with the Composable name. */
    suspend fun PsiFile.findPreviewElement(
        project: Project,
        composableName: String,
        previewIndex: Int = 0
    ): ComposePreviewElementInstance<SmartPsiElementPointer<PsiElement>>? {
        // A negative index can never match, so it returns null before any lookup.
        if (previewIndex < 0) return null
        val previews =
            AnnotationFilePreviewElementFinder.findPreviewElements(project, virtualFile)
        // Returns null when no preview in the file matches the name, which avoids taking the read
        // lock for nothing.
        val methodFqn = findMethodFqn(previews, composableName) ?: return null
        // Re-checks validity under the read lock. Each preview element for the method may resolve
        // to several instances, and the index counts across all of them in order. For example, two
        // annotations that each resolve to two instances give indexes 0 to 3.
        return readAction {
            if (project.isDisposed || !isValid) return@readAction null
            previews.asSequence()
                .filter { it.methodFqn == methodFqn }
                .flatMap { it.resolve() }
                .elementAtOrNull(previewIndex)
        }
    }

    /** Finds the method FQN for [composableName], matching exactly or by trailing segment. */
    private fun findMethodFqn(
        previews: Collection<ComposePreviewElement<SmartPsiElementPointer<PsiElement>>>,
        composableName: String,
    ): String? {
        // Normalizes input such as " Greeting() " to "Greeting". An exact fully qualified match
        // wins; otherwise the first method whose name ends in ".Greeting" is chosen, in preview
        // order.
        val name = composableName.trim().removeSuffix("()")
        val methodFqns = previews.asSequence().map { it.methodFqn }
        return methodFqns.firstOrNull { it == name } ?: methodFqns.firstOrNull { it.endsWith(".$name") }
    }

    /**
     * Builds the text for the component-not-found error by checking the file's previews again.
     */
    private suspend fun previewNotFoundMessage(
        psiFile: PsiFile,
        project: Project,
        composableName: String,
        previewIndex: Int,
    ): String {
        val previews =
            AnnotationFilePreviewElementFinder.findPreviewElements(project, psiFile.virtualFile)
        // If the name resolves but the index is nonzero, the index is out of range. An unmatched
        // name, or a failure at index 0, falls through to listing the file's previews.
        if (previewIndex != 0 && findMethodFqn(previews, composableName) != null) {
            return "Failed to find preview element at index $previewIndex."
        }
        // previewNames requires the read lock, so it runs inside a read action.
        val previewNames = readAction { previewNames(psiFile, previews) }
        val availablePreviewsMessage =
            if (previewNames.isEmpty()) {
                "The file has no previews."
            } else {
                "Previews in the file: ${previewNames.joinToString()}."
            }
        return "Failed to find preview element '$composableName' in " +
                "${psiFile.virtualFile.name}. $availablePreviewsMessage"
    }

    /**
     * Shortens each preview method name to the form a user would type, by stripping the file's
     * facade class and package prefixes.
     */
    @RequiresReadLock
    private fun previewNames(
        psiFile: PsiFile,
        previews: Collection<ComposePreviewElement<SmartPsiElementPointer<PsiElement>>>,
    ): List<String> {
        // Several previews on one method collapse to a single name.
        val methodFqNames = previews.map { FqName(it.methodFqn) }.distinct()
        // Non-Kotlin files have no facade class, so their names stay fully qualified.
        if (psiFile !is KtFile) return methodFqNames.map { it.asString() }
        // For com.example.MainKt.Greeting with facade com.example.MainKt, the facade tail gives
        // "Greeting". A member such as com.example.Foo.Bar does not match the facade, and after
        // the package prefix is stripped it becomes "Foo.Bar".
        val facadeFqName = JvmFileClassUtil.getFileClassInfoNoResolve(psiFile).facadeClassFqName
        return methodFqNames.map { fqName ->
            fqName.tail(facadeFqName).tail(psiFile.packageFqName).asString()
        }
    }

    /**
     * Builds the model handed to nlModelConsumer. The project is passed as the parent disposable,
     * so the model's lifetime is tied to the project.
     */
    private fun createNlModelForPreviewElement(
        parentDisposable: Disposable,
        facet: AndroidFacet,
        file: VirtualFile,
        lightVirtualFile: VirtualFile,
        configuration: Configuration,
    ): NlModel {
        // The model is built on the generated light XML file, while its build target comes from
        // the original source file.
        return NlModel.Builder(
            parentDisposable,
            AndroidBuildTargetReference.from(facet, file),
            lightVirtualFile,
            configuration,
        )
            .withComponentRegistrar(NlComponentRegistrar)
            .withXmlProvider { projectParent, virtualFile ->
                val xmlFile = NlModel.getDefaultFile(projectParent, virtualFile)
                // Tags the XML file with the facet's module so that module lookups on this
                // generated file resolve to that module.
                xmlFile.putUserData(ModuleUtilCore.KEY_MODULE, facet.module)
                xmlFile
            }
            .build()
    }

    /** Outcome of a render request. */
    sealed interface ComposeRendererResponse {
        /**
         * Shared timing fields let callers read durations without checking which response type
         * they have.
         */
        val compilationDurationMs: Long
        val displayName: String?
        val renderDurationMs: Long

        /**
         * isRound is false unless the device screen is reported round.
         */
        data class Success(
            val successMessage: String,
            val renderResult: RenderResult,
            override val compilationDurationMs: Long,
            val isRound: Boolean = false,
            override val displayName: String? = null,
            override val renderDurationMs: Long = 0L,
        ) : ComposeRendererResponse

        /**
         * Class counts stay null for failures that happen before the render logger is read, such
         * as a missing file, module or facet, or a failed compile.
         */
        data class Error(
            val errorMessage: String,
            val status: RenderToolEvent.RenderError,
            override val compilationDurationMs: Long = 0L,
            override val displayName: String? = null,
            val issues: List<RenderIssue> = emptyList(),
            val primaryExceptionClass: String? = null,
            val missingClassesCount: Int? = null,
            val brokenClassesCount: Int? = null,
            override val renderDurationMs: Long = 0L,
        ) : ComposeRendererResponse {

            /** Formats the issues as a bullet list, skipping duplicates with the same summary and cause. */
            fun toUserFacingMessage(): String {
                // Responses built without issues, such as the early lookup failures, show their
                // raw errorMessage unchanged.
                if (issues.isEmpty()) return errorMessage

                // Root cause of the issue's throwable, unless it only repeats the summary.
                fun RenderIssue.cause(): String? =
                    throwable?.let { ExceptionUtil.getRootCause(it).toString() }?.takeIf { it != summary }

                // Appends [text] after [label], indenting continuation lines to the label's width.
                fun StringBuilder.appendAligned(label: String, text: String) {
                    // Pads continuation lines to the label's width. For example, label "  Cause: "
                    // (9 characters) with text "a\nb" gives "  Cause: a" followed by nine spaces
                    // and "b".
                    append(label + text.lines().joinToString("\n" + " ".repeat(label.length))).append('\n')
                }

                // Each appended line ends in a newline, and trimEnd removes the final one.
                return buildString {
                    append("Preview has render errors:").append('\n')
                    // Issues with the same summary and root cause are printed once. The first
                    // occurrence wins, so a later duplicate's hint is dropped.
                    issues
                        .map { issue -> issue to issue.cause() }
                        .distinctBy { (issue, cause) -> issue.summary to cause }
                        .forEach { (issue, cause) ->
                            appendAligned("\u2022 ", issue.summary)
                            // A cause is omitted when there is no throwable or when its root
                            // cause's text equals the summary.
                            if (!cause.isNullOrBlank()) {
                                appendAligned("  Cause: ", cause)
                            }
                            // Hints are trimmed of common indentation and surrounding whitespace
                            // before they are aligned.
                            if (!issue.hint.isNullOrBlank()) {
                                appendAligned("  Hint: ", issue.hint.trimIndent().trim())
                            }
                        }
                }.trimEnd()
            }
        }
    }

    /**
     * One displayable problem: a summary, an optional hint derived from the throwable, and the
     * throwable whose root cause is shown.
     */
    data class RenderIssue(
        val summary: String,
        val hint: String? = null,
        val throwable: Throwable? = null,
    )
}
