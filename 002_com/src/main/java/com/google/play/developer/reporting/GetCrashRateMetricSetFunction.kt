/*
 * Wraps the service's getCrashRateMetricSet so it can be stored or passed as a suspend function
 * value.
 */
package com.google.play.developer.reporting

import com.google.play.developer.reporting.VitalsServiceGrpcKt.VitalsServiceCoroutineImplBase

internal class GetCrashRateMetricSetFunction constructor(
  private val service: VitalsServiceCoroutineImplBase
) : suspend (GetCrashRateMetricSetRequest) -> CrashRateMetricSet {
  /**
   * Must run inside a coroutine because the function type is suspend.
   */
  public override suspend operator fun invoke(request: GetCrashRateMetricSetRequest): CrashRateMetricSet =
      service.getCrashRateMetricSet(request)
}
