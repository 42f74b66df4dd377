/*
 * Kotlin builder helpers for PreviewRefreshEvent messages and their nested types. Each function
 * wraps a protobuf builder in a Dsl object, runs the caller's block on it, then calls _build to
 * produce an immutable message.
 */
package com.google.wireless.android.sdk.stats

/**
 * Starts from an empty builder, so any field the block leaves unset keeps its default.
 */
@kotlin.jvm.JvmName("-initializepreviewRefreshEvent")
inline fun previewRefreshEvent(block: com.google.wireless.android.sdk.stats.PreviewRefreshEventKt.Dsl.() -> kotlin.Unit): com.google.wireless.android.sdk.stats.PreviewRefreshEvent =
  com.google.wireless.android.sdk.stats.PreviewRefreshEventKt.Dsl._create(com.google.wireless.android.sdk.stats.PreviewRefreshEvent.newBuilder()).apply { block() }._build()
/**
 * The builder from toBuilder is seeded with this message's values; the block overrides only what
 * it sets, and the receiver stays unchanged.
 */
inline fun com.google.wireless.android.sdk.stats.PreviewRefreshEvent.copy(block: com.google.wireless.android.sdk.stats.PreviewRefreshEventKt.Dsl.() -> kotlin.Unit): com.google.wireless.android.sdk.stats.PreviewRefreshEvent =
  com.google.wireless.android.sdk.stats.PreviewRefreshEventKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Nested messages are copied the same way, through their own Dsl types.
 */
inline fun com.google.wireless.android.sdk.stats.PreviewRefreshEvent.SinglePreviewRender.copy(block: com.google.wireless.android.sdk.stats.PreviewRefreshEventKt.SinglePreviewRenderKt.Dsl.() -> kotlin.Unit): com.google.wireless.android.sdk.stats.PreviewRefreshEvent.SinglePreviewRender =
  com.google.wireless.android.sdk.stats.PreviewRefreshEventKt.SinglePreviewRenderKt.Dsl._create(this.toBuilder()).apply { block() }._build()
inline fun com.google.wireless.android.sdk.stats.PreviewRefreshEvent.SinglePreviewRender.DeviceSpecRenderInfo.copy(block: com.google.wireless.android.sdk.stats.PreviewRefreshEventKt.SinglePreviewRenderKt.DeviceSpecRenderInfoKt.Dsl.() -> kotlin.Unit): com.google.wireless.android.sdk.stats.PreviewRefreshEvent.SinglePreviewRender.DeviceSpecRenderInfo =
  com.google.wireless.android.sdk.stats.PreviewRefreshEventKt.SinglePreviewRenderKt.DeviceSpecRenderInfoKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Returns null when the field is unset, rather than the default instance the plain getter yields.
 */
val com.google.wireless.android.sdk.stats.PreviewRefreshEvent.SinglePreviewRenderOrBuilder.deviceSpecRenderInfoOrNull: com.google.wireless.android.sdk.stats.PreviewRefreshEvent.SinglePreviewRender.DeviceSpecRenderInfo?
  get() = if (hasDeviceSpecRenderInfo()) getDeviceSpecRenderInfo() else null
