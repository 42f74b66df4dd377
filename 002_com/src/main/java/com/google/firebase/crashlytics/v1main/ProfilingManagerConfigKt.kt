/*
 * Builds ProfilingManagerConfig messages, which hold a name, a bucket string and a
 * heapDumpCollectionEnabled flag. The entry function wraps a fresh builder in a Dsl, runs the
 * caller's block on it, then calls build(). The file-level JvmName and JvmMultifileClass match the
 * file that defines copy(), so both files compile into the single facade class
 * ProfilingManagerConfigKtKt.
 */
@file:JvmName("ProfilingManagerConfigKtKt")
@file:JvmMultifileClass

package com.google.firebase.crashlytics.v1main

@kotlin.jvm.JvmName("-initializeprofilingManagerConfig")
inline fun profilingManagerConfig(block: com.google.firebase.crashlytics.v1main.ProfilingManagerConfigKt.Dsl.() -> kotlin.Unit): com.google.firebase.crashlytics.v1main.ProfilingManagerConfig =
  com.google.firebase.crashlytics.v1main.ProfilingManagerConfigKt.Dsl._create(com.google.firebase.crashlytics.v1main.ProfilingManagerConfig.newBuilder()).apply { block() }._build()
public object ProfilingManagerConfigKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: com.google.firebase.crashlytics.v1main.ProfilingManagerConfig.Builder
  ) {
    /**
     * The private constructor and this published factory mean a Dsl is only created by the inline
     * entry points. Those entry points need PublishedApi to call this internal code from the
     * caller's module.
     */
    public companion object {
      @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
      @kotlin.PublishedApi
      internal fun _create(builder: com.google.firebase.crashlytics.v1main.ProfilingManagerConfig.Builder): Dsl = Dsl(builder)
    }

    @kotlin.PublishedApi
    internal fun _build(): com.google.firebase.crashlytics.v1main.ProfilingManagerConfig = _builder.build()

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

    public var bucket: kotlin.String
      @JvmName("getBucket")
      get() = _builder.getBucket()
      @JvmName("setBucket")
      set(value) {
        _builder.setBucket(value)
      }
    public fun clearBucket() {
      _builder.clearBucket()
    }

    /**
     * This reads false until it is set, because an unset Boolean field gives its default.
     * clearHeapDumpCollectionEnabled() returns it to that state.
     */
    public var heapDumpCollectionEnabled: kotlin.Boolean
      @JvmName("getHeapDumpCollectionEnabled")
      get() = _builder.getHeapDumpCollectionEnabled()
      @JvmName("setHeapDumpCollectionEnabled")
      set(value) {
        _builder.setHeapDumpCollectionEnabled(value)
      }
    public fun clearHeapDumpCollectionEnabled() {
      _builder.clearHeapDumpCollectionEnabled()
    }
  }
}
