// Stand-in for the IDE's RecipeMetadata: a recipe as it applies to one module.
package com.android.tools.idea.assistant

import com.intellij.openapi.module.Module

class RecipeMetadata(val recipe: Recipe, val module: Module) {
  val dependencies: List<String>
    get() = recipe.dependencies

  val classpathEntries: List<String>
    get() = recipe.classpathEntries

  val plugins: List<String>
    get() = recipe.plugins
}
