/*
 * Builds GenerateAlertPolicyRequest messages from a Kotlin block. The top-level function gets a
 * fresh builder from newBuilder(), wraps it in a Dsl, runs the caller's block on it and returns
 * what build() gives. Each Dsl property passes reads and writes straight to that builder, so
 * assignments take effect in the order written, and a later one replaces an earlier one. Each of
 * the three enum fields is reached through two properties that share one stored value.
 */
package com.google.firebase.crashlytics.v1main

/**
 * The leading dash in this JVM name is not a legal Java identifier, so Java source cannot call
 * this function. Kotlin callers use it as generateAlertPolicyRequest { name = n; alertType = t }.
 */
@kotlin.jvm.JvmName("-initializegenerateAlertPolicyRequest")
inline fun generateAlertPolicyRequest(block: com.google.firebase.crashlytics.v1main.GenerateAlertPolicyRequestKt.Dsl.() -> kotlin.Unit): com.google.firebase.crashlytics.v1main.GenerateAlertPolicyRequest =
  com.google.firebase.crashlytics.v1main.GenerateAlertPolicyRequestKt.Dsl._create(com.google.firebase.crashlytics.v1main.GenerateAlertPolicyRequest.newBuilder()).apply { block() }._build()
public object GenerateAlertPolicyRequestKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: com.google.firebase.crashlytics.v1main.GenerateAlertPolicyRequest.Builder
  ) {
    public companion object {
      /**
       * Inline bodies are copied into the calling module, so the public inline entry point can
       * only reach this internal factory because it is marked PublishedApi. With the private
       * constructor, this factory is the only way to get a Dsl.
       */
      @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
      @kotlin.PublishedApi
      internal fun _create(builder: com.google.firebase.crashlytics.v1main.GenerateAlertPolicyRequest.Builder): Dsl = Dsl(builder)
    }

    @kotlin.PublishedApi
    internal fun _build(): com.google.firebase.crashlytics.v1main.GenerateAlertPolicyRequest = _builder.build()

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

    public var alertType: com.google.firebase.crashlytics.v1main.AlertType
      @JvmName("getAlertType")
      get() = _builder.getAlertType()
      @JvmName("setAlertType")
      set(value) {
        _builder.setAlertType(value)
      }
    /**
     * This property reads and writes the raw enum number. A number with no matching AlertType
     * constant is stored as given, and alertType then reads it back as UNRECOGNIZED.
     */
    public var alertTypeValue: kotlin.Int
      @JvmName("getAlertTypeValue")
      get() = _builder.getAlertTypeValue()
      @JvmName("setAlertTypeValue")
      set(value) {
        _builder.setAlertTypeValue(value)
      }
    public fun clearAlertType() {
      _builder.clearAlertType()
    }

    public var language: com.google.firebase.crashlytics.v1main.GenerateAlertPolicyRequest.Language
      @JvmName("getLanguage")
      get() = _builder.getLanguage()
      @JvmName("setLanguage")
      set(value) {
        _builder.setLanguage(value)
      }
    public var languageValue: kotlin.Int
      @JvmName("getLanguageValue")
      get() = _builder.getLanguageValue()
      @JvmName("setLanguageValue")
      set(value) {
        _builder.setLanguageValue(value)
      }
    public fun clearLanguage() {
      _builder.clearLanguage()
    }

    public var channelFormat: com.google.firebase.crashlytics.v1main.GenerateAlertPolicyRequest.ChannelFormat
      @JvmName("getChannelFormat")
      get() = _builder.getChannelFormat()
      @JvmName("setChannelFormat")
      set(value) {
        _builder.setChannelFormat(value)
      }
    public var channelFormatValue: kotlin.Int
      @JvmName("getChannelFormatValue")
      get() = _builder.getChannelFormatValue()
      @JvmName("setChannelFormatValue")
      set(value) {
        _builder.setChannelFormatValue(value)
      }
    public fun clearChannelFormat() {
      _builder.clearChannelFormat()
    }
  }
}
