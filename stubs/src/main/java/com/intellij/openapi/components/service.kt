// Stand-in for the IDE's service()/serviceAsync()/serviceOrNull() helpers over ComponentManager.getService.
package com.intellij.openapi.components

import com.intellij.openapi.application.ApplicationManager

inline fun <reified T : Any> service(): T {
  val cls = T::class.java
  return ApplicationManager.getApplication().getService(cls) ?: error("Cannot find service ${cls.name}")
}

inline fun <reified T : Any> serviceOrNull(): T? = ApplicationManager.getApplication().getService(T::class.java)

inline fun <reified T : Any> serviceIfCreated(): T? = ApplicationManager.getApplication().getServiceIfCreated(T::class.java)

inline fun <reified T : Any> ComponentManager.service(): T {
  val cls = T::class.java
  return getService(cls) ?: error("Cannot find service ${cls.name} in $this")
}

inline fun <reified T : Any> ComponentManager.serviceOrNull(): T? = getService(T::class.java)

inline fun <reified T : Any> ComponentManager.serviceIfCreated(): T? = getServiceIfCreated(T::class.java)

/**
 * Gets the service on the calling thread without suspending, unlike the IDE, which can initialize
 * it asynchronously.
 */
suspend inline fun <reified T : Any> serviceAsync(): T = service<T>()

suspend inline fun <reified T : Any> ComponentManager.serviceAsync(): T = service<T>()
