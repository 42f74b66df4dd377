/*
 * Exposes queryAnrRateMetricSet on the wrapped service as a suspend function value, and the
 * service reference is its only state.
 */
package com.google.play.developer.reporting

import com.google.play.developer.reporting.VitalsServiceGrpcKt.VitalsServiceCoroutineImplBase

internal class QueryAnrRateMetricSetFunction constructor(
  private val service: VitalsServiceCoroutineImplBase
) : suspend (QueryAnrRateMetricSetRequest) -> QueryAnrRateMetricSetResponse {
  /**
   * The operator modifier makes it callable as function(request).
   */
  public override suspend operator
      fun invoke(request: QueryAnrRateMetricSetRequest): QueryAnrRateMetricSetResponse =
      service.queryAnrRateMetricSet(request)
}
