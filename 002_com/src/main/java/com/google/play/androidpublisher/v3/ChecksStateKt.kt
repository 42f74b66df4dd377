/*
 * Holds the Dsl scope that sets the completion state of a ChecksState. Each property reads and
 * writes straight through to the wrapped builder, so a change takes effect at once, and _build
 * returns whatever the builder holds at that moment.
 */
package com.google.play.androidpublisher.v3

public object ChecksStateKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: com.google.play.androidpublisher.v3.ChecksState.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.google.play.androidpublisher.v3.ChecksState.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.google.play.androidpublisher.v3.ChecksState = _builder.build()

    /**
     * The enum view of the completion state field.
     */
    public var completionState: com.google.play.androidpublisher.v3.ChecksState.CompletionState
      @JvmName("getCompletionState")
      get() = _builder.getCompletionState()
      @JvmName("setCompletionState")
      set(value) {
        _builder.setCompletionState(value)
      }
    /**
     * The same field seen as its raw number. It can carry a number that has no enum constant,
     * which the enum view cannot express.
     */
    public var completionStateValue: kotlin.Int
      @JvmName("getCompletionStateValue")
      get() = _builder.getCompletionStateValue()
      @JvmName("setCompletionStateValue")
      set(value) {
        _builder.setCompletionStateValue(value)
      }
    /**
     * Clears the completion state.
     */
    public fun clearCompletionState() {
      _builder.clearCompletionState()
    }
  }
}
