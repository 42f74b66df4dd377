/*
 * Supplies the assistant's branding: a fixed preview flag and product name, greetings and sample
 * queries chosen by response mode, a welcome message carrying the IDE version, and tier labels.
 * The tier labels depend on the G1 integration flag and the user's tier name.
 */
package com.android.studio.ml.aida

import com.android.studio.ml.GeminiUserInfo
import com.android.studio.ml.ProductBrandingProvider
import com.android.studio.ml.SmlBundle
import com.android.studio.ml.bot.ResponseMode
import com.android.studio.ml.bot.StudioBotFlags
import com.android.studio.ml.getSampleAgentModeQueries
import com.android.studio.ml.getSampleChatQueries
import com.intellij.openapi.application.ApplicationInfo

class GeminiInStudioBranding : ProductBrandingProvider {

  private var releaseChannel: String? = null

  override val isPreview: Boolean
    get() = true
  override val productName: String
    get() = SmlBundle.message("sml.aiplugin.product.name.default")

  override fun greetingSecondLine(responseMode: ResponseMode): String =
    when(responseMode) {
      ResponseMode.Chat -> SmlBundle.message("sml.studiobot.timeline.emptyState.greeting.secondLine")
      ResponseMode.Agent -> SmlBundle.message("sml.studiobot.timeline.emptyState.agentMode.greeting.secondLine")
    }

  override fun getChatWelcomeMessage(): String {
    // The IDE's version name is passed as the message argument of the HTML instructions.
    val studioVersion = ApplicationInfo.getInstance().versionName
    return SmlBundle.message("sml.studiobot.timeline.emptyState.instructions.html", studioVersion)
  }

  override fun sampleQueries(responseMode: ResponseMode): List<String> {
    return when(responseMode) {
      ResponseMode.Chat -> getSampleChatQueries()
      ResponseMode.Agent -> getSampleAgentModeQueries()
    }
  }

  override fun getDocumentationUrl(): String = ""

  override fun getCompletionStatusProductPrefix(): String {
    return SmlBundle.message("sml.completion.statusBarWidget.displayName")
  }

  override fun bottomTimelineTierBannerText(
    studioBotFlags: StudioBotFlags,
    userInfo: GeminiUserInfo,
    supportsTierChip: Boolean,
  ): String? {
    // Returns a label only when the chip is supported and G1 integration is on; even then the tier
    // name itself may be null.
    if (!supportsTierChip) {
      return null
    }
    return if (!studioBotFlags.isG1IntegrationEnabled) {
      null
    } else {
      userInfo.tierName
    }
  }

  override fun getReleaseChannel(): String? = releaseChannel

  override fun getModelConfigProviderName(
    studioBotFlags: StudioBotFlags,
    userInfo: GeminiUserInfo?,
    defaultName: String,
  ): String {
    val tierName = userInfo?.tierName

    // A null or blank tier name, such as "  ", falls back to defaultName. Business or enterprise
    // users see the bare tier name, and others see it wrapped in the model-picker message.
    return if (!studioBotFlags.isG1IntegrationEnabled || tierName.isNullOrBlank()) {
      defaultName
    } else if (GeminiUserInfo.isBusinessOrEnterprise(userInfo)) {
      tierName
    } else {
      SmlBundle.message("sml.studiobot.timeline.query.modelPicker.defaultModelTierName", tierName)
    }
  }
}
