package com.google.services.firebase

import com.intellij.DynamicBundle
import org.jetbrains.annotations.PropertyKey

/** Messages of the Firebase assistant. Texts in `messages/FirebaseBundle.properties`. */
object FirebaseBundle : DynamicBundle("messages.FirebaseBundle") {
  @JvmStatic
  fun message(@PropertyKey(resourceBundle = "messages.FirebaseBundle") key: String, vararg params: Any?): String =
    getMessage(key, *params)
}
