/*
 * Wraps a LabCrashNoTelemetryFindingData builder in a Kotlin DSL with a single string field,
 * error_message, read and written straight through the builder.
 */
package com.google.play.androidpublisher.v3

import com.google.protobuf.kotlin.ProtoDslMarker

/**
 * Dsl for constructing LabCrashNoTelemetryFindingData message.
 *
 */
public object LabCrashNoTelemetryFindingDataKt {

    /**
     * As with the other Dsl classes, this holds only the builder passed to _create.
     */
    @Suppress("NAME_SHADOWING")
    @ProtoDslMarker
    public class Dsl private constructor(
        private val _builder: LabCrashNoTelemetryFindingData.Builder,
    ) {
        public companion object {
            @JvmSynthetic
            @PublishedApi
            internal fun _create(builder: LabCrashNoTelemetryFindingData.Builder): Dsl = Dsl(builder)
        }

        @PublishedApi
        internal fun _build(): LabCrashNoTelemetryFindingData = _builder.build()

        /**
         * <code>string error_message;</code>
         */
        public var errorMessage: kotlin.String
            @JvmName("getErrorMessage")
            get() = _builder.getErrorMessage()
            @JvmName("setErrorMessage")
            set(value) {
                // This is a plain proto3 string, not part of a oneof, so setting it has no effect
                // on any other field.
                _builder.setErrorMessage(value)
            }
        /**
         * <code>string error_message;</code>
         */
        public fun clearErrorMessage() {
            // Returns error_message to its proto default.
            _builder.clearErrorMessage()
        }
    }
}
