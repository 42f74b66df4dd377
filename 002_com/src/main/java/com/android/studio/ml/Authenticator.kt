package com.android.studio.ml

/** The sign-in to the model service. */
interface Authenticator {
  companion object {
    /** Whether a sign-in is there to use: a provider of the signed-in user's info is registered. */
    fun isAvailable(): Boolean = GeminiUserInfoProvider.EP_NAME.extensionList.isNotEmpty()
  }
}
