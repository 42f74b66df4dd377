/*
 * Turns a flow of GeminiUserInfo into a flow of TierBadgeUiState: collecting it collects the
 * source through a Collector that maps each value with UserTierStatusService.createTierBadgeState.
 */
package com.android.studio.ml.modelproviders.gemini

import com.android.studio.ml.GeminiUserInfo
import com.google.studiobot.ui.TierBadgeUiState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps the user tier status to be rendered as a Tier Badge. */
class UserTierStatusServiceSpecialMap(
  private val source: Flow<GeminiUserInfo>
) : Flow<TierBadgeUiState> {

  /**
   * The source is collected anew on each collect call, and nothing runs until then.
   */
  override suspend fun collect(downstream: FlowCollector<TierBadgeUiState>) = source.collect(Collector(downstream))

  class Collector(private val delegate: FlowCollector<TierBadgeUiState>) :
    FlowCollector<GeminiUserInfo> {
    override suspend fun emit(value: GeminiUserInfo) {
      // Each emit suspends until the downstream collector has handled the mapped state.
      delegate.emit(UserTierStatusService.createTierBadgeState(value))
    }
  }
}
