/*
 * Project-level service that builds a DocumentChangeTracker and a NextEditPredictor, exposes the
 * predictor's output as flows, and turns settings, pause/resume and exclusion-rule changes into
 * predictor calls. The tracker and the built predictor both ask isFileExcluded, which rejects
 * files under the IDE system or log directories and files matched by AiExcludeService. Result
 * events are paired with a session that is built under a read action. The init block applies the
 * current settings and then follows later ones. start() starts the predictor and registers the
 * exclusion listeners; the constructor does not call it.
 */
package com.google.tools.aiplugin.editor.predictionservices

import com.android.studio.ml.GeminiUserInfo
import com.android.studio.ml.GeminiUserInfoProvider
import com.android.studio.ml.MetricsReporter
import com.android.studio.ml.NextEditPredictionEvent
import com.android.studio.ml.NextEditPredictionEvent.ModelType
import com.google.studiobot.agentsdk.permissions.AiExcludeService
import com.google.studiobot.agentsdk.permissions.isAiExcludeFile
import com.google.studiobot.datamodel.data.MimeType
import com.google.tools.aiplugin.editor.prediction.Config
import com.google.tools.aiplugin.editor.prediction.DocumentChangeTracker
import com.google.tools.aiplugin.editor.prediction.FailType
import com.google.tools.aiplugin.editor.prediction.ForcePredictResult
import com.google.tools.aiplugin.editor.prediction.NextEditPredictor
import com.google.tools.aiplugin.editor.prediction.Prediction
import com.google.tools.aiplugin.editor.prediction.PredictionEvent
import com.google.tools.aiplugin.editor.prediction.PredictionModelProvider
import com.google.tools.aiplugin.editor.prediction.PredictionSessionMetadata
import com.google.tools.aiplugin.editor.predictionservices.configuration.NextEditPredictionSettings
import com.google.tools.aiplugin.editor.predictionservices.session.NextEditPredictionSession
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.newvfs.BulkFileListener
import com.intellij.openapi.vfs.newvfs.events.VFileEvent
import java.nio.file.Path
import kotlin.coroutines.CoroutineContext
import kotlin.time.Clock
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.jetbrains.annotations.VisibleForTesting

@Service(Service.Level.PROJECT)
class PredictionService
/**
 * Takes its clock, dispatcher, model provider and, optionally, a ready predictor, so these can be
 * replaced; when injectedPredictor is given, the tracker is still built but is not handed to it.
 */
internal constructor(
  val project: Project,
  val cs: CoroutineScope,
  private val clock: Clock,
  edtDispatcher: CoroutineContext,
  provider: PredictionModelProvider,
  injectedPredictor: NextEditPredictor? = null,
) : Disposable.Default {
  // Matches the (Project, CoroutineScope) signature the platform uses for project services, and
  // fills in the system clock, the EDT dispatcher and a Studio provider that logs through
  // ModelLogger.
  constructor(
    project: Project,
    cs: CoroutineScope,
  ) : this(
    project,
    cs,
    Clock.System,
    Dispatchers.EDT,
    StudioPredictionModelProvider(project, ModelLogger),
  )

  // Passes ::isFileExcluded, so the tracker uses the same exclusion rule as the predictor.
  private val tracker = DocumentChangeTracker(clock, this, ::isFileExcluded)
  val predictor =
    injectedPredictor
      ?: NextEditPredictor(
        tracker,
        cs,
        edtDispatcher,
        provider,
        isFileExcluded = ::isFileExcluded,
      )

  val predictions: Flow<Prediction?>
    get() = predictor.predictions

  // Result events whose prediction is null are dropped. Because mapNotNull runs once per
  // collector, each collector gets its own createSession call for every event.
  val predictionsWithSession: Flow<Pair<Prediction, NextEditPredictionSession>> =
    predictor.events
      .asSharedFlow()
      .filterIsInstance<PredictionEvent.PredictionResultEvent>()
      .mapNotNull { event ->
        event.prediction?.let { prediction -> prediction to createSession(event.metadata) }
      }

  // Started eagerly in cs, so value holds the latest prediction even with no subscribers; it is
  // null until the first emission.
  val latestPredictionState = predictor.predictions.stateIn(cs, SharingStarted.Eagerly, null)

  private val _pausedState = MutableStateFlow<PausedState?>(null)
  val pausedState = _pausedState.asStateFlow()

  // Guards pauseToken together with the pausedState update and the predictor pause/resume, so
  // these change as one step.
  private val lock = Object()

  // Raised by every pauseFor and resume; a pause timer acts only if the value it captured is still
  // current.
  private var pauseToken = 0L

  companion object {
    fun getInstance(project: Project): PredictionService = project.service<PredictionService>()
  }

  init {
    // Applied synchronously so the predictor has a config before any collector runs; the coroutine
    // below then reapplies the settings on each emission.
    this.settingsChanged(NextEditPredictionSettings.getInstance().settingsValues.value)
    cs.launch {
      NextEditPredictionSettings.getInstance().settingsValues.collect { settingsChanged(it) }
    }
  }

  fun start() {
    predictor.start()
    listenForExclusionRuleChanges()
  }

  /** Returns `true` if the file at [path] should be excluded from predictions. */
  @VisibleForTesting
  internal fun isFileExcluded(path: Path): Boolean {
    // A disposed project makes every path count as excluded, so services of the disposed project
    // are not queried.
    if (project.isDisposed) return true // Treat as excluded if disposed.
    return isIdeInternalFile(path) ||
      AiExcludeService.getInstance(project).isFileExcluded(path)
  }

  // The false strict flag means a path equal to the system or log directory itself also matches.
  private fun isIdeInternalFile(path: Path): Boolean {
    val pathStr = path.toString()
    return FileUtil.isAncestor(PathManager.getSystemPath(), pathStr, false) ||
      FileUtil.isAncestor(PathManager.getLogPath(), pathStr, false)
  }

  // Both subscriptions use this service as their disposable, so they end when the service is
  // disposed. VFS events cover exclusion files changed on disk, while the document listener
  // catches unsaved edits to them in an editor.
  private fun listenForExclusionRuleChanges() {
    val connection = ApplicationManager.getApplication().messageBus.connect(this)
    connection.subscribe(
      VirtualFileManager.VFS_CHANGES,
      object : BulkFileListener {
        override fun after(events: List<VFileEvent>) {
          if (events.any { it.file?.isAiExcludeFile() == true }) {
            predictor.invalidateExclusions()
          }
        }
      },
    )
    EditorFactory.getInstance().eventMulticaster.addDocumentListener(
      object : DocumentListener {
        override fun documentChanged(event: DocumentEvent) {
          val vf = FileDocumentManager.getInstance().getFile(event.document)
          if (vf?.isAiExcludeFile() == true) {
            predictor.invalidateExclusions()
          }
        }
      },
      this,
    )
  }

  suspend fun forcePredict(): ForcePredictResult? = predictor.forcePredict()

  fun predict() {
    predictor.predict()
  }

  /**
   * Pauses the service for the specified [duration].
   *
   * Generates a token for the pause event to ensure that only the responsible coroutine can resume
   * the service, effectively preventing race conditions from cancelled coroutines.
   */
  fun pauseFor(duration: Duration) {
    // Example: pauseFor(10s) takes token 1, then pauseFor(2s) takes token 2. At 2s the second
    // timer matches 2 and resumes; at 10s the first timer sees 2 ≠ 1 and does nothing. Each call
    // overwrites pausedState with its own start time and duration.
    val myToken =
      synchronized(lock) {
        _pausedState.value = PausedState(clock.now(), duration, clock)
        predictor.pause()
        pauseToken += 1
        pauseToken
      }

    // The timer runs in cs, so it ends with the service scope; a cancelled timer leaves the pause
    // in place until another pauseFor or resume.
    cs.launch {
      delay(duration)
      synchronized(lock) {
        // Only the pause that is still current may end itself.
        if (pauseToken == myToken) {
          _pausedState.value = null
          predictor.resume()
        }
      }
    }
  }

  // Raising the token voids every pending pauseFor timer, so an earlier pause cannot fire again
  // after this resume.
  fun resume() {
    synchronized(lock) {
      pauseToken += 1
      _pausedState.value = null
      predictor.resume()
    }
  }

  // Clears the tracker built here; with an injected predictor, that predictor's own history is
  // untouched.
  fun clearTracker() {
    tracker.clear()
  }

  private fun createSession(metadata: PredictionSessionMetadata): NextEditPredictionSession {
    // Language resolution runs inside a read action so it can be called from the flow's collecting
    // thread; it may return null, and the session takes a nullable language.
    val language: MimeType? = runReadAction { metadata.resolveSessionLanguage(project) }

    // isNepLite is read from the settings when each session is created, so later sessions pick up
    // a change.
    return NextEditPredictionSession(
      project,
      language,
      metadata,
      isNepLite = NextEditPredictionSettings.getInstance().isNepLite,
    )
  }

  // One-to-one mapping from predictor failure types to metrics reasons; since the when is
  // exhaustive, adding a FailType without a branch here fails to compile.
  private fun FailType.toFailureReason(): NextEditPredictionEvent.FailureReason =
    when (this) {
      FailType.NO_MODEL -> NextEditPredictionEvent.FailureReason.NO_MODEL
      FailType.NO_HISTORY -> NextEditPredictionEvent.FailureReason.NO_HISTORY
      FailType.MODEL -> NextEditPredictionEvent.FailureReason.MODEL_ERROR
      FailType.MODEL_TIMEOUT -> NextEditPredictionEvent.FailureReason.MODEL_TIMEOUT
      FailType.PARSE -> NextEditPredictionEvent.FailureReason.PARSE_ERROR
      FailType.REPAIR -> NextEditPredictionEvent.FailureReason.REPAIR_ERROR
      FailType.APPLY -> NextEditPredictionEvent.FailureReason.APPLY_ERROR
      FailType.EMPTY -> NextEditPredictionEvent.FailureReason.EMPTY_RESPONSE
    }

  /**
   * Configures the behavior of next edit prediction based on the provided user settings.
   *
   * This function applies the following mappings:
   * - The auto-prediction delay is set to 0 if predictions are globally disabled.
   * - Filtering and throttling parameters are sourced directly from the current configuration.
   *
   * @param settingsValues The current user-configurable prediction settings.
   */
  fun settingsChanged(settingsValues: NextEditPredictionSettings.SettingsValues) {
    predictor.updateConfig(
      Config(
        autoPredictDelay = if (settingsValues.arePredictionsEnabled) settingsValues.autoPredictDelayMs else 0,
        ignoreOutdated = settingsValues.ignoreOutdated,
        maxChangesPerDocument = settingsValues.maxChangesPerDocument,
        maxNumberOfDocuments = settingsValues.maxNumberOfDocuments,
      )
    )
  }

  /**
   * Implementation of [StudioPredictionModelLogger] that bridges model-related telemetry to Studio's
   * [MetricsReporter].
   *
   * Non-default models are reported as [ModelType.OTHER_MODEL]. For the default model, the model
   * type is [ModelType.UNKNOWN] if no user info is available; otherwise consumer paid tier users are
   * reported as [ModelType.DEFAULT_MODEL_PAID_TIER] and all others as
   * [ModelType.DEFAULT_MODEL_FREE_TIER].
   */
  private object ModelLogger : StudioPredictionModelLogger {
    /**
     * The model type is worked out at log time from the current user info, so it follows sign-in
     * or tier changes between requests.
     */
    override fun logRequestSent(
      modelId: String,
      isDefaultModel: Boolean,
      isNepLite: Boolean,
    ) {
      MetricsReporter.getInstance()
        .logNextEditPredictionEvent(
          NextEditPredictionEvent.RequestSent(
            modelId,
            modelType = metricsModelType(isDefaultModel),
            isNepLite = isNepLite,
          )
        )
    }

    private fun metricsModelType(isDefaultModel: Boolean): ModelType {
      if (!isDefaultModel) return ModelType.OTHER_MODEL
      // Reads only the current value of the user-info flow; if no info is present yet, the result
      // is UNKNOWN.
      val userInfo = GeminiUserInfoProvider.current().userInfo.value
        ?: return ModelType.UNKNOWN

      // The cast runs only after isConsumer returned true, because && short-circuits; consumers
      // not on a paid tier and all non-consumers fall to FREE_TIER.
      return if (GeminiUserInfo.isConsumer(userInfo) && (userInfo as GeminiUserInfo.Consumer).isPaidTier) {
        ModelType.DEFAULT_MODEL_PAID_TIER
      } else {
        ModelType.DEFAULT_MODEL_FREE_TIER
      }
    }
  }
}
