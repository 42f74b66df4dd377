/*
 * Holds the Dsl scope for ComputeFindingsResponse, with a repeated findings field and a
 * checksState message field. The findings property wraps the builder's current list in a DslList
 * tagged with FindingsProxy. That tag limits the add, plusAssign, set and clear extensions to this
 * field's list, and each of them writes to the builder, not to the wrapper. checksState,
 * hasChecksState and clearChecksState together track whether the state field is present.
 */
package com.google.play.androidpublisher.v3

public object ComputeFindingsResponseKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: com.google.play.androidpublisher.v3.ComputeFindingsResponse.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.google.play.androidpublisher.v3.ComputeFindingsResponse.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.google.play.androidpublisher.v3.ComputeFindingsResponse = _builder.build()

    /**
     * A list of findings.
     */
     public val findings: com.google.protobuf.kotlin.DslList<com.google.play.androidpublisher.v3.Finding, FindingsProxy>
      /**
       * Each read wraps the builder's list as it is at that moment, so a read made after an add
       * shows the added finding.
       */
      @kotlin.jvm.JvmSynthetic
      get() = com.google.protobuf.kotlin.DslList(
        _builder.getFindingsList()
      )
    /**
     * @param value The findings to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addFindings")
    public fun com.google.protobuf.kotlin.DslList<com.google.play.androidpublisher.v3.Finding, FindingsProxy>.add(value: com.google.play.androidpublisher.v3.Finding) {
      // Appends at the end: two adds to an empty list leave the first finding at index 0 and the
      // second at index 1.
      _builder.addFindings(value)
    }
    /**
     * @param value The findings to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignFindings")
    @Suppress("NOTHING_TO_INLINE")
    public inline operator fun com.google.protobuf.kotlin.DslList<com.google.play.androidpublisher.v3.Finding, FindingsProxy>.plusAssign(value: com.google.play.androidpublisher.v3.Finding) {
      // Lets a block write findings += finding, which does the same as add.
      add(value)
    }
    /**
     * @param values The findings to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addAllFindings")
    public fun com.google.protobuf.kotlin.DslList<com.google.play.androidpublisher.v3.Finding, FindingsProxy>.addAll(values: kotlin.collections.Iterable<com.google.play.androidpublisher.v3.Finding>) {
      // Appends in the iterable's order. An empty iterable leaves the list unchanged.
      _builder.addAllFindings(values)
    }
    /**
     * @param values The findings to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignAllFindings")
    @Suppress("NOTHING_TO_INLINE")
    public inline operator fun com.google.protobuf.kotlin.DslList<com.google.play.androidpublisher.v3.Finding, FindingsProxy>.plusAssign(values: kotlin.collections.Iterable<com.google.play.androidpublisher.v3.Finding>) {
      // The Iterable parameter type picks this overload over the single-finding one, so findings
      // += listOf(a, b) appends both.
      addAll(values)
    }
    /**
     * @param index The index to set the value at.
     * @param value The findings to set.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("setFindings")
    public operator fun com.google.protobuf.kotlin.DslList<com.google.play.androidpublisher.v3.Finding, FindingsProxy>.set(index: kotlin.Int, value: com.google.play.androidpublisher.v3.Finding) {
      // Replaces an existing element and never appends, so index must lie between 0 and the
      // current size minus one.
      _builder.setFindings(index, value)
    }
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("clearFindings")
    public fun com.google.protobuf.kotlin.DslList<com.google.play.androidpublisher.v3.Finding, FindingsProxy>.clear() {
      // Removes every finding, which leaves an empty list.
      _builder.clearFindings()
    }


    /**
     * State of the checks.
     */
    public var checksState: com.google.play.androidpublisher.v3.ChecksState
      @JvmName("getChecksState")
      get() = _builder.getChecksState()
      @JvmName("setChecksState")
      set(value) {
        // Setting the field marks it present, so hasChecksState() returns true afterwards.
        _builder.setChecksState(value)
      }
    public fun clearChecksState() {
      // After clearing, hasChecksState() returns false and the getter returns the default
      // ChecksState.
      _builder.clearChecksState()
    }
    /**
     * @return Whether the checksState field is set.
     */
    public fun hasChecksState(): kotlin.Boolean {
      return _builder.hasChecksState()
    }
    /**
     * The private constructor means this class is never instantiated. It serves only as the type
     * tag on the findings DslList.
     */
    public class FindingsProxy private constructor() : com.google.protobuf.kotlin.DslProxy()
  }
}
