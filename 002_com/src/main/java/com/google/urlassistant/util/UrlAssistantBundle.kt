package com.google.urlassistant.util

import com.intellij.DynamicBundle
import org.jetbrains.annotations.PropertyKey

/** Messages of the app links assistant. Texts in `messages/UrlAssistantBundle.properties`. */
object UrlAssistantBundle : DynamicBundle("messages.UrlAssistantBundle") {
  @JvmStatic
  fun message(@PropertyKey(resourceBundle = "messages.UrlAssistantBundle") key: String, vararg params: Any?): String =
    getMessage(key, *params)
}
