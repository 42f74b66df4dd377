// Stand-in for the IDE's FileBasedIndexExtension: a file-based index the plug-in registers at com.intellij.fileBasedIndex.
package com.intellij.util.indexing;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.util.io.DataExternalizer;
import org.jetbrains.annotations.NotNull;

public abstract class FileBasedIndexExtension<K, V> {
  public static final ExtensionPointName<FileBasedIndexExtension<?, ?>> EXTENSION_POINT_NAME =
    new ExtensionPointName<>("com.intellij.fileBasedIndex");

  public abstract @NotNull ID<K, V> getName();

  public abstract @NotNull DataIndexer<K, V, FileContent> getIndexer();

  public abstract @NotNull DataExternalizer<V> getValueExternalizer();

  /** Which files the index takes. */
  public abstract @NotNull FileBasedIndex.InputFilter getInputFilter();

  public abstract boolean dependsOnFileContent();

  /** A new version makes the host index every file again. */
  public abstract int getVersion();

  public boolean canBeShared() { return true; }
}
