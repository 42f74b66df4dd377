/*
 * Provides a Kotlin builder scope for AppOptimizationBadBehaviorFindingData, used by the top-level
 * appOptimizationBadBehaviorFindingData and copy functions. Dsl wraps one protobuf builder. Each
 * property, clear and has method reads or writes that builder directly, so a value set earlier in
 * a block is visible at once and nothing is cached in the Dsl. In the shown callers the order is
 * fixed: _create gets a fresh or copied builder, the caller's block runs against it, and then
 * _build turns the builder's state into an immutable message.
 */
package com.google.play.androidpublisher.v3

public object AppOptimizationBadBehaviorFindingDataKt {
  /**
   * Because of the DSL marker, a builder block nested inside this scope cannot implicitly call
   * this scope's members. The opt-in covers protobuf Kotlin APIs that are marked for restricted
   * use.
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: com.google.play.androidpublisher.v3.AppOptimizationBadBehaviorFindingData.Builder,
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.google.play.androidpublisher.v3.AppOptimizationBadBehaviorFindingData.Builder): Dsl = Dsl(builder)
    }

    /**
     * Calls build() on the wrapped builder. The builder stays attached to this Dsl, so any later
     * writes through the Dsl do not change the message already returned.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.google.play.androidpublisher.v3.AppOptimizationBadBehaviorFindingData = _builder.build()

    /**
     * <code>int32 optimization_score_percent;</code>
     */
    public var optimizationScorePercent: kotlin.Int
      /**
       * The JvmName annotations pin the Java-visible accessor names to match the builder's getter
       * and setter names.
       */
      @JvmName("getOptimizationScorePercent")
      get() = _builder.getOptimizationScorePercent()
      @JvmName("setOptimizationScorePercent")
      set(value) {
        _builder.setOptimizationScorePercent(value)
      }
    /**
     * <code>int32 optimization_score_percent;</code>
     */
    public fun clearOptimizationScorePercent() {
      _builder.clearOptimizationScorePercent()
    }
    /**
     * <code>int32 optimization_score_percent;</code>
     * @return Whether the optimizationScorePercent field is set.
     */
    public fun hasOptimizationScorePercent(): kotlin.Boolean {
      // Presence is tracked apart from the value. After optimizationScorePercent = 0 this returns
      // true and the getter gives 0. After clearOptimizationScorePercent the getter still gives 0,
      // but this returns false.
      return _builder.hasOptimizationScorePercent()
    }

    /**
     * <code>int32 obfuscation_score_percent;</code>
     */
    public var obfuscationScorePercent: kotlin.Int
      @JvmName("getObfuscationScorePercent")
      get() = _builder.getObfuscationScorePercent()
      @JvmName("setObfuscationScorePercent")
      set(value) {
        _builder.setObfuscationScorePercent(value)
      }
    /**
     * <code>int32 obfuscation_score_percent;</code>
     */
    public fun clearObfuscationScorePercent() {
      _builder.clearObfuscationScorePercent()
    }
    /**
     * <code>int32 obfuscation_score_percent;</code>
     * @return Whether the obfuscationScorePercent field is set.
     */
    public fun hasObfuscationScorePercent(): kotlin.Boolean {
      // The same presence rule applies here and to the shrinking score: a stored 0 and an unset
      // field read alike, and only the has method tells them apart.
      return _builder.hasObfuscationScorePercent()
    }

    /**
     * <code>int32 shrinking_score_percent;</code>
     */
    public var shrinkingScorePercent: kotlin.Int
      @JvmName("getShrinkingScorePercent")
      get() = _builder.getShrinkingScorePercent()
      @JvmName("setShrinkingScorePercent")
      set(value) {
        _builder.setShrinkingScorePercent(value)
      }
    /**
     * <code>int32 shrinking_score_percent;</code>
     */
    public fun clearShrinkingScorePercent() {
      _builder.clearShrinkingScorePercent()
    }
    /**
     * <code>int32 shrinking_score_percent;</code>
     * @return Whether the shrinkingScorePercent field is set.
     */
    public fun hasShrinkingScorePercent(): kotlin.Boolean {
      return _builder.hasShrinkingScorePercent()
    }
  }
}
