/*
 * Wraps querySlowStartRateMetricSet of the given service as a suspend function from its request to
 * its response.
 */
package com.google.play.developer.reporting

import com.google.play.developer.reporting.VitalsServiceGrpcKt.VitalsServiceCoroutineImplBase

internal class QuerySlowStartRateMetricSetFunction constructor(
  private val service: VitalsServiceCoroutineImplBase
) : suspend (QuerySlowStartRateMetricSetRequest) -> QuerySlowStartRateMetricSetResponse {
  /**
   * Nothing is caught or retried here, so service errors propagate.
   */
  public override suspend operator
      fun invoke(request: QuerySlowStartRateMetricSetRequest): QuerySlowStartRateMetricSetResponse =
      service.querySlowStartRateMetricSet(request)
}
