/*
 * Checks every plug-in descriptor on the class path: every class it names must load, and service,
 * extension, action and group entries must name classes of the expected type. Classes are loaded
 * without running their static initializers, through the test's own class loader. Problems are
 * collected and compared with an empty list, so a single run reports all of them.
 */
package launcher

import com.intellij.ide.plugins.PluginDescriptors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.w3c.dom.Element

/** The descriptor the host reads names only classes that exist, each of the kind its entry needs. */
class PluginDescriptorTest {
  private val loader = javaClass.classLoader

  /**
   * Any loading failure becomes null instead of failing the test at that point.
   */
  private fun load(name: String): Class<*>? = runCatching { Class.forName(name, false, loader) }.getOrNull()

  @Test
  fun everyClassTheDescriptorNamesLoads() {
    assertTrue("no plugin.xml on the class path", PluginDescriptors.descriptorUrls.isNotEmpty())
    val missing = PluginDescriptors.allClassNames().filter { load(it) == null }
    assertEquals("classes named in plugin.xml that do not load", emptyList<String>(), missing)
  }

  @Test
  fun entriesHaveTheTypesTheirPointsExpect() {
    val wrong = mutableListOf<String>()
    for (service in PluginDescriptors.applicationServices.values + PluginDescriptors.projectServices.values) {
      // Entries whose classes do not load are skipped here; the first test reports them.
      val api = load(service.serviceInterface) ?: continue
      val impl = load(service.implementation) ?: continue
      if (!api.isAssignableFrom(impl)) wrong += "${service.implementation} is no ${service.serviceInterface}"
    }
    for ((name, entries) in PluginDescriptors.extensions) {
      // Extensions whose point is unknown or whose interface does not load are skipped.
      val api = PluginDescriptors.extensionPoints[name]?.interfaceName?.let(::load) ?: continue
      for (entry in entries) {
        val impl = entry.implementationClass?.let(::load) ?: continue
        if (!api.isAssignableFrom(impl)) wrong += "${impl.name} is no ${api.name} ($name)"
      }
    }
    val action = load("com.intellij.openapi.actionSystem.AnAction")!!
    for (name in actionClassNames()) {
      val impl = load(name) ?: continue
      if (!action.isAssignableFrom(impl)) wrong += "$name is no AnAction"
    }
    assertEquals(emptyList<String>(), wrong)
  }

  /**
   * Recurses through every descendant element, so actions nested inside groups are also collected.
   */
  private fun actionClassNames(): List<String> {
    val names = mutableListOf<String>()
    fun walk(e: Element) {
      if ((e.tagName == "action" || e.tagName == "group") && e.hasAttribute("class")) names += e.getAttribute("class")
      (0 until e.childNodes.length).mapNotNull { e.childNodes.item(it) as? Element }.forEach(::walk)
    }
    PluginDescriptors.actionBlocks.forEach(::walk)
    return names
  }
}
