package com.android.studio.ml

import com.android.studio.ml.bot.ResponseMode
import com.android.studio.ml.bot.StudioBotFlags

/** The names, texts and links that brand the assistant in the chat and completion UI. */
interface ProductBrandingProvider {
  val isPreview: Boolean
  val productName: String

  /** The greeting's second line in an empty conversation. */
  fun greetingSecondLine(responseMode: ResponseMode): String

  fun getChatWelcomeMessage(): String

  fun sampleQueries(responseMode: ResponseMode): List<String>

  fun getDocumentationUrl(): String

  /** The prefix of the code completion status bar entry. */
  fun getCompletionStatusProductPrefix(): String

  /** The banner under the conversation naming the user's tier; null shows none. */
  fun bottomTimelineTierBannerText(studioBotFlags: StudioBotFlags, userInfo: GeminiUserInfo, supportsTierChip: Boolean): String?

  fun getReleaseChannel(): String?

  /** The name the model picker shows for the default model's provider. */
  fun getModelConfigProviderName(studioBotFlags: StudioBotFlags, userInfo: GeminiUserInfo?, defaultName: String): String
}
