/*
 * Defines four importance levels, declared from least to most important so ordinal comparison
 * follows that order, each resolving its message key into display text through ChangeReviewBundle.
 */
package com.google.tools.aiplugin.editor.changereview.model

import com.google.tools.aiplugin.editor.changereview.ChangeReviewBundle
import org.jetbrains.annotations.PropertyKey

enum class Importance(@PropertyKey(resourceBundle = "messages.ChangeReviewBundle") val labelKey: String) {
  TRIVIAL("change.review.importance.trivial"),
  MINOR("change.review.importance.minor"),
  MODERATE("change.review.importance.moderate"),
  MAJOR("change.review.importance.major"),
  ;

  /**
   * Looks up the text on every call rather than caching it.
   */
  fun label(): String = ChangeReviewBundle.message(labelKey)
}
