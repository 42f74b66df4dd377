/*
 * For each emitted list, sends downstream true if it has items and false if it is empty.
 */
package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

import kotlinx.coroutines.flow.FlowCollector

private class NonEmptyFlagCollector<T>(private val downstream: FlowCollector<Boolean>) : FlowCollector<List<T>> {
  override suspend fun emit(value: List<T>) = downstream.emit(value.isNotEmpty())
}
