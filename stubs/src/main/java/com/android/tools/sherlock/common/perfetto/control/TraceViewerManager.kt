// Stand-in for the IDE's trace viewer tabs of a project: the traces open in the viewer, by id.
package com.android.tools.sherlock.common.perfetto.control

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import java.nio.file.Path
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The traces open in the viewer of one project, oldest first. A trace named by the setting
 * `aiplugin.trace.file` (a path, relative to the project folder or absolute) is open from the
 * start, as a trace tab left open in an earlier session would be.
 */
@Service(Service.Level.PROJECT)
class TraceViewerManager(private val project: Project) {
  private val open = CopyOnWriteArrayList<TraceViewerController>()
  private var nextId = 1

  init {
    System.getProperty(TRACE_FILE_PROPERTY)?.takeIf { it.isNotBlank() }?.let { open(resolve(it)) }
  }

  val viewers: List<TraceViewerController>
    get() = open.toList()

  /** Opens [traceFile] in a new viewer. */
  @Synchronized
  fun open(traceFile: Path): TraceViewerController =
    TraceViewerController("trace-${nextId++}", traceFile).also { open += it }

  fun close(viewer: TraceViewerController) {
    open -= viewer
  }

  private fun resolve(path: String): Path = project.basePath?.let { Path.of(it).resolve(path) } ?: Path.of(path)

  companion object {
    const val TRACE_FILE_PROPERTY = "aiplugin.trace.file"

    fun getInstance(project: Project): TraceViewerManager = project.service()
  }
}
