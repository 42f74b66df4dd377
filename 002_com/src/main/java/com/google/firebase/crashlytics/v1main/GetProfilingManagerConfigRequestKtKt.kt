/*
 * Adds copy(), which starts from toBuilder() of an existing request, lets the block change fields
 * through the same Dsl and builds a new message. Protobuf messages are immutable, so the receiver
 * keeps its values.
 */
@file:JvmName("GetProfilingManagerConfigRequestKtKt")
@file:JvmMultifileClass

package com.google.firebase.crashlytics.v1main

import kotlin.jvm.JvmName

@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
public inline fun com.google.firebase.crashlytics.v1main.GetProfilingManagerConfigRequest.copy(block: com.google.firebase.crashlytics.v1main.GetProfilingManagerConfigRequestKt.Dsl.() -> kotlin.Unit): com.google.firebase.crashlytics.v1main.GetProfilingManagerConfigRequest =
  com.google.firebase.crashlytics.v1main.GetProfilingManagerConfigRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
