// Stand-in for the IDE's action manager: reads `<actions>` (action, group, reference, separator, add-to-group) and builds each action on first use.
package com.intellij.openapi.actionSystem.impl

import com.intellij.ide.plugins.PluginDescriptors
import com.intellij.ide.plugins.attr
import com.intellij.ide.plugins.childElements
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.Anchor
import com.intellij.openapi.actionSystem.Constraints
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.Separator
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.serviceContainer.ComponentManagerImpl
import java.util.ResourceBundle
import java.util.concurrent.ConcurrentHashMap
import org.w3c.dom.Element

object ActionManagerImpl : ActionManager() {
  private val LOG = Logger.getInstance(ActionManagerImpl::class.java)

  /** One declared action or group: its element (for lazy creation), the bundle for its texts, the group children. */
  private class Declared(val id: String, val element: Element, val bundle: String?) {
    val children = mutableListOf<String?>() // null = separator
    val addTo = mutableListOf<Pair<String, Constraints>>()
  }

  private val declared = LinkedHashMap<String, Declared>()
  private val actions = ConcurrentHashMap<String, AnAction>()
  private val ids = java.util.Collections.synchronizedMap(java.util.IdentityHashMap<AnAction, String>())

  init {
    for (block in PluginDescriptors.actionBlocks) {
      val bundle = block.attr("resource-bundle") ?: PluginDescriptors.roots.firstNotNullOfOrNull { (_, root) ->
        root.childElements().firstOrNull { it.tagName == "resource-bundle" }?.textContent?.trim()
      }
      block.childElements().forEach { read(it, null, bundle) }
    }
  }

  /** Reads an action or group element; returns its id (or null for a separator) to put into [parent]. */
  private fun read(element: Element, parent: Declared?, bundle: String?): String? {
    when (element.tagName) {
      "action", "group" -> {
        val id = element.attr("id") ?: element.attr("class") ?: return null
        val d = Declared(id, element, bundle)
        declared[id] = d
        // Only add-to-group and nested entries are read. Children the IDE also handles, such as
        // keyboard-shortcut, are skipped.
        for (child in element.childElements()) {
          when (child.tagName) {
            "add-to-group" -> d.addTo += (child.attr("group-id") ?: continue) to constraints(child)
            "action", "group", "reference", "separator" -> if (element.tagName == "group") d.children += read(child, d, bundle)
          }
        }
        parent?.let { return id }
        return id
      }
      "reference" -> {
        val ref = element.attr("ref") ?: element.attr("id") ?: return null
        element.childElements().filter { it.tagName == "add-to-group" }.forEach { addTo ->
          pendingReferences += Triple(ref, addTo.attr("group-id") ?: return@forEach, constraints(addTo))
        }
        return ref
      }
      "separator" -> return null
      else -> return null
    }
  }

  private val pendingReferences = mutableListOf<Triple<String, String, Constraints>>()

  private fun constraints(addTo: Element): Constraints {
    val anchor = when (addTo.attr("anchor")?.lowercase()) {
      "first" -> Anchor.FIRST
      "before" -> Anchor.BEFORE
      "after" -> Anchor.AFTER
      else -> Anchor.LAST
    }
    return Constraints(anchor, addTo.attr("relative-to-action"))
  }

  /** The ids of the descriptor's actions and groups, in declaration order, then those registered at run time. */
  val declaredIds: List<String>
    get() = declared.keys.toList() + actions.keys.filter { it !in declared }.sorted()

  fun isDeclaredGroup(id: String): Boolean = declared[id]?.element?.tagName == "group"

  override fun getAction(actionId: String): AnAction? {
    actions[actionId]?.let { return it }
    val d = declared[actionId] ?: return null
    val created = synchronized(this) {
      actions[actionId] ?: create(d).also {
        actions[actionId] = it
        ids[it] = actionId
      }
    }
    if (created is DefaultActionGroup && created.childrenCount == 0) fill(created, d)
    return created
  }

  private fun create(d: Declared): AnAction {
    val className = d.element.attr("class")
    val action = if (className == null) DefaultActionGroup() else {
      val app = ApplicationManager.getApplication() as ComponentManagerImpl
      app.instantiate(Class.forName(className)) as AnAction
    }
    val presentation = action.templatePresentation
    val kind = if (d.element.tagName == "group") "group" else "action"
    (d.element.attr("text") ?: message(d.bundle, "$kind.${d.id}.text"))?.let { if (presentation.text == null) presentation.text = it }
    (d.element.attr("description") ?: message(d.bundle, "$kind.${d.id}.description"))?.let {
      if (presentation.description == null) presentation.description = it
    }
    if (action is ActionGroup && d.element.attr("popup") == "true") action.isPopup = true
    return action
  }

  /** Puts a group's declared children, and every action that names the group in `add-to-group`, into it. */
  private fun fill(group: DefaultActionGroup, d: Declared) {
    for (child in d.children) {
      // Each declared separator becomes a plain separator, so any text attribute on a separator
      // element is dropped, unlike in the IDE.
      if (child == null) group.addSeparator() else getAction(child)?.let { group.add(it) }
    }
    val joining = declared.values.flatMap { other -> other.addTo.filter { it.first == d.id }.map { other.id to it.second } } +
      pendingReferences.filter { it.second == d.id }.map { it.first to it.third }
    for ((id, constraints) in joining) getAction(id)?.let { group.add(it, constraints) }
  }

  private fun message(bundle: String?, key: String): String? =
    bundle?.let { runCatching { ResourceBundle.getBundle(it).getString(key) }.getOrNull() }

  override fun getId(action: AnAction): String? = ids[action]

  /**
   * A second action under an id already in use silently replaces the first. The IDE's action
   * manager reports the duplicate id instead.
   */
  override fun registerAction(actionId: String, action: AnAction) {
    actions[actionId] = action
    ids[action] = actionId
  }

  override fun unregisterAction(actionId: String) {
    actions.remove(actionId)?.let { ids.remove(it) }
  }

  override fun replaceAction(actionId: String, newAction: AnAction) {
    unregisterAction(actionId)
    registerAction(actionId, newAction)
  }

  override fun getActionIdList(idPrefix: String): List<String> = declaredIds.filter { it.startsWith(idPrefix) }

  init {
    LOG.debug("Actions declared: ${declared.size}")
  }

  /** The host's own actions that the plug-in invokes by id. */
  init {
    registerAction("NewProject", com.android.tools.idea.npw.actions.AndroidNewProjectAction())
  }
}
