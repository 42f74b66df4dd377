// Stand-in for the IDE's Gradle DSL model of a `buildscript { }` block.
package com.android.tools.idea.gradle.dsl.api;

import com.android.tools.idea.gradle.dsl.api.dependencies.DependenciesModel;
import org.jetbrains.annotations.NotNull;

public interface BuildScriptModel {
  @NotNull DependenciesModel dependencies();
}
