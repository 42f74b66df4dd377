// Stand-in for the IDE's coroutine read/write actions: read actions run in place, write actions under the application's write lock on the EDT.
package com.intellij.openapi.application

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Computable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun <T> readAction(action: () -> T): T = ApplicationManager.getApplication().runReadAction(Computable(action))

suspend fun <T> readActionBlocking(action: () -> T): T = readAction(action)

suspend fun <T> smartReadAction(project: Project, action: () -> T): T = readAction(action)

suspend fun <T> constrainedReadAction(vararg constraints: ReadConstraint, action: () -> T): T = readAction(action)

suspend fun <T> writeAction(action: () -> T): T =
  withContext(Dispatchers.EDT) { ApplicationManager.getApplication().runWriteAction(Computable(action)) }

suspend fun <T> edtWriteAction(action: () -> T): T = writeAction(action)

suspend fun <T> backgroundWriteAction(action: () -> T): T = ApplicationManager.getApplication().runWriteAction(Computable(action))

suspend fun <T> readAndWriteAction(action: ReadAndWriteScope.() -> ReadResult<T>): T =
  when (val result = ReadAndWriteScope.action()) {
    is ReadResult.Value -> result.value
    is ReadResult.WriteAction -> writeAction(result.action)
  }

/** Scope of [readAndWriteAction]: `value(x)` ends in the read part, `writeAction { }` continues with a write. */
object ReadAndWriteScope {
  fun <T> value(value: T): ReadResult<T> = ReadResult.Value(value)

  fun <T> writeAction(action: () -> T): ReadResult<T> = ReadResult.WriteAction(action)
}

sealed interface ReadResult<T> {
  class Value<T>(val value: T) : ReadResult<T>
  class WriteAction<T>(val action: () -> T) : ReadResult<T>
}

fun <T> runReadAction(action: () -> T): T = ApplicationManager.getApplication().runReadAction(Computable(action))

fun <T> runReadActionBlocking(action: () -> T): T = runReadAction(action)

fun <T> runWriteAction(action: () -> T): T = ApplicationManager.getApplication().runWriteAction(Computable(action))

/** The host has no modal dialogs of its own: a modality state adds nothing to a coroutine context. */
@Suppress("UnusedReceiverParameter")
fun ModalityState.asContextElement(): CoroutineContext = EmptyCoroutineContext
