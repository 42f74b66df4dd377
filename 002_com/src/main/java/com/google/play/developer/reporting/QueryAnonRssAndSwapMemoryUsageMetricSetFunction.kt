/*
 * Adapts the service's queryAnonRssAndSwapMemoryUsageMetricSet into a suspend function from query
 * request to query response, so it can be passed around like a lambda.
 */
package com.google.play.developer.reporting

import com.google.play.developer.reporting.VitalsServiceGrpcKt.VitalsServiceCoroutineImplBase

internal class QueryAnonRssAndSwapMemoryUsageMetricSetFunction constructor(
  private val service: VitalsServiceCoroutineImplBase
) : suspend (QueryAnonRssAndSwapMemoryUsageMetricSetRequest) -> QueryAnonRssAndSwapMemoryUsageMetricSetResponse {
  /**
   * The call is pure delegation, and the request is not inspected or altered.
   */
  public override suspend operator
      fun invoke(request: QueryAnonRssAndSwapMemoryUsageMetricSetRequest):
      QueryAnonRssAndSwapMemoryUsageMetricSetResponse =
      service.queryAnonRssAndSwapMemoryUsageMetricSet(request)
}
