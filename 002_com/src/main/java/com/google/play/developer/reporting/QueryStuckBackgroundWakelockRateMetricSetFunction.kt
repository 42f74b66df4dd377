/*
 * Adapts the service's queryStuckBackgroundWakelockRateMetricSet into a suspend function value
 * from request to response, holding only the service reference.
 */
package com.google.play.developer.reporting

import com.google.play.developer.reporting.VitalsServiceGrpcKt.VitalsServiceCoroutineImplBase

internal class QueryStuckBackgroundWakelockRateMetricSetFunction constructor(
  private val service: VitalsServiceCoroutineImplBase
) : suspend (QueryStuckBackgroundWakelockRateMetricSetRequest) -> QueryStuckBackgroundWakelockRateMetricSetResponse {
  /**
   * The operator modifier lets instances be called like a lambda that forwards the request to the
   * service.
   */
  public override suspend operator
      fun invoke(request: QueryStuckBackgroundWakelockRateMetricSetRequest):
      QueryStuckBackgroundWakelockRateMetricSetResponse =
      service.queryStuckBackgroundWakelockRateMetricSet(request)
}
