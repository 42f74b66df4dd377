// Stand-in for the IDE's ProjectManager: the open projects.
package com.intellij.openapi.project;

import com.intellij.openapi.project.impl.ProjectManagerImpl;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ProjectManager {
  public static @NotNull ProjectManager getInstance() { return ProjectManagerImpl.INSTANCE; }

  /**
   * Never null here, unlike the IDE, before its manager exists.
   */
  public static @Nullable ProjectManager getInstanceIfCreated() { return ProjectManagerImpl.INSTANCE; }

  public abstract Project @NotNull [] getOpenProjects();

  public abstract @NotNull Project getDefaultProject();
}
