package com.android.studio.ml.designer.compose.preview.agents.analytics

import androidx.compose.runtime.internal.StabilityInferred
import com.android.annotations.TestOnly
import com.android.tools.analytics.UsageTracker
import com.google.wireless.android.sdk.stats.AndroidStudioEvent
import com.google.wireless.android.sdk.stats.InMemoryComposePreviewToolEvent
import com.google.wireless.android.sdk.stats.RenderDiffViewerEvent
import com.google.wireless.android.sdk.stats.RenderToolEvent
import com.intellij.openapi.application.ApplicationManager

/** A wrapper class for [UsageTracker]. */
@StabilityInferred(parameters = 1)
object ComposeRendererUsageTracker {

  /**
   * A whitelist of public packages from which exception names are allowed to be logged.
   *
   * Only exceptions originating from these packages (and their sub-packages) will have their fully
   * qualified class names logged. All other exceptions will have their class names omitted to
   * prevent logging potentially sensitive or proprietary information across privacy boundaries.
   *
   * This list covers standard Java/Kotlin libraries, core Android platform APIs, Google's public
   * code within the tech stack (including androidx.* and related namespaces), and the IntelliJ
   * platform and JetBrains libraries.
   */
  private val ALLOWLISTED_EXCEPTION_PACKAGE_PREFIXES =
    listOf(
      // Java/Kotlin standard libraries
      "java.",
      "javax.",
      "kotlin.",
      "kotlinx.",
      // Android platform
      "android.",
      "androidx.",
      // Google tech stack / Android Studio libraries
      "com.android.", // covers tools, cli, sdklib, annotations, etc.
      "com.google.", // covers ide, common, wireless, studio, etc.
      "com.intellij.", // covers common IntelliJ platform classes
      "org.jetbrains.",
    )

  /**
   * Sanitizes exception classnames to avoid leaking proprietary/third-party class details across
   * privacy boundaries.
   *
   * Only exceptions originating from the Allowlisted package prefixes will have their fully
   * qualified class names returned. For any exception outside of this allowlist, null is returned,
   * so the class name is excluded from the primaryExceptionClass telemetry field.
   */
  fun sanitizeExceptionClass(throwable: Throwable?): String? {
    // A missing throwable gives null, the same result as a class outside the allowlist.
    if (throwable == null) {
      return null
    }
    // The runtime class is checked, so a subclass is judged by its own package, not its parent's.
    // Nested classes appear as Outer$Inner and still match their outer package's prefix.
    val className = throwable.javaClass.name
    // Each prefix ends with a dot, so "java." matches java.io.IOException but not javafx.Foo.
    val isAllowlisted = ALLOWLISTED_EXCEPTION_PACKAGE_PREFIXES.any { className.startsWith(it) }
    return if (isAllowlisted) className else null
  }

  /**
   * When true, the three log methods send events even in unit test mode or when no application
   * exists.
   */
  @TestOnly var forceEnableForUnitTests: Boolean = false

  /**
   * Logs an event to an analytics service.
   *
   * @param isSuccess Indicates whether the render operation was successful.
   * @param renderError renderError can only be provided if isSuccess is false.
   * @param shouldCompileFile Indicates whether the file should be compiled.
   * @param useLayoutScanner Indicates whether the layout scanner should be used.
   * @param showDecorations Indicates whether decorations should be shown.
   * @param compilationDurationMs Total time spent compiling in milliseconds.
   * @param totalLatencyMs Total end-to-end processing time of the render request in milliseconds.
   * @param hasPreviousVersion True if diff viewer was activated.
   * @param pixelDeltaPercentage Percentage pixel difference.
   * @param primaryExceptionClass Fully qualified name of the first exception encountered in the
   *   stack. Null when no rendering exception occurred.
   * @param missingClassesCount Total count of missing classes found in rendering artifacts.
   * @param brokenClassesCount Total count of broken classes found in rendering artifacts.
   */
  fun logEvent(
    isSuccess: Boolean,
    renderError: RenderToolEvent.RenderError? = null,
    shouldCompileFile: Boolean = false,
    useLayoutScanner: Boolean = false,
    showDecorations: Boolean = false,
    compilationDurationMs: Long = 0,
    totalLatencyMs: Long = 0,
    hasPreviousVersion: Boolean? = null,
    pixelDeltaPercentage: Float? = null,
    primaryExceptionClass: String? = null,
    missingClassesCount: Int? = null,
    brokenClassesCount: Int? = null,
  ) {
    // With no application the safe call yields null, and null != false is true, so events are
    // dropped both when no application exists and in unit test mode.
    if (!forceEnableForUnitTests && ApplicationManager.getApplication()?.isUnitTestMode != false) {
      // Suppress logging in unit tests unless forced.
      return
    }

    val event =
      createAndroidStudioEvent(
        isSuccess,
        renderError,
        shouldCompileFile,
        useLayoutScanner,
        showDecorations,
        compilationDurationMs,
        totalLatencyMs,
        hasPreviousVersion,
        pixelDeltaPercentage,
        primaryExceptionClass,
        missingClassesCount,
        brokenClassesCount,
      )

    // Log the event using the UsageTracker
    UsageTracker.log(event)
  }

  /**
   * Logs an event for the in-memory compose preview rendering workflow.
   *
   * @param isSuccess True if render succeeded.
   * @param renderError renderError can only be provided if isSuccess is false.
   * @param compilationDurationMs Total time spent compiling in milliseconds.
   * @param totalLatencyMs Total end-to-end processing time of the request in milliseconds.
   * @param previewEvents List of RenderToolEvents associated with requesting previews.
   */
  fun logInMemoryPreviewEvent(
    isSuccess: Boolean,
    renderError: RenderToolEvent.RenderError? = null,
    compilationDurationMs: Long = 0,
    totalLatencyMs: Long = 0,
    previewEvents: List<RenderToolEvent> = emptyList(),
  ) {
    // This is the same unit-test and no-application gate as in logEvent.
    if (!forceEnableForUnitTests && ApplicationManager.getApplication()?.isUnitTestMode != false) {
      return
    }

    val inMemoryEvent =
      InMemoryComposePreviewToolEvent.newBuilder()
        .setIsSuccess(isSuccess)
        .setCompilationDurationMs(compilationDurationMs)
        .setTotalLatencyMs(totalLatencyMs)
        .addAllPreviewEvents(previewEvents)
    // The render error is attached only when one was passed.
    if (renderError != null) {
      inMemoryEvent.setRenderError(renderError)
    }

    val event =
      AndroidStudioEvent.newBuilder()
        .setKind(AndroidStudioEvent.EventKind.IN_MEMORY_COMPOSE_PREVIEW_TOOL_EVENT)
        .setInMemoryComposePreviewToolEvent(inMemoryEvent)

    UsageTracker.log(event)
  }

  /**
   * Logs an event when a diff viewer on the RenderDiffViewer is clicked.
   *
   * @param viewMode The mode selected or interacted with in the RenderDiffViewer.
   */
  fun logDiffViewerInteraction(viewMode: RenderDiffViewerEvent.ViewMode) {
    // This is the same unit-test and no-application gate as in logEvent.
    if (!forceEnableForUnitTests && ApplicationManager.getApplication()?.isUnitTestMode != false) {
      return
    }

    val diffViewerEvent = RenderDiffViewerEvent.newBuilder().setViewMode(viewMode).build()
    val event =
      AndroidStudioEvent.newBuilder()
        .setKind(AndroidStudioEvent.EventKind.RENDER_TOOL_EVENT)
        .setRenderDiffViewerEvent(diffViewerEvent)
    UsageTracker.log(event)
  }

  private fun createAndroidStudioEvent(
    isSuccess: Boolean,
    renderError: RenderToolEvent.RenderError? = null,
    shouldCompileFile: Boolean = false,
    useLayoutScanner: Boolean = false,
    showDecorations: Boolean = false,
    compilationDurationMs: Long = 0,
    totalLatencyMs: Long = 0,
    hasPreviousVersion: Boolean? = null,
    pixelDeltaPercentage: Float? = null,
    primaryExceptionClass: String? = null,
    missingClassesCount: Int? = null,
    brokenClassesCount: Int? = null,
  ): AndroidStudioEvent.Builder {
    val renderToolEvent =
      RenderToolEvent.newBuilder()
        .setIsSuccess(isSuccess)
        .setIsCompilationRequested(shouldCompileFile)
        .setIsLayoutScannerRequested(useLayoutScanner)
        .setShowDecorations(showDecorations)
        .setCompilationDurationMs(compilationDurationMs)
        .setTotalLatencyMs(totalLatencyMs)

    // renderError is copied only when present, so a successful render carries no error field.
    if (renderError != null) {
      renderToolEvent.setRenderError(renderError)
    }
    // Each optional metric is set only when given, so the field stays unset rather than 0. A
    // reported zero therefore stays distinct from an absent value.
    hasPreviousVersion?.let { renderToolEvent.setHasPreviousVersion(it) }
    pixelDeltaPercentage?.let { renderToolEvent.setPixelDeltaPercentage(it) }
    primaryExceptionClass?.let { renderToolEvent.setPrimaryExceptionClass(it) }
    missingClassesCount?.let { renderToolEvent.setMissingClassesCount(it) }
    brokenClassesCount?.let { renderToolEvent.setBrokenClassesCount(it) }

    // The builder is returned unbuilt because UsageTracker.log takes the builder.
    return AndroidStudioEvent.newBuilder()
      .setKind(AndroidStudioEvent.EventKind.RENDER_TOOL_EVENT)
      .setRenderToolEvent(renderToolEvent)
  }
}
