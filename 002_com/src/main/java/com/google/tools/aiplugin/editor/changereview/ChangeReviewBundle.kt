package com.google.tools.aiplugin.editor.changereview

import com.intellij.DynamicBundle
import org.jetbrains.annotations.PropertyKey

/** Messages of change review: the review editor, its tools and the diff narration. Texts in `messages/ChangeReviewBundle.properties`. */
object ChangeReviewBundle : DynamicBundle("messages.ChangeReviewBundle") {
  @JvmStatic
  fun message(@PropertyKey(resourceBundle = "messages.ChangeReviewBundle") key: String, vararg params: Any?): String =
    getMessage(key, *params)
}
