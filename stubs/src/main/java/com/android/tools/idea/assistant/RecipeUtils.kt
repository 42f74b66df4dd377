// Stand-in for the IDE's RecipeUtils: a recipe applied to each module of the project.
package com.android.tools.idea.assistant

import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project

object RecipeUtils {
  @JvmStatic
  fun getRecipeMetadata(recipe: Recipe, project: Project): List<RecipeMetadata> =
    ModuleManager.getInstance(project).modules.map { RecipeMetadata(recipe, it) }
}
