/*
 * Wraps a LabCrashSixteenKbFindingData builder in a Kotlin DSL that exposes one string field,
 * error_message, through the builder.
 */
package com.google.play.androidpublisher.v3

import com.google.protobuf.kotlin.ProtoDslMarker

/**
 * Dsl for constructing LabCrashSixteenKbFindingData message.
 *
 */
public object LabCrashSixteenKbFindingDataKt {

    /**
     * The structure matches LabCrashNoTelemetryFindingDataKt.Dsl: a private builder, a
     * PublishedApi factory and a build step.
     */
    @Suppress("NAME_SHADOWING")
    @ProtoDslMarker
    public class Dsl private constructor(
        private val _builder: LabCrashSixteenKbFindingData.Builder,
    ) {
        public companion object {
            @JvmSynthetic
            @PublishedApi
            internal fun _create(builder: LabCrashSixteenKbFindingData.Builder): Dsl = Dsl(builder)
        }

        @PublishedApi
        internal fun _build(): LabCrashSixteenKbFindingData = _builder.build()

        /**
         * <code>string error_message;</code>
         */
        public var errorMessage: kotlin.String
            @JvmName("getErrorMessage")
            get() = _builder.getErrorMessage()
            @JvmName("setErrorMessage")
            set(value) {
                // The type is non-null in Kotlin, so a null value is rejected at compile time.
                _builder.setErrorMessage(value)
            }
        /**
         * <code>string error_message;</code>
         */
        public fun clearErrorMessage() {
            // Resets error_message to its proto default. Since there is no presence check, a
            // cleared field reads the same as one that was never set.
            _builder.clearErrorMessage()
        }
    }
}
