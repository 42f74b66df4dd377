package com.android.studio.ml.journeys

import com.intellij.DynamicBundle
import org.jetbrains.annotations.PropertyKey

/** Messages of the journey test editor. Texts in `messages/JourneysBundle.properties`. */
object JourneysBundle : DynamicBundle("messages.JourneysBundle") {
  @JvmStatic
  fun message(@PropertyKey(resourceBundle = "messages.JourneysBundle") key: String, vararg params: Any?): String =
    getMessage(key, *params)
}
