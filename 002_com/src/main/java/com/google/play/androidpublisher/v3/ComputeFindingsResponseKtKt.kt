/*
 * Entry points for ComputeFindingsResponse: build from an empty builder, copy from the receiver's
 * toBuilder(), and read checksState as a nullable value. Both builders run the caller's block on a
 * Dsl and then build.
 */
package com.google.play.androidpublisher.v3

@kotlin.jvm.JvmName("-initializecomputeFindingsResponse")
public inline fun computeFindingsResponse(block: com.google.play.androidpublisher.v3.ComputeFindingsResponseKt.Dsl.() -> kotlin.Unit): com.google.play.androidpublisher.v3.ComputeFindingsResponse =
  com.google.play.androidpublisher.v3.ComputeFindingsResponseKt.Dsl._create(com.google.play.androidpublisher.v3.ComputeFindingsResponse.newBuilder()).apply { block() }._build()
public inline fun com.google.play.androidpublisher.v3.ComputeFindingsResponse.copy(block: com.google.play.androidpublisher.v3.ComputeFindingsResponseKt.Dsl.() -> kotlin.Unit): com.google.play.androidpublisher.v3.ComputeFindingsResponse =
  com.google.play.androidpublisher.v3.ComputeFindingsResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()

/**
 * Returns null when checksState is unset, where getChecksState() alone would return a default
 * instance that cannot be told apart from one set on purpose.
 */
public val com.google.play.androidpublisher.v3.ComputeFindingsResponseOrBuilder.checksStateOrNull: com.google.play.androidpublisher.v3.ChecksState?
  get() = if (hasChecksState()) getChecksState() else null
