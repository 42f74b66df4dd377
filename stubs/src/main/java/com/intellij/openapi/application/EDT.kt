// Stand-in for the IDE's Dispatchers.EDT: the Swing event thread.
package com.intellij.openapi.application

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.swing.Swing

@Suppress("UnusedReceiverParameter")
val Dispatchers.EDT: CoroutineContext
  get() = Dispatchers.Swing

@Suppress("UnusedReceiverParameter")
val Dispatchers.UI: CoroutineContext
  get() = Dispatchers.Swing
