// Stand-in for the IDE's disposable-bound coroutine scope helper.
package com.android.tools.idea.concurrency

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/** A scope on [context] that is cancelled when this disposable is disposed. */
fun Disposable.createCoroutineScope(context: kotlin.coroutines.CoroutineContext = Dispatchers.Default): CoroutineScope {
  val scope = CoroutineScope(SupervisorJob() + context)
  Disposer.register(this) { scope.cancel() }
  return scope
}
