package com.google.play.androidpublisher.v3;

import com.google.protobuf.MessageOrBuilder;

/**
 * Read access shared by the message and its builder. The three feature-issue fields share one
 * nested type, and the resource field has its own. Each message-typed field has a has-method that
 * reports whether it was set, while its getter still returns a default instance when unset. The
 * OrBuilder getter lets a caller read a nested value without forcing a builder to build it. The
 * two bool fields have no has-method, so an unset field and an explicit false read the same.
 * Callers that must tell "no issue reported" apart from "issue present" should check the
 * has-method rather than compare against the default.
 */
public interface AppOptimizationWeakFindingDataOrBuilder extends
    MessageOrBuilder {

  /**
   * <code>bool compatibility_mode = 1;</code>
   * @return The compatibilityMode.
   */
  boolean getCompatibilityMode();

  /**
   * <code>
   * .google.play.androidpublisher.v3.AppOptimizationWeakFindingData.OptimizationFeatureIssue optimization_issue = 2;
   * </code>
   * @return Whether the optimizationIssue field is set.
   */
  boolean hasOptimizationIssue();
  /**
   * <code>
   * .google.play.androidpublisher.v3.AppOptimizationWeakFindingData.OptimizationFeatureIssue optimization_issue = 2;
   * </code>
   * @return The optimizationIssue.
   */
  com.google.play.androidpublisher.v3.AppOptimizationWeakFindingData.OptimizationFeatureIssue getOptimizationIssue();
  /**
   * <code>
   * .google.play.androidpublisher.v3.AppOptimizationWeakFindingData.OptimizationFeatureIssue optimization_issue = 2;
   * </code>
   */
  com.google.play.androidpublisher.v3.AppOptimizationWeakFindingData.OptimizationFeatureIssueOrBuilder getOptimizationIssueOrBuilder();

  /**
   * <code>
   * .google.play.androidpublisher.v3.AppOptimizationWeakFindingData.OptimizationFeatureIssue obfuscation_issue = 3;
   * </code>
   * @return Whether the obfuscationIssue field is set.
   */
  boolean hasObfuscationIssue();
  /**
   * <code>
   * .google.play.androidpublisher.v3.AppOptimizationWeakFindingData.OptimizationFeatureIssue obfuscation_issue = 3;
   * </code>
   * @return The obfuscationIssue.
   */
  com.google.play.androidpublisher.v3.AppOptimizationWeakFindingData.OptimizationFeatureIssue getObfuscationIssue();
  /**
   * <code>
   * .google.play.androidpublisher.v3.AppOptimizationWeakFindingData.OptimizationFeatureIssue obfuscation_issue = 3;
   * </code>
   */
  com.google.play.androidpublisher.v3.AppOptimizationWeakFindingData.OptimizationFeatureIssueOrBuilder getObfuscationIssueOrBuilder();

  /**
   * <code>
   * .google.play.androidpublisher.v3.AppOptimizationWeakFindingData.OptimizationFeatureIssue shrinking_issue = 4;
   * </code>
   * @return Whether the shrinkingIssue field is set.
   */
  boolean hasShrinkingIssue();
  /**
   * <code>
   * .google.play.androidpublisher.v3.AppOptimizationWeakFindingData.OptimizationFeatureIssue shrinking_issue = 4;
   * </code>
   * @return The shrinkingIssue.
   */
  com.google.play.androidpublisher.v3.AppOptimizationWeakFindingData.OptimizationFeatureIssue getShrinkingIssue();
  /**
   * <code>
   * .google.play.androidpublisher.v3.AppOptimizationWeakFindingData.OptimizationFeatureIssue shrinking_issue = 4;
   * </code>
   */
  com.google.play.androidpublisher.v3.AppOptimizationWeakFindingData.OptimizationFeatureIssueOrBuilder getShrinkingIssueOrBuilder();

  /**
   * <code>
   * .google.play.androidpublisher.v3.AppOptimizationWeakFindingData.ResourceShrinkingIssue resource_shrinking_issue = 5;
   * </code>
   * @return Whether the resourceShrinkingIssue field is set.
   */
  boolean hasResourceShrinkingIssue();
  /**
   * <code>
   * .google.play.androidpublisher.v3.AppOptimizationWeakFindingData.ResourceShrinkingIssue resource_shrinking_issue = 5;
   * </code>
   * @return The resourceShrinkingIssue.
   */
  com.google.play.androidpublisher.v3.AppOptimizationWeakFindingData.ResourceShrinkingIssue getResourceShrinkingIssue();
  /**
   * <code>
   * .google.play.androidpublisher.v3.AppOptimizationWeakFindingData.ResourceShrinkingIssue resource_shrinking_issue = 5;
   * </code>
   */
  com.google.play.androidpublisher.v3.AppOptimizationWeakFindingData.ResourceShrinkingIssueOrBuilder getResourceShrinkingIssueOrBuilder();

  /**
   * <code>bool agp_upgrade_recommended = 6;</code>
   * @return The agpUpgradeRecommended.
   */
  boolean getAgpUpgradeRecommended();
}
