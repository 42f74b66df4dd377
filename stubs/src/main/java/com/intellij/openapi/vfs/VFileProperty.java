// Stand-in for the IDE's VFileProperty: file attributes a VirtualFile may have.
package com.intellij.openapi.vfs;

public enum VFileProperty { HIDDEN, SPECIAL, SYMLINK }
