package com.google.aiplugin.acp

import com.intellij.DynamicBundle
import org.jetbrains.annotations.PropertyKey

/** Messages of ACP agents: their settings page, sign-in and sessions. Texts in `messages/AcpHostBundle.properties`. */
object AcpHostBundle : DynamicBundle("messages.AcpHostBundle") {
  @JvmStatic
  fun message(@PropertyKey(resourceBundle = "messages.AcpHostBundle") key: String, vararg params: Any?): String =
    getMessage(key, *params)
}
