/*
 * Turns a VitalsServiceCoroutineImplBase into a suspend function from bitmap-memory request to
 * metric set by delegating to the service.
 */
package com.google.play.developer.reporting

import com.google.play.developer.reporting.VitalsServiceGrpcKt.VitalsServiceCoroutineImplBase

internal class GetBitmapMemoryUsageMetricSetFunction constructor(
  private val service: VitalsServiceCoroutineImplBase
) : suspend (GetBitmapMemoryUsageMetricSetRequest) -> BitmapMemoryUsageMetricSet {
  /**
   * No caching or validation happens here, so each call reaches the service.
   */
  public override suspend operator
      fun invoke(request: GetBitmapMemoryUsageMetricSetRequest): BitmapMemoryUsageMetricSet =
      service.getBitmapMemoryUsageMetricSet(request)
}
