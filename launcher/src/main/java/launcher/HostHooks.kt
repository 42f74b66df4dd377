package launcher

import com.android.studio.ml.bot.agents.AiAvailability
import com.android.studio.ml.bot.agents.AiAvailabilityService
import com.android.studio.ml.device.ScreenshotPayloadController
import com.android.studio.ml.device.ScreenshotToolPayload
import com.android.studio.ml.geminiservice.GeminiModelServices
import com.android.tools.adtui.compose.StudioComposePanel
import com.google.studiobot.agentsdk.tools.ToolCallPayload
import com.google.studiobot.agentsdk.trajectory.MutableToolCallStep
import com.google.studiobot.agentsdk.trajectory.StepStatus
import com.google.studiobot.datamodel.tools.Response
import com.google.studiobot.ui.api.PayloadController
import com.google.studiobot.ui.api.ToolPayloadRenderer
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.wm.impl.HostWindow
import com.intellij.psi.PsiManager
import java.nio.file.Files
import java.nio.file.Path
import javax.swing.SwingUtilities
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/**
 * Waits for what the startup activities started in the background: the AI availability service's first look at the
 * agents and models (`AiAvailabilityServiceInitializer` only creates the service). In the IDE a project is open, and
 * this settled, before the user acts.
 */
suspend fun awaitStartedServices() {
  ApplicationManager.getApplication().getServiceIfCreated(AiAvailabilityService::class.java)?.availability?.first { it !is AiAvailability.Pending }
}

/**
 * The rename refactoring's name suggestions: asks [GeminiModelServices] for names of the identifier at [offset] of
 * [path], the current name excluded; then says whether the AI availability service runs and what it reports.
 */
fun runRename(project: Project, path: String, offset: Int): String = runBlocking {
  val file = LocalFileSystem.getInstance().findFileByNioFile(Path.of(project.basePath!!).resolve(path)) ?: error("No file $path")
  val psiFile = PsiManager.getInstance(project).findFile(file) ?: error("No PSI for $path")
  val text = psiFile.text.orEmpty()
  var start = offset
  while (start > 0 && text[start - 1].isJavaIdentifierPart()) start--
  var end = offset
  while (end < text.length && text[end].isJavaIdentifierPart()) end++
  val name = text.substring(start, end)
  val (names, metrics) =
    project.getService(GeminiModelServices::class.java)
      .renameWithStudioBot(psiFile, "text/x-${file.extension.orEmpty()}", text, name, listOf(name))
  val availability = ApplicationManager.getApplication().getServiceIfCreated(AiAvailabilityService::class.java)?.availability?.value
  "AI availability service: ${availability ?: "not started"}\nNames for $name: ${names.joinToString(", ").ifEmpty { "none" }} " +
    "(prompt ${metrics.promptSize} chars)"
}

/**
 * A device screenshot tool step finished with the image at [png]: the tool payload renderer registered for its
 * payload shows the step in a window, then opens the screenshot as the step's "View" link does.
 */
@Suppress("UNCHECKED_CAST")
fun runScreenshotStep(project: Project, png: String): String {
  val payload = ScreenshotToolPayload(Path.of(png).fileName.toString(), ScreenshotToolPayload.Screenshot(Files.readAllBytes(Path.of(png))))
  val step = MutableToolCallStep("launcher-1", "take_screenshot", "{}")
  step.updatePayload(payload)
  step.setResponse(Response.success("Took a screenshot"))
  step.status = StepStatus.DONE
  val renderer = ToolPayloadRenderer.EP_NAME.extensionList.firstOrNull { it.canRender(payload) }
    as ToolPayloadRenderer<ToolCallPayload<*>, PayloadController>? ?: return "No renderer for ${payload.javaClass.simpleName}"
  val controller = renderer.createController(project, step.id, step, payload)
  SwingUtilities.invokeAndWait { HostWindow.show("Tool step ${step.id}", StudioComposePanel { renderer.Render(payload, controller) }) }
  (controller as ScreenshotPayloadController).openScreenshot()
  // The screenshot opens on the EDT; wait for what was queued there by then.
  Thread.sleep(500)
  SwingUtilities.invokeAndWait {}
  val open = FileEditorManager.getInstance(project).openFiles.map { it.name }
  return "Rendered by ${renderer.javaClass.simpleName}; open files: $open"
}
