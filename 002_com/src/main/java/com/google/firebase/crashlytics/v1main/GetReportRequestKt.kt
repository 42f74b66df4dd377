/*
 * Builds GetReportRequest messages from a Kotlin block. A fresh builder from newBuilder() is
 * wrapped in a Dsl, the block sets fields through properties that pass straight to that builder,
 * and build() produces the message. The fields are a name, a nested ReportFilters message, paging
 * through pageSize and pageToken, three enums and a filter expression string. This file sets no
 * JvmName, so its top-level function lands in the default facade class GetReportRequestKtKt.
 */
package com.google.firebase.crashlytics.v1main

/**
 * Example: getReportRequest { name = n; pageSize = 50 } calls setName(n) and then setPageSize(50)
 * on the new builder before build(), and every other field stays at its default.
 */
@kotlin.jvm.JvmName("-initializegetReportRequest")
inline fun getReportRequest(block: com.google.firebase.crashlytics.v1main.GetReportRequestKt.Dsl.() -> kotlin.Unit): com.google.firebase.crashlytics.v1main.GetReportRequest =
  com.google.firebase.crashlytics.v1main.GetReportRequestKt.Dsl._create(com.google.firebase.crashlytics.v1main.GetReportRequest.newBuilder()).apply { block() }._build()
public object GetReportRequestKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: com.google.firebase.crashlytics.v1main.GetReportRequest.Builder
  ) {
    public companion object {
      @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
      @kotlin.PublishedApi
      internal fun _create(builder: com.google.firebase.crashlytics.v1main.GetReportRequest.Builder): Dsl = Dsl(builder)
    }

    @kotlin.PublishedApi
    internal fun _build(): com.google.firebase.crashlytics.v1main.GetReportRequest = _builder.build()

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

    /**
     * filter is a message field. Reading it while it is unset gives the default ReportFilters
     * instance, not null, so hasFilter() is what tells an unset filter apart from an empty one.
     */
    public var filter: com.google.firebase.crashlytics.v1main.ReportFilters
      @JvmName("getFilter")
      get() = _builder.getFilter()
      @JvmName("setFilter")
      set(value) {
        _builder.setFilter(value)
      }
    public fun clearFilter() {
      _builder.clearFilter()
    }
    /**
     * This returns true once filter has been set on the builder, and false again after
     * clearFilter().
     */
    public fun hasFilter(): kotlin.Boolean {
      return _builder.hasFilter()
    }

    public var pageSize: kotlin.Int
      @JvmName("getPageSize")
      get() = _builder.getPageSize()
      @JvmName("setPageSize")
      set(value) {
        _builder.setPageSize(value)
      }
    public fun clearPageSize() {
      _builder.clearPageSize()
    }

    /**
     * The DSL does not check pageToken or pageSize, so any value, including a negative pageSize,
     * passes into the message unchanged.
     */
    public var pageToken: kotlin.String
      @JvmName("getPageToken")
      get() = _builder.getPageToken()
      @JvmName("setPageToken")
      set(value) {
        _builder.setPageToken(value)
      }
    public fun clearPageToken() {
      _builder.clearPageToken()
    }

    public var granularity: com.google.firebase.crashlytics.v1main.TimeGranularity
      @JvmName("getGranularity")
      get() = _builder.getGranularity()
      @JvmName("setGranularity")
      set(value) {
        _builder.setGranularity(value)
      }
    /**
     * granularity and granularityValue read and write one stored field. The Value form accepts any
     * Int, and a number with no TimeGranularity constant reads back through granularity as
     * UNRECOGNIZED.
     */
    public var granularityValue: kotlin.Int
      @JvmName("getGranularityValue")
      get() = _builder.getGranularityValue()
      @JvmName("setGranularityValue")
      set(value) {
        _builder.setGranularityValue(value)
      }
    public fun clearGranularity() {
      _builder.clearGranularity()
    }

    public var metricsMode: com.google.firebase.crashlytics.v1main.MetricsMode
      @JvmName("getMetricsMode")
      get() = _builder.getMetricsMode()
      @JvmName("setMetricsMode")
      set(value) {
        _builder.setMetricsMode(value)
      }
    public var metricsModeValue: kotlin.Int
      @JvmName("getMetricsModeValue")
      get() = _builder.getMetricsModeValue()
      @JvmName("setMetricsModeValue")
      set(value) {
        _builder.setMetricsModeValue(value)
      }
    public fun clearMetricsMode() {
      _builder.clearMetricsMode()
    }

    public var view: com.google.firebase.crashlytics.v1main.ReportView
      @JvmName("getView")
      get() = _builder.getView()
      @JvmName("setView")
      set(value) {
        _builder.setView(value)
      }
    public var viewValue: kotlin.Int
      @JvmName("getViewValue")
      get() = _builder.getViewValue()
      @JvmName("setViewValue")
      set(value) {
        _builder.setViewValue(value)
      }
    public fun clearView() {
      _builder.clearView()
    }

    public var filterExpression: kotlin.String
      @JvmName("getFilterExpression")
      get() = _builder.getFilterExpression()
      @JvmName("setFilterExpression")
      set(value) {
        _builder.setFilterExpression(value)
      }
    public fun clearFilterExpression() {
      _builder.clearFilterExpression()
    }
  }
}
