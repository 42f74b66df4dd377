package com.android.studio.ml.modelproviders.gemini

import com.android.studio.ml.GeminiUserInfo
import com.google.studiobot.ui.TierBadgeUiState

/** Turns the signed-in user's plan into the tier badge of the chat panel. */
object UserTierStatusService {
  /** The badge names the user's tier; a tier without a name shows no badge. */
  fun createTierBadgeState(userInfo: GeminiUserInfo): TierBadgeUiState = TierBadgeUiState(userInfo.tierName)
}
