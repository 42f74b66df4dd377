// Stand-in for what acp-jvm 0.13.1 lacks: the `auth/logout` method, on the SDK's own request mechanism.
package com.agentclientprotocol.model

/** The `auth/logout` request/response pair, sent and handled like the SDK's own agent methods. */
object LogoutMethod :
  AcpMethod.AcpRequestResponseMethod<LogoutRequest, LogoutResponse>(
    "auth/logout",
    LogoutRequest.serializer(),
    LogoutResponse.serializer(),
  )
