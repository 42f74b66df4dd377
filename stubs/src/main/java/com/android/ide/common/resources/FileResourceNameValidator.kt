// Stand-in for the Android resource file-name check: names of file-based resources (res/drawable/… ).
package com.android.ide.common.resources

import com.android.resources.ResourceFolderType

/** Checks the name of a file resource: it becomes a Java field, so only `[a-z0-9_]`, not starting with a digit. */
object FileResourceNameValidator {
  private val JAVA_KEYWORDS =
    setOf("abstract", "boolean", "break", "byte", "case", "catch", "char", "class", "const", "continue", "default", "do",
      "double", "else", "enum", "extends", "false", "final", "finally", "float", "for", "goto", "if", "implements",
      "import", "instanceof", "int", "interface", "long", "native", "new", "null", "package", "private", "protected",
      "public", "return", "short", "static", "super", "switch", "synchronized", "this", "throw", "throws", "transient",
      "true", "try", "void", "volatile", "while")

  /** The problem with [name] as a resource of [folderType], or null when it is a valid name. */
  fun getErrorTextForNameWithoutExtension(name: String, folderType: ResourceFolderType): String? =
    when {
      name.isEmpty() -> "Resource name cannot be empty"
      name.first().isDigit() -> "'${name.first()}' is not a valid file-based resource name character: must start with a letter"
      name.any { it !in 'a'..'z' && it !in '0'..'9' && it != '_' } ->
        "'${name.first { it !in 'a'..'z' && it !in '0'..'9' && it != '_' }}' is not a valid file-based resource name character: " +
          "File-based resource names must contain only lowercase a-z, 0-9, or underscore"
      name in JAVA_KEYWORDS -> "$name is not a valid ${folderType.folderName} resource name: it is a Java keyword"
      else -> null
    }
}
