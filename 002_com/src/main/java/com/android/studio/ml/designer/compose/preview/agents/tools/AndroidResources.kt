package com.android.studio.ml.designer.compose.preview.agents.tools

import java.io.File
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element

/** Resource types whose resources are files of their own folder (`res/<type>[-qualifiers]/<name>.<ext>`). */
internal val FILE_RESOURCE_TYPES =
  setOf("anim", "animator", "color", "drawable", "font", "interpolator", "layout", "menu", "mipmap", "navigation", "raw", "transition", "xml")

/** Resource types defined by elements of `res/values[-qualifiers]` XML files, e.g. `<string name="…">`. */
internal val VALUE_RESOURCE_TYPES =
  setOf("array", "attr", "bool", "color", "dimen", "fraction", "id", "integer", "integer-array", "plurals", "string", "string-array", "style")

private val SKIPPED_DIRECTORIES = setOf("build", ".gradle", ".git", ".idea", "node_modules", ".migration")

/** A value resource element: where it is, its qualifiers (e.g. `night`) and its text value. */
internal data class ValueResource(
  val type: String,
  val name: String,
  val value: String,
  val file: File,
  val line: Int,
  val qualifiers: String,
  val parent: String? = null,
)

/** The `res` folders of the project's source sets under [root] (build output left out). */
internal fun findResDirectories(root: File): List<File> =
  root
    .walkTopDown()
    .onEnter { it == root || it.name !in SKIPPED_DIRECTORIES }
    .filter { it.isDirectory && it.name == "res" && it.parentFile?.parentFile?.name == "src" }
    .sortedBy { it.path }
    .toList()

/** Qualifiers of a resource folder name: `values-night-v31` gives `night-v31`, `values` gives "". */
internal fun folderQualifiers(folder: File): String = folder.name.substringAfter('-', "")

/** Files of the file-based resource [type] named [name] (all of that type when [name] is blank). */
internal fun findFileResources(resDirs: List<File>, type: String, name: String): List<File> =
  resDirs
    .flatMap { res -> res.listFiles().orEmpty().filter { it.isDirectory && it.name.substringBefore('-') == type } }
    .flatMap { folder -> folder.listFiles().orEmpty().filter { it.isFile } }
    .filter { name.isBlank() || it.name.substringBefore('.') == name }
    .sortedBy { it.path }

/**
 * The value resources of [type] named [name] in the `values*` folders (all of that type when [name]
 * is blank; every type when [type] is blank).
 */
internal fun findValueResources(resDirs: List<File>, type: String, name: String): List<ValueResource> =
  resDirs
    .flatMap { res -> res.listFiles().orEmpty().filter { it.isDirectory && it.name.substringBefore('-') == "values" } }
    .flatMap { folder -> folder.listFiles().orEmpty().filter { it.isFile && it.extension == "xml" } }
    .sortedBy { it.path }
    .flatMap { parseValuesFile(it) }
    .filter { (type.isBlank() || it.type == type) && (name.isBlank() || it.name == name) }

private fun parseValuesFile(file: File): List<ValueResource> {
  val text = runCatching { file.readText() }.getOrNull() ?: return emptyList()
  val document =
    runCatching {
        DocumentBuilderFactory.newInstance()
          .apply { isExpandEntityReferences = false; setFeature("http://apache.org/xml/features/disallow-doctype-decl", true) }
          .newDocumentBuilder()
          .parse(file)
      }
      .getOrNull() ?: return emptyList()
  val root = document.documentElement ?: return emptyList()
  val qualifiers = folderQualifiers(file.parentFile)
  val children = root.childNodes
  return (0 until children.length)
    .mapNotNull { children.item(it) as? Element }
    .mapNotNull { element ->
      val name = element.getAttribute("name").takeIf { it.isNotEmpty() } ?: return@mapNotNull null
      val type =
        when (element.tagName) {
          "item" -> element.getAttribute("type").ifEmpty { return@mapNotNull null }
          "declare-styleable" -> return@mapNotNull null
          else -> element.tagName
        }
      val value =
        if (type == "style") {
          val items = element.getElementsByTagName("item")
          (0 until items.length).joinToString("\n") {
            val item = items.item(it) as Element
            "${item.getAttribute("name")} = ${item.textContent.trim()}"
          }
        } else {
          element.textContent.trim()
        }
      val offset = text.indexOf("name=\"$name\"")
      val line = if (offset < 0) 0 else text.substring(0, offset).count { it == '\n' } + 1
      ValueResource(type, name, value, file, line, qualifiers, element.getAttribute("parent").ifEmpty { null })
    }
}

/** `@type/name` (also `@+id/…` and `@android:type/…`) as (package, type, name); null for anything else. */
internal fun parseResourceReference(reference: String): Triple<String?, String, String>? {
  val match = Regex("""^@\+?(?:([\w.]+):)?([\w-]+)/([\w.]+)$""").matchEntire(reference.trim()) ?: return null
  return Triple(match.groupValues[1].ifEmpty { null }, match.groupValues[2], match.groupValues[3])
}
