package com.android.studio.ml

/** The signed-in user's plan: a consumer (free or paid tier) or a business/enterprise account. */
sealed class GeminiUserInfo {
  /** The plan's name as shown to the user, when known. */
  abstract val tierName: String?

  data class Consumer(override val tierName: String?, val isPaidTier: Boolean) : GeminiUserInfo()

  data class Business(override val tierName: String?, val isEnterprise: Boolean) : GeminiUserInfo()

  companion object {
    fun isConsumer(userInfo: GeminiUserInfo): Boolean = userInfo is Consumer

    fun isBusinessOrEnterprise(userInfo: GeminiUserInfo?): Boolean = userInfo is Business
  }
}
