/*
 * Gathers lightweight project facts for the Create Module with AI prompt: the build DSL, whether a
 * version catalog exists, Gradle module paths, and the selected module, directory and package.
 * collect first checks the project state and whether context sharing is allowed. It then probes
 * root files by path on the IO dispatcher, and finally reads module and package data inside a read
 * action. Each file, directory and module is checked against the AI exclude service before it is
 * reported, and failures other than cancellation or control-flow exceptions are logged and yield
 * an empty context.
 */
package com.android.studio.ml.npa.module

import androidx.compose.runtime.internal.StabilityInferred
import com.android.studio.ml.LinkedAndroidModuleUtils
import com.android.tools.idea.projectsystem.getModuleSystem
import com.android.tools.idea.studiobot.StudioBot
import com.google.common.annotations.VisibleForTesting
import com.google.studiobot.agentsdk.permissions.AiExcludeService
import com.intellij.openapi.application.readAction
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.externalSystem.ExternalSystemModulePropertyManager
import com.intellij.openapi.externalSystem.model.ProjectSystemId
import com.intellij.openapi.externalSystem.model.project.ModuleData
import com.intellij.openapi.externalSystem.model.project.ProjectData
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.roots.PackageIndex
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.toNioPathOrNull
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Limits the existing-module list after sorting, so only the first 25 paths in alphabetical order
 * are kept.
 */
private const val MAX_REPORTED_MODULES = 25
/**
 * External module type that marks a Gradle source-set module rather than a holder module.
 */
private const val SOURCE_SET_MODULE_TYPE = "sourceSet"
/**
 * Child name appended to a directory path so that exclusion rules matching the directory's
 * contents can be checked.
 */
private const val DIRECTORY_PROBE_NAME = "aiexclude-directory-probe"

/**
 * Collects project facts for the Create Module with AI prompt without reading file contents.
 */
@StabilityInferred(parameters = 1)
object CreateModuleContextCollector {
  suspend fun collect(
    project: Project,
    selection: ActionSelectionSnapshot,
    studioBot: StudioBot = StudioBot.getInstance(),
  ): CreateModulePromptContext {
    // An empty default context is returned without touching the file system when the project is
    // disposed or context sharing is not allowed.
    if (project.isDisposed || !studioBot.isContextAllowed(project)) {
      return CreateModulePromptContext()
    }
    // File probes and VFS refreshes run on the IO dispatcher before the read action, so the read
    // action only reads module and index data.
    return withContext(Dispatchers.IO) {
      try {
        if (project.isDisposed) {
          return@withContext CreateModulePromptContext()
        }
        val aiExcludeService = studioBot.aiExcludeService(project)
        // A null basePath leaves buildDsl and baseDir null and makes hasVersionCatalog false.
        val basePath = project.basePath?.let(Path::of)
        val baseDir =
          basePath?.let { path ->
            LocalFileSystem.getInstance().refreshAndFindFileByNioFile(path)
          }
        val buildDsl = basePath?.let { detectBuildDsl(it, aiExcludeService) }
        val hasVersionCatalog =
          basePath?.let { path ->
            isReadableNonExcluded(path.resolve("gradle/libs.versions.toml"), aiExcludeService)
          }
            ?: false
        // Module, content-root and package-index lookups need a read lock. Disposal is checked
        // again because the project may have been disposed while the IO probes ran.
        readAction {
          if (project.isDisposed) {
            return@readAction CreateModulePromptContext()
          }

          val linkedAndroidModuleUtils = LinkedAndroidModuleUtils.current()
          // Lists only live holder modules that are not excluded. Each is mapped to a Gradle path
          // such as :feature:auth, and null paths, duplicates and anything past the first 25 are
          // dropped.
          val existingModules =
            ModuleManager.getInstance(project)
              .modules
              .asSequence()
              .filter { !it.isDisposed && linkedAndroidModuleUtils.isHolderModule(it) }
              .filterNot { isModuleExcluded(it, aiExcludeService) }
              .mapNotNull { module -> resolveGradleModulePath(project, module) }
              .distinct()
              .sorted()
              .take(MAX_REPORTED_MODULES)
              .toList()

          val selectedFile = selection.selectedFile
          if (selectedFile != null && (!selectedFile.isValid || isExcluded(selectedFile, aiExcludeService))) {
            // The selected file is invalid or excluded from AI context: return only project-level facts.
            return@readAction CreateModulePromptContext(
              buildDsl = buildDsl,
              hasVersionCatalog = hasVersionCatalog,
              existingModules = existingModules,
            )
          }

          // Resolves the selection to its holder module, falling back to the selected module
          // itself if the module-system lookup fails. A source-set module is then replaced by the
          // module that shares its linked project path, and an excluded or disposed result becomes
          // null.
          val selectedModule =
            selection.selectedModule
              ?.takeIf { !it.isDisposed }
              ?.let { module -> getOrNullUnlessCanceled { module.getModuleSystem().holderModule } ?: module }
              ?.let { module -> findSourceSetHolderModule(project, module) ?: module }
              ?.takeIf { !it.isDisposed && !isModuleExcluded(it, aiExcludeService) }
          val selectedModuleName = selectedModule?.let { module -> resolveGradleModulePath(project, module) }
          // For a file selection the parent directory is used. The directory must still be valid
          // and not excluded.
          val selectedDirectory =
            selectedFile
              ?.takeIf(VirtualFile::isValid)
              ?.let { if (it.isDirectory) it else it.parent }
              ?.takeIf { it.isValid && !isExcluded(it, aiExcludeService) }
          // Gives the path relative to the project root. The root itself (a blank or "." result)
          // and directories outside the root become null.
          val selectedRelativeDirectory =
            if (baseDir != null && selectedDirectory != null) {
              VfsUtilCore.getRelativePath(selectedDirectory, baseDir)?.takeIf {
                it.isNotBlank() && it != "."
              }
            } else {
              null
            }
          val selectedDirectoryPackage =
            selectedDirectory?.let { directory ->
              PackageIndex.getInstance(project).getPackageNameByDirectory(directory)
            }
          // The module package is only a fallback. A non-blank directory package wins, so a
          // directory mapped to com.example.ui is reported as com.example.ui even if the module's
          // package is com.example.
          val selectedModulePackage =
            selectedModule?.let { module -> getOrNullUnlessCanceled { module.getModuleSystem().packageName } }
          CreateModulePromptContext(
            buildDsl = buildDsl,
            hasVersionCatalog = hasVersionCatalog,
            existingModules = existingModules,
            selectedModuleName = selectedModuleName,
            selectedRelativeDir = selectedRelativeDirectory,
            selectedPackageName =
              selectedDirectoryPackage?.takeIf(String::isNotBlank)
                ?: selectedModulePackage?.takeIf(String::isNotBlank),
          )
        }
      } catch (cancellationException: CancellationException) {
        // Cancellation is rethrown so the generic handler below cannot swallow coroutine
        // cancellation.
        throw cancellationException
      } catch (exception: Exception) {
        // Control-flow exceptions such as process cancellation must propagate instead of being
        // logged and turned into an empty context.
        if (exception is ControlFlowException) {
          throw exception
        }
        thisLogger().warn("Failed to collect project context for Create Module with AI", exception)
        CreateModulePromptContext()
      }
    }
  }

  /**
   * Reports Kotlin DSL when settings.gradle.kts or build.gradle.kts is found, Groovy when
   * settings.gradle or build.gradle is found, mixed when both kinds are found, and null when none
   * is a readable, non-excluded file. Example: build.gradle.kts plus settings.gradle gives the
   * mixed label.
   */
  private fun detectBuildDsl(basePath: Path, aiExcludeService: AiExcludeService): String? {
    val hasKotlinDsl =
      isReadableNonExcluded(basePath.resolve("settings.gradle.kts"), aiExcludeService) ||
        isReadableNonExcluded(basePath.resolve("build.gradle.kts"), aiExcludeService)
    val hasGroovyDsl =
      isReadableNonExcluded(basePath.resolve("settings.gradle"), aiExcludeService) ||
        isReadableNonExcluded(basePath.resolve("build.gradle"), aiExcludeService)
    return when {
      hasKotlinDsl && !hasGroovyDsl -> "Gradle Kotlin DSL (.gradle.kts)"
      hasGroovyDsl && !hasKotlinDsl -> "Gradle Groovy DSL (.gradle)"
      hasKotlinDsl && hasGroovyDsl -> "Mixed Gradle Kotlin/Groovy DSL"
      else -> null
    }
  }

  /**
   * True only for an existing regular file that the VFS finds after a refresh and that the exclude
   * service does not exclude.
   */
  private fun isReadableNonExcluded(path: Path, aiExcludeService: AiExcludeService): Boolean {
    if (!Files.isRegularFile(path)) {
      return false
    }
    val file =
      LocalFileSystem.getInstance().refreshAndFindFileByNioFile(path) ?: return false
    return !aiExcludeService.isFileExcluded(file)
  }

  /**
   * A module counts as excluded if it, or any linked module that is not disposed, has a content
   * root that is invalid or excluded. One such root is enough.
   */
  private fun isModuleExcluded(module: Module, aiExcludeService: AiExcludeService): Boolean =
    (LinkedAndroidModuleUtils.current().getAllLinkedModules(module) + module)
      .distinct()
      .asSequence()
      .filterNot(Module::isDisposed)
      .any { linkedModule ->
        ModuleRootManager.getInstance(linkedModule).contentRoots.any { contentRoot ->
          !contentRoot.isValid || isExcluded(contentRoot, aiExcludeService)
        }
      }

  /**
   * Returns true on the first match. A directory that has no local NIO path is only checked
   * directly.
   */
  private fun isExcluded(file: VirtualFile, aiExcludeService: AiExcludeService): Boolean {
    if (aiExcludeService.isFileExcluded(file)) {
      return true
    }
    if (file.isDirectory) {
      // Probe a child path so directory-level exclusion rules are also honored.
      val directory = file.toNioPathOrNull() ?: return false
      return aiExcludeService.isFileExcluded(
        directory.resolve(DIRECTORY_PROBE_NAME)
      )
    }
    return false
  }

  /**
   * For a source-set module, returns the first live non-source-set module with the same linked
   * project path. Returns null for any other module, or when no such module exists.
   */
  private fun findSourceSetHolderModule(project: Project, module: Module): Module? {
    val moduleProperties = ExternalSystemModulePropertyManager.getInstance(module)
    if (moduleProperties.externalModuleType != SOURCE_SET_MODULE_TYPE) {
      return null
    }
    val linkedProjectPath = moduleProperties.linkedProjectPath ?: return null
    return ModuleManager.getInstance(project).modules.firstOrNull { candidate ->
      val candidateProperties = ExternalSystemModulePropertyManager.getInstance(candidate)
      !candidate.isDisposed &&
        candidateProperties.externalModuleType != SOURCE_SET_MODULE_TYPE &&
        candidateProperties.linkedProjectPath == linkedProjectPath
    }
  }

  /**
   * Source-set modules never get a path. Otherwise the linked project id is normalized, and the
   * IDE module name is used only when that id is null or blank. Results equal to ":" (the root),
   * blank or "." become null, so the root module is not reported.
   */
  internal fun resolveGradleModulePath(project: Project, module: Module): String? {
    val moduleProperties = ExternalSystemModulePropertyManager.getInstance(module)
    if (moduleProperties.externalModuleType == SOURCE_SET_MODULE_TYPE) {
      return null
    }

    val linkedProjectId = moduleProperties.linkedProjectId
    if (!linkedProjectId.isNullOrBlank()) {
      return normalizeLinkedProjectId(
          projectName = project.name,
          linkedProjectId = linkedProjectId,
          rootProjectPath = moduleProperties.rootProjectPath,
          linkedProjectPath = moduleProperties.linkedProjectPath,
        )
        .takeUnless { it.isBlank() || it == ":" || it == "." }
    }

    return formatModuleName(project, module.name).takeUnless {
      it.isBlank() || it == ":" || it == "."
    }
  }

  /**
   * Turns a linked project id into a colon path. With project name demo: "demo" becomes ":" when
   * the root and linked paths match, and ":demo" otherwise. "demo:core:ui" becomes ":core:ui", and
   * "core" becomes ":core".
   */
  private fun normalizeLinkedProjectId(
    projectName: String,
    linkedProjectId: String,
    rootProjectPath: String?,
    linkedProjectPath: String?,
  ): String =
    when {
      linkedProjectId == ":" -> ":"
      linkedProjectId == projectName ->
        if (rootProjectPath != null && rootProjectPath == linkedProjectPath) ":"
        else ":$linkedProjectId"
      linkedProjectId.startsWith("$projectName:") ->
        linkedProjectId.substring(projectName.length)
      else -> if (linkedProjectId.startsWith(":")) linkedProjectId else ":$linkedProjectId"
    }

  /**
   * Maps IDE module names to colon paths. With project demo: "demo" gives ":", "demo.feature.auth"
   * gives ":feature:auth" and "lib" gives ":lib". A name that already starts with a colon is
   * returned unchanged, dots included.
   */
  internal fun formatModuleName(project: Project, rawModuleName: String): String {
    val projectNamePrefix = "${project.name}."
    if (rawModuleName == project.name || rawModuleName == "." || rawModuleName == ":") {
      return ":"
    }
    val moduleName =
      if (rawModuleName.startsWith(projectNamePrefix)) {
        rawModuleName.removePrefix(projectNamePrefix)
      } else {
        rawModuleName
      }
    if (moduleName.isBlank() || moduleName == "." || moduleName == ":") {
      return ":"
    }
    return if (moduleName.startsWith(":")) moduleName else ":${moduleName.replace('.', ':')}"
  }

  /**
   * Runs a lookup that may throw, returning null on ordinary exceptions while letting cancellation
   * and control-flow exceptions escape.
   */
  private inline fun <T> getOrNullUnlessCanceled(block: () -> T): T? =
    try {
      block()
    } catch (cancellationException: CancellationException) {
      throw cancellationException
    } catch (exception: Exception) {
      if (exception is ControlFlowException) {
        throw exception
      }
      null
    }

  /**
   * Writes Gradle external-system options onto a module so that path resolution can be exercised
   * without a real sync. The module's own name is used as the external module name, and the root
   * path also serves as the project's external config path.
   */
  @VisibleForTesting
  internal fun configureGradleModuleForTests(
    module: Module,
    projectName: String,
    linkedProjectId: String,
    rootProjectPath: String,
    linkedProjectPath: String,
    externalModuleType: String? = null,
  ) {
    val gradleId = ProjectSystemId("GRADLE")
    val projectData = ProjectData(gradleId, projectName, rootProjectPath, rootProjectPath)
    val moduleData =
      ModuleData(
        linkedProjectId,
        gradleId,
        "JAVA_MODULE",
        module.name,
        linkedProjectPath,
        linkedProjectPath,
      )
    val moduleProperties = ExternalSystemModulePropertyManager.getInstance(module)
    moduleProperties.setExternalOptions(gradleId, moduleData, projectData)
    // The module type is set only when one is given, for example "sourceSet" to model a source-set
    // module.
    if (externalModuleType != null) {
      moduleProperties.setExternalModuleType(externalModuleType)
    }
  }
}
