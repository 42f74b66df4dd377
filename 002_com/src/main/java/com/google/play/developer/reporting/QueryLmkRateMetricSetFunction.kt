/*
 * Exposes the service's queryLmkRateMetricSet as a suspend function value, with no state besides
 * the service.
 */
package com.google.play.developer.reporting

import com.google.play.developer.reporting.VitalsServiceGrpcKt.VitalsServiceCoroutineImplBase

internal class QueryLmkRateMetricSetFunction constructor(
  private val service: VitalsServiceCoroutineImplBase
) : suspend (QueryLmkRateMetricSetRequest) -> QueryLmkRateMetricSetResponse {
  /**
   * The result comes straight from the service.
   */
  public override suspend operator fun invoke(request: QueryLmkRateMetricSetRequest): QueryLmkRateMetricSetResponse =
      service.queryLmkRateMetricSet(request)
}
