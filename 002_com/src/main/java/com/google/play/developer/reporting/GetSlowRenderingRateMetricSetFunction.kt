/*
 * Exposes the service's getSlowRenderingRateMetricSet as a callable suspend function value, so
 * callers hold only a function type and not the service itself.
 */
package com.google.play.developer.reporting

import com.google.play.developer.reporting.VitalsServiceGrpcKt.VitalsServiceCoroutineImplBase

internal class GetSlowRenderingRateMetricSetFunction constructor(
  private val service: VitalsServiceCoroutineImplBase
) : suspend (GetSlowRenderingRateMetricSetRequest) -> SlowRenderingRateMetricSet {
  public override suspend operator
      fun invoke(request: GetSlowRenderingRateMetricSetRequest): SlowRenderingRateMetricSet =
      service.getSlowRenderingRateMetricSet(request)
}
