// Stand-in for the IDE's service container: builds the descriptor's services (and light @Service classes) on first request.
package com.intellij.serviceContainer

import com.intellij.ide.plugins.ListenerDescriptor
import com.intellij.ide.plugins.ServiceDescriptor
import com.intellij.openapi.Disposable
import com.intellij.openapi.components.ComponentManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Condition
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.util.messages.MessageBus
import com.intellij.util.messages.Topic
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.job

abstract class ComponentManagerImpl(parentBus: MessageBus?, parentScope: CoroutineScope?) : UserDataHolderBase(), com.intellij.openapi.components.ComponentManagerEx {
  private val services = ConcurrentHashMap<Class<*>, Any>()
  @Volatile private var disposed = false
  private val bus = MessageBus(parentBus)

  /** The container's scope; each service built with a CoroutineScope gets a child of it. */
  val coroutineScope: CoroutineScope =
    CoroutineScope(SupervisorJob(parentScope?.coroutineContext?.job) + Dispatchers.Default + CoroutineName(javaClass.simpleName))

  /** Services the descriptor declares for this container, by the name callers ask for. */
  protected abstract val serviceDescriptors: Map<String, ServiceDescriptor>
  protected abstract val serviceLevel: Service.Level
  protected abstract val listenerDescriptors: List<ListenerDescriptor>

  override fun <T> getService(serviceClass: Class<T>): T {
    @Suppress("UNCHECKED_CAST")
    services[serviceClass]?.let { return it as T }
    check(!disposed) { "$this is disposed" }
    val descriptor = serviceDescriptors[serviceClass.name]
    val implementation = when {
      descriptor != null -> Class.forName(descriptor.implementation, true, serviceClass.classLoader)
      isLightService(serviceClass) -> serviceClass
      else -> return getServiceFromParent(serviceClass)
    }
    synchronized(LOCK) {
      @Suppress("UNCHECKED_CAST")
      services[serviceClass]?.let { return it as T }
      val instance = instantiate(implementation, serviceScope(implementation))
      services[serviceClass] = instance
      if (instance is Disposable) Disposer.register(this, instance)
      @Suppress("UNCHECKED_CAST")
      return instance as T
    }
  }

  /** A project falls back to the application's services (the IDE does the same for light services of the other level). */
  @Suppress("UNCHECKED_CAST")
  protected open fun <T> getServiceFromParent(serviceClass: Class<T>): T = null as T

  @Suppress("UNCHECKED_CAST")
  override fun <T> getServiceIfCreated(serviceClass: Class<T>): T? = services[serviceClass] as T?

  private fun isLightService(cls: Class<*>): Boolean {
    val annotation = cls.getAnnotation(Service::class.java) ?: return false
    val levels = annotation.value
    // An @Service with no level counts here as a light service of every container, whereas the IDE
    // treats a bare @Service as application-level only.
    return levels.isEmpty() || serviceLevel in levels
  }

  fun serviceScope(cls: Class<*>): CoroutineScope =
    CoroutineScope(SupervisorJob(coroutineScope.coroutineContext.job) + Dispatchers.Default + CoroutineName(cls.name))

  /** Builds [cls] with the richest constructor the container can fill: (Project, CoroutineScope), (Project), (CoroutineScope), (). */
  fun instantiate(cls: Class<*>, scope: CoroutineScope = serviceScope(cls)): Any {
    objectInstance(cls)?.let { return it }
    val project = this as? Project
    val constructors = cls.declaredConstructors.sortedByDescending { it.parameterCount }
    for (constructor in constructors) {
      val args = arguments(constructor, project, scope) ?: continue
      constructor.isAccessible = true
      try {
        return constructor.newInstance(*args)
      } catch (e: InvocationTargetException) {
        throw e.targetException
      }
    }
    error("No constructor of ${cls.name} the host can call (want (), (Project), (CoroutineScope) or (Project, CoroutineScope))")
  }

  private fun arguments(constructor: Constructor<*>, project: Project?, scope: CoroutineScope): Array<Any>? =
    constructor.parameterTypes.map { type ->
      when {
        type == Project::class.java || type == ComponentManager::class.java -> project ?: return null
        type == CoroutineScope::class.java -> scope
        else -> return null
      }
    }.toTypedArray()

  override fun getMessageBus(): MessageBus = bus

  override fun isDisposed(): Boolean = disposed

  override fun getDisposed(): Condition<*> = Condition<Any?> { disposed }

  /** Subscribes the descriptor's `<applicationListeners>`/`<projectListeners>` to this container's bus. */
  protected fun registerListeners() {
    for (listener in listenerDescriptors) {
      try {
        val topic = topicOf(Class.forName(listener.topicClass)) ?: continue
        // Each listener is built when it is registered here, whereas the IDE creates declared
        // listeners lazily, on the first message to their topic.
        @Suppress("UNCHECKED_CAST")
        bus.connect(this).subscribe(topic as Topic<Any>, instantiate(Class.forName(listener.listenerClass)))
      } catch (e: Throwable) {
        com.intellij.openapi.diagnostic.Logger.getInstance(javaClass).warn("Listener ${listener.listenerClass} not registered", e)
      }
    }
  }

  private fun topicOf(listenerClass: Class<*>): Topic<*>? =
    (listenerClass.declaredFields.asSequence() + (listenerClass.declaredClasses.flatMap { it.declaredFields.asList() }))
      .filter { java.lang.reflect.Modifier.isStatic(it.modifiers) && Topic::class.java.isAssignableFrom(it.type) }
      .mapNotNull { runCatching { it.isAccessible = true; it.get(null) as Topic<*> }.getOrNull() }
      .firstOrNull { it.listenerClass == listenerClass }

  override fun dispose() {
    if (disposed) return
    disposed = true
    coroutineScope.cancel()
    bus.dispose()
  }

  companion object {
    private val LOCK = Any()

    /** The `INSTANCE` of a Kotlin object, if [cls] is one. */
    fun objectInstance(cls: Class<*>): Any? =
      runCatching { cls.getDeclaredField("INSTANCE") }.getOrNull()
        ?.takeIf { java.lang.reflect.Modifier.isStatic(it.modifiers) && it.type == cls }
        ?.let { it.isAccessible = true; it.get(null) }
  }
}
