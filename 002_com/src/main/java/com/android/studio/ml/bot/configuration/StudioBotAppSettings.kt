package com.android.studio.ml.bot.configuration

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import kotlinx.coroutines.flow.MutableStateFlow

/** Application-wide assistant settings: onboarding done, and how project code may be shared. */
@Service(Service.Level.APP)
class StudioBotAppSettings {
  val isOnboardingCompleted = MutableStateFlow(false)
  val contextSharingMode = MutableStateFlow<ContextSharingMode>(ContextSharingMode.AskEachTime)

  companion object {
    fun getInstance(): StudioBotAppSettings = service()
  }
}
