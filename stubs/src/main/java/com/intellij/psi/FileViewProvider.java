// Stand-in for the IDE's FileViewProvider: what ties a PSI file to its virtual file.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

public interface FileViewProvider {
  VirtualFile getVirtualFile();
}
