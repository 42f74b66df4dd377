// Stand-in for the Kotlin analysis API's modules: the module a Kotlin file is analysed in.
package org.jetbrains.kotlin.analysis.api.projectStructure

import com.intellij.openapi.module.Module
import com.intellij.openapi.util.Key
import org.jetbrains.kotlin.psi.KtFile

interface KaModule

/** The production or test sources of [module]. */
data class KaSourceModule(val module: Module, val isTest: Boolean) : KaModule

private val CONTEXT_MODULE = Key.create<KaModule>("kotlin.contextModule")

/** The module an in-memory file is analysed in, when it has none of its own. */
var KtFile.contextModule: KaModule?
  get() = getUserData(CONTEXT_MODULE)
  set(value) = putUserData(CONTEXT_MODULE, value)
