/*
 * Watches files opened in the editor and, at most once per notifier instance, shows a suggestion
 * to migrate the opened file to Compose. Each open first checks the in-memory flag and the stored
 * preferences. It then runs the action's availability check under a read action on the injected
 * dispatcher, and only an available file claims the flag and posts the notification. Each of the
 * four expiring buttons either invokes the migration action for that file or stores a preference
 * that makes later isAllowed checks fail.
 */
package com.android.studio.ml.designer.compose.preview.agents.actions

import com.android.studio.ml.StudioGeminiBundle
import com.android.studio.ml.util.getCoroutineScope
import com.intellij.notification.Notification
import com.intellij.notification.NotificationAction
import com.intellij.notification.NotificationGroupManager
import com.intellij.notification.NotificationType
import com.intellij.openapi.application.readAction
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.FileEditorManagerListener
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jetbrains.annotations.VisibleForTesting

/**
 * Suggests migrating layouts to Jetpack Compose.
 *
 * Shows a notification, at most once per session, when a file for which the migration action is
 * available is opened in the editor. The suggestion is not shown to users who opted out for the
 * current project or the IDE, or who asked to be reminded later.
 */
internal class MigrateLayoutToComposeNotifier
/**
 * Lets tests supply their own scope and dispatcher.
 */
@VisibleForTesting
constructor(
  private val project: Project,
  private val scope: CoroutineScope,
  private val dispatcher: CoroutineDispatcher = Dispatchers.Default,
) : FileEditorManagerListener {

  // The production path uses the project's coroutine scope and Dispatchers.Default.
  constructor(
    project: Project
  ) : this(project, getCoroutineScope(project))

  // Set once a notification is posted and never reset, so every later open returns at the first
  // check.
  private val isShownInSession = AtomicBoolean(false)

  override fun fileOpened(source: FileEditorManager, file: VirtualFile) {
    // This get is only a fast exit. Two opens can both pass it, so the compareAndSet below is what
    // limits the count to one.
    if (isShownInSession.get() || !MigrateLayoutToComposeSuggestion.isAllowed(project)) return

    scope.launch(dispatcher) {
      val isAvailable =
        readAction {
          isMigrateLayoutToComposeAvailable(
            project,
            file,
            PLACE_MIGRATE_LAYOUT_TO_COMPOSE_NOTIFICATION,
          )
        }

      // An unavailable file leaves the flag false, so a later file can still trigger the
      // suggestion.
      if (!isAvailable) return@launch

      // Using compareAndSet helps ensure only one notification is created and shown in this session.
      if (isShownInSession.compareAndSet(false, true)) {
        // The notification keeps this file, and its Migrate button acts on it even if the user has
        // moved to another editor.
        createNotification(file).notify(project)
      }
    }
  }

  private fun createNotification(file: VirtualFile): Notification {
    // The !! throws if no notification group is registered under that ID.
    return NotificationGroupManager.getInstance()
      .getNotificationGroup(MIGRATE_TO_COMPOSE_NOTIFICATION_GROUP)!!
      .createNotification(
        StudioGeminiBundle.message("designer.notification.migrate.to.compose.title"),
        StudioGeminiBundle.message("designer.notification.migrate.to.compose.content"),
        NotificationType.INFORMATION,
      )
      .setSuggestionType(true)
      .addAction(
        NotificationAction.createSimpleExpiring(StudioGeminiBundle.message("designer.notification.migrate.to.compose.migrate")) {
          // Uses the same place string as the availability check.
          invokeMigrateLayoutToCompose(
            project,
            file,
            PLACE_MIGRATE_LAYOUT_TO_COMPOSE_NOTIFICATION,
          )
        }
      )
      .addAction(
        NotificationAction.createSimpleExpiring(StudioGeminiBundle.message("designer.notification.remind.tomorrow")) {
          // Example: clicking at now = 1,000 ms stores 86,401,000, and isAllowed returns false
          // until that time.
          MigrateLayoutToComposeSuggestion.remindTomorrow()
        }
      )
      .addAction(
        NotificationAction.createSimpleExpiring(StudioGeminiBundle.message("designer.notification.do.not.ask.for.project")) {
          // Stored in the project's properties, so other projects still show the suggestion.
          MigrateLayoutToComposeSuggestion.doNotAskForProject(project)
        }
      )
      .addAction(
        NotificationAction.createSimpleExpiring(StudioGeminiBundle.message("designer.notification.do.not.show.again")) {
          // Stored in the application-wide properties, so it suppresses the suggestion in every
          // project.
          MigrateLayoutToComposeSuggestion.doNotShowAgain()
        }
      )
  }

  companion object {
    /**
     * Must match the ID of a registered notification group, or createNotification fails at the !!.
     */
    private const val MIGRATE_TO_COMPOSE_NOTIFICATION_GROUP =
      "com.google.tools.intellij.aiplugin.migrate.to.compose"
    private const val PLACE_MIGRATE_LAYOUT_TO_COMPOSE_NOTIFICATION =
      "MigrateLayoutToComposeNotification"
  }
}
