/*
 * Turns queryCrashRateMetricSet on the given service into a suspend function object that forwards
 * each request as is.
 */
package com.google.play.developer.reporting

import com.google.play.developer.reporting.VitalsServiceGrpcKt.VitalsServiceCoroutineImplBase

internal class QueryCrashRateMetricSetFunction constructor(
  private val service: VitalsServiceCoroutineImplBase
) : suspend (QueryCrashRateMetricSetRequest) -> QueryCrashRateMetricSetResponse {
  /**
   * Must be called from a coroutine or another suspend function.
   */
  public override suspend operator
      fun invoke(request: QueryCrashRateMetricSetRequest): QueryCrashRateMetricSetResponse =
      service.queryCrashRateMetricSet(request)
}
