// Stand-in for the IDE's factory of common file chooser descriptors.
package com.intellij.openapi.fileChooser;

import org.jetbrains.annotations.NotNull;

public final class FileChooserDescriptorFactory {
  private FileChooserDescriptorFactory() {}

  public static @NotNull FileChooserDescriptor createSingleFileDescriptor() {
    return new FileChooserDescriptor(true, false, false, false, false, false);
  }
}
