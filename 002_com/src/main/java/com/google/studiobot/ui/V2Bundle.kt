package com.google.studiobot.ui

import com.intellij.DynamicBundle
import org.jetbrains.annotations.PropertyKey

/** Messages of the chat panel's trajectory view. Texts in `messages/V2Bundle.properties`. */
object V2Bundle : DynamicBundle("messages.V2Bundle") {
  @JvmStatic
  fun message(@PropertyKey(resourceBundle = "messages.V2Bundle") key: String, vararg params: Any?): String =
    getMessage(key, *params)
}
