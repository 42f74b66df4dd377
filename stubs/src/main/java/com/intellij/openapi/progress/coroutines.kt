// Stand-in for the IDE's coroutine cancellation helpers.
package com.intellij.openapi.progress

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.runBlocking

suspend fun checkCanceled() {
  coroutineContext.ensureActive()
}

/** Runs [action] blocking the thread; cancellation surfaces as ProcessCanceledException. */
fun <T> runBlockingCancellable(action: suspend CoroutineScope.() -> T): T =
  try {
    runBlocking { action() }
  } catch (e: kotlinx.coroutines.CancellationException) {
    throw ProcessCanceledException(e)
  }

fun <T> runBlockingMaybeCancellable(action: suspend CoroutineScope.() -> T): T = runBlockingCancellable(action)
