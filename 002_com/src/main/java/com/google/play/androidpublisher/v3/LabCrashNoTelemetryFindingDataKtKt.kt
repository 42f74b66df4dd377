/*
 * Provides the entry points for building and copying LabCrashNoTelemetryFindingData messages with
 * the DSL.
 */
package com.google.play.androidpublisher.v3

/**
 * Builds a new message from an empty builder once the block has run.
 */
@kotlin.jvm.JvmName("-initializelabCrashNoTelemetryFindingData")
public inline fun labCrashNoTelemetryFindingData(block: com.google.play.androidpublisher.v3.LabCrashNoTelemetryFindingDataKt.Dsl.() -> kotlin.Unit): com.google.play.androidpublisher.v3.LabCrashNoTelemetryFindingData =
  com.google.play.androidpublisher.v3.LabCrashNoTelemetryFindingDataKt.Dsl._create(com.google.play.androidpublisher.v3.LabCrashNoTelemetryFindingData.newBuilder()).apply { block() }._build()
/**
 * Builds a modified copy from the receiver's toBuilder, so an error message the block does not set
 * is carried over from the receiver.
 */
public inline fun com.google.play.androidpublisher.v3.LabCrashNoTelemetryFindingData.copy(block: com.google.play.androidpublisher.v3.LabCrashNoTelemetryFindingDataKt.Dsl.() -> kotlin.Unit): com.google.play.androidpublisher.v3.LabCrashNoTelemetryFindingData =
  com.google.play.androidpublisher.v3.LabCrashNoTelemetryFindingDataKt.Dsl._create(this.toBuilder()).apply { block() }._build()
