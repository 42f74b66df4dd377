/*
 * Creates LabCrashSixteenKbFindingData messages through a Kotlin DSL: a builder is wrapped in a
 * Dsl, the caller's block sets fields on it, and the result is built.
 */
package com.google.play.androidpublisher.v3

/**
 * Starts from newBuilder(), so any field the block leaves unset keeps its default value.
 */
@kotlin.jvm.JvmName("-initializelabCrashSixteenKbFindingData")
public inline fun labCrashSixteenKbFindingData(block: com.google.play.androidpublisher.v3.LabCrashSixteenKbFindingDataKt.Dsl.() -> kotlin.Unit): com.google.play.androidpublisher.v3.LabCrashSixteenKbFindingData =
  com.google.play.androidpublisher.v3.LabCrashSixteenKbFindingDataKt.Dsl._create(com.google.play.androidpublisher.v3.LabCrashSixteenKbFindingData.newBuilder()).apply { block() }._build()
/**
 * Starts from the receiver's toBuilder(), so fields the block does not touch keep the receiver's
 * values.
 */
public inline fun com.google.play.androidpublisher.v3.LabCrashSixteenKbFindingData.copy(block: com.google.play.androidpublisher.v3.LabCrashSixteenKbFindingDataKt.Dsl.() -> kotlin.Unit): com.google.play.androidpublisher.v3.LabCrashSixteenKbFindingData =
  com.google.play.androidpublisher.v3.LabCrashSixteenKbFindingDataKt.Dsl._create(this.toBuilder()).apply { block() }._build()
