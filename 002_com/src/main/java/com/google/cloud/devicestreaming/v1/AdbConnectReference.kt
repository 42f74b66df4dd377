/*
 * Turns the receiver's adbConnect into a function value that maps a flow of AdbMessage to a flow
 * of DeviceMessage.
 */
package com.google.cloud.devicestreaming.v1

import kotlinx.coroutines.flow.Flow

internal class AdbConnectReference(
    private val receiver: DirectAccessServiceGrpcKt.DirectAccessServiceCoroutineImplBase,
) : (Flow<AdbMessage>) -> Flow<DeviceMessage> {
    override fun invoke(messages: Flow<AdbMessage>): Flow<DeviceMessage> =
        receiver.adbConnect(messages)
}
