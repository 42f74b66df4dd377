package com.android.studio.ml.bot

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

/** A state that [transform] derives from [a] and [b], kept current in [scope]. */
fun <A, B, R> combineStateIn(scope: CoroutineScope, a: StateFlow<A>, b: StateFlow<B>, transform: (A, B) -> R): StateFlow<R> =
  combine(a, b) { x, y -> transform(x, y) }.stateIn(scope, SharingStarted.Eagerly, transform(a.value, b.value))

/** A state that [transform] derives from [a], [b] and [c], kept current in [scope]. */
fun <A, B, C, R> combineStateIn(
  scope: CoroutineScope,
  a: StateFlow<A>,
  b: StateFlow<B>,
  c: StateFlow<C>,
  transform: (A, B, C) -> R,
): StateFlow<R> = combine(a, b, c) { x, y, z -> transform(x, y, z) }.stateIn(scope, SharingStarted.Eagerly, transform(a.value, b.value, c.value))
