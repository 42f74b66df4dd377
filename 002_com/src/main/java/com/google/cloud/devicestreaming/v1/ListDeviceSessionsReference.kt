/*
 * Exposes the receiver's listDeviceSessions as a suspend function value: the request goes straight
 * to the receiver, and its ListDeviceSessionsResponse is returned as is.
 */
package com.google.cloud.devicestreaming.v1

internal class ListDeviceSessionsReference(
    private val receiver: DirectAccessServiceGrpcKt.DirectAccessServiceCoroutineImplBase,
) : suspend (ListDeviceSessionsRequest) -> ListDeviceSessionsResponse {
    override suspend fun invoke(request: ListDeviceSessionsRequest): ListDeviceSessionsResponse =
        receiver.listDeviceSessions(request)
}
