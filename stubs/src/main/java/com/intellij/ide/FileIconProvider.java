// Stand-in for the IDE's FileIconProvider extension: an icon for a file, or null to let other providers decide.
package com.intellij.ide;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import javax.swing.Icon;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FileIconProvider {
  @Nullable Icon getIcon(@NotNull VirtualFile file, int flags, @Nullable Project project);
}
