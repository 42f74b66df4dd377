package com.android.studio.ml

import com.intellij.openapi.extensions.ExtensionPointName
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Tells who is signed in; [userInfo] is null while nobody is. */
interface GeminiUserInfoProvider {
  val userInfo: StateFlow<GeminiUserInfo?>

  companion object {
    val EP_NAME = ExtensionPointName<GeminiUserInfoProvider>("com.android.studio.ml.geminiUserInfoProvider")

    /** The registered provider (the sign-in), or one that knows of no user when none is registered. */
    fun current(): GeminiUserInfoProvider = EP_NAME.extensionList.firstOrNull() ?: SignedOut
  }
}

private object SignedOut : GeminiUserInfoProvider {
  override val userInfo: StateFlow<GeminiUserInfo?> = MutableStateFlow(null)
}
