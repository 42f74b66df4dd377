// Stand-in for the IDE's plug-in loader: reads every META-INF/plugin.xml on the class path (and its config-file parts).
package com.intellij.ide.plugins

import com.intellij.openapi.diagnostic.Logger
import java.net.URL
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element

/** One `<applicationService>`/`<projectService>` entry: the key a caller asks for and the class the host builds. */
data class ServiceDescriptor(val serviceInterface: String, val implementation: String, val preload: Boolean)

/** One entry of an `<extensions>` block: the extension point's qualified name and the entry's XML element. */
class ExtensionDescriptor(val pointName: String, val element: Element, val pluginId: String) {
  fun attribute(name: String): String? = element.getAttribute(name).takeIf { element.hasAttribute(name) }

  /** The class the entry names (`implementation`, `instance`, `implementationClass`, `serviceImplementation`, `class`, `factoryClass`). */
  val implementationClass: String?
    get() = sequenceOf("implementation", "instance", "implementationClass", "serviceImplementation", "class", "provider", "factoryClass")
      .firstNotNullOfOrNull { attribute(it) }

  override fun toString() = "$pointName(${implementationClass ?: element.tagName})"
}

/** An extension point declared in `<extensionPoints>`: `interface=` or `beanClass=`, app or project area. */
data class ExtensionPointDescriptor(val qualifiedName: String, val interfaceName: String?, val beanClass: String?, val area: String?)

/** A `<listener class topic/>` of `<applicationListeners>` or `<projectListeners>`. */
data class ListenerDescriptor(val listenerClass: String, val topicClass: String)

object PluginDescriptors {
  private val LOG = Logger.getInstance(PluginDescriptors::class.java)
  private const val DESCRIPTOR = "META-INF/plugin.xml"

  /** Resource path of the descriptor; a test may point it at another file (system property `host.plugin.descriptor`). */
  val descriptorUrls: List<URL> by lazy {
    val loader = PluginDescriptors::class.java.classLoader
    loader.getResources(System.getProperty("host.plugin.descriptor") ?: DESCRIPTOR).toList().distinct()
  }

  /** Root elements: each descriptor and each part it names with `<depends config-file="…">`. */
  val roots: List<Pair<String, Element>> by lazy {
    descriptorUrls.flatMap { url ->
      val root = parse(url)
      val id = root.childText("id") ?: root.childText("name") ?: url.toString()
      val parts = root.children("depends").mapNotNull { it.getAttribute("config-file").takeIf(String::isNotEmpty) }
        .mapNotNull { file -> PluginDescriptors::class.java.classLoader.getResource("META-INF/$file") }
        .map { id to parse(it) }
      listOf(id to root) + parts
    }
  }

  val applicationServices: Map<String, ServiceDescriptor> by lazy { services("applicationService") }
  val projectServices: Map<String, ServiceDescriptor> by lazy { services("projectService") }

  val extensionPoints: Map<String, ExtensionPointDescriptor> by lazy {
    roots.flatMap { (id, root) ->
      root.children("extensionPoints").flatMap { it.children("extensionPoint") }.map { ep ->
        val qualified = ep.attr("qualifiedName") ?: "$id.${ep.attr("name")}"
        ExtensionPointDescriptor(qualified, ep.attr("interface"), ep.attr("beanClass"), ep.attr("area"))
      }
    }.associateBy { it.qualifiedName }
  }

  /** All `<extensions>` entries by extension point name (`defaultExtensionNs` + tag, or `ns` + tag). */
  val extensions: Map<String, List<ExtensionDescriptor>> by lazy {
    roots.flatMap { (id, root) ->
      root.children("extensions").flatMap { block ->
        val ns = block.attr("defaultExtensionNs") ?: block.attr("xmlns") ?: "com.intellij"
        block.childElements().map { ExtensionDescriptor("$ns.${it.tagName}", it, id) }
      }
    }.groupBy { it.pointName }
  }

  fun extensions(pointName: String): List<ExtensionDescriptor> = extensions[pointName].orEmpty()

  /** The `<actions>` blocks of every descriptor. */
  val actionBlocks: List<Element> by lazy { roots.flatMap { (_, root) -> root.children("actions") } }

  val applicationListeners: List<ListenerDescriptor> by lazy { listeners("applicationListeners") }
  val projectListeners: List<ListenerDescriptor> by lazy { listeners("projectListeners") }

  /** Every class name the descriptors name (services, extensions, actions, listeners, extension point types). */
  fun allClassNames(): Set<String> {
    val names = linkedSetOf<String>()
    (applicationServices.values + projectServices.values).forEach { names += it.serviceInterface; names += it.implementation }
    extensions.values.flatten().forEach { e -> e.implementationClass?.let { names += it } }
    extensionPoints.values.forEach { ep -> listOfNotNull(ep.interfaceName, ep.beanClass).forEach { names += it } }
    (applicationListeners + projectListeners).forEach { names += it.listenerClass; names += it.topicClass }
    fun walk(e: Element) {
      if ((e.tagName == "action" || e.tagName == "group") && e.hasAttribute("class")) names += e.getAttribute("class")
      e.childElements().forEach(::walk)
    }
    actionBlocks.forEach(::walk)
    return names
  }

  private fun services(tag: String): Map<String, ServiceDescriptor> =
    extensions("com.intellij.$tag").mapNotNull { e ->
      val impl = e.attribute("serviceImplementation") ?: return@mapNotNull null
      ServiceDescriptor(e.attribute("serviceInterface") ?: impl, impl, e.attribute("preload") == "true")
    }.associateBy { it.serviceInterface }

  private fun listeners(tag: String): List<ListenerDescriptor> =
    roots.flatMap { (_, root) -> root.children(tag).flatMap { it.children("listener") } }
      .map { ListenerDescriptor(it.getAttribute("class"), it.getAttribute("topic")) }

  private fun parse(url: URL): Element {
    LOG.debug("Reading plug-in descriptor $url")
    val factory = DocumentBuilderFactory.newInstance().apply { isNamespaceAware = false }
    return url.openStream().use { factory.newDocumentBuilder().parse(it).documentElement }
  }
}

internal fun Element.childElements(): List<Element> {
  val nodes = childNodes
  return (0 until nodes.length).mapNotNull { nodes.item(it) as? Element }
}

internal fun Element.children(tag: String): List<Element> = childElements().filter { it.tagName == tag }

internal fun Element.childText(tag: String): String? = children(tag).firstOrNull()?.textContent?.trim()

internal fun Element.attr(name: String): String? = getAttribute(name).takeIf { hasAttribute(name) }
