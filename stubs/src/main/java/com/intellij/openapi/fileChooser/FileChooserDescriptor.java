// Stand-in for the IDE's file chooser descriptor: what a file chooser lets the user pick.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.util.Condition;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileChooserDescriptor {
  private final boolean chooseFiles;
  private final boolean chooseFolders;
  private final boolean chooseMultiple;
  private @Nullable String title;
  private @Nullable Condition<? super VirtualFile> fileFilter;

  public FileChooserDescriptor(boolean chooseFiles, boolean chooseFolders, boolean chooseJars, boolean chooseJarsAsFiles,
                               boolean chooseJarContents, boolean chooseMultiple) {
    this.chooseFiles = chooseFiles;
    this.chooseFolders = chooseFolders;
    this.chooseMultiple = chooseMultiple;
  }

  public boolean isChooseFiles() { return chooseFiles; }

  public boolean isChooseFolders() { return chooseFolders; }

  public boolean isChooseMultiple() { return chooseMultiple; }

  public @Nullable String getTitle() { return title; }

  public @NotNull FileChooserDescriptor withTitle(@Nullable String title) {
    this.title = title;
    return this;
  }

  public @NotNull FileChooserDescriptor withFileFilter(@Nullable Condition<? super VirtualFile> filter) {
    this.fileFilter = filter;
    return this;
  }

  /** Whether [file] may be picked: folders only when folders are chosen, files only when they pass the filter. */
  public boolean isFileSelectable(@Nullable VirtualFile file) {
    if (file == null) return false;
    if (file.isDirectory()) return chooseFolders;
    return chooseFiles && (fileFilter == null || fileFilter.value(file));
  }

  /** Lets only files with one of [extensions] (any case) be picked; [description] names them in the dialog. */
  public @NotNull FileChooserDescriptor withExtensionFilter(@Nullable String description, String... extensions) {
    java.util.List<String> allowed = java.util.Arrays.stream(extensions).map(String::toLowerCase).toList();
    return withFileFilter(file -> file.getExtension() != null && allowed.contains(file.getExtension().toLowerCase()));
  }
}
