/*
 * Builds FindingData protobuf messages through a Kotlin DSL. A Dsl instance wraps one
 * FindingData.Builder and holds no state of its own: every property get, set, clear and has call
 * goes straight to that builder, and _build turns it into the immutable message. The nine message
 * fields all belong to one oneof, as dataTypeCase and clearDataType show, so at most one of them
 * is set at a time. The usual order is _create with a builder, then any number of field calls,
 * then a single _build.
 */
package com.google.play.androidpublisher.v3

import com.google.protobuf.kotlin.ProtoDslMarker

/**
 * Dsl for constructing FindingData message.
 *
 */
public object FindingDataKt {

    /**
     * Wraps a builder that a caller passes in and does not copy, so edits made here show up in
     * that builder. The private constructor forces creation through _create. ProtoDslMarker stops
     * a nested DSL block from silently writing to this outer receiver.
     */
    @Suppress("NAME_SHADOWING")
    @ProtoDslMarker
    public class Dsl private constructor(
        private val _builder: FindingData.Builder,
    ) {
        /**
         * Companion factory, the only way to construct a Dsl from outside the class.
         */
        public companion object {
            /**
             * PublishedApi lets the public inline builder functions reach this internal member
             * from inlined call sites, and JvmSynthetic hides it from Java callers.
             */
            @JvmSynthetic
            @PublishedApi
            internal fun _create(builder: FindingData.Builder): Dsl = Dsl(builder)
        }

        /**
         * Completes the wrapped builder into an immutable FindingData. Fields set after this call
         * change the builder but not the message it already returned.
         */
        @PublishedApi
        internal fun _build(): FindingData = _builder.build()

        /**
         * <code>.com.google.play.androidpublisher.v3.DrmAppCompatFindingData drm_app_compat;</code>
         */
        public var drmAppCompat: com.google.play.androidpublisher.v3.DrmAppCompatFindingData
            /**
             * When another oneof member is current, or nothing is set, protobuf returns the
             * default DrmAppCompatFindingData instead of null, so call hasDrmAppCompat to tell an
             * unset field from an empty one.
             */
            @JvmName("getDrmAppCompat")
            get() = _builder.getDrmAppCompat()
            @JvmName("setDrmAppCompat")
            set(value) {
                // Setting this member makes it the current case of the oneof and drops whichever
                // member was set before. For example, setting vitalsAnomaly and then drmAppCompat
                // leaves only drmAppCompat.
                _builder.setDrmAppCompat(value)
            }
        /**
         * <code>.com.google.play.androidpublisher.v3.DrmAppCompatFindingData drm_app_compat;</code>
         */
        public fun clearDrmAppCompat() {
            // Protobuf clears the value only when drm_app_compat is the current case. If another
            // member is set, that member stays.
            _builder.clearDrmAppCompat()
        }
        /**
         * <code>.com.google.play.androidpublisher.v3.DrmAppCompatFindingData drm_app_compat;</code>
         * @return Whether the drmAppCompat field is set.
         */
        public fun hasDrmAppCompat(): Boolean {
            // True only while drm_app_compat is the current case of the oneof.
            return _builder.hasDrmAppCompat()
        }

        /**
         * <code>.com.google.play.androidpublisher.v3.EdgeToEdgeCompatFindingData edge_to_edge_compat;</code>
         */
        public var edgeToEdgeCompat: com.google.play.androidpublisher.v3.EdgeToEdgeCompatFindingData
            @JvmName("getEdgeToEdgeCompat")
            get() = _builder.getEdgeToEdgeCompat()
            @JvmName("setEdgeToEdgeCompat")
            set(value) {
                // Same oneof rule as the other members: after this call, hasEdgeToEdgeCompat is
                // true and every other has method returns false.
                _builder.setEdgeToEdgeCompat(value)
            }
        /**
         * <code>.com.google.play.androidpublisher.v3.EdgeToEdgeCompatFindingData edge_to_edge_compat;</code>
         */
        public fun clearEdgeToEdgeCompat() {
            _builder.clearEdgeToEdgeCompat()
        }
        /**
         * <code>.com.google.play.androidpublisher.v3.EdgeToEdgeCompatFindingData edge_to_edge_compat;</code>
         * @return Whether the edgeToEdgeCompat field is set.
         */
        public fun hasEdgeToEdgeCompat(): Boolean {
            return _builder.hasEdgeToEdgeCompat()
        }

        /**
         * <code>.com.google.play.androidpublisher.v3.VitalsAnomalyFindingData vitals_anomaly;</code>
         */
        public var vitalsAnomaly: com.google.play.androidpublisher.v3.VitalsAnomalyFindingData
            @JvmName("getVitalsAnomaly")
            get() = _builder.getVitalsAnomaly()
            @JvmName("setVitalsAnomaly")
            set(value) {
                // Replaces any other oneof member that is set, including the other vitals
                // findings.
                _builder.setVitalsAnomaly(value)
            }
        /**
         * <code>.com.google.play.androidpublisher.v3.VitalsAnomalyFindingData vitals_anomaly;</code>
         */
        public fun clearVitalsAnomaly() {
            _builder.clearVitalsAnomaly()
        }
        /**
         * <code>.com.google.play.androidpublisher.v3.VitalsAnomalyFindingData vitals_anomaly;</code>
         * @return Whether the vitalsAnomaly field is set.
         */
        public fun hasVitalsAnomaly(): Boolean {
            return _builder.hasVitalsAnomaly()
        }

        /**
         * <code>.com.google.play.androidpublisher.v3.VitalsBadBehaviorFindingData vitals_bad_behavior;</code>
         */
        public var vitalsBadBehavior: com.google.play.androidpublisher.v3.VitalsBadBehaviorFindingData
            @JvmName("getVitalsBadBehavior")
            get() = _builder.getVitalsBadBehavior()
            @JvmName("setVitalsBadBehavior")
            set(value) {
                // Setting this clears vitals_anomaly or any other member that was set before.
                _builder.setVitalsBadBehavior(value)
            }
        /**
         * <code>.com.google.play.androidpublisher.v3.VitalsBadBehaviorFindingData vitals_bad_behavior;</code>
         */
        public fun clearVitalsBadBehavior() {
            _builder.clearVitalsBadBehavior()
        }
        /**
         * <code>.com.google.play.androidpublisher.v3.VitalsBadBehaviorFindingData vitals_bad_behavior;</code>
         * @return Whether the vitalsBadBehavior field is set.
         */
        public fun hasVitalsBadBehavior(): Boolean {
            return _builder.hasVitalsBadBehavior()
        }

        /**
         * <code>.com.google.play.androidpublisher.v3.VitalsDeviceBadBehaviorFindingData vitals_device_bad_behavior;</code>
         */
        public var vitalsDeviceBadBehavior: com.google.play.androidpublisher.v3.VitalsDeviceBadBehaviorFindingData
            @JvmName("getVitalsDeviceBadBehavior")
            get() = _builder.getVitalsDeviceBadBehavior()
            @JvmName("setVitalsDeviceBadBehavior")
            set(value) {
                // Passing a default instance still marks the field as set, and
                // hasVitalsDeviceBadBehavior becomes true.
                _builder.setVitalsDeviceBadBehavior(value)
            }
        /**
         * <code>.com.google.play.androidpublisher.v3.VitalsDeviceBadBehaviorFindingData vitals_device_bad_behavior;</code>
         */
        public fun clearVitalsDeviceBadBehavior() {
            _builder.clearVitalsDeviceBadBehavior()
        }
        /**
         * <code>.com.google.play.androidpublisher.v3.VitalsDeviceBadBehaviorFindingData vitals_device_bad_behavior;</code>
         * @return Whether the vitalsDeviceBadBehavior field is set.
         */
        public fun hasVitalsDeviceBadBehavior(): Boolean {
            return _builder.hasVitalsDeviceBadBehavior()
        }

        /**
         * <code>.com.google.play.androidpublisher.v3.LabCrashNoTelemetryFindingData lab_crash_no_telemetry;</code>
         */
        public var labCrashNoTelemetry: com.google.play.androidpublisher.v3.LabCrashNoTelemetryFindingData
            @JvmName("getLabCrashNoTelemetry")
            get() = _builder.getLabCrashNoTelemetry()
            @JvmName("setLabCrashNoTelemetry")
            set(value) {
                // Setting this makes labCrashNoTelemetry the only field set. The message value
                // comes from the labCrashNoTelemetryFindingData builder function.
                _builder.setLabCrashNoTelemetry(value)
            }
        /**
         * <code>.com.google.play.androidpublisher.v3.LabCrashNoTelemetryFindingData lab_crash_no_telemetry;</code>
         */
        public fun clearLabCrashNoTelemetry() {
            _builder.clearLabCrashNoTelemetry()
        }
        /**
         * <code>.com.google.play.androidpublisher.v3.LabCrashNoTelemetryFindingData lab_crash_no_telemetry;</code>
         * @return Whether the labCrashNoTelemetry field is set.
         */
        public fun hasLabCrashNoTelemetry(): Boolean {
            return _builder.hasLabCrashNoTelemetry()
        }

        /**
         * <code>.com.google.play.androidpublisher.v3.LabCrashSixteenKbFindingData lab_crash_sixteen_kb;</code>
         */
        public var labCrashSixteenKb: com.google.play.androidpublisher.v3.LabCrashSixteenKbFindingData
            @JvmName("getLabCrashSixteenKb")
            get() = _builder.getLabCrashSixteenKb()
            @JvmName("setLabCrashSixteenKb")
            set(value) {
                // Replaces labCrashNoTelemetry or any other member that is set at the time.
                _builder.setLabCrashSixteenKb(value)
            }
        /**
         * <code>.com.google.play.androidpublisher.v3.LabCrashSixteenKbFindingData lab_crash_sixteen_kb;</code>
         */
        public fun clearLabCrashSixteenKb() {
            _builder.clearLabCrashSixteenKb()
        }
        /**
         * <code>.com.google.play.androidpublisher.v3.LabCrashSixteenKbFindingData lab_crash_sixteen_kb;</code>
         * @return Whether the labCrashSixteenKb field is set.
         */
        public fun hasLabCrashSixteenKb(): Boolean {
            return _builder.hasLabCrashSixteenKb()
        }

        /**
         * <code>.com.google.play.androidpublisher.v3.AppOptimizationWeakFindingData app_optimization_weak;</code>
         */
        public var appOptimizationWeak: com.google.play.androidpublisher.v3.AppOptimizationWeakFindingData
            @JvmName("getAppOptimizationWeak")
            get() = _builder.getAppOptimizationWeak()
            @JvmName("setAppOptimizationWeak")
            set(value) {
                // Selects app_optimization_weak as the current case and drops the earlier
                // selection.
                _builder.setAppOptimizationWeak(value)
            }
        /**
         * <code>.com.google.play.androidpublisher.v3.AppOptimizationWeakFindingData app_optimization_weak;</code>
         */
        public fun clearAppOptimizationWeak() {
            _builder.clearAppOptimizationWeak()
        }
        /**
         * <code>.com.google.play.androidpublisher.v3.AppOptimizationWeakFindingData app_optimization_weak;</code>
         * @return Whether the appOptimizationWeak field is set.
         */
        public fun hasAppOptimizationWeak(): Boolean {
            return _builder.hasAppOptimizationWeak()
        }

        /**
         * <code>.com.google.play.androidpublisher.v3.AppOptimizationBadBehaviorFindingData app_optimization_bad_behavior;</code>
         */
        public var appOptimizationBadBehavior: com.google.play.androidpublisher.v3.AppOptimizationBadBehaviorFindingData
            @JvmName("getAppOptimizationBadBehavior")
            get() = _builder.getAppOptimizationBadBehavior()
            @JvmName("setAppOptimizationBadBehavior")
            set(value) {
                // This is the last member in declaration order, but order does not matter: the
                // most recent setter wins.
                _builder.setAppOptimizationBadBehavior(value)
            }
        /**
         * <code>.com.google.play.androidpublisher.v3.AppOptimizationBadBehaviorFindingData app_optimization_bad_behavior;</code>
         */
        public fun clearAppOptimizationBadBehavior() {
            _builder.clearAppOptimizationBadBehavior()
        }
        /**
         * <code>.com.google.play.androidpublisher.v3.AppOptimizationBadBehaviorFindingData app_optimization_bad_behavior;</code>
         * @return Whether the appOptimizationBadBehavior field is set.
         */
        public fun hasAppOptimizationBadBehavior(): Boolean {
            return _builder.hasAppOptimizationBadBehavior()
        }
        /**
         * Reports which of the nine members is set, or the not-set case when none is. A when
         * expression over this value reads the oneof more directly than calling each has method.
         */
        public val dataTypeCase: FindingData.DataTypeCase
            @JvmName("getDataTypeCase")
            get() = _builder.getDataTypeCase()

        /**
         * Clears whichever member is current, so every has method then returns false and
         * dataTypeCase reports the not-set case.
         */
        public fun clearDataType() {
            _builder.clearDataType()
        }
    }
}
