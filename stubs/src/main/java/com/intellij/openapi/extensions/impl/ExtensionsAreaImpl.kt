// Stand-in for the IDE's extensions area: builds each extension point's entries from the descriptor, once.
package com.intellij.openapi.extensions.impl

import com.intellij.ide.plugins.ExtensionDescriptor
import com.intellij.ide.plugins.PluginDescriptors
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.diagnostic.Logger
import com.intellij.serviceContainer.ComponentManagerImpl
import java.util.concurrent.ConcurrentHashMap

object ExtensionsAreaImpl {
  private val LOG = Logger.getInstance(ExtensionsAreaImpl::class.java)
  private val cache = ConcurrentHashMap<String, List<Any>>()
  private val instances = ConcurrentHashMap<String, Any>()


  /** The extensions of [pointName]: for an interface point, instances of the named classes; for a bean point, the beans. */
  fun getExtensions(pointName: String): List<Any> = cache.getOrPut(pointName) {
    PluginDescriptors.extensions(pointName).mapNotNull { descriptor ->
      try {
        create(descriptor)
      } catch (e: Throwable) {
        if (e is ControlFlowException) throw e
        LOG.error("Extension $descriptor not created", e)
        null
      }
    }
  }

  fun logFailure(pointName: String, e: Throwable) {
    if (e is ControlFlowException) throw e
    LOG.error("Extension of $pointName failed", e)
  }

  private fun create(descriptor: ExtensionDescriptor): Any? {
    val point = PluginDescriptors.extensionPoints[descriptor.pointName]
    if (point?.beanClass != null) return bean(Class.forName(point.beanClass), descriptor)
    val className = descriptor.implementationClass ?: return null
    return instance(className)
  }

  /** One instance per class, shared by every point that names it (as in the IDE). */
  fun instance(className: String): Any = instances.getOrPut(className) {
    val app = ApplicationManager.getApplication() as ComponentManagerImpl
    app.instantiate(Class.forName(className))
  }

  /** A bean whose fields (or setters) take the entry's attributes of the same name. */
  private fun bean(cls: Class<*>, descriptor: ExtensionDescriptor): Any {
    val bean = cls.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
    val attributes = descriptor.element.attributes
    for (i in 0 until attributes.length) {
      val name = attributes.item(i).nodeName
      val value = attributes.item(i).nodeValue
      val field = generateSequence<Class<*>>(cls) { it.superclass }.firstNotNullOfOrNull { c ->
        c.declaredFields.firstOrNull { f -> f.name == name || f.annotations.any { a -> annotationValue(a) == name } }
      }
      if (field != null) {
        field.isAccessible = true
        field.set(bean, convert(value, field.type))
      }
    }
    return bean
  }

  private fun annotationValue(annotation: Annotation): String? =
    if (annotation.annotationClass.simpleName == "Attribute") runCatching { annotation.javaClass.getMethod("value").invoke(annotation) as String }.getOrNull() else null

  private fun convert(value: String, type: Class<*>): Any? = when (type) {
    Boolean::class.javaPrimitiveType, java.lang.Boolean::class.java -> value.toBoolean()
    Int::class.javaPrimitiveType, Integer::class.java -> value.toInt()
    else -> value
  }
}
