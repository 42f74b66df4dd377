/*
 * Declares the read view shared by the FindingData message and its builder. For each of nine
 * alternative payload messages it offers a presence check, a getter and an OrBuilder getter.
 * getDataTypeCase reports which alternative, if any, is set. Checking the case or the matching has
 * method first tells a caller which getter holds real data.
 */
package com.google.play.androidpublisher.v3;

import com.google.protobuf.MessageOrBuilder;

public interface FindingDataOrBuilder
    extends
    MessageOrBuilder {  
  /**
   * In generated protobuf code, getting a message field that is not set returns that type's
   * default instance rather than null. The has method is therefore the way to tell an absent
   * payload from an empty one.
   */
  boolean hasDrmAppCompat();
   DrmAppCompatFindingData getDrmAppCompat();
   /**
    * The OrBuilder form lets a builder return its nested builder's view without building the
    * sub-message first.
    */
   DrmAppCompatFindingDataOrBuilder getDrmAppCompatOrBuilder();
  boolean hasEdgeToEdgeCompat();
   EdgeToEdgeCompatFindingData getEdgeToEdgeCompat();
   EdgeToEdgeCompatFindingDataOrBuilder getEdgeToEdgeCompatOrBuilder();
  boolean hasVitalsAnomaly();
   VitalsAnomalyFindingData getVitalsAnomaly();
   VitalsAnomalyFindingDataOrBuilder getVitalsAnomalyOrBuilder();
  boolean hasVitalsBadBehavior();
   VitalsBadBehaviorFindingData getVitalsBadBehavior();
   VitalsBadBehaviorFindingDataOrBuilder getVitalsBadBehaviorOrBuilder();
  boolean hasVitalsDeviceBadBehavior();
   VitalsDeviceBadBehaviorFindingData getVitalsDeviceBadBehavior();
   VitalsDeviceBadBehaviorFindingDataOrBuilder getVitalsDeviceBadBehaviorOrBuilder();
  boolean hasLabCrashNoTelemetry();
   LabCrashNoTelemetryFindingData getLabCrashNoTelemetry();
   LabCrashNoTelemetryFindingDataOrBuilder getLabCrashNoTelemetryOrBuilder();
  boolean hasLabCrashSixteenKb();
   LabCrashSixteenKbFindingData getLabCrashSixteenKb();
   LabCrashSixteenKbFindingDataOrBuilder getLabCrashSixteenKbOrBuilder();
  boolean hasAppOptimizationWeak();
   AppOptimizationWeakFindingData getAppOptimizationWeak();
   AppOptimizationWeakFindingDataOrBuilder getAppOptimizationWeakOrBuilder();
  boolean hasAppOptimizationBadBehavior();
   AppOptimizationBadBehaviorFindingData getAppOptimizationBadBehavior();
   AppOptimizationBadBehaviorFindingDataOrBuilder getAppOptimizationBadBehaviorOrBuilder();

  /**
   * Returns the case constant for whichever data_type member is set, or the enum's not-set
   * constant when none is; setting one member replaces any other.
   */
  public FindingData.DataTypeCase getDataTypeCase();
}
