/*
 * Adds copy() for ProfilingManagerConfig. The block edits a builder seeded by toBuilder() with
 * this message's fields, and the result is a new message, while the receiver is left unchanged.
 */
@file:JvmName("ProfilingManagerConfigKtKt")
@file:JvmMultifileClass

package com.google.firebase.crashlytics.v1main

import kotlin.jvm.JvmName

@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
public inline fun com.google.firebase.crashlytics.v1main.ProfilingManagerConfig.copy(block: com.google.firebase.crashlytics.v1main.ProfilingManagerConfigKt.Dsl.() -> kotlin.Unit): com.google.firebase.crashlytics.v1main.ProfilingManagerConfig =
  com.google.firebase.crashlytics.v1main.ProfilingManagerConfigKt.Dsl._create(this.toBuilder()).apply { block() }._build()
