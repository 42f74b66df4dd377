/*
 * Opens the project folder and waits up to 30 seconds for startup and started services, then runs
 * one command chosen by name and prints what it returns. UI work goes through onEdt, which runs a
 * block on the Swing event thread and rethrows any failure on the caller. After the command the
 * process sleeps, then either captures the last showing window or blocks until no window is
 * showing. It then prints conversations for commands other than chat, saves all state and, if
 * nothing threw, exits with code 0. A missing or malformed argument reaches usage, which exits
 * with code 2 before any later step.
 */
package launcher

import com.google.urlassistant.ui.UrlAssistantSidePanel
import com.google.urlassistant.ui.actions.UrlAssistantActionsInternal
import com.intellij.ide.plugins.PluginDescriptors
import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.ActionUiKind
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.actionSystem.impl.ActionManagerImpl
import com.intellij.openapi.actionSystem.impl.SimpleDataContext
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.wm.ToolWindowManager
import java.awt.Window
import java.awt.Rectangle
import java.awt.Robot
import java.nio.file.Path
import javax.imageio.ImageIO
import javax.swing.JFrame
import javax.swing.SwingUtilities
import kotlin.system.exitProcess
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

private const val USAGE = """usage: launcher [--wait SECONDS] [--screenshot PNG] PROJECT_DIR COMMAND [ARGS]
commands:
  actions                      list the registered actions and groups
  action ID [FILE [OFFSET]]    run an action (with the file open in an editor, caret at OFFSET)
  tool NAME JSON               run an agent tool with JSON arguments
  chat [--agent ID] QUERY      submit a chat query or slash command (to agent ID if given)
  settings ID                  show a settings page (Configurable id or class)
  open FILE                    open a file with its registered editor
  applink [URL]                open the app links assistant's create-link flow for URL in its side panel
  rename FILE OFFSET           name suggestions for the identifier at OFFSET, as the rename refactoring asks
  screenshot PNG               a device screenshot tool step with the image, shown by its payload renderer
  toolwindow ID                show a registered tool window in a window"""

/**
 * Plays the host's part on a project folder: opens it as a project (the plug-in's startup activities
 * run), then runs one command. Windows stay open until closed, or until `--screenshot` has saved
 * the last window after `--wait` seconds; then the conversations the command started are awaited and printed.
 */
fun main(args: Array<String>) {
  // Compose draws through Skia; software drawing works on any display, Xvfb included.
  if (System.getProperty("skiko.renderApi") == null) System.setProperty("skiko.renderApi", "SOFTWARE")
  val rest = args.toMutableList()
  var waitSeconds = 2L
  var screenshot: Path? = null
  // Options are read only while the first remaining argument starts with "--", so they must come
  // before PROJECT_DIR; for example `--wait 5 --screenshot out.png proj chat hi` leaves rest =
  // [proj, chat, hi].
  while (rest.firstOrNull()?.startsWith("--") == true) {
    when (rest.removeAt(0)) {
      "--wait" -> waitSeconds = rest.removeAt(0).toLong()
      "--screenshot" -> screenshot = Path.of(rest.removeAt(0))
      else -> usage()
    }
  }
  if (rest.size < 2) usage()
  val project = ProjectManagerImpl.openProject(Path.of(rest[0]))
  // If the timeout passes, withTimeoutOrNull returns null and the command still runs.
  runBlocking { withTimeoutOrNull(30_000) { ProjectManagerImpl.awaitStartup(project); awaitStartedServices() } }
  val command = rest[1]
  val params = rest.drop(2)
  try {
    when (command) {
      "actions" -> listActions()
      "action" -> runAction(project, params.getOrNull(0) ?: usage(), params.getOrNull(1), params.getOrNull(2)?.toInt())
      "tool" -> println(runTool(project, params.getOrNull(0) ?: usage(), params.getOrNull(1) ?: "{}"))
      "chat" ->
        if (params.firstOrNull() == "--agent") {
          // With --agent, params[1] is the agent id and the words after it form the query; for
          // example `chat --agent a1 hello there` sends "hello there" to "a1".
          println(runChat(project, params.drop(2).joinToString(" ").ifEmpty { usage() }, params.getOrNull(1) ?: usage()))
        } else {
          println(runChat(project, params.joinToString(" ").ifEmpty { usage() }))
        }
      "settings" -> onEdt { ShowSettingsUtil.getInstance().showSettingsDialog(project, params.getOrNull(0) ?: usage()) }
      "open" -> onEdt { FileEditorManager.getInstance(project).openFile(file(project, params.getOrNull(0) ?: usage()), true) }
      "applink" -> onEdt { openAppLinkFlow(project, params.getOrNull(0)) }
      "rename" -> println(runRename(project, params.getOrNull(0) ?: usage(), params.getOrNull(1)?.toInt() ?: usage()))
      "screenshot" -> println(runScreenshotStep(project, params.getOrNull(0) ?: usage()))
      "toolwindow" -> onEdt { ToolWindowManager.getInstance(project).getToolWindow(params.getOrNull(0) ?: usage())?.show(null) ?: println("No tool window ${params[0]}") }
      else -> usage()
    }
    // The default of 2 seconds gives windows time to paint before capture; `--wait 5` sleeps 5000
    // ms.
    Thread.sleep(waitSeconds * 1000)
    // saveScreenshot returns Unit, which is non-null, so waitForWindows runs only when no
    // --screenshot path was given.
    screenshot?.let { saveScreenshot(it) } ?: waitForWindows()
    // chat already printed its result, which runChat returns.
    if (command != "chat") printConversations(project)
  } finally {
    // This runs even when the command throws; the exception then propagates and exitProcess is not
    // reached.
    ApplicationManager.getApplication().saveAll()
  }
  exitProcess(0)
}

/**
 * The Nothing return type lets usage() stand as the fallback in `?:` and `ifEmpty` expressions.
 */
private fun usage(): Nothing {
  System.err.println(USAGE)
  exitProcess(2)
}

/**
 * Prints one line per declared id; "group " is padded to the width of "action" so the columns line
 * up.
 */
private fun listActions() {
  val manager = ActionManagerImpl
  for (id in manager.declaredIds) {
    val kind = if (manager.isDeclaredGroup(id)) "group " else "action"
    // A failure to create the action, or a null action or text, leaves the text empty.
    val text = runCatching { manager.getAction(id)?.templatePresentation?.text }.getOrNull().orEmpty()
    println("$kind  $id  $text")
  }
  println("${manager.declaredIds.size} actions and groups registered by ${PluginDescriptors.descriptorUrls.size} descriptor(s)")
}

private fun file(project: Project, path: String): VirtualFile {
  // A relative path resolves against the project base path, and an absolute path replaces it; a
  // null basePath throws here.
  val resolved = Path.of(project.basePath!!).resolve(path)
  return LocalFileSystem.getInstance().findFileByNioFile(resolved) ?: error("No file $resolved")
}

/** Updates the action in the data context a user's editor gives (project, file, editor with caret), then performs it if enabled. */
private fun runAction(project: Project, id: String, path: String?, offset: Int?) = onEdt {
  val action = ActionManagerImpl.getAction(id) ?: error("No action $id")
  val file = path?.let { file(project, it) }
  val editor = file?.let { f ->
    FileEditorManager.getInstance(project).openFile(f, true)
    // The caret moves only when an offset is given, and only in the editor that opening the file
    // selected.
    FileEditorManager.getInstance(project).selectedTextEditor?.also { e -> offset?.let { e.caretModel.moveToOffset(it) } }
  }
  val context = SimpleDataContext.builder()
    .add(CommonDataKeys.PROJECT, project)
    .add(CommonDataKeys.VIRTUAL_FILE, file)
    .add(CommonDataKeys.PSI_FILE, file?.let { com.intellij.psi.PsiManager.getInstance(project).findFile(it) })
    .add(CommonDataKeys.VIRTUAL_FILE_ARRAY, file?.let { arrayOf(it) })
    .add(CommonDataKeys.EDITOR, editor)
    .add(PlatformCoreDataKeys.FILE_EDITOR, file?.let { FileEditorManager.getInstance(project).getSelectedEditor(it) })
    .build()
  // The event claims the main menu as its place, which is the context the action's update sees.
  val event = AnActionEvent.createEvent(action, context, null, ActionPlaces.MAIN_MENU, ActionUiKind.MAIN_MENU, null)
  // The action is performed only when this update-and-check returns true; otherwise the resulting
  // enabled and visible flags are printed.
  if (ActionUtil.lastUpdateAndCheckDumb(action, event, true)) {
    println("Running action $id (${event.presentation.text})")
    ActionUtil.performAction(action, event)
  } else {
    println("Action $id is disabled here (enabled=${event.presentation.isEnabled}, visible=${event.presentation.isVisible})")
  }
}

/** Shows the app links assistant's side panel in a window and starts its create-link flow, as its "Add link" button does. */
private fun openAppLinkFlow(project: Project, sampleUrl: String?) {
  val sidePanel = UrlAssistantSidePanel()
  // The side panel gets its own 480×640 frame because it is created outside any tool window.
  JFrame("App Links Assistant").apply {
    contentPane = sidePanel
    setSize(480, 640)
    isVisible = true
  }
  UrlAssistantActionsInternal.getInstance().openNewCreateAppLinkFlow(project, sidePanel, sampleUrl)
  // The sample URL is read back from the actions service after the flow starts, so it shows what
  // the flow actually took.
  println("Opened the create-link flow for ${UrlAssistantActionsInternal.getInstance().getCurrentSampleUrl(project)}")
}

/**
 * Must not be called from the event thread, where invokeAndWait throws; runCatching keeps the
 * block's own exception, so it is not wrapped in InvocationTargetException.
 */
private fun <T> onEdt(block: () -> T): T {
  var result: Result<T>? = null
  SwingUtilities.invokeAndWait { result = runCatching(block) }
  return result!!.getOrThrow()
}

private fun visibleWindows(): List<Window> = Window.getWindows().filter { it.isShowing }

/** Saves the last shown window (or the whole screen) as a PNG. */
private fun saveScreenshot(path: Path) {
  // Bounds are read on the event thread; with no window showing, a message is printed and no file
  // is written.
  val frame = visibleWindows().lastOrNull()
  val bounds = frame?.let { onEdt { Rectangle(it.locationOnScreen, it.size) } } ?: run {
    println("No window is showing")
    return
  }
  // Robot copies screen pixels inside those bounds, so anything overlapping the window is captured
  // too.
  ImageIO.write(Robot().createScreenCapture(bounds), "png", path.toFile())
  // A window that is neither a Frame nor a Dialog prints its title as null.
  println("Saved a screenshot of \"${(frame as? java.awt.Frame)?.title ?: (frame as? java.awt.Dialog)?.title}\" to $path")
}

private fun waitForWindows() {
  // Polls every 500 ms until every window has been closed or hidden.
  while (visibleWindows().isNotEmpty()) Thread.sleep(500)
}
