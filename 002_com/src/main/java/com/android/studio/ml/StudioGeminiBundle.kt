package com.android.studio.ml

import com.intellij.DynamicBundle
import org.jetbrains.annotations.PropertyKey

/** Messages of the designer agents, the new-project and new-module entries, journeys runs and Logcat links. Texts in `messages/StudioGeminiBundle.properties`. */
class StudioGeminiBundle private constructor() : DynamicBundle("messages.StudioGeminiBundle") {
  companion object {
    private val INSTANCE = StudioGeminiBundle()

    @JvmStatic
    fun message(@PropertyKey(resourceBundle = "messages.StudioGeminiBundle") key: String, vararg params: Any?): String =
      INSTANCE.getMessage(key, *params)
  }
}
