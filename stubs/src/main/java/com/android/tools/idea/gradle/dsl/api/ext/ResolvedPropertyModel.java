// Stand-in for the IDE's Gradle DSL property model: a value as written in the build file.
package com.android.tools.idea.gradle.dsl.api.ext;

import org.jetbrains.annotations.NotNull;

public interface ResolvedPropertyModel {
  /** The value as a string. */
  @NotNull String forceString();
}
