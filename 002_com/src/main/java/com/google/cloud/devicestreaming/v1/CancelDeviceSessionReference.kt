/*
 * Exposes the receiver's cancelDeviceSession as a suspend function value that forwards each
 * request unchanged and returns its Empty reply.
 */
package com.google.cloud.devicestreaming.v1

import com.google.protobuf.Empty

internal class CancelDeviceSessionReference(
    private val receiver: DirectAccessServiceGrpcKt.DirectAccessServiceCoroutineImplBase,
) : suspend (CancelDeviceSessionRequest) -> Empty {
    override suspend fun invoke(request: CancelDeviceSessionRequest): Empty =
        receiver.cancelDeviceSession(request)
}
