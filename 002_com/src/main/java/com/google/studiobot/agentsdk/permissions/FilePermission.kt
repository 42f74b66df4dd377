package com.google.studiobot.agentsdk.permissions

import com.google.studiobot.datamodel.icons.ToolIconEnum
import com.intellij.openapi.util.Key

/** The parts file permissions are made of: operations and file types, and the keys of in-memory files. */
object FilePermission {
  /** Marks a virtual file that lives only in memory (e.g. a review overlay). */
  val IN_MEMORY_VIRTUAL_FILE_KEY: Key<Boolean> = Key.create("studiobot.permission.inMemoryFile")

  /** The local path a permission check of an in-memory file uses instead of its own path. */
  val PERMISSION_MATCH_PATH_KEY: Key<String> = Key.create("studiobot.permission.matchPath")

  enum class FileOperation(val key: String, val verb: String) {
    READ("read", "Read"),
    LIST("list", "List"),
    WRITE("write", "Write"),
    DELETE("delete", "Delete"),
  }

  enum class FileType(val key: String, val noun: String) {
    NORMAL("normal", "files"),
    EXECUTABLE("executable", "executable files"),
  }

  /** A set of operations. */
  class FileOperations(vararg operations: FileOperation) {
    val operations: Set<FileOperation> = operations.toCollection(linkedSetOf())

    fun contains(operation: FileOperation): Boolean = operation in operations

    fun key(): String = operations.joinToString("_") { it.key }

    fun icon(): ToolIconEnum =
      when {
        FileOperation.DELETE in operations -> ToolIconEnum.DELETE
        FileOperation.WRITE in operations -> ToolIconEnum.EDIT
        else -> ToolIconEnum.FILE
      }

    override fun toString(): String = operations.joinToString("/") { it.verb }

    companion object {
      val READ_AND_LIST = FileOperations(FileOperation.READ, FileOperation.LIST)
    }
  }

  /** The file types a permission covers ([includes]) or all but [type] (not [includes]). */
  class FileTypes(val type: FileType, val includes: Boolean = true) {
    fun contains(fileType: FileType): Boolean = (fileType == type) == includes

    fun key(): String = (if (includes) "" else "not_") + type.key

    override fun toString(): String = if (includes) type.noun else "files other than ${type.noun}"
  }
}

/** "Read/List project files" and the like. */
fun constructDisplayName(
  operations: FilePermission.FileOperations,
  fileTypes: FilePermission.FileTypes,
  isProject: Boolean,
): String = "$operations ${if (isProject) "project " else ""}$fileTypes"

/** The hint shown under a file permission. */
fun constructHint(
  operations: FilePermission.FileOperations,
  fileTypes: FilePermission.FileTypes,
  isProject: Boolean,
): String =
  "Allows the agent to ${operations.toString().lowercase().replace("/", " and ")} " +
    "$fileTypes ${if (isProject) "inside the project" else "anywhere on disk"}"
