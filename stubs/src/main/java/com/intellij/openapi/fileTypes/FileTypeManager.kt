// Stand-in for the IDE's FileTypeManager: the descriptor's `<fileType>` entries, a few built-in kinds, and a text/binary guess from the content.
package com.intellij.openapi.fileTypes

import com.intellij.ide.highlighter.JavaFileType
import com.intellij.ide.plugins.PluginDescriptors
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.vfs.VirtualFile
import javax.swing.Icon
import org.jetbrains.kotlin.idea.KotlinFileType

abstract class FileTypeManager : FileTypeRegistry() {
  companion object {
    /**
     * Returns one object, where the IDE looks the manager up as an application service.
     */
    @JvmStatic fun getInstance(): FileTypeManager = FileTypeManagerImpl
  }
}

/** A built-in kind the host knows by extension. */
class HostFileType(private val name: String, private val extension: String, private val binary: Boolean) : FileType {
  override fun getName() = name
  override fun getDescription() = name
  override fun getDefaultExtension() = extension
  /**
   * No icon, where the IDE's file types for these kinds have one.
   */
  override fun getIcon(): Icon? = null
  override fun isBinary() = binary
  override fun toString() = name
}

internal object FileTypeManagerImpl : FileTypeManager() {
  private val LOG = Logger.getInstance(FileTypeManager::class.java)

  /**
   * A fixed list of kinds. The IDE's manager also knows every type its plugins register and the
   * user's file-name associations.
   */
  private val builtIn: Map<String, FileType> by lazy {
    val text = listOf("XML" to "xml", "JSON" to "json", "Markdown" to "md", "YAML" to "yaml yml",
      "Groovy" to "gradle groovy", "Properties" to "properties", "HTML" to "html htm", "TOML" to "toml")
    val binary = listOf("Image" to "png jpg jpeg gif webp bmp ico", "ARCHIVE" to "zip jar aar apk", "CLASS" to "class")
    buildMap {
      put("java", JavaFileType.INSTANCE)
      put("kt", KotlinFileType.INSTANCE)
      put("kts", KotlinFileType.INSTANCE)
      put("txt", PlainTextFileType.INSTANCE)
      for ((name, exts) in text) exts.split(' ').let { list -> val type = HostFileType(name, list.first(), false); list.forEach { put(it, type) } }
      for ((name, exts) in binary) exts.split(' ').let { list -> val type = HostFileType(name, list.first(), true); list.forEach { put(it, type) } }
    }
  }

  /** `<fileType name implementationClass fieldName extensions fileNames/>` entries: by extension and by full file name. */
  private val registered: Pair<Map<String, FileType>, Map<String, FileType>> by lazy {
    val byExtension = mutableMapOf<String, FileType>()
    val byName = mutableMapOf<String, FileType>()
    for (entry in PluginDescriptors.extensions("com.intellij.fileType")) {
      val type = try {
        val cls = Class.forName(entry.implementationClass ?: continue)
        val field = cls.getDeclaredField(entry.attribute("fieldName") ?: "INSTANCE").apply { isAccessible = true }
        field.get(null) as FileType
      } catch (e: Throwable) {
        LOG.warn("File type ${entry.attribute("name")} not loaded", e)
        continue
      }
      entry.attribute("extensions")?.split(';')?.filter { it.isNotBlank() }?.forEach { byExtension[it.trim().lowercase()] = type }
      entry.attribute("fileNames")?.split(';')?.filter { it.isNotBlank() }?.forEach { byName[it.trim()] = type }
    }
    byExtension to byName
  }

  override fun getFileTypeByFileName(fileName: String): FileType {
    registered.second[fileName]?.let { return it }
    // Longest matching extension first, so "a.journey.xml" finds a "journey.xml" type before "xml".
    val parts = fileName.split('.')
    for (i in 1 until parts.size) {
      val ext = parts.subList(i, parts.size).joinToString(".").lowercase()
      registered.first[ext]?.let { return it }
      if (i == parts.size - 1) builtIn[ext]?.let { return it }
    }
    return UnknownFileType.INSTANCE
  }

  override fun getFileTypeByExtension(extension: String): FileType =
    registered.first[extension.lowercase()] ?: builtIn[extension.lowercase()] ?: UnknownFileType.INSTANCE

  /** By name; an unknown name in the local file system is text when its first bytes hold no NUL. */
  override fun getFileTypeByFile(file: VirtualFile): FileType {
    val type = getFileTypeByFileName(file.name)
    if (type != UnknownFileType.INSTANCE || file.isDirectory || !file.isValid) return type
    val head = runCatching { file.inputStream.use { it.readNBytes(1024) } }.getOrNull() ?: return type
    return if (head.none { it == 0.toByte() }) PlainTextFileType.INSTANCE else type
  }

  override fun getRegisteredFileTypes(): Array<FileType> =
    (registered.first.values + registered.second.values + builtIn.values).distinct().toTypedArray()

  override fun findFileTypeByName(name: String): FileType? = getRegisteredFileTypes().firstOrNull { it.name == name }
}
