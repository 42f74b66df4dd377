// Stand-in for the IDE's file chooser: a Swing file dialog whose choice is checked against the descriptor.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows a plain Swing JFileChooser instead of the IDE's own chooser dialog, and picked entries the
 * descriptor rejects are dropped after the dialog closes, where the IDE's dialog does not let them
 * be chosen; cancelling gives an empty array or null, as in the IDE.
 */
public final class FileChooser {
  private FileChooser() {}

  public static @Nullable VirtualFile chooseFile(@NotNull FileChooserDescriptor descriptor, @Nullable Project project,
                                                 @Nullable VirtualFile toSelect) {
    VirtualFile[] files = chooseFiles(descriptor, project, toSelect);
    return files.length == 0 ? null : files[0];
  }

  public static VirtualFile @NotNull [] chooseFiles(@NotNull FileChooserDescriptor descriptor, @Nullable Project project,
                                                    @Nullable VirtualFile toSelect) {
    return chooseFiles(descriptor, null, project, toSelect);
  }

  /** Shows the dialog (on the event thread) and returns the picked files the descriptor accepts. */
  public static VirtualFile @NotNull [] chooseFiles(@NotNull FileChooserDescriptor descriptor, @Nullable Component parent,
                                                    @Nullable Project project, @Nullable VirtualFile toSelect) {
    List<VirtualFile> result = new ArrayList<>();
    Runnable show = () -> {
      String start = toSelect != null ? toSelect.getPath() : project != null ? project.getBasePath() : null;
      JFileChooser chooser = new JFileChooser(start);
      chooser.setDialogTitle(descriptor.getTitle());
      chooser.setMultiSelectionEnabled(descriptor.isChooseMultiple());
      chooser.setFileSelectionMode(descriptor.isChooseFolders()
        ? (descriptor.isChooseFiles() ? JFileChooser.FILES_AND_DIRECTORIES : JFileChooser.DIRECTORIES_ONLY)
        : JFileChooser.FILES_ONLY);
      if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) return;
      File[] picked = descriptor.isChooseMultiple() ? chooser.getSelectedFiles() : new File[]{chooser.getSelectedFile()};
      for (File file : picked) {
        VirtualFile virtualFile = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(file);
        if (descriptor.isFileSelectable(virtualFile)) result.add(virtualFile);
      }
    };
    if (SwingUtilities.isEventDispatchThread()) {
      show.run();
    } else {
      try {
        SwingUtilities.invokeAndWait(show);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
    return result.toArray(VirtualFile.EMPTY_ARRAY);
  }
}
