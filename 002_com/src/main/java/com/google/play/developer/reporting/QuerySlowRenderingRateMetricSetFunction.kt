/*
 * Adapts querySlowRenderingRateMetricSet of the supplied service into a suspend function value, so
 * callers need only a function type and not the service.
 */
package com.google.play.developer.reporting

import com.google.play.developer.reporting.VitalsServiceGrpcKt.VitalsServiceCoroutineImplBase

internal class QuerySlowRenderingRateMetricSetFunction constructor(
  private val service: VitalsServiceCoroutineImplBase
) : suspend (QuerySlowRenderingRateMetricSetRequest) -> QuerySlowRenderingRateMetricSetResponse {
  /**
   * Forwards the request unchanged.
   */
  public override suspend operator
      fun invoke(request: QuerySlowRenderingRateMetricSetRequest):
      QuerySlowRenderingRateMetricSetResponse =
      service.querySlowRenderingRateMetricSet(request)
}
