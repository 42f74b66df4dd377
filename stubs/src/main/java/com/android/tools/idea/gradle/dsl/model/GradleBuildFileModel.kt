// Stand-in for the IDE's Gradle DSL parser: a build file's buildscript classpath, plugins and dependencies read from its text.
package com.android.tools.idea.gradle.dsl.model

import com.android.tools.idea.gradle.dsl.api.BuildScriptModel
import com.android.tools.idea.gradle.dsl.api.GradleBuildModel
import com.android.tools.idea.gradle.dsl.api.PluginModel
import com.android.tools.idea.gradle.dsl.api.dependencies.ArtifactDependencyModel
import com.android.tools.idea.gradle.dsl.api.dependencies.ArtifactDependencySpec
import com.android.tools.idea.gradle.dsl.api.dependencies.DependenciesModel
import com.android.tools.idea.gradle.dsl.api.ext.ResolvedPropertyModel
import java.nio.file.Files
import java.nio.file.Path

/** The model of a build file's [text] (Groovy or Kotlin DSL), read once. */
class GradleBuildFileModel(private val text: String) : GradleBuildModel {
  private val buildscriptText = block(text, "buildscript")
  private val outsideBuildscript = buildscriptText?.let { text.replace(it, "") } ?: text

  override fun dependencies(): DependenciesModel = Dependencies(block(outsideBuildscript, "dependencies").orEmpty())

  override fun buildscript(): BuildScriptModel = object : BuildScriptModel {
    override fun dependencies(): DependenciesModel = Dependencies(buildscriptText?.let { block(it, "dependencies") }.orEmpty())
  }

  override fun plugins(): List<PluginModel> {
    val inBlock = block(outsideBuildscript, "plugins")?.let { PLUGIN_ID.findAll(it).map { m -> m.groupValues[1] }.toList() }.orEmpty()
    val applied = APPLY_PLUGIN.findAll(outsideBuildscript).map { it.groupValues[1] }.toList()
    return (inBlock + applied).map { id -> object : PluginModel { override fun name() = property(id) } }
  }

  private class Dependencies(private val block: String) : DependenciesModel {
    override fun artifacts(): List<ArtifactDependencyModel> =
      DEPENDENCY.findAll(block).mapNotNull { match ->
        val configuration = match.groupValues[1]
        val spec = ArtifactDependencySpec.create(match.groupValues[2]) ?: return@mapNotNull null
        object : ArtifactDependencyModel {
          override fun configurationName() = configuration
          override fun getSpec() = spec
          override fun name() = property(spec.name)
        }
      }.toList()

    override fun artifacts(configurationName: String) = artifacts().filter { it.configurationName() == configurationName }
  }

  companion object {
    /**
     * Only a dependency written as one quoted `group:name[:version]` string is found; the IDE's
     * parser also reads map notation and version-catalog references such as `libs.x`, which give
     * no dependency here.
     */
    private val DEPENDENCY = Regex("""(?m)^\s*(\w+)\s*\(?\s*['"]([^'"]+)['"]\s*\)?""")
    private val PLUGIN_ID = Regex("""\bid\s*\(?\s*['"]([^'"]+)['"]""")
    private val APPLY_PLUGIN = Regex("""apply\s*\(?\s*plugin\s*[:=]\s*['"]([^'"]+)['"]""")

    /** The model of `build.gradle.kts` or `build.gradle` in [dir], or null when neither exists. */
    @JvmStatic
    fun inDirectory(dir: Path): GradleBuildFileModel? =
      listOf("build.gradle.kts", "build.gradle").map(dir::resolve).firstOrNull(Files::isRegularFile)?.let { GradleBuildFileModel(Files.readString(it)) }

    /**
     * The value is the text as written, with `$name` interpolations left as they are, unlike the
     * IDE's resolved property, which resolves them.
     */
    private fun property(value: String) = object : ResolvedPropertyModel { override fun forceString() = value }

    /** The text inside the first `name { … }` block of [text], or null. */
    private fun block(text: String, name: String): String? {
      val start = Regex("""(?m)^\s*$name\s*\{""").find(text) ?: return null
      var depth = 0
      for (i in start.range.last until text.length) {
        when (text[i]) {
          '{' -> depth++
          '}' -> if (--depth == 0) return text.substring(start.range.last + 1, i)
        }
      }
      return text.substring(start.range.last + 1)
    }
  }
}
