/*
 * Wraps the receiver's createDeviceSession as a suspend function value, passing the request
 * straight through and returning the resulting DeviceSession.
 */
package com.google.cloud.devicestreaming.v1

internal class CreateDeviceSessionReference(
    private val receiver: DirectAccessServiceGrpcKt.DirectAccessServiceCoroutineImplBase,
) : suspend (CreateDeviceSessionRequest) -> DeviceSession {
    override suspend fun invoke(request: CreateDeviceSessionRequest): DeviceSession =
        receiver.createDeviceSession(request)
}
