// Stand-in for the IDE's DynamicBundle: a plug-in's message bundle (no language packs here).
package com.intellij

abstract class DynamicBundle(pathToBundle: String) : AbstractBundle(pathToBundle) {
  constructor(bundleClass: Class<*>, pathToBundle: String) : this(pathToBundle)
}
