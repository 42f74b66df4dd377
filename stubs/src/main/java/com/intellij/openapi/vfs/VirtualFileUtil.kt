// Stand-in for the IDE's VirtualFileUtil: text of a VirtualFile for Java-style callers.
package com.intellij.openapi.vfs

object VirtualFileUtil {
  @JvmStatic fun readText(file: VirtualFile): String = VfsUtilCore.loadText(file)

  @JvmStatic fun writeText(file: VirtualFile, content: String) = file.setBinaryContent(content.toByteArray(file.charset))
}
