// Stand-in for the IDE's Gradle DSL model of one artifact dependency.
package com.android.tools.idea.gradle.dsl.api.dependencies;

import com.android.tools.idea.gradle.dsl.api.ext.ResolvedPropertyModel;
import org.jetbrains.annotations.NotNull;

public interface ArtifactDependencyModel {
  @NotNull String configurationName();

  @NotNull ArtifactDependencySpec getSpec();

  /** The artifact's name (the part after the group). */
  @NotNull ResolvedPropertyModel name();
}
