// Stand-in for the IDE's Module: a part of a project (the host makes one per project folder).
package com.intellij.openapi.module;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Module extends ComponentManager {
  Module[] EMPTY_ARRAY = new Module[0];

  @NotNull String getName();

  @NotNull Project getProject();

  @Nullable VirtualFile getModuleFile();

  @NotNull String getModuleFilePath();

  /** The files this module can see: here the project folder with its libraries. */
  default @NotNull com.intellij.psi.search.GlobalSearchScope getModuleWithDependenciesAndLibrariesScope(boolean includeTests) {
    return com.intellij.psi.search.GlobalSearchScope.allScope(getProject());
  }
}
