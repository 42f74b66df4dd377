/*
 * Wraps a VitalsServiceCoroutineImplBase so its queryBitmapMemoryUsageMetricSet can be used as a
 * suspend function from request to response.
 */
package com.google.play.developer.reporting

import com.google.play.developer.reporting.VitalsServiceGrpcKt.VitalsServiceCoroutineImplBase

internal class QueryBitmapMemoryUsageMetricSetFunction constructor(
  private val service: VitalsServiceCoroutineImplBase
) : suspend (QueryBitmapMemoryUsageMetricSetRequest) -> QueryBitmapMemoryUsageMetricSetResponse {
  /**
   * Any failure thrown by the service reaches the caller unchanged.
   */
  public override suspend operator
      fun invoke(request: QueryBitmapMemoryUsageMetricSetRequest):
      QueryBitmapMemoryUsageMetricSetResponse =
      service.queryBitmapMemoryUsageMetricSet(request)
}
