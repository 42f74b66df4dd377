// Stand-in for the IDE's Gradle DSL model of a build file (read from build.gradle or build.gradle.kts).
package com.android.tools.idea.gradle.dsl.api;

import com.android.tools.idea.gradle.dsl.api.dependencies.DependenciesModel;
import com.android.tools.idea.gradle.dsl.model.GradleBuildFileModel;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import java.nio.file.Path;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GradleBuildModel {
  /** The project's root build file, or null when there is none. */
  static @Nullable GradleBuildModel get(@NotNull Project project) {
    String base = project.getBasePath();
    return base == null ? null : GradleBuildFileModel.inDirectory(Path.of(base));
  }

  /** The build file of [module]'s folder, or null when there is none. */
  static @Nullable GradleBuildModel get(@NotNull Module module) {
    Path moduleFile = Path.of(module.getModuleFilePath());
    return moduleFile.getParent() == null ? null : GradleBuildFileModel.inDirectory(moduleFile.getParent());
  }

  @NotNull DependenciesModel dependencies();

  @NotNull BuildScriptModel buildscript();

  @NotNull List<PluginModel> plugins();
}
