/*
 * Shared test helpers for the agent tools. runPreviewTool looks up a registered tool by name and
 * runs one call of it synchronously, and writePng writes small test images. Test classes in other
 * packages import runPreviewTool as well.
 */
package com.android.studio.ml.designer.compose.preview.agents.tools

import com.google.studiobot.agentsdk.impl.ConversationToolContext
import com.google.studiobot.agentsdk.impl.ToolRunner
import com.google.studiobot.agentsdk.models.ModelId
import com.google.studiobot.agentsdk.permissions.PermissionChecker
import com.google.studiobot.agentsdk.permissions.SharedPermissions
import com.google.studiobot.agentsdk.tools.SessionStorage
import com.google.studiobot.agentsdk.trajectory.MutableToolCallStep
import com.google.studiobot.agentsdk.trajectory.Trajectory
import com.google.studiobot.datamodel.data.BlobFactory
import com.google.studiobot.datamodel.models.ModelConfig
import com.google.studiobot.datamodel.tools.Response
import com.intellij.openapi.project.Project
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking

/** Runs the agent tool [name] as the registered tools providers offer it, with [argsJson]. */
internal fun runPreviewTool(project: Project, name: String, argsJson: String): Response = runBlocking {
  // single throws unless exactly one available tool carries the name, so a missing or duplicated
  // registration fails the test here.
  val tool = ToolRunner.availableTools(project, null).single { it.name == name }
  // The context gives the tool the project, a SupervisorJob scope on the default dispatcher, the
  // default shared permissions, and session storage in the .session folder under the project's
  // base path.
  val context =
    ConversationToolContext(
      project, "test", CoroutineScope(SupervisorJob() + Dispatchers.Default),
      PermissionChecker(PermissionChecker.Context(project), SharedPermissions.DEFAULT),
      BlobFactory(), ModelConfig(ModelId.DEFAULT), SessionStorage(File(project.basePath, ".session").toPath()),
    )
  val step = MutableToolCallStep("1", name, argsJson)
  ToolRunner.run(tool, context, step, Trajectory("test"))
  // ToolRunner.run is expected to set the step's response; if it does not, the !! throws a
  // NullPointerException.
  step.response!!
}

/** Writes a [width]x[height] PNG of [color] with a black square at ([squareX], 10) when given. */
internal fun writePng(file: File, color: Color, width: Int = 40, height: Int = 30, squareX: Int? = null): File {
  val image = BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB)
  val g = image.createGraphics()
  g.color = color
  g.fillRect(0, 0, width, height)
  if (squareX != null) {
    g.color = Color.BLACK
    // The square covers x squareX..squareX+9 and y 10..19, which fits inside the default 30-pixel
    // height.
    g.fillRect(squareX, 10, 10, 10)
  }
  g.dispose()
  // Parent folders are created first, so tests can write to nested paths such as shots/a.png.
  file.parentFile.mkdirs()
  ImageIO.write(image, "png", file)
  return file
}
