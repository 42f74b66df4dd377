/*
 * Fans usage events out to plug-in reporters. Callers take the single Dispatcher from getInstance
 * and call the log method for the event's type. Dispatcher forwards the call to each reporter at
 * EP_NAME, reading the extension list again on every event. Reporters loaded later are therefore
 * reached, and with none registered an event goes nowhere.
 */
package com.android.studio.ml

import com.intellij.openapi.extensions.ExtensionPointName

/**
 * Receives the plug-in's usage events. Each kind has its own method, which does nothing unless a
 * reporter overrides it; [getInstance] hands every event on to all reporters registered at
 * [EP_NAME].
 */
interface MetricsReporter {
  /**
   * The empty defaults let a reporter override only the kinds it records.
   */
  fun logCompletionEvent(event: CompletionEvent) {}

  fun logTransformEvent(event: TransformEvent) {}

  fun logChatBotEvent(event: ChatBotEvent) {}

  fun logRollbackToolCallEvent(event: ToolCallRollbackEvent) {}

  fun logConfigurationEvent(event: ConfigurationEvent) {}

  fun logAiExcludeEvent(event: AiExcludeEvent) {}

  fun logGeolocationEvent(event: GeolocationEvent) {}

  fun logPromptLibraryEvent(event: PromptLibraryEvent) {}

  fun logModelProviderEvent(event: ModelProviderEvent) {}

  fun logGeminiAdvertiserEvent(event: GeminiAdvertiserEvent) {}

  fun logAdvertiserNotificationEvent(event: AdvertiserNotificationEvent) {}

  fun logRagEvent(event: RagEvent) {}

  fun logRecentChatsEvent(event: RecentChatsEvent) {}

  fun logSkillsEvent(event: SkillsEvent) {}

  fun logGeminiTelemetryEvent(event: GeminiTelemetryEvent) {}

  fun logStudioBotAuthenticationEvent(event: StudioBotAuthenticationEvent) {}

  fun logUnitTestGenerationEvent(event: StudioUnitTestGenerationEvent) {}

  fun logNextEditPredictionEvent(event: NextEditPredictionEvent) {}

  fun logChangeReviewEvent(event: ChangeReviewEvent) {}

  /** Hands each event on to every registered reporter, in registration order. */
  private object Dispatcher : MetricsReporter {
    /**
     * Calls the reporters one after another. An exception from one propagates to the caller, and
     * the reporters after it are skipped.
     */
    private fun each(log: MetricsReporter.() -> Unit) = EP_NAME.extensionList.forEach { it.log() }

    /**
     * Each override forwards to the method of the same name. A new event kind needs both a default
     * method above and a forwarding line here. Without that line, Dispatcher keeps the empty
     * default and the event never reaches a reporter.
     */
    override fun logCompletionEvent(event: CompletionEvent) = each { logCompletionEvent(event) }
    override fun logTransformEvent(event: TransformEvent) = each { logTransformEvent(event) }
    override fun logChatBotEvent(event: ChatBotEvent) = each { logChatBotEvent(event) }
    override fun logRollbackToolCallEvent(event: ToolCallRollbackEvent) = each { logRollbackToolCallEvent(event) }
    override fun logConfigurationEvent(event: ConfigurationEvent) = each { logConfigurationEvent(event) }
    override fun logAiExcludeEvent(event: AiExcludeEvent) = each { logAiExcludeEvent(event) }
    override fun logGeolocationEvent(event: GeolocationEvent) = each { logGeolocationEvent(event) }
    override fun logPromptLibraryEvent(event: PromptLibraryEvent) = each { logPromptLibraryEvent(event) }
    override fun logModelProviderEvent(event: ModelProviderEvent) = each { logModelProviderEvent(event) }
    override fun logGeminiAdvertiserEvent(event: GeminiAdvertiserEvent) = each { logGeminiAdvertiserEvent(event) }
    override fun logAdvertiserNotificationEvent(event: AdvertiserNotificationEvent) =
      each { logAdvertiserNotificationEvent(event) }
    override fun logRagEvent(event: RagEvent) = each { logRagEvent(event) }
    override fun logRecentChatsEvent(event: RecentChatsEvent) = each { logRecentChatsEvent(event) }
    override fun logSkillsEvent(event: SkillsEvent) = each { logSkillsEvent(event) }
    override fun logGeminiTelemetryEvent(event: GeminiTelemetryEvent) = each { logGeminiTelemetryEvent(event) }
    override fun logStudioBotAuthenticationEvent(event: StudioBotAuthenticationEvent) =
      each { logStudioBotAuthenticationEvent(event) }
    override fun logUnitTestGenerationEvent(event: StudioUnitTestGenerationEvent) =
      each { logUnitTestGenerationEvent(event) }
    override fun logNextEditPredictionEvent(event: NextEditPredictionEvent) = each { logNextEditPredictionEvent(event) }
    override fun logChangeReviewEvent(event: ChangeReviewEvent) = each { logChangeReviewEvent(event) }
  }

  companion object {
    /**
     * Reporters are registered under this extension point id.
     */
    val EP_NAME = ExtensionPointName<MetricsReporter>("com.android.studio.ml.metricsReporter")

    /**
     * Every caller gets the same Dispatcher object, never a registered reporter directly.
     */
    fun getInstance(): MetricsReporter = Dispatcher
  }
}
