/*
 * Holds the top-level entry points into the FindingData DSL, plus nullable readers for its oneof
 * members. The builder functions create a Dsl over a builder, run the caller's block on it and
 * build the result. The OrNull extensions work on FindingDataOrBuilder, so they apply to a built
 * message and to a live builder alike. Each one checks its has method before calling its getter,
 * so a member that is not set yields null rather than a default instance.
 */
package com.google.play.androidpublisher.v3

/**
 * Starts from an empty builder, applies the block and builds. Because the function is inline, the
 * block's code is copied into the caller, which is why _create and _build carry PublishedApi. Its
 * JVM name begins with a hyphen, which Java source cannot call.
 */
@kotlin.jvm.JvmName("-initializefindingData")
public inline fun findingData(block: com.google.play.androidpublisher.v3.FindingDataKt.Dsl.() -> kotlin.Unit): com.google.play.androidpublisher.v3.FindingData =
  com.google.play.androidpublisher.v3.FindingDataKt.Dsl._create(com.google.play.androidpublisher.v3.FindingData.newBuilder()).apply { block() }._build()
/**
 * Starts from toBuilder, so the result keeps every field of the receiver that the block does not
 * touch, and the receiver itself is left as it was. If the block sets a different oneof member,
 * that member replaces the receiver's one in the copy.
 */
public inline fun com.google.play.androidpublisher.v3.FindingData.copy(block: com.google.play.androidpublisher.v3.FindingDataKt.Dsl.() -> kotlin.Unit): com.google.play.androidpublisher.v3.FindingData =
  com.google.play.androidpublisher.v3.FindingDataKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * `.com.google.play.androidpublisher.v3.DrmAppCompatFindingData drm_app_compat;`
 */
public val com.google.play.androidpublisher.v3.FindingDataOrBuilder.drmAppCompatOrNull: com.google.play.androidpublisher.v3.DrmAppCompatFindingData?
  get() = if (hasDrmAppCompat()) getDrmAppCompat() else null

/**
 * `.com.google.play.androidpublisher.v3.EdgeToEdgeCompatFindingData edge_to_edge_compat;`
 */
public val com.google.play.androidpublisher.v3.FindingDataOrBuilder.edgeToEdgeCompatOrNull: com.google.play.androidpublisher.v3.EdgeToEdgeCompatFindingData?
  get() = if (hasEdgeToEdgeCompat()) getEdgeToEdgeCompat() else null

/**
 * `.com.google.play.androidpublisher.v3.VitalsAnomalyFindingData vitals_anomaly;`
 */
public val com.google.play.androidpublisher.v3.FindingDataOrBuilder.vitalsAnomalyOrNull: com.google.play.androidpublisher.v3.VitalsAnomalyFindingData?
  get() = if (hasVitalsAnomaly()) getVitalsAnomaly() else null

/**
 * `.com.google.play.androidpublisher.v3.VitalsBadBehaviorFindingData vitals_bad_behavior;`
 */
public val com.google.play.androidpublisher.v3.FindingDataOrBuilder.vitalsBadBehaviorOrNull: com.google.play.androidpublisher.v3.VitalsBadBehaviorFindingData?
  get() = if (hasVitalsBadBehavior()) getVitalsBadBehavior() else null

/**
 * `.com.google.play.androidpublisher.v3.VitalsDeviceBadBehaviorFindingData vitals_device_bad_behavior;`
 */
public val com.google.play.androidpublisher.v3.FindingDataOrBuilder.vitalsDeviceBadBehaviorOrNull: com.google.play.androidpublisher.v3.VitalsDeviceBadBehaviorFindingData?
  get() = if (hasVitalsDeviceBadBehavior()) getVitalsDeviceBadBehavior() else null

/**
 * `.com.google.play.androidpublisher.v3.LabCrashNoTelemetryFindingData lab_crash_no_telemetry;`
 */
public val com.google.play.androidpublisher.v3.FindingDataOrBuilder.labCrashNoTelemetryOrNull: com.google.play.androidpublisher.v3.LabCrashNoTelemetryFindingData?
  get() = if (hasLabCrashNoTelemetry()) getLabCrashNoTelemetry() else null

/**
 * `.com.google.play.androidpublisher.v3.LabCrashSixteenKbFindingData lab_crash_sixteen_kb;`
 */
public val com.google.play.androidpublisher.v3.FindingDataOrBuilder.labCrashSixteenKbOrNull: com.google.play.androidpublisher.v3.LabCrashSixteenKbFindingData?
  get() = if (hasLabCrashSixteenKb()) getLabCrashSixteenKb() else null

/**
 * `.com.google.play.androidpublisher.v3.AppOptimizationWeakFindingData app_optimization_weak;`
 */
public val com.google.play.androidpublisher.v3.FindingDataOrBuilder.appOptimizationWeakOrNull: com.google.play.androidpublisher.v3.AppOptimizationWeakFindingData?
  get() = if (hasAppOptimizationWeak()) getAppOptimizationWeak() else null

/**
 * `.com.google.play.androidpublisher.v3.AppOptimizationBadBehaviorFindingData app_optimization_bad_behavior;`
 */
public val com.google.play.androidpublisher.v3.FindingDataOrBuilder.appOptimizationBadBehaviorOrNull: com.google.play.androidpublisher.v3.AppOptimizationBadBehaviorFindingData?
  get() = if (hasAppOptimizationBadBehavior()) getAppOptimizationBadBehavior() else null
