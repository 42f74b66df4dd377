/*
 * Builds GetProfilingManagerConfigRequest messages, whose only field here is name. The entry
 * function wraps a fresh builder in a Dsl, runs the caller's block on it and builds the result.
 * The file-level JvmName and JvmMultifileClass are shared with the file that holds copy(), so the
 * top-level functions of both files merge into one JVM facade class,
 * GetProfilingManagerConfigRequestKtKt.
 */
@file:JvmName("GetProfilingManagerConfigRequestKtKt")
@file:JvmMultifileClass

package com.google.firebase.crashlytics.v1main

@kotlin.jvm.JvmName("-initializegetProfilingManagerConfigRequest")
inline fun getProfilingManagerConfigRequest(block: com.google.firebase.crashlytics.v1main.GetProfilingManagerConfigRequestKt.Dsl.() -> kotlin.Unit): com.google.firebase.crashlytics.v1main.GetProfilingManagerConfigRequest =
  com.google.firebase.crashlytics.v1main.GetProfilingManagerConfigRequestKt.Dsl._create(com.google.firebase.crashlytics.v1main.GetProfilingManagerConfigRequest.newBuilder()).apply { block() }._build()
public object GetProfilingManagerConfigRequestKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: com.google.firebase.crashlytics.v1main.GetProfilingManagerConfigRequest.Builder
  ) {
    public companion object {
      @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
      @kotlin.PublishedApi
      internal fun _create(builder: com.google.firebase.crashlytics.v1main.GetProfilingManagerConfigRequest.Builder): Dsl = Dsl(builder)
    }

    /**
     * The inline entry points call this once, after the block has run, so every change made in the
     * block is already on the builder.
     */
    @kotlin.PublishedApi
    internal fun _build(): com.google.firebase.crashlytics.v1main.GetProfilingManagerConfigRequest = _builder.build()

    public var name: kotlin.String
      @JvmName("getName")
      get() = _builder.getName()
      @JvmName("setName")
      set(value) {
        _builder.setName(value)
      }
    public fun clearName() {
      _builder.clearName()
    }
  }
}
