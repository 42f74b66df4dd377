// Stand-in for the IDE's ReadonlyStatusHandler: makes read-only files writable (here: clears the files' read-only flag on disk).
package com.intellij.openapi.vfs

import com.intellij.openapi.project.Project

open class ReadonlyStatusHandler protected constructor() {
  /** The outcome: which files stayed read-only. */
  class OperationStatus(val readonlyFiles: List<VirtualFile>) {
    fun hasReadonlyFiles(): Boolean = readonlyFiles.isNotEmpty()
  }

  open fun ensureFilesWritable(files: Collection<VirtualFile?>): OperationStatus =
    OperationStatus(files.filterNotNull().filter { file -> runCatching { !file.toNioPath().toFile().setWritable(true) }.getOrDefault(true) })

  companion object {
    private val instance = ReadonlyStatusHandler()

    @JvmStatic fun getInstance(project: Project): ReadonlyStatusHandler = instance
  }
}
