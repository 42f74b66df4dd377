// Stand-in for the IDE's ClientId: the host has only the local client.
package com.intellij.codeWithMe

data class ClientId(val value: String) {
  companion object {
    @JvmStatic val localId: ClientId = ClientId("Host")

    @JvmStatic val currentOrNull: ClientId?
      get() = localId

    @JvmStatic val current: ClientId
      get() = localId
  }
}
