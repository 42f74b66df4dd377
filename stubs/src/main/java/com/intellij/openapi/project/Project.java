// Stand-in for the IDE's Project: a project opened on a folder of the real file system.
package com.intellij.openapi.project;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Project extends ComponentManager {
  String DIRECTORY_STORE_FOLDER = ".idea";

  @NotNull String getName();

  /** The project folder, system-independent (forward slashes). */
  @Nullable String getBasePath();

  @Nullable VirtualFile getBaseDir();

  @Nullable String getProjectFilePath();

  @Nullable VirtualFile getProjectFile();

  @NotNull String getLocationHash();

  boolean isOpen();

  boolean isInitialized();

  boolean isDefault();

  @Nullable String getPresentableUrl();

  void save();
}
