/*
 * Exposes the service's getAnrRateMetricSet as a suspend function value that holds no state except
 * the service reference.
 */
package com.google.play.developer.reporting

import com.google.play.developer.reporting.VitalsServiceGrpcKt.VitalsServiceCoroutineImplBase

internal class GetAnrRateMetricSetFunction constructor(
  private val service: VitalsServiceCoroutineImplBase
) : suspend (GetAnrRateMetricSetRequest) -> AnrRateMetricSet {
  /**
   * The operator modifier lets callers write function(request).
   */
  public override suspend operator fun invoke(request: GetAnrRateMetricSetRequest): AnrRateMetricSet =
      service.getAnrRateMetricSet(request)
}
