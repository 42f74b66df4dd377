// Stand-in for the IDE's ComponentManagerEx: services got from a coroutine.
package com.intellij.openapi.components

interface ComponentManagerEx : ComponentManager {
  suspend fun <T : Any> getServiceAsync(keyClass: Class<T>): T = getService(keyClass) ?: error("Cannot find service ${keyClass.name}")
}
