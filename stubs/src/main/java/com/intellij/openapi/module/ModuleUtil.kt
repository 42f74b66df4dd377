// Stand-in for the IDE's ModuleUtil.
package com.intellij.openapi.module

class ModuleUtil private constructor() : ModuleUtilCore()
