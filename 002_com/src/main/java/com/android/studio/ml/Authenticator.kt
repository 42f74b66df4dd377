package com.android.studio.ml

/** The sign-in to the model service. */
interface Authenticator {
  /** Whether a user is signed in. */
  val isAuthorized: Boolean

  /** Runs the sign-in; returns once it has ended, signed in or not. */
  suspend fun logIn()

  companion object {
    /** Whether a sign-in is there to use: a provider of the signed-in user's info is registered. */
    fun isAvailable(): Boolean = GeminiUserInfoProvider.EP_NAME.extensionList.isNotEmpty()

    /** The sign-in of the registered user-info provider; signing in itself is the host's, so [logIn] changes nothing here. */
    fun currentOrStub(): Authenticator =
      object : Authenticator {
        override val isAuthorized: Boolean
          get() = GeminiUserInfoProvider.current().userInfo.value != null

        override suspend fun logIn() {}
      }
  }
}
