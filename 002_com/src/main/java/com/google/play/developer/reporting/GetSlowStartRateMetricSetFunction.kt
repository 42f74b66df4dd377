/*
 * Wraps getSlowStartRateMetricSet of the supplied service as a suspend function value so it can be
 * passed where such a function is expected.
 */
package com.google.play.developer.reporting

import com.google.play.developer.reporting.VitalsServiceGrpcKt.VitalsServiceCoroutineImplBase

internal class GetSlowStartRateMetricSetFunction constructor(
  private val service: VitalsServiceCoroutineImplBase
) : suspend (GetSlowStartRateMetricSetRequest) -> SlowStartRateMetricSet {
  /**
   * Exceptions from the service are not caught here.
   */
  public override suspend operator fun invoke(request: GetSlowStartRateMetricSetRequest): SlowStartRateMetricSet {
    return service.getSlowStartRateMetricSet(request)
  }
}
