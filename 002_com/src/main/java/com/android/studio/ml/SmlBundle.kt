package com.android.studio.ml

import com.intellij.DynamicBundle
import org.jetbrains.annotations.PropertyKey

/** The plug-in's main message bundle. Texts in `messages/SmlBundle.properties`. */
object SmlBundle : DynamicBundle("messages.SmlBundle") {
  @JvmStatic
  fun message(@PropertyKey(resourceBundle = "messages.SmlBundle") key: String, vararg params: Any?): String =
    getMessage(key, *params)
}
