package com.android.studio.ml.bot.configuration

import com.intellij.ide.util.PropertiesComponent
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service

/** Holds the user's own Gemini API key, which features such as image generation call the API with. */
@Service(Service.Level.APP)
class GeminiApiKeyService {
  /** The saved key, or the `GEMINI_API_KEY` environment variable; null when neither is set. */
  fun getGeminiApiKey(): String? =
    PropertiesComponent.getInstance().getValue(KEY)?.takeIf { it.isNotBlank() }
      ?: System.getenv("GEMINI_API_KEY")?.takeIf { it.isNotBlank() }

  companion object {
    private const val KEY = "com.android.studio.ml.gemini.api.key"

    fun getInstance(): GeminiApiKeyService = service()
  }
}
