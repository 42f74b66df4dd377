// Stand-in for the IDE's DOM implementation: interface proxies whose getters read and write the XML PSI
// (@Attribute, @SubTag, @SubTagList and add… methods; unannotated getters use hyphenated names).
package com.intellij.util.xml.impl

import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag
import com.intellij.util.xml.Attribute
import com.intellij.util.xml.DomElement
import com.intellij.util.xml.DomFileElement
import com.intellij.util.xml.GenericValue
import com.intellij.util.xml.SubTag
import com.intellij.util.xml.SubTagList
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Proxy
import java.lang.reflect.Type

/**
 * One DOM element: the root tag of [file] (no [parent]), the [index]th sub tag [name] of [parent],
 * or the attribute [name] of [parent]'s tag.
 */
internal class DomNode(
  val file: XmlFile,
  val parent: DomNode?,
  val name: String,
  val index: Int,
  val isAttribute: Boolean,
  val type: Class<*>,
  val valueType: Class<*>?,
) {
  /** The tag, or null while it doesn't exist. For an attribute: the tag holding it. */
  fun tag(): XmlTag? = when {
    isAttribute -> parent?.tag()
    parent == null -> file.rootTag?.takeIf { it.name == name }
    else -> parent.tag()?.findSubTags(name)?.getOrNull(index)
  }

  /** The tag, created with its missing parents when it doesn't exist yet. */
  fun ensureTag(): XmlTag {
    if (isAttribute) return parent!!.ensureTag()
    tag()?.let { return it }
    val parentTag = parent?.ensureTag() ?: throw IllegalStateException("The file has no <$name> root tag")
    return parentTag.addSubTag(name, index.coerceAtMost(parentTag.findSubTags(name).size))
  }

  fun stringValue(): String? = if (isAttribute) tag()?.getAttributeValue(name) else tag()?.value?.trimmedText

  fun setStringValue(value: String?) {
    when {
      isAttribute -> if (value == null) tag()?.setAttribute(name, null) else ensureTag().setAttribute(name, value)
      value == null -> tag()?.delete()
      else -> ensureTag().value.text = value
    }
  }

  fun undefine() {
    if (isAttribute) tag()?.setAttribute(name, null) else tag()?.delete()
  }

  fun exists(): Boolean = if (isAttribute) tag()?.getAttributeValue(name) != null else tag() != null

  override fun equals(other: Any?): Boolean =
    other is DomNode && other.file == file && other.parent == parent && other.name == name && other.index == index && other.isAttribute == isAttribute

  override fun hashCode(): Int = (parent?.hashCode() ?: file.hashCode()) * 31 + name.hashCode() * 7 + index + if (isAttribute) 1 else 0

  override fun toString(): String = (parent?.toString()?.plus("/") ?: "") + (if (isAttribute) "@$name" else "$name[$index]")
}

internal object DomProxies {
  fun create(node: DomNode): DomElement =
    Proxy.newProxyInstance(node.type.classLoader, arrayOf(node.type), Handler(node)) as DomElement

  fun nodeOf(element: Any?): DomNode? = (element as? Proxy)?.let { (Proxy.getInvocationHandler(it) as? Handler)?.node }

  private class Handler(val node: DomNode) : InvocationHandler {
    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
      if (method.declaringClass == Any::class.java) {
        return when (method.name) {
          "equals" -> nodeOf(args?.get(0)) == node
          "hashCode" -> node.hashCode()
          else -> "DomElement($node)"
        }
      }
      when (method.name) {
        "getXmlTag" -> return node.tag()
        "getXmlElementName" -> return node.name
        "undefine" -> return node.undefine()
        "exists" -> return node.exists()
        "isValid" -> return node.file.isValid
        "getStringValue" -> return node.stringValue()
        "getValue" -> if (method.parameterCount == 0) return convert(node.stringValue(), node.valueType)
        "setStringValue" -> return node.setStringValue(args?.get(0) as String?)
        "setValue" -> if (method.parameterCount == 1) return node.setStringValue(args?.get(0)?.toString())
      }
      method.getAnnotation(Attribute::class.java)?.let { return child(method, it.value.ifEmpty { xmlName(method) }, attribute = true) }
      method.getAnnotation(SubTag::class.java)?.let { return child(method, it.value.ifEmpty { xmlName(method) }, attribute = false) }
      method.getAnnotation(SubTagList::class.java)?.let { return subTagList(method, it.value.ifEmpty { xmlName(method) }, args) }
      if (method.isDefault) return InvocationHandler.invokeDefault(proxy, method, *(args ?: emptyArray()))
      if (method.name.startsWith("get") && method.parameterCount == 0) {
        return if (List::class.java.isAssignableFrom(method.returnType)) subTagList(method, xmlName(method), args)
        else child(method, xmlName(method), attribute = false)
      }
      throw UnsupportedOperationException("DOM method ${method.declaringClass.simpleName}.${method.name}")
    }

    private fun child(method: Method, name: String, attribute: Boolean): DomElement =
      create(DomNode(node.file, node, name, 0, attribute, method.returnType, valueTypeOf(method.genericReturnType)))

    private fun subTagList(method: Method, name: String, args: Array<out Any?>?): Any {
      if (List::class.java.isAssignableFrom(method.returnType)) {
        val elementType = (method.genericReturnType as? ParameterizedType)?.actualTypeArguments?.firstOrNull()
        val elementClass = rawClass(elementType) ?: DomElement::class.java
        val count = node.tag()?.findSubTags(name)?.size ?: 0
        return List(count) { create(DomNode(node.file, node, name, it, false, elementClass, valueTypeOf(elementType))) }
      }
      // add…(): a new sub tag at the given index, or last.
      val parentTag = node.ensureTag()
      val count = parentTag.findSubTags(name).size
      val index = ((args?.firstOrNull() as? Int) ?: count).coerceIn(0, count)
      parentTag.addSubTag(name, index)
      return create(DomNode(node.file, node, name, index, false, method.returnType, valueTypeOf(method.genericReturnType)))
    }
  }

  /** `getFooBar` → `foo-bar`, `addFooBar` → `foo-bar`. */
  private fun xmlName(method: Method): String =
    method.name.removePrefix("get").removePrefix("add").replace(Regex("([a-z0-9])([A-Z])"), "$1-$2").lowercase()

  private fun rawClass(type: Type?): Class<*>? = when (type) {
    is Class<*> -> type
    is ParameterizedType -> type.rawType as? Class<*>
    else -> null
  }

  /** The T of a GenericValue<T> that [type] is or extends. */
  private fun valueTypeOf(type: Type?): Class<*>? {
    if (type is ParameterizedType && GenericValue::class.java.isAssignableFrom(rawClass(type) ?: return null)) {
      return rawClass(type.actualTypeArguments.firstOrNull())
    }
    val cls = rawClass(type) ?: return null
    return cls.genericInterfaces.firstNotNullOfOrNull { valueTypeOf(it) }
  }

  /**
   * This stub parses only Boolean and Integer; any other value type, enums included, gets the raw
   * string, whereas the IDE's DOM converts through the type's converter and gives null for text it
   * cannot convert.
   */
  private fun convert(value: String?, type: Class<*>?): Any? = when (type) {
    null, String::class.java, Any::class.java -> value
    java.lang.Boolean::class.java -> value?.trim()?.toBooleanStrictOrNull()
    java.lang.Integer::class.java -> value?.trim()?.toIntOrNull()
    else -> value
  }
}

/** The DOM of [file], rooted at its [rootName] tag. */
internal class DomFileElementImpl<T : DomElement>(
  private val file: XmlFile,
  private val rootClass: Class<T>,
  private val rootName: String,
) : DomFileElement<T> {
  private val root = DomNode(file, null, rootName, 0, false, rootClass, null)

  override fun getFile(): XmlFile = file
  override fun getRootTag(): XmlTag? = file.rootTag
  override fun getRootElement(): T = rootClass.cast(DomProxies.create(root))
  override fun getXmlTag(): XmlTag? = file.rootTag
  override fun getXmlElementName(): String = rootName
  override fun undefine() = root.undefine()
  override fun exists(): Boolean = root.exists()
  override fun isValid(): Boolean = file.isValid
}
