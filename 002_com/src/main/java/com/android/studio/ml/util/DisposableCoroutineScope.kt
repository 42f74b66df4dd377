package com.android.studio.ml.util

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/** A scope running on [context] that is cancelled when this disposable is disposed. */
fun Disposable.createCoroutineScope(context: CoroutineContext): CoroutineScope {
  val scope = CoroutineScope(SupervisorJob() + context)
  Disposer.register(this) { scope.cancel() }
  return scope
}
