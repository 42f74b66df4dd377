/*
 * Provides Kotlin builder scopes for the finding-data message and its two nested issue messages,
 * OptimizationFeatureIssue and ResourceShrinkingIssue. Each Dsl wraps one protobuf builder and
 * forwards every read and write to it. The top-level functions create a Dsl over an empty builder,
 * run the caller's block and return the built message. Issue messages are built on their own and
 * then assigned whole to the outer Dsl's issue properties. The outer Dsl has no link to the nested
 * ones.
 */
package com.google.play.androidpublisher.v3

public object AppOptimizationWeakFindingDataKt {
  /**
   * Builds a standalone OptimizationFeatureIssue from an empty builder, so every field starts at
   * its default. The hyphenated JVM name keeps this function out of reach of Java callers.
   */
  @kotlin.jvm.JvmName("-initializeoptimizationFeatureIssue")
  public inline fun optimizationFeatureIssue(block: com.google.play.androidpublisher.v3.AppOptimizationWeakFindingDataKt.OptimizationFeatureIssueKt.Dsl.() -> kotlin.Unit): com.google.play.androidpublisher.v3.AppOptimizationWeakFindingData.OptimizationFeatureIssue =
    com.google.play.androidpublisher.v3.AppOptimizationWeakFindingDataKt.OptimizationFeatureIssueKt.Dsl._create(com.google.play.androidpublisher.v3.AppOptimizationWeakFindingData.OptimizationFeatureIssue.newBuilder()).apply { block() }._build()

  /**
   * Builds a standalone ResourceShrinkingIssue from an empty builder. Its type differs from
   * OptimizationFeatureIssue, so of the outer properties the result fits only
   * resourceShrinkingIssue.
   */
  @kotlin.jvm.JvmName("-initializeresourceShrinkingIssue")
  public inline fun resourceShrinkingIssue(block: com.google.play.androidpublisher.v3.AppOptimizationWeakFindingDataKt.ResourceShrinkingIssueKt.Dsl.() -> kotlin.Unit): com.google.play.androidpublisher.v3.AppOptimizationWeakFindingData.ResourceShrinkingIssue =
    com.google.play.androidpublisher.v3.AppOptimizationWeakFindingDataKt.ResourceShrinkingIssueKt.Dsl._create(com.google.play.androidpublisher.v3.AppOptimizationWeakFindingData.ResourceShrinkingIssue.newBuilder()).apply { block() }._build()

  /**
   * Namespace that holds the Dsl for OptimizationFeatureIssue; it keeps no state of its own.
   */
  public object OptimizationFeatureIssueKt {
    // The DSL marker matters when this block is nested in an outer finding-data block. Outer
    // members such as compatibilityMode cannot be set implicitly from here and need an explicit
    // labelled receiver.
    @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
    @com.google.protobuf.kotlin.ProtoDslMarker
    public class Dsl private constructor(
      private val _builder: com.google.play.androidpublisher.v3.AppOptimizationWeakFindingData.OptimizationFeatureIssue.Builder
    ) {
      public companion object {
        @kotlin.jvm.JvmSynthetic
        @kotlin.PublishedApi
        internal fun _create(builder: com.google.play.androidpublisher.v3.AppOptimizationWeakFindingData.OptimizationFeatureIssue.Builder): Dsl = Dsl(builder)
      }

      /**
       * Returns an immutable snapshot. Writes made through this Dsl afterwards do not reach the
       * returned issue.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _build(): com.google.play.androidpublisher.v3.AppOptimizationWeakFindingData.OptimizationFeatureIssue = _builder.build()

      /**
       * <code>bool not_enabled;</code>
       */
      public var notEnabled: kotlin.Boolean
        @JvmName("getNotEnabled")
        get() = _builder.getNotEnabled()
        @JvmName("setNotEnabled")
        set(value) {
          _builder.setNotEnabled(value)
        }
      /**
       * <code>bool not_enabled;</code>
       */
      public fun clearNotEnabled() {
        _builder.clearNotEnabled()
      }
      /**
       * <code>bool not_enabled;</code>
       * @return Whether the notEnabled field is set.
       */
      public fun hasNotEnabled(): kotlin.Boolean {
        // Returns true while notEnabled is explicitly set, even to false. After notEnabled = false
        // this is true, and after clearNotEnabled it is false.
        return _builder.hasNotEnabled()
      }

      /**
       * <code>int32 low_score_percent;</code>
       */
      public var lowScorePercent: kotlin.Int
        @JvmName("getLowScorePercent")
        get() = _builder.getLowScorePercent()
        @JvmName("setLowScorePercent")
        set(value) {
          _builder.setLowScorePercent(value)
        }
      /**
       * <code>int32 low_score_percent;</code>
       */
      public fun clearLowScorePercent() {
        _builder.clearLowScorePercent()
      }
      /**
       * <code>int32 low_score_percent;</code>
       * @return Whether the lowScorePercent field is set.
       */
      public fun hasLowScorePercent(): kotlin.Boolean {
        // Setting lowScorePercent = 0 makes this true, although the getter returns the same 0 it
        // returns when the field is unset.
        return _builder.hasLowScorePercent()
      }

      /**
       * Reports which member of the issue_type oneof is currently set. Setting a member replaces
       * whichever member was set before.
       */
      public val issueTypeCase: com.google.play.androidpublisher.v3.AppOptimizationWeakFindingData.OptimizationFeatureIssue.IssueTypeCase
        @JvmName("getIssueTypeCase")
        get() = _builder.getIssueTypeCase()

      public fun clearIssueType() {
        // Unsets the active issue_type member. After this, issueTypeCase reports the not-set case
        // and that member's has method returns false.
        _builder.clearIssueType()
      }
    }
  }
  /**
   * Namespace that holds the Dsl for ResourceShrinkingIssue. It mirrors
   * OptimizationFeatureIssueKt, but its two members are both booleans.
   */
  public object ResourceShrinkingIssueKt {
    @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
    @com.google.protobuf.kotlin.ProtoDslMarker
    public class Dsl private constructor(
      private val _builder: com.google.play.androidpublisher.v3.AppOptimizationWeakFindingData.ResourceShrinkingIssue.Builder
    ) {
      public companion object {
        @kotlin.jvm.JvmSynthetic
        @kotlin.PublishedApi
        internal fun _create(builder: com.google.play.androidpublisher.v3.AppOptimizationWeakFindingData.ResourceShrinkingIssue.Builder): Dsl = Dsl(builder)
      }

      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _build(): com.google.play.androidpublisher.v3.AppOptimizationWeakFindingData.ResourceShrinkingIssue = _builder.build()

      /**
       * <code>bool not_enabled;</code>
       */
      public var notEnabled: kotlin.Boolean
        @JvmName("getNotEnabled")
        get() = _builder.getNotEnabled()
        @JvmName("setNotEnabled")
        set(value) {
          _builder.setNotEnabled(value)
        }
      /**
       * <code>bool not_enabled;</code>
       */
      public fun clearNotEnabled() {
        _builder.clearNotEnabled()
      }
      /**
       * <code>bool not_enabled;</code>
       * @return Whether the notEnabled field is set.
       */
      public fun hasNotEnabled(): kotlin.Boolean {
        // As with the other issue, presence is separate from the value: notEnabled = false still
        // makes this return true.
        return _builder.hasNotEnabled()
      }

      /**
       * <code>bool optimized_shrinking_not_enabled;</code>
       */
      public var optimizedShrinkingNotEnabled: kotlin.Boolean
        @JvmName("getOptimizedShrinkingNotEnabled")
        get() = _builder.getOptimizedShrinkingNotEnabled()
        @JvmName("setOptimizedShrinkingNotEnabled")
        set(value) {
          _builder.setOptimizedShrinkingNotEnabled(value)
        }
      /**
       * <code>bool optimized_shrinking_not_enabled;</code>
       */
      public fun clearOptimizedShrinkingNotEnabled() {
        _builder.clearOptimizedShrinkingNotEnabled()
      }
      /**
       * <code>bool optimized_shrinking_not_enabled;</code>
       * @return Whether the optimizedShrinkingNotEnabled field is set.
       */
      public fun hasOptimizedShrinkingNotEnabled(): kotlin.Boolean {
        // True only while optimizedShrinkingNotEnabled is explicitly set. Reading false from the
        // getter alone cannot tell a stored false from an unset field.
        return _builder.hasOptimizedShrinkingNotEnabled()
      }

      /**
       * This case enum belongs to ResourceShrinkingIssue and is a separate type from
       * OptimizationFeatureIssue's, so values from the two cannot be compared or passed in place
       * of each other.
       */
      public val issueTypeCase: com.google.play.androidpublisher.v3.AppOptimizationWeakFindingData.ResourceShrinkingIssue.IssueTypeCase
        @JvmName("getIssueTypeCase")
        get() = _builder.getIssueTypeCase()

      public fun clearIssueType() {
        _builder.clearIssueType()
      }
    }
  }
  /**
   * The outer Dsl holds plain boolean flags and four issue message fields. Nested issue DSLs do
   * not write into it; their built results are assigned to its properties.
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: com.google.play.androidpublisher.v3.AppOptimizationWeakFindingData.Builder,
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.google.play.androidpublisher.v3.AppOptimizationWeakFindingData.Builder): Dsl = Dsl(builder)
    }

    /**
     * Builds the finding-data message from the builder's current state, including whatever issue
     * messages were assigned.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.google.play.androidpublisher.v3.AppOptimizationWeakFindingData = _builder.build()

    /**
     * <code>bool compatibility_mode;</code>
     */
    public var compatibilityMode: kotlin.Boolean
      @JvmName("getCompatibilityMode")
      get() = _builder.getCompatibilityMode()
      @JvmName("setCompatibilityMode")
      set(value) {
        _builder.setCompatibilityMode(value)
      }
    /**
     * <code>bool compatibility_mode;</code>
     */
    public fun clearCompatibilityMode() {
      // There is no hasCompatibilityMode, so a cleared field and an explicit false read back the
      // same. Clearing resets the value to false.
      _builder.clearCompatibilityMode()
    }

    /**
     * <code>AppOptimizationWeakFindingData.OptimizationFeatureIssue optimization_issue;</code>
     */
    public var optimizationIssue: com.google.play.androidpublisher.v3.AppOptimizationWeakFindingData.OptimizationFeatureIssue
      /**
       * When optimizationIssue is unset, the getter returns the default OptimizationFeatureIssue
       * instance rather than null. Use hasOptimizationIssue to tell absence from an empty issue.
       */
      @JvmName("getOptimizationIssue")
      get() = _builder.getOptimizationIssue()
      @JvmName("setOptimizationIssue")
      set(value) {
        // Stores the whole message and replaces any earlier one. To change one field of an issue,
        // build a new issue and assign it here.
        _builder.setOptimizationIssue(value)
      }
    /**
     * <code>AppOptimizationWeakFindingData.OptimizationFeatureIssue optimization_issue;</code>
     */
    public fun clearOptimizationIssue() {
      _builder.clearOptimizationIssue()
    }
    /**
     * <code>AppOptimizationWeakFindingData.OptimizationFeatureIssue optimization_issue;</code>
     * @return Whether the optimizationIssue field is set.
     */
    public fun hasOptimizationIssue(): kotlin.Boolean {
      return _builder.hasOptimizationIssue()
    }

    /**
     * <code>AppOptimizationWeakFindingData.OptimizationFeatureIssue obfuscation_issue;</code>
     */
    public var obfuscationIssue: com.google.play.androidpublisher.v3.AppOptimizationWeakFindingData.OptimizationFeatureIssue
      @JvmName("getObfuscationIssue")
      get() = _builder.getObfuscationIssue()
      @JvmName("setObfuscationIssue")
      set(value) {
        _builder.setObfuscationIssue(value)
      }
    /**
     * <code>AppOptimizationWeakFindingData.OptimizationFeatureIssue obfuscation_issue;</code>
     */
    public fun clearObfuscationIssue() {
      _builder.clearObfuscationIssue()
    }
    /**
     * <code>AppOptimizationWeakFindingData.OptimizationFeatureIssue obfuscation_issue;</code>
     * @return Whether the obfuscationIssue field is set.
     */
    public fun hasObfuscationIssue(): kotlin.Boolean {
      return _builder.hasObfuscationIssue()
    }

    /**
     * <code>AppOptimizationWeakFindingData.OptimizationFeatureIssue shrinking_issue;</code>
     */
    public var shrinkingIssue: com.google.play.androidpublisher.v3.AppOptimizationWeakFindingData.OptimizationFeatureIssue
      /**
       * shrinkingIssue uses the same OptimizationFeatureIssue type as optimizationIssue, so one
       * built issue can be assigned to either. resourceShrinkingIssue alone takes
       * ResourceShrinkingIssue.
       */
      @JvmName("getShrinkingIssue")
      get() = _builder.getShrinkingIssue()
      @JvmName("setShrinkingIssue")
      set(value) {
        _builder.setShrinkingIssue(value)
      }
    /**
     * <code>AppOptimizationWeakFindingData.OptimizationFeatureIssue shrinking_issue;</code>
     */
    public fun clearShrinkingIssue() {
      _builder.clearShrinkingIssue()
    }
    /**
     * <code>AppOptimizationWeakFindingData.OptimizationFeatureIssue shrinking_issue;</code>
     * @return Whether the shrinkingIssue field is set.
     */
    public fun hasShrinkingIssue(): kotlin.Boolean {
      return _builder.hasShrinkingIssue()
    }

    /**
     * <code>AppOptimizationWeakFindingData.ResourceShrinkingIssue resource_shrinking_issue;</code>
     */
    public var resourceShrinkingIssue: com.google.play.androidpublisher.v3.AppOptimizationWeakFindingData.ResourceShrinkingIssue
      /**
       * When unset, the getter returns the default ResourceShrinkingIssue instance.
       * hasResourceShrinkingIssue separates that from an assigned but empty issue.
       */
      @JvmName("getResourceShrinkingIssue")
      get() = _builder.getResourceShrinkingIssue()
      @JvmName("setResourceShrinkingIssue")
      set(value) {
        _builder.setResourceShrinkingIssue(value)
      }
    /**
     * <code>AppOptimizationWeakFindingData.ResourceShrinkingIssue resource_shrinking_issue;</code>
     */
    public fun clearResourceShrinkingIssue() {
      _builder.clearResourceShrinkingIssue()
    }
    /**
     * <code>AppOptimizationWeakFindingData.ResourceShrinkingIssue resource_shrinking_issue;</code>
     * @return Whether the resourceShrinkingIssue field is set.
     */
    public fun hasResourceShrinkingIssue(): kotlin.Boolean {
      return _builder.hasResourceShrinkingIssue()
    }

    /**
     * <code>bool agp_upgrade_recommended;</code>
     */
    public var agpUpgradeRecommended: kotlin.Boolean
      /**
       * No has method is offered for agpUpgradeRecommended, so false and unset cannot be told
       * apart through this Dsl.
       */
      @JvmName("getAgpUpgradeRecommended")
      get() = _builder.getAgpUpgradeRecommended()
      @JvmName("setAgpUpgradeRecommended")
      set(value) {
        _builder.setAgpUpgradeRecommended(value)
      }
    /**
     * <code>bool agp_upgrade_recommended;</code>
     */
    public fun clearAgpUpgradeRecommended() {
      // Resets agpUpgradeRecommended to false. Other fields and the assigned issue messages are
      // left untouched.
      _builder.clearAgpUpgradeRecommended()
    }
  }
}
