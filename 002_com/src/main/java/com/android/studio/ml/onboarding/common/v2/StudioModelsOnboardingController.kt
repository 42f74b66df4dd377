package com.android.studio.ml.onboarding.common.v2

import com.android.studio.ml.GeminiUserInfo
import com.android.studio.ml.GeminiUserInfoProvider
import com.intellij.ide.util.PropertiesComponent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

/** How far the signed-in user is set up to use the models. */
sealed interface GeminiUserSessionState {
  /** Not known yet. */
  data object Resolving : GeminiUserSessionState

  data object Complete : GeminiUserSessionState

  data class Incomplete(val reason: IncompleteReason) : GeminiUserSessionState

  sealed interface IncompleteReason {
    data object Unauthorized : IncompleteReason

    data object OnboardingIncomplete : IncompleteReason
  }
}

/**
 * The onboarding of a user to the models: who is signed in, whether their onboarding is done, and whether the
 * privacy notice is still to be shown. Done onboarding and a dismissed notice are kept in the IDE's properties.
 */
class StudioModelsOnboardingController private constructor(private val userInfoProvider: () -> GeminiUserInfoProvider) {
  private val properties get() = PropertiesComponent.getInstance()
  private val onboarded = MutableStateFlow(properties.getBoolean(ONBOARDED_KEY))
  private val bannerDismissed = MutableStateFlow(properties.getBoolean(BANNER_DISMISSED_KEY))

  val activeUserInfo: StateFlow<GeminiUserInfo?> = userInfoProvider().userInfo

  val sessionState: Flow<GeminiUserSessionState> = combine(activeUserInfo, onboarded, ::sessionOf)

  private fun sessionOf(user: GeminiUserInfo?, isOnboarded: Boolean): GeminiUserSessionState =
    when {
      user == null -> GeminiUserSessionState.Incomplete(GeminiUserSessionState.IncompleteReason.Unauthorized)
      !isOnboarded -> GeminiUserSessionState.Incomplete(GeminiUserSessionState.IncompleteReason.OnboardingIncomplete)
      else -> GeminiUserSessionState.Complete
    }

  /** Whether the privacy notice is shown for models of [providerClass]: until dismissed, for any provider. */
  fun shouldShowPrivacyBanner(providerClass: String?): Flow<Boolean> =
    bannerDismissed.map { dismissed -> !dismissed && providerClass != null }

  fun completeConsumerOnboarding() {
    properties.setValue(ONBOARDED_KEY, true)
    onboarded.value = true
  }

  fun dismissPrivacyBanner() {
    properties.setValue(BANNER_DISMISSED_KEY, true)
    bannerDismissed.value = true
  }

  companion object {
    private const val ONBOARDED_KEY = "studio.models.onboarding.complete"
    private const val BANNER_DISMISSED_KEY = "studio.models.privacy.banner.dismissed"
    private val shared by lazy { StudioModelsOnboardingController { GeminiUserInfoProvider.current() } }

    fun getInstance(): StudioModelsOnboardingController = shared
  }
}
