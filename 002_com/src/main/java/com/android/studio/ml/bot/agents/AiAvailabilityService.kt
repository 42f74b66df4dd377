package com.android.studio.ml.bot.agents

import androidx.compose.runtime.internal.StabilityInferred
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.platform.util.coroutines.flow.mapStateIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.jetbrains.annotations.VisibleForTesting

/** Service that tracks the availability of any AI agent. */
@StabilityInferred(parameters = 1)
@Service(Service.Level.APP)
class AiAvailabilityService
/**
 * Lets tests inject a fixed availability flow instead of the last agent's.
 */
@VisibleForTesting
constructor(
  scope: CoroutineScope,
  val availability: StateFlow<AiAvailability>,
) {
  // Used by the service container: availability follows the last agent and shares this service's
  // scope.
  constructor(
    scope: CoroutineScope
  ) : this(scope, availability = createLastAgentAvailability(scope))

  // Reads a single snapshot; collect isAvailableFlow to follow changes.
  fun isAvailable() = availability.value is AiAvailability.Available

  init {
    // Keeps the availability flow collected for the lifetime of the scope.
    scope.launch { availability.collect { } }
  }

  /** Value to retrieve the current availability of any AI agent. */
  val isAvailableFlow =
    availability.mapStateIn(scope) { availability -> availability is AiAvailability.Available }

  companion object {
    fun getInstance(): AiAvailabilityService {
      return service<AiAvailabilityService>()
    }
  }
}
