/*
 * Supplies the two Kotlin entry points into AppOptimizationBadBehaviorFindingDataKt.Dsl. One
 * builds from an empty builder. The other starts from toBuilder() of an existing message, so
 * untouched fields carry over and the receiver itself is left unchanged.
 */
@file:JvmName("AppOptimizationBadBehaviorFindingDataKtKt")

package com.google.play.androidpublisher.v3

/**
 * The hyphenated JVM name is not a legal Java identifier, so only Kotlin can call this builder.
 */
@kotlin.jvm.JvmName("-initializeappOptimizationBadBehaviorFindingData")
public inline fun appOptimizationBadBehaviorFindingData(block: com.google.play.androidpublisher.v3.AppOptimizationBadBehaviorFindingDataKt.Dsl.() -> kotlin.Unit): com.google.play.androidpublisher.v3.AppOptimizationBadBehaviorFindingData =
  com.google.play.androidpublisher.v3.AppOptimizationBadBehaviorFindingDataKt.Dsl._create(com.google.play.androidpublisher.v3.AppOptimizationBadBehaviorFindingData.newBuilder()).apply { block() }._build()
@kotlin.jvm.JvmSynthetic
public inline fun com.google.play.androidpublisher.v3.AppOptimizationBadBehaviorFindingData.copy(block: com.google.play.androidpublisher.v3.AppOptimizationBadBehaviorFindingDataKt.Dsl.() -> kotlin.Unit): com.google.play.androidpublisher.v3.AppOptimizationBadBehaviorFindingData =
  com.google.play.androidpublisher.v3.AppOptimizationBadBehaviorFindingDataKt.Dsl._create(this.toBuilder()).apply { block() }._build()
