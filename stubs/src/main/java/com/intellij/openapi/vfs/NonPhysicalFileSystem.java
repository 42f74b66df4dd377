// Stand-in for the IDE's NonPhysicalFileSystem: marks a file system with no files on disk.
package com.intellij.openapi.vfs;

public interface NonPhysicalFileSystem {
}
