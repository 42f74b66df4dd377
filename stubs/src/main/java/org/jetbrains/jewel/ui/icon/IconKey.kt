// Stand-in for Jewel's IconKey: names an icon resource by path, old and new UI.
package org.jetbrains.jewel.ui.icon

/** Identifies an icon resource; [path] is looked up relative to [iconClass]'s class loader. */
interface IconKey {
  val iconClass: Class<*>

  fun path(isNewUi: Boolean = true): String
}
