/*
 * Entry points for ChecksState: checksState starts from an empty builder and copy starts from the
 * receiver's toBuilder(), and both run the block on a Dsl before building.
 */
package com.google.play.androidpublisher.v3

@kotlin.jvm.JvmName("-initializechecksState")
public inline fun checksState(block: com.google.play.androidpublisher.v3.ChecksStateKt.Dsl.() -> kotlin.Unit): com.google.play.androidpublisher.v3.ChecksState =
  com.google.play.androidpublisher.v3.ChecksStateKt.Dsl._create(com.google.play.androidpublisher.v3.ChecksState.newBuilder()).apply { block() }._build()
/**
 * A field the block does not set keeps the receiver's value.
 */
public inline fun com.google.play.androidpublisher.v3.ChecksState.copy(block: com.google.play.androidpublisher.v3.ChecksStateKt.Dsl.() -> kotlin.Unit): com.google.play.androidpublisher.v3.ChecksState =
  com.google.play.androidpublisher.v3.ChecksStateKt.Dsl._create(this.toBuilder()).apply { block() }._build()
