/*
 * Produces rename suggestions from two model sources: the code-completion model and a one-shot
 * prompt runner. Both paths build a prompt, switch to the IO dispatcher, time the query with the
 * injected time source, and record prompt hash, size and latency. They then keep only trimmed
 * candidates that pass GeminiModelServices.isValidName, collected in a set so duplicates collapse.
 * They share queryWithTimeout, which turns timeouts and ordinary failures into null but rethrows
 * other cancellations.
 */
package com.android.studio.ml.geminiservice

import com.android.studio.ml.CompletionEvent
import com.android.studio.ml.CompletionModel
import com.android.studio.ml.SmlCodeCompletionRequest
import com.android.studio.ml.bot.agents.AiAvailability
import com.android.studio.ml.bot.agents.AiAvailabilityService
import com.android.studio.ml.bot.agents.createForSlot
import com.android.studio.ml.bot.features.FeatureCategory
import com.android.studio.ml.bot.features.ModelManagerV1
import com.google.studiobot.agentsdk.models.ModelSlot
import com.google.studiobot.agentsdk.models.OneShotModelRunner
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import java.util.concurrent.CancellationException
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.TimeSource
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * The runner provider, dispatcher and time source are constructor parameters, so callers can
 * replace the defaults (createRenameRunner, Dispatchers.IO, the monotonic clock).
 */
internal class GeminiModelServicesImpl(
  private val project: Project,
  private val modelRunnerProvider: (project: Project) -> OneShotModelRunner? = {
    createRenameRunner(it)
  },
  private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
  private val timeSource: TimeSource = TimeSource.Monotonic,
) : GeminiModelServices {

  // Passes the same provider as the default, so the other parameters keep their defaults.
  constructor(project: Project) : this(project, { createRenameRunner(it) })

  companion object {
    private val LOGGER = thisLogger()

    /** Timeout for the rename runner to get ready */
    val RENAME_READY_TIMEOUT = 10.toDuration(DurationUnit.SECONDS)

    /** Timeout for querying the model */
    val RENAME_QUERY_TIMEOUT = 10.toDuration(DurationUnit.SECONDS)

    // Uses the Fast slot with no retries and 10-second ready and query limits. By default,
    // availability is read from the service at call time. The nullable result lets callers skip
    // the query when no runner is created.
    fun createRenameRunner(
      project: Project,
      availability: AiAvailability = AiAvailabilityService.getInstance().availability.value,
    ): OneShotModelRunner? =
      OneShotModelRunner.createForSlot(
        project,
        ModelSlot.Fast,
        readyTimeout = RENAME_READY_TIMEOUT,
        queryTimeout = RENAME_QUERY_TIMEOUT,
        maxRetries = 0,
        availability = availability,
      )
  }

  // When no model or response is available, returns an empty set; metrics stay at their defaults
  // if the model is missing.
  override suspend fun renameWithCodeCompletion(
    mimeType: String,
    prefix: String,
    suffix: String,
  ): Pair<Set<String>, GeminiModelMetricsMetadata> {
    val suggestedNames = mutableSetOf<String>()

    val metricsMetadata = GeminiModelMetricsMetadata()

    val request =
      SmlCodeCompletionRequest(
        prefixCode = prefix,
        suffixCode = suffix,
        languageId = "",
        editorFileType = mimeType,
        forceAnalysis = false,
        emptyList(),
        emptyList(),
        CompletionEvent.Trigger.USER,
      )
    withContext(ioDispatcher) {
      // Pull the code completion model
      val codeCompletionModel =
        ModelManagerV1.getInstance().getModel(FeatureCategory.CodeCompletion).value
          as CompletionModel?
      // If the model is null, stop and return early.
      codeCompletionModel ?: return@withContext
      val startTime = timeSource.markNow()
      val response =
        queryWithTimeout(
          RENAME_QUERY_TIMEOUT,
          "Code completion rename suggestions",
          "Unable to complete code for rename",
        ) {
          codeCompletionModel.complete(project, request)
        }
      // Latency is recorded even when the query timed out or failed, so a timeout logs roughly the
      // full 10 seconds.
      val latency = startTime.elapsedNow()
      val prompt = prefix + suffix
      // Hash and size cover prefix plus suffix concatenated, e.g. "ab" + "c" gives size 3.
      metricsMetadata.promptHash = prompt.hashCode()
      metricsMetadata.promptSize = prompt.length
      metricsMetadata.latency = latency.inWholeMilliseconds
      response ?: return@withContext
      for (suggestion in response.suggestions) {
        // Each completion is trimmed before validation, so " fooBar\n" is checked as "fooBar".
        val name = suggestion.completion.trim()
        if (GeminiModelServices.isValidName(mimeType, name)) {
          LOGGER.info("Code Completion suggestion: $name")
          suggestedNames.add(name)
        }
      }
    }
    return Pair(suggestedNames, metricsMetadata)
  }

  override suspend fun renameWithStudioBot(
    containingFile: PsiFile,
    mimeType: String,
    codeContext: String,
    targetName: String,
    exclusions: Collection<String>,
  ): Pair<Set<String>, GeminiModelMetricsMetadata> {
    val suggestedNames = mutableSetOf<String>()
    val metricsMetadata = GeminiModelMetricsMetadata()
    val modelRunner = modelRunnerProvider(project)
    // A missing runner returns before any dispatcher switch or metrics update.
    modelRunner ?: return Pair(suggestedNames, metricsMetadata)
    withContext(ioDispatcher) {
      val systemPromptBuilder = buildString {
        appendLine(AIPreambles.RENAME)
        if (exclusions.isNotEmpty()) {
          appendLine(AIPreambles.RENAME_EXCLUDE)
          // The "  " argument is a prefix for the whole joined string, so ["a", "b"] yields "
          // a\nb", with only the first exclusion indented.
          appendLine(exclusions.joinToString("\n", "  "))
        }
      }
      val prompt = buildString {
        appendLine(AIPreambles.RENAME_TARGET + " `$targetName`:")
        appendLine(AIPreambles.TRAILING_CODE)
        appendLine(codeContext)
      }
      val startTime = timeSource.markNow()
      val response =
        queryWithTimeout(
          RENAME_QUERY_TIMEOUT,
          "Studio Bot rename suggestions",
          "Unable to suggest names",
        ) {
          modelRunner.queryModel(prompt, systemPromptBuilder)
        }
      val latency = startTime.elapsedNow()
      // Metrics describe the system prompt and user prompt joined, although queryModel receives
      // them as separate arguments.
      val fullPrompt = systemPromptBuilder + prompt
      metricsMetadata.promptHash = fullPrompt.hashCode()
      metricsMetadata.promptSize = fullPrompt.length
      metricsMetadata.latency = latency.inWholeMilliseconds
      response ?: return@withContext
      // Each response line is one candidate, and repeated names collapse in the set.
      for (line in response.lines()) {
        val name = line.trim()
        if (GeminiModelServices.isValidName(mimeType, name)) {
          LOGGER.info("Studio Bot suggestion: $name")
          suggestedNames.add(name)
        }
      }
    }
    return Pair(suggestedNames, metricsMetadata)
  }

  // Returns the block's value, or null on timeout or any non-cancellation exception. The
  // TimeoutCancellationException catch must come first because it is a CancellationException;
  // reversing the order would rethrow timeouts instead of returning null.
  private suspend fun <T> queryWithTimeout(
    duration: Duration,
    timeoutDescription: String,
    errorDescription: String,
    block: suspend () -> T,
  ): T? {
    return try {
      withTimeout(duration) { block() }
    } catch (ex: TimeoutCancellationException) {
      LOGGER.info("$timeoutDescription timed out after $duration")
      null
    } catch (ex: CancellationException) {
      // Propagate the exception to cancel the coroutine
      throw ex
    } catch (ex: Exception) {
      LOGGER.warn(errorDescription, ex)
      null
    }
  }
}
