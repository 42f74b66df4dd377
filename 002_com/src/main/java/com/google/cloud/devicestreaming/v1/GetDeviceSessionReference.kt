/*
 * Wraps the receiver's getDeviceSession as a suspend function value that forwards the request and
 * returns its DeviceSession.
 */
package com.google.cloud.devicestreaming.v1

internal class GetDeviceSessionReference(
    private val receiver: DirectAccessServiceGrpcKt.DirectAccessServiceCoroutineImplBase,
) : suspend (GetDeviceSessionRequest) -> DeviceSession {
    override suspend fun invoke(request: GetDeviceSessionRequest): DeviceSession =
        receiver.getDeviceSession(request)
}
