package com.google.studiobot.host

import com.intellij.DynamicBundle
import org.jetbrains.annotations.PropertyKey

/** Messages of the chat panel's host actions. Texts in `messages/StudioBotV2UiHostBundle.properties`. */
object StudioBotV2UiHostBundle : DynamicBundle("messages.StudioBotV2UiHostBundle") {
  @JvmStatic
  fun message(@PropertyKey(resourceBundle = "messages.StudioBotV2UiHostBundle") key: String, vararg params: Any?): String =
    getMessage(key, *params)
}
