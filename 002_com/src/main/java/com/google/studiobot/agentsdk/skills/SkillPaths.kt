package com.google.studiobot.agentsdk.skills

import java.io.File

/** Path checks for bundled skill files. */
object SkillPaths {
  /**
   * The folder of the resource tree [root] of [resourceClass], found through the resource
   * [root]+[probe]; empty when it is missing.
   */
  fun resolveResourceBaseDir(resourceClass: Class<*>, root: String, probe: String): String {
    val url = resourceClass.getResource(root + probe) ?: return ""
    val full = url.toString()
    return full.substring(0, full.length - probe.length)
  }

  /**
   * The part of [absolutePath] below [baseDir] with `/` separators, or null when it is not below it
   * (including `..` tricks) or [baseDir] is empty.
   */
  fun getRelativeIfConfined(absolutePath: String, baseDir: String): String? {
    if (baseDir.isEmpty()) return null
    val path = absolutePath.replace(File.separatorChar, '/')
    val base = baseDir.replace(File.separatorChar, '/').trimEnd('/') + "/"
    if (!path.startsWith(base)) return null
    val relative = path.substring(base.length)
    if (relative.isEmpty() || relative.split('/').any { it == ".." || it == "." || it.isEmpty() }) return null
    return relative
  }

  /** `SKILL.md`, or a markdown file under `references/`. */
  fun isSkillOrReferenceFile(relativePath: String): Boolean =
    relativePath == "SKILL.md" ||
      (relativePath.startsWith("references/") && relativePath.endsWith(".md") && relativePath.count { it == '/' } == 1)
}
