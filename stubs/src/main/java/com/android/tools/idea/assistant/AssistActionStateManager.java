// Stand-in for the IDE's AssistActionStateManager: works out the state of a tutorial's stateful action buttons
// (extension point com.android.tools.idea.assistant.actionStateManager).
package com.android.tools.idea.assistant;

import com.android.tools.idea.assistant.datamodel.ActionData;
import com.android.tools.idea.assistant.datamodel.DefaultActionState;
import com.android.tools.idea.assistant.view.StatefulButtonMessage;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AssistActionStateManager {
  public static final ExtensionPointName<AssistActionStateManager> EP_NAME =
      ExtensionPointName.create("com.android.tools.idea.assistant.actionStateManager");

  /** The id of the actions whose state this manager works out. */
  public abstract @NotNull String getId();

  public abstract void init(@NotNull Project project, @NotNull ActionData actionData);

  public abstract DefaultActionState getState(@NotNull Project project, @NotNull ActionData actionData);

  public abstract @Nullable StatefulButtonMessage getStateDisplay(
      @NotNull Project project, @NotNull ActionData actionData, @Nullable String successMessage);

  /** Tells the project's stateful buttons to read their state again. */
  protected void refreshDependencyState(@NotNull Project project) {
    project.getMessageBus().syncPublisher(StatefulButtonNotifier.BUTTON_STATE_TOPIC).stateUpdated();
  }
}
