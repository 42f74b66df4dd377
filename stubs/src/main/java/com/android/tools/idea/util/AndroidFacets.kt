// Stand-in for the IDE's Module.androidFacet: a module has one when it is an Android module.
package com.android.tools.idea.util

import com.intellij.openapi.module.Module
import org.jetbrains.android.facet.AndroidFacet

val Module.androidFacet: AndroidFacet?
  get() = if (isAndroidModule()) AndroidFacet(this) else null

/** The module Android code of this module is built in: itself when it is an Android module. */
fun Module.findAndroidModule(): Module? = if (isAndroidModule()) this else null
