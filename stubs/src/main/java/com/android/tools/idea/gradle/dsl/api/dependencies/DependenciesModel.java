// Stand-in for the IDE's Gradle DSL model of a `dependencies { }` block.
package com.android.tools.idea.gradle.dsl.api.dependencies;

import java.util.List;
import org.jetbrains.annotations.NotNull;

public interface DependenciesModel {
  /** All artifact dependencies, of every configuration. */
  @NotNull List<ArtifactDependencyModel> artifacts();

  /** The artifact dependencies of [configurationName], such as `implementation` or `classpath`. */
  @NotNull List<ArtifactDependencyModel> artifacts(@NotNull String configurationName);
}
