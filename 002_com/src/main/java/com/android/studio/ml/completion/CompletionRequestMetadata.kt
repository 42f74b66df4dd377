@file:JvmName("CompletionRequestMetadataKt")

package com.android.studio.ml.completion

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.UserDataHolder

/**
 * The key is typed as Any, so readers must cast what they get back, and a later call replaces any
 * metadata stored earlier.
 */
private val completionRequestMetadataKey = Key.create<Any>("completionRequestMetadata")

/** Stores [metadata] on the event's data context; returns false if the context cannot hold user data. */
internal fun AnActionEvent.addCodeCompletionMetadata(metadata: Any): Boolean {
  val dataContext = dataContext
  return if (dataContext is UserDataHolder) {
    dataContext.putUserData(completionRequestMetadataKey, metadata)
    true
  } else {
    false
  }
}
