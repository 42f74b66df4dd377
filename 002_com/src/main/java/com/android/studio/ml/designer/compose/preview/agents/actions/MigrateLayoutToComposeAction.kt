/*
 * Offers an IDE action that asks a chat agent, in a new conversation, to migrate an XML layout
 * file to Jetpack Compose, plus helpers that let other code check and trigger that action through
 * its registered ID. Both helpers look the action up through ActionManager and give it a data
 * context that holds only the project and the file, so update and actionPerformed see the same
 * inputs as a menu invocation. A successful invocation reaches startLayoutToComposeMigration,
 * which brings the chat tool window to the front on the EDT and then builds and submits the query
 * on a background dispatcher.
 */
package com.android.studio.ml.designer.compose.preview.agents.actions

import com.android.studio.ml.StudioGeminiBundle
import com.android.studio.ml.designer.compose.preview.agents.MigrateLayoutToComposeAgentV2
import com.android.studio.ml.util.getCoroutineScope
import com.google.studiobot.agentsdk.agents.AgentConfiguration
import com.google.studiobot.ui.api.AgentTarget
import com.google.studiobot.ui.api.ChatInteractionService
import com.google.studiobot.ui.api.ConversationTarget
import com.android.tools.idea.flags.StudioFlags
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.ActionUiKind
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.actionSystem.impl.SimpleDataContext
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.util.concurrency.annotations.RequiresEdt
import java.awt.event.InputEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Action ID for the "Migrate to Compose" action. */
internal const val MIGRATE_LAYOUT_TO_COMPOSE_ACTION_ID =
  "Android.Designer.MigrateLayoutToComposeAction"

/** Whether the "Migrate to Compose" action is currently available for the given [file]. */
internal fun isMigrateLayoutToComposeAvailable(
  project: Project,
  file: VirtualFile,
  place: String,
): Boolean {
  // Returns false when no action is registered under the ID, so callers treat a missing action as
  // unavailable.
  val action: AnAction =
    ActionManager.getInstance().getAction(MIGRATE_LAYOUT_TO_COMPOSE_ACTION_ID) ?: return false
  // The event carries a clone of the template presentation, so the update below writes to a copy
  // rather than to the action's shared template.
  val event =
    AnActionEvent.createEvent(
      action,
      migrateDataContext(project, file),
      action.templatePresentation.clone(),
      place,
      ActionUiKind.NONE,
      null,
    )
  // update runs synchronously here, and its verdict is read back from the event's presentation.
  action.update(event)
  return event.presentation.isEnabledAndVisible
}

/** Invoke the "Migrate to Compose" action for the given [file]. */
internal fun invokeMigrateLayoutToCompose(
  project: Project,
  file: VirtualFile,
  place: String,
  inputEvent: InputEvent? = null,
) {
  // Does nothing when the action is not registered.
  val action = ActionManager.getInstance().getAction(MIGRATE_LAYOUT_TO_COMPOSE_ACTION_ID) ?: return
  ActionUtil.invokeAction(action, migrateDataContext(project, file), place, inputEvent, null)
}

/**
 * Only the window activation runs on the EDT. buildQuery is called later on Dispatchers.Default,
 * so it must not depend on the EDT.
 */
@RequiresEdt
internal fun startLayoutToComposeMigration(project: Project, title: String, buildQuery: () -> String) {
  // Bring the StudioBot tool window to the front, if it exists.
  ToolWindowManager.getInstance(project).getToolWindow("StudioBot")?.activate(null)

  // Builds the query and the agent configuration off the EDT, then submits the query
  // to a new conversation.
  getCoroutineScope(project).launch(Dispatchers.Default) {
    val query = buildQuery()
    val agentConfiguration: AgentConfiguration = MigrateLayoutToComposeAgentV2.createAgentConfig(project)
    val conversationTarget =
      ConversationTarget.NewConversation(
        agentTarget = AgentTarget.LastSelected,
        agentConfiguration = agentConfiguration,
        title = title,
      )
    // fileReferences stays empty, so the layout is named only by the path written inside the query
    // text.
    ChatInteractionService.getInstance(project)
      .submitQueryInToolWindow(
        query = query,
        fileReferences = emptyList(),
        conversationTarget = conversationTarget,
      )
  }
}

/**
 * Only PROJECT and VIRTUAL_FILE are supplied, so any other data the action asked for would be
 * null.
 */
private fun migrateDataContext(project: Project, file: VirtualFile): DataContext =
  SimpleDataContext.builder()
    .add(CommonDataKeys.PROJECT, project)
    .add(CommonDataKeys.VIRTUAL_FILE, file)
    .build()

/**
 * Migrates the XML layout the event is on (a file of a `res/layout…` folder) to Jetpack Compose
 * with the layout migration agent, in a new conversation.
 */
class MigrateLayoutToComposeAction :
  AnAction(StudioGeminiBundle.message("designer.notification.migrate.to.compose.migrate")) {

  // update runs on a background thread, which is why it only reads the file's name, its parent and
  // a flag.
  override fun getActionUpdateThread() = ActionUpdateThread.BGT

  override fun update(e: AnActionEvent) {
    val project = e.project
    val file = e.getData(CommonDataKeys.VIRTUAL_FILE)
    e.presentation.isEnabledAndVisible =
      project != null && file != null && isLayoutFile(file) &&
        StudioFlags.STUDIOBOT_LAYOUT_TO_COMPOSE_MIGRATION_ENABLED.get() &&
        MigrateLayoutToComposeAgentV2.isSupported(project)
  }

  override fun actionPerformed(e: AnActionEvent) {
    // The same null checks as update, so a direct call with missing data returns quietly.
    val project = e.project ?: return
    val file = e.getData(CommonDataKeys.VIRTUAL_FILE) ?: return
    // The title uses the bare file name and the query uses the full path.
    startLayoutToComposeMigration(project, "Migrate ${file.name} to Compose") {
      "Migrate the XML layout ${file.path} to Jetpack Compose."
    }
  }

  // The folder name is cut at the first hyphen, so "layout-land/main.xml" matches and
  // "values/strings.xml" does not.
  private fun isLayoutFile(file: VirtualFile): Boolean =
    file.extension == "xml" && file.parent?.name?.substringBefore('-') == "layout"
}
