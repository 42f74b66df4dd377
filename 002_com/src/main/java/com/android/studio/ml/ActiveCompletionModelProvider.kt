package com.android.studio.ml

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import java.util.concurrent.atomic.AtomicReference

/** A code completion model; its listeners hear the completion and code-edit metrics while it is active. */
interface ActiveCompletionModel {
  val codeEditedListener: SmlCodeEditedListener?
  val codeCompletionListener: SmlCodeCompletionListener?
}

/** Knows the code completion model in use, which the completion engine sets. */
@Service(Service.Level.APP)
class ActiveCompletionModelProvider {
  private val current = AtomicReference<ActiveCompletionModel?>()

  /** The model in use, or null while none is. */
  fun currentOrNull(): ActiveCompletionModel? = current.get()

  /** Makes [model] the one in use (none for null). */
  fun setActive(model: ActiveCompletionModel?) {
    current.set(model)
  }

  companion object {
    fun getInstance(): ActiveCompletionModelProvider = service()
  }
}
