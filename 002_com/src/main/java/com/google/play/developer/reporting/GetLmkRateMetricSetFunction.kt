/*
 * Adapts getLmkRateMetricSet on the injected service into a suspend function object, with the
 * service held as its only state.
 */
package com.google.play.developer.reporting

import com.google.play.developer.reporting.VitalsServiceGrpcKt.VitalsServiceCoroutineImplBase

internal class GetLmkRateMetricSetFunction constructor(
  private val service: VitalsServiceCoroutineImplBase
) : suspend (GetLmkRateMetricSetRequest) -> LmkRateMetricSet {
  /**
   * Returns the service result unchanged.
   */
  public override suspend operator fun invoke(request: GetLmkRateMetricSetRequest): LmkRateMetricSet =
      service.getLmkRateMetricSet(request)
}
