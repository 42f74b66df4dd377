// Stand-in for the IDE's ArtifactDependencySpec: `group:name:version` coordinates.
package com.android.tools.idea.gradle.dsl.api.dependencies

data class ArtifactDependencySpec(val name: String, val group: String?, val version: String?) {
  fun equalsIgnoreVersion(other: ArtifactDependencySpec?): Boolean = other != null && name == other.name && group == other.group

  fun compactNotation(): String = listOfNotNull(group, name, version).joinToString(":")

  companion object {
    private val NOTATION = Regex("([^:\\s]+):([^:\\s]+)(?::([^:@\\s]+))?(?::[^@\\s]+)?(?:@\\S+)?")

    /** The coordinates in [notation], or null when it is not `group:name[:version]`. */
    @JvmStatic
    fun create(notation: String): ArtifactDependencySpec? {
      val match = NOTATION.matchEntire(notation.trim()) ?: return null
      return ArtifactDependencySpec(match.groupValues[2], match.groupValues[1], match.groups[3]?.value)
    }
  }
}
