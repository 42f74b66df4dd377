// Stand-in for the Kotlin plug-in's module bridges: a module's production and test source modules.
package org.jetbrains.kotlin.idea.base.projectStructure

import com.intellij.openapi.module.Module
import org.jetbrains.kotlin.analysis.api.projectStructure.KaSourceModule

fun Module.toKaSourceModuleForProduction(): KaSourceModule? = KaSourceModule(this, isTest = false)

fun Module.toKaSourceModuleForTest(): KaSourceModule? = KaSourceModule(this, isTest = true)
