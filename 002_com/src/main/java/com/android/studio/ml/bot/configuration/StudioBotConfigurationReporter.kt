/*
 * Reports onboarding completion and whether context is always shared as configuration metrics
 * events. startIfNeeded combines both settings flows in the service scope, once only, and emit
 * wraps each pair in an event.
 */
package com.android.studio.ml.bot.configuration

import com.android.studio.ml.ConfigurationEvent
import com.android.studio.ml.MetricsReporter
import com.android.studio.ml.bot.combineStateIn
import com.intellij.openapi.components.Service
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import java.util.concurrent.atomic.AtomicBoolean

@Service(Service.Level.APP)
class StudioBotConfigurationReporter(private val coroutineScope: CoroutineScope) {
  private val started = AtomicBoolean(false)

  private fun emit(isOnboardingCompleted: Boolean, isContextSharingEnabled: Boolean) {
    MetricsReporter.getInstance().logConfigurationEvent(
      ConfigurationEvent(
        null,
        null,
        isOnboardingCompleted,
        null,
        false,
        null,
        isContextSharingEnabled,
      )
    )
  }

  fun startIfNeeded() {
    // getAndSet makes repeated or concurrent calls return early, so only one collector is launched
    // and events are not duplicated.
    if (started.getAndSet(true)) return
    val appStudioBotSettings = StudioBotAppSettings.getInstance()
    // Context sharing counts as enabled only for AlwaysShare; any other mode is reported as false.
    combineStateIn(
      coroutineScope,
      appStudioBotSettings.isOnboardingCompleted,
      appStudioBotSettings.contextSharingMode
    ) { isOnboardingCompleted, contextSharingMode ->
      emit(isOnboardingCompleted, contextSharingMode === ContextSharingMode.AlwaysShare)
    }.launchIn(coroutineScope)
  }
}
