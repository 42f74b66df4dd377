/*
 * Builds and edits AppOptimizationWeakFindingData messages, and its two nested issue types,
 * through a Dsl scope that wraps a protobuf builder, and gives nullable views of its four issue
 * fields. Each builder function wraps a new or copied builder with _create, runs the caller's
 * block on it, then calls _build. A copy starts from toBuilder(), so the receiver message is left
 * as it was. The OrNull properties check the field's has-flag first, so an unset field reads as
 * null rather than as a default instance.
 */
package com.google.play.androidpublisher.v3

/**
 * The JVM name starts with a hyphen, which Java source cannot name, so this builder entry point is
 * meant for Kotlin callers.
 */
@kotlin.jvm.JvmName("-initializeappOptimizationWeakFindingData")
public inline fun appOptimizationWeakFindingData(block: com.google.play.androidpublisher.v3.AppOptimizationWeakFindingDataKt.Dsl.() -> kotlin.Unit): com.google.play.androidpublisher.v3.AppOptimizationWeakFindingData =
  com.google.play.androidpublisher.v3.AppOptimizationWeakFindingDataKt.Dsl._create(com.google.play.androidpublisher.v3.AppOptimizationWeakFindingData.newBuilder()).apply { block() }._build()
/**
 * Starting from toBuilder() keeps every field the block does not touch: a message with only
 * optimizationIssue set, copied with a block that sets resourceShrinkingIssue, comes back with
 * both fields set.
 */
public inline fun com.google.play.androidpublisher.v3.AppOptimizationWeakFindingData.copy(block: com.google.play.androidpublisher.v3.AppOptimizationWeakFindingDataKt.Dsl.() -> kotlin.Unit): com.google.play.androidpublisher.v3.AppOptimizationWeakFindingData =
  com.google.play.androidpublisher.v3.AppOptimizationWeakFindingDataKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Uses the OptimizationFeatureIssueKt Dsl scope, so the block sees the nested issue's fields and
 * not those of the outer message.
 */
public inline fun com.google.play.androidpublisher.v3.AppOptimizationWeakFindingData.OptimizationFeatureIssue.copy(block: com.google.play.androidpublisher.v3.AppOptimizationWeakFindingDataKt.OptimizationFeatureIssueKt.Dsl.() -> kotlin.Unit): com.google.play.androidpublisher.v3.AppOptimizationWeakFindingData.OptimizationFeatureIssue =
  com.google.play.androidpublisher.v3.AppOptimizationWeakFindingDataKt.OptimizationFeatureIssueKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Same copy pattern with the ResourceShrinkingIssueKt scope.
 */
public inline fun com.google.play.androidpublisher.v3.AppOptimizationWeakFindingData.ResourceShrinkingIssue.copy(block: com.google.play.androidpublisher.v3.AppOptimizationWeakFindingDataKt.ResourceShrinkingIssueKt.Dsl.() -> kotlin.Unit): com.google.play.androidpublisher.v3.AppOptimizationWeakFindingData.ResourceShrinkingIssue =
  com.google.play.androidpublisher.v3.AppOptimizationWeakFindingDataKt.ResourceShrinkingIssueKt.Dsl._create(this.toBuilder()).apply { block() }._build()

/**
 * This is declared on the OrBuilder interface, so it works on a built message and on a builder
 * alike, and gives null whenever hasOptimizationIssue() is false.
 */
public val com.google.play.androidpublisher.v3.AppOptimizationWeakFindingDataOrBuilder.optimizationIssueOrNull: com.google.play.androidpublisher.v3.AppOptimizationWeakFindingData.OptimizationFeatureIssue?
  get() = if (hasOptimizationIssue()) optimizationIssue else null

public val com.google.play.androidpublisher.v3.AppOptimizationWeakFindingDataOrBuilder.obfuscationIssueOrNull: com.google.play.androidpublisher.v3.AppOptimizationWeakFindingData.OptimizationFeatureIssue?
  get() = if (hasObfuscationIssue()) obfuscationIssue else null

/**
 * shrinkingIssue is also an OptimizationFeatureIssue, while resource shrinking has its own type
 * below.
 */
public val com.google.play.androidpublisher.v3.AppOptimizationWeakFindingDataOrBuilder.shrinkingIssueOrNull: com.google.play.androidpublisher.v3.AppOptimizationWeakFindingData.OptimizationFeatureIssue?
  get() = if (hasShrinkingIssue()) shrinkingIssue else null

/**
 * Returns a ResourceShrinkingIssue, the one issue field here with its own nested type.
 */
public val com.google.play.androidpublisher.v3.AppOptimizationWeakFindingDataOrBuilder.resourceShrinkingIssueOrNull: com.google.play.androidpublisher.v3.AppOptimizationWeakFindingData.ResourceShrinkingIssue?
  get() = if (hasResourceShrinkingIssue()) resourceShrinkingIssue else null
