/*
 * Wraps the receiver's updateDeviceSession as a suspend function value, forwarding the request and
 * returning the DeviceSession the receiver produces.
 */
package com.google.cloud.devicestreaming.v1

internal class UpdateDeviceSessionReference(
    private val receiver: DirectAccessServiceGrpcKt.DirectAccessServiceCoroutineImplBase,
) : suspend (UpdateDeviceSessionRequest) -> DeviceSession {
    override suspend fun invoke(request: UpdateDeviceSessionRequest): DeviceSession =
        receiver.updateDeviceSession(request)
}
