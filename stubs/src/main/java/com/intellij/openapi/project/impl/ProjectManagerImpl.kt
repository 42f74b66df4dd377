// Stand-in for the IDE's project manager: opens a project on a folder and runs the descriptor's startup activities.
package com.intellij.openapi.project.impl

import com.intellij.ide.plugins.PluginDescriptors
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.openapi.startup.StartupActivity
import com.intellij.openapi.util.Disposer
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

object ProjectManagerImpl : ProjectManager() {
  private val LOG = Logger.getInstance(ProjectManagerImpl::class.java)
  private val open = CopyOnWriteArrayList<ProjectImpl>()
  private val startupJobs = java.util.concurrent.ConcurrentHashMap<Project, List<Job>>()


  private val defaultProject by lazy {
    // The IDE's default project has no folder and a null base path; this one lives in a temporary
    // folder, so its base path is never null.
    val dir = Path.of(System.getProperty("java.io.tmpdir"), "host-default-project")
    Files.createDirectories(dir)
    object : ProjectImpl(dir) {
      override fun isDefault() = true
    }
  }

  override fun getOpenProjects(): Array<Project> = open.toTypedArray()

  override fun getDefaultProject(): Project = defaultProject

  /** Opens [folder] as a project and starts the startup activities (`postStartupActivity`, `startupActivity`, `backgroundPostStartupActivity`). */
  fun openProject(folder: Path): ProjectImpl {
    require(Files.isDirectory(folder)) { "Not a folder: $folder" }
    val project = ProjectImpl(folder)
    project.markOpen(true)
    open += project
    startupJobs[project] = startupActivities().map { cls ->
      project.coroutineScope.launch {
        try {
          when (val activity = project.instantiate(cls)) {
            is ProjectActivity -> activity.execute(project)
            is StartupActivity -> activity.runActivity(project)
            else -> LOG.warn("Startup activity ${cls.name} is neither ProjectActivity nor StartupActivity")
          }
        } catch (e: kotlinx.coroutines.CancellationException) {
          throw e
        } catch (e: Throwable) {
          LOG.error("Startup activity ${cls.name} failed", e)
        }
      }
    }
    return project
  }

  /** Waits until the startup activities of [project] have finished (those that finish). */
  suspend fun awaitStartup(project: Project) {
    startupJobs[project].orEmpty().joinAll()
  }

  fun closeProject(project: Project) {
    open.remove(project)
    startupJobs.remove(project)
    Disposer.dispose(project)
  }

  private fun startupActivities(): List<Class<*>> =
    listOf("postStartupActivity", "startupActivity", "backgroundPostStartupActivity")
      .flatMap { PluginDescriptors.extensions("com.intellij.$it") }
      .mapNotNull { it.implementationClass }
      .mapNotNull { name -> runCatching { Class.forName(name) }.onFailure { LOG.warn("Startup activity $name not found", it) }.getOrNull() }
}
