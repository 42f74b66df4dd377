/*
 * Observes metrics events through the reporter interface without logging anything. For a few
 * chosen event kinds, it calls the deprecation service's SLO check with true.
 */
package com.android.studio.ml

import com.android.studio.ml.deprecation.GeminiServiceDeprecation

class SupportWindowExpiredNotifier : MetricsReporter {
  override fun logCompletionEvent(event: CompletionEvent) {
    // Only the aggregate subtype triggers the check; other completion events are ignored.
    if (event is CompletionEvent.CompletionAggregateEvent) {
      GeminiServiceDeprecation.instance.checkWithinSlo(true)
    }
  }

  override fun logTransformEvent(event: TransformEvent) {
    // Only transform requests trigger the check, once per request event.
    if (event is TransformEvent.Request) {
      GeminiServiceDeprecation.instance.checkWithinSlo(true)
    }
  }

  override fun logChatBotEvent(event: ChatBotEvent) {
    // Both invocation and response trigger the check, so a chat that produces both events calls it
    // twice.
    if (event is ChatBotEvent.BotInvoked || event is ChatBotEvent.BotResponse) {
      GeminiServiceDeprecation.instance.checkWithinSlo(true)
    }
  }

  /**
   * This method and all the ones below have empty bodies, so these event kinds never reach the
   * deprecation check.
   */
  override fun logRollbackToolCallEvent(event: ToolCallRollbackEvent) {}

  override fun logConfigurationEvent(event: ConfigurationEvent) {}

  override fun logAiExcludeEvent(event: AiExcludeEvent) {}

  override fun logGeolocationEvent(event: GeolocationEvent) {}

  override fun logPromptLibraryEvent(event: PromptLibraryEvent) {}

  override fun logModelProviderEvent(event: ModelProviderEvent) {}

  override fun logGeminiAdvertiserEvent(event: GeminiAdvertiserEvent) {}

  override fun logAdvertiserNotificationEvent(event: AdvertiserNotificationEvent) {}

  override fun logRagEvent(event: RagEvent) {}

  override fun logRecentChatsEvent(event: RecentChatsEvent) {}

  override fun logSkillsEvent(event: SkillsEvent) {}

  override fun logGeminiTelemetryEvent(event: GeminiTelemetryEvent) {}
}
