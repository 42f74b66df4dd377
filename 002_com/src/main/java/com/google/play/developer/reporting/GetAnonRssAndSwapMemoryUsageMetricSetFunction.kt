/*
 * Wraps a VitalsServiceCoroutineImplBase as a suspend function value, usable wherever a function
 * from this request to its metric set is expected.
 */
package com.google.play.developer.reporting

import com.google.play.developer.reporting.VitalsServiceGrpcKt.VitalsServiceCoroutineImplBase

internal class GetAnonRssAndSwapMemoryUsageMetricSetFunction constructor(
  private val service: VitalsServiceCoroutineImplBase
) : suspend (GetAnonRssAndSwapMemoryUsageMetricSetRequest) -> AnonRssAndSwapMemoryUsageMetricSet {
  /**
   * Passes the request straight through, and errors from the service propagate to the caller.
   */
  public override suspend operator
      fun invoke(request: GetAnonRssAndSwapMemoryUsageMetricSetRequest):
      AnonRssAndSwapMemoryUsageMetricSet =
      service.getAnonRssAndSwapMemoryUsageMetricSet(request)
}
