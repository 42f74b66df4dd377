/*
 * Runs a single-consumer command loop that turns tracked document changes into edit history and
 * asks a model for the next edit. start() forwards tracker changes into the unbounded commands
 * channel and launches one coroutine that handles each command in arrival order, so history
 * updates, config changes, pauses and predictions never run concurrently. doPredict takes the
 * latest history event, queries the model under a timeout, repairs and renumbers the returned
 * chunks against that event's text, checks they apply and emits a PredictionEvent for each
 * outcome. Exclusion verdicts cache isFileExcluded per path and are kept in step with the history
 * and the tracker through forgetPaths.
 */
package com.google.tools.aiplugin.editor.prediction

import com.android.tools.diff.DiffChunk
import com.android.tools.diff.FileHeader
import com.android.tools.diff.LineType
import com.android.tools.diff.TextFilePatch
import com.android.tools.diff.TextPatch
import java.nio.file.Path
import java.nio.file.Paths
import java.text.ParseException
import java.util.concurrent.CancellationException
import kotlin.time.Duration.Companion.seconds
import kotlin.time.TimeSource
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlin.coroutines.CoroutineContext

class NextEditPredictor(
  val tracker: ChangeTracker,
  val cs: CoroutineScope,
  val edtDispatcher: CoroutineContext,
  val provider: PredictionModelProvider,
  private val timeSource: TimeSource = TimeSource.Monotonic,
  val isFileExcluded: (Path) -> Boolean,
) {
  /**
   * Unlimited capacity means trySend in the public methods succeeds while the channel is open, and
   * every state change is serialized through this queue.
   */
  val commands = Channel<PredictionCommand>(Channel.UNLIMITED)
  /**
   * Default MutableSharedFlow has no replay or buffer: emit suspends the loop until current
   * subscribers take the event, and events emitted with no subscribers are lost.
   */
  val events = MutableSharedFlow<PredictionEvent>()

  /**
   * Non-Success events map to null and are filtered out, so Outdated and Fail results never reach
   * this flow.
   */
  val predictions: Flow<Prediction> =
    events.asSharedFlow().map { (it as? PredictionEvent.Success)?.prediction }.filterNotNull()

  private val _activePauseReasons = MutableStateFlow<Set<PauseReason>>(setOf())
  val activePauseReasons: StateFlow<Set<PauseReason>> = _activePauseReasons.asStateFlow() // StateFlow automatically does distinctUntilChanged

  /**
   * The loop replaces this on UpdateConfig; an autoPredictDelay of zero or less turns automatic
   * predictions off.
   */
  var config = Config(0L, true, 10L, 4L)
  /**
   * Built from the initial limits; later limits reach it only through setLimits.
   */
  val history = EditHistory(config.maxNumberOfDocuments, config.maxChangesPerDocument)
  /**
   * Bounds only the model call, not the repair and apply steps.
   */
  private val modelRequestTimeout = 10.seconds

  /**
   * Memoized [isFileExcluded] results, keyed by document path.
   */
  private val exclusionVerdicts = mutableMapOf<String, Boolean>()

  fun start() {
    val changes = tracker.start()
    // Tracker changes enter the same queue as other commands, so they stay ordered relative to
    // predictions and config updates.
    cs.launch {
      for (change in changes) {
        commands.send(PredictionCommand.UpdateHistory(change))
      }
    }
    cs.launch {
      // Commands are handled one at a time, so a started prediction completes before the next
      // command is processed.
      var receivedChange = false
      while (isActive) {
        when (val cmd = commands.receive()) {
          is PredictionCommand.UpdateHistory -> {
            receivedChange = true
            when (val change = cmd.change) {
              is DocumentChange.Delta -> {
                // Only files known not to be excluded are recorded.
                if (exclusionVerdicts[change.path] == false) {
                  // Reached only for a false verdict; a path with no verdict (never created, or
                  // dropped by Clear) or an excluded one is skipped, so deltas after Clear are
                  // ignored until a new Create.
                  recordDiff(change.id, change.diff)
                }
              }
              is DocumentChange.Create -> {
                // The verdict is stored even when excluded, so later deltas need only a map
                // lookup.
                val excluded = isFileExcluded(Paths.get(change.header.path))
                exclusionVerdicts[change.header.path] = excluded
                if (excluded) {
                  evictExcessExcludedVerdicts()
                } else {
                  // The created file's full content is recorded as a creation patch.
                  recordDiff(change.id, createFilePatch(change.header, change.content))
                }
              }
              is DocumentChange.Remove -> {
                history.remove(change.path)
                exclusionVerdicts.remove(change.path)
              }
              // Only verdicts are dropped here; history entries stay but get no further deltas.
              DocumentChange.Clear -> exclusionVerdicts.clear()
            }
          }
          is PredictionCommand.PredictForced -> {
            // The deferred is always completed: unexpected errors become an APPLY failure, while
            // cancellation cancels the deferred so forcePredict sees it, then is rethrown to stop
            // the loop.
            val result = try {
              doPredict(true)
            } catch (e: CancellationException) {
              cmd.deferred.cancel(e)
              throw e
            } catch (e: Throwable) {
              logger.warn("[NEP]: Unexpected error during forced prediction", e)
              ForcePredictResult.Fail(FailType.APPLY)
            }
            cmd.deferred.complete(result)
          }
          PredictionCommand.PredictAuto -> {
            // Skipped when a newer command is already queued, since the prediction would be stale;
            // receivedChange stays true so a later PredictAuto can still run.
            if (activePauseReasons.value.isEmpty() &&
                config.autoPredictDelay > 0 && // Auto-predictions disabled.
                receivedChange &&
                commands.isEmpty
            ) {
              // Cleared before predicting, so a failing prediction is not retried until another
              // change arrives.
              receivedChange = false
              try {
                doPredict(false)
              } catch (e: CancellationException) {
                throw e
              } catch (e: Throwable) {
                logger.warn("[NEP]: Unexpected error during automatic prediction", e)
              }
            }
          }
          is PredictionCommand.UpdateConfig -> {
            config = cmd.config
            history.setLimits(config.maxNumberOfDocuments, config.maxChangesPerDocument)
          }
          is PredictionCommand.SetPaused -> {
            // Paused while any reason remains: pausing MANUAL and another reason, then resuming
            // MANUAL, still leaves the set non-empty.
            _activePauseReasons.update {
              if (cmd.paused) it + cmd.reason else it - cmd.reason
            }
          }
          PredictionCommand.Flush -> {
            // Queued like other commands, so this event is emitted only after every earlier
            // command has been handled.
            events.emit(PredictionEvent.Flushed(-1))
          }
          PredictionCommand.InvalidateExclusions -> reevaluateExclusions()
        }
      }
    }
  }

  internal suspend fun doPredict(forced: Boolean): ForcePredictResult {
    // Every event of this run carries the latest edit id, tying the prediction to the edit it
    // follows.
    val predictionId = history.lastEditId
    val predictionStartTime = timeSource.markNow()
    val predictionStartMillis = System.currentTimeMillis()

    // The model is checked before the history, so with neither available the result is NO_MODEL.
    val modelEntry = provider.provide()
    if (modelEntry == null) {
      logger.info("No NEP model available.")
      events.emit(PredictionEvent.Fail(predictionId, FailType.NO_MODEL, "No NEP model available"))
      return ForcePredictResult.Fail(FailType.NO_MODEL)
    }
    if (history.events().isEmpty()) {
      logger.info("No history to predict.")
      events.emit(PredictionEvent.Fail(predictionId, FailType.NO_HISTORY, "No history to predict"))
      return ForcePredictResult.Fail(FailType.NO_HISTORY)
    }
    // Only the most recent edit is the target; its after text is what chunks are repaired and
    // applied against.
    val editEvent = history.events().last()
    val path = Paths.get(editEvent.path)
    val predictedFilePatch: TextFilePatch
    var repairedFilePatch: TextFilePatch
    var outdatedPrediction: Prediction
    val metadata = PredictionSessionMetadata(path, modelEntry.id, predictionStartMillis, forced, predictionStartTime)

    // Emitted only once both preconditions passed, so Fail events above have no matching start
    // event.
    events.emit(if (forced) PredictionEvent.Forced(predictionId) else PredictionEvent.Initiated(predictionId))
    // The wrapper emits LlmRequest and LlmResponse events around the model call.
    val handler = PredictionModelHandler(TrackingModel(predictionId, modelEntry))
    val modelInteraction: ModelInteraction? = try {
      // withTimeoutOrNull yields null on timeout rather than throwing, which the null check below
      // turns into MODEL_TIMEOUT.
      withTimeoutOrNull(modelRequestTimeout) { handler.predict(history) }
    } catch (e: ParseException) {
      val finalMetadata = metadata.copy(elapsed = predictionStartTime.elapsedNow())
      events.emit(PredictionEvent.Fail(predictionId, FailType.PARSE, e.message ?: "", finalMetadata))
      logger.info("[NEP]: Model error while parsing response", e)
      return ForcePredictResult.Fail(FailType.PARSE)
    } catch (e: CancellationException) {
      throw e
    } catch (e: Throwable) {
      val finalMetadata = metadata.copy(elapsed = predictionStartTime.elapsedNow())
      events.emit(PredictionEvent.Fail(predictionId, FailType.MODEL, e.message ?: "", finalMetadata))
      logger.warn("[NEP]: Model error while predicting", e)
      return ForcePredictResult.Fail(FailType.MODEL)
    }
    if (modelInteraction == null) {
      val finalMetadata = metadata.copy(elapsed = predictionStartTime.elapsedNow())
      events.emit(PredictionEvent.Fail(predictionId, FailType.MODEL_TIMEOUT, "Model timed out", finalMetadata))
      logger.info("[NEP]: Model response timed out.")
      return ForcePredictResult.Fail(FailType.MODEL_TIMEOUT)
    }
    val finalMetadata = metadata.copy(
      prompt = modelInteraction.prompt,
      response = modelInteraction.response,
      elapsed = predictionStartTime.elapsedNow(),
    )

    // Repair chunks
    try {
      predictedFilePatch = modelInteraction.diff()
      val rawChunks = modelInteraction.rawChunks
      // A chunk of only added lines has no context for repair to locate it in the document.
      rawChunks.forEach { chunk ->
        if (chunk.lines.all { it.type == LineType.ADDED }) {
          throw PredictionDiffException("Chunk has no context lines")
        }
      }
      val sourceLines = TextPatch.splitWithLineSeparators(editEvent.after)
      // Each chunk is repaired on its own against the document; one unlocatable chunk fails the
      // whole prediction as REPAIR.
      val repairedChunks = rawChunks
        .map { TextPatch.create(listOf(it)).repair(sourceLines)?.chunks?.firstOrNull()
          ?: throw PredictionDiffException("Context not found in the document") }
      // Equal chunks are merged and the rest put in document order, which the running offset below
      // needs.
      val unique = repairedChunks
        .distinct()
        .sortedBy { it.oldStart }
      // Shift each chunk's new start by the line count change of the chunks before it.
      var offset = 0
      // Example: chunks at oldStart 3 (2 old, 4 new lines) and oldStart 10 (3 old, 1 new) get new
      // starts 3 and 12, since the first adds two lines.
      val renumbered = unique.map { chunk ->
        DiffChunk(chunk.oldStart, chunk.oldLength, chunk.oldStart + offset, chunk.newLength, chunk.lines)
          .also { offset += chunk.newLength - chunk.oldLength }
      }
      // Renumbered chunks the patch constructor rejects are reported as APPLY, not REPAIR; this
      // return leaves before the outer catch.
      val repairedPatch = try {
        TextPatch.create(renumbered)
      } catch (e: IllegalArgumentException) {
        events.emit(
          PredictionEvent.Fail(predictionId, FailType.APPLY, "Malformed chunk line number\n$renumbered", finalMetadata)
        )
        logger.warn("[NEP]: Failed to apply prediction $renumbered $editEvent $modelInteraction", e)
        return ForcePredictResult.Fail(FailType.APPLY)
      }
      // The history path replaces the model's path, while the model's timestamps and stamps are
      // kept.
      repairedFilePatch = TextFilePatch(
        FileHeader(editEvent.path, predictedFilePatch.oldFile.timestamp, predictedFilePatch.oldFile.stamp),
        FileHeader(editEvent.path, predictedFilePatch.newFile.timestamp, predictedFilePatch.newFile.stamp),
        repairedPatch,
      )
    } catch (e: Throwable) {
      events.emit(PredictionEvent.Fail(predictionId, FailType.REPAIR, e.message ?: "", finalMetadata))
      logger.warn("[NEP]: Failed to repair prediction", e)
      return ForcePredictResult.Fail(FailType.REPAIR)
    }

    // Apply the prediction to the original document version to check that it applies.
    try {
      // The patched text is discarded; this only proves the patch applies to the current version.
      repairedFilePatch.patch.apply(editEvent.after)
    } catch (e: Throwable) {
      val repairedDiff = repairedFilePatch.toUnifiedString().trimEnd('\n')
      events.emit(
        PredictionEvent.Fail(
          predictionId,
          FailType.APPLY,
          (e.message ?: "") + "\n" + repairedDiff,
          finalMetadata
        )
      )
      logger.warn("[NEP]: Failed to apply prediction $repairedDiff $editEvent $modelInteraction", e)
      return ForcePredictResult.Fail(FailType.APPLY)
    }

    // A patch that applies but changes nothing is reported as EMPTY.
    val editScript = Differ.diffToEditScript(repairedFilePatch)
    if (editScript.isEmpty()) {
      events.emit(PredictionEvent.Fail(
        predictionId,
        FailType.EMPTY,
        "Empty prediction:\n" + repairedFilePatch.toUnifiedString().trimEnd('\n'),
        finalMetadata,
      ))
      logger.info("[NEP]: Empty prediction produced")
      return ForcePredictResult.Fail(FailType.EMPTY)
    }
    outdatedPrediction = Prediction(
      modelInteraction.reason(),
      path, editEvent.stamp,
      repairedFilePatch,
      editScript,
      modelInteraction.durationMs
    )
    // Commands that arrived while the model ran make the result stale; it is emitted as Outdated,
    // which the predictions flow filters out.
    if (config.ignoreOutdated && !commands.isEmpty) {
      events.emit(PredictionEvent.Outdated(predictionId, outdatedPrediction, finalMetadata))
      logger.debug("Outdated NEP prediction.")
      return ForcePredictResult.Fail(FailType.EMPTY)
    }
    events.emit(PredictionEvent.Success(predictionId, outdatedPrediction, finalMetadata))
    return ForcePredictResult.Success
  }

  /**
   * Records a diff, and clears the documents that the [EditHistory] decided to evict from the
   * [ChangeTracker] and the verdicts as well.
   */
  private suspend fun recordDiff(id: Int, diff: TextFilePatch) {
    // The paths the history evicts to stay within its limits lose their verdicts and tracker state
    // too.
    val evicted = history.addDiff(id, diff)
    if (evicted.isNotEmpty()) {
      evicted.forEach { exclusionVerdicts.remove(it) }
      // Tracker state is cleared on the EDT.
      withContext(edtDispatcher) { tracker.clear(evicted) }
    }

    // A non-create change that left no history entry for the file drops all state of the file.
    val path = diff.newFile.path
    // For example, a delta that leaves the file with no history entry also drops its verdict and
    // tracker text.
    if (!diff.isCreate && !history.contains(path)) {
      forgetPaths(listOf(path))
    }
  }

  /**
   * Drops all state for the given paths everywhere: the verdicts, the shadow texts in the
   * [ChangeTracker], and the [EditHistory].
   */
  private suspend fun forgetPaths(paths: List<String>) {
    // Avoids a needless switch to the EDT.
    if (paths.isEmpty()) return
    paths.forEach {
      exclusionVerdicts.remove(it)
      history.remove(it)
    }
    // Tracker state is cleared on the EDT.
    withContext(edtDispatcher) { tracker.clear(paths) }
  }

  /**
   * Queues a forced prediction behind the already-received commands and waits for its result.
   */
  suspend fun forcePredict(): ForcePredictResult {
    // With the scope inactive the loop is not running and the deferred would never complete.
    if (!cs.isActive) return ForcePredictResult.Fail(FailType.NO_MODEL)
    val deferred = CompletableDeferred<ForcePredictResult>()
    commands.send(PredictionCommand.PredictForced(deferred))
    return deferred.await()
  }

  fun predict() {
    // The trySend result is ignored, so commands sent after the channel closes are dropped
    // silently.
    commands.trySend(PredictionCommand.PredictAuto)
  }

  fun updateConfig(config: Config) {
    commands.trySend(PredictionCommand.UpdateConfig(config))
  }

  fun pause(reason: PauseReason = PauseReason.MANUAL) {
    commands.trySend(PredictionCommand.SetPaused(true, reason))
  }

  fun resume(reason: PauseReason = PauseReason.MANUAL) {
    commands.trySend(PredictionCommand.SetPaused(false, reason))
  }

  fun flush() {
    commands.trySend(PredictionCommand.Flush)
  }

  fun invalidateExclusions() {
    commands.trySend(PredictionCommand.InvalidateExclusions)
  }

  /**
   * Re-evaluates [isFileExcluded] for all files with non-excluded verdicts, and purges the history,
   * the [ChangeTracker] shadow texts and the verdicts of the files that are excluded now or were
   * excluded already.
   */
  private suspend fun reevaluateExclusions() {
    // Paths already marked excluded skip the isFileExcluded call; files still allowed keep their
    // false verdict.
    val nowExcluded = exclusionVerdicts.keys.filter {
      exclusionVerdicts[it] == true || isFileExcluded(Paths.get(it))
    }
    forgetPaths(nowExcluded)
  }

  /**
   * Drops the oldest excluded-file verdicts once more than [MAX_EXCLUDED_VERDICTS] are kept.
   */
  private suspend fun evictExcessExcludedVerdicts() {
    // mutableMapOf keeps insertion order, so take drops the earliest-inserted excluded paths: with
    // 101 excluded, the oldest one is forgotten.
    val excluded = exclusionVerdicts.filterValues { it }.keys
    if (excluded.size <= MAX_EXCLUDED_VERDICTS) return
    forgetPaths(excluded.take(excluded.size - MAX_EXCLUDED_VERDICTS))
  }

  /**
   * Forwards id and generate to the wrapped model, emitting request and response events around
   * each call; if generate throws, no LlmResponse is emitted.
   */
  inner class TrackingModel(val predictionId: Int, val model: PredictionModel) : PredictionModel {

    override val id: String
      get() = model.id

    override suspend fun generate(prompt: String, editHistory: EditHistory): PredictionModel.Response {
      events.emit(PredictionEvent.LlmRequest(predictionId, prompt))
      val result = model.generate(prompt, editHistory)
      events.emit(PredictionEvent.LlmResponse(predictionId, result.text))
      return result
    }
  }

  companion object {
    /**
     * The number of excluded-file verdicts kept.
     */
    const val MAX_EXCLUDED_VERDICTS = 100
  }
}
