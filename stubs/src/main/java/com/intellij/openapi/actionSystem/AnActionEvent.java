// Stand-in for the IDE's AnActionEvent: an action's data context, place and presentation.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;
import java.awt.event.InputEvent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AnActionEvent {
  private final DataContext dataContext;
  private final Presentation presentation;
  private final String place;
  private final ActionUiKind uiKind;
  private final InputEvent inputEvent;

  /**
   * The modifiers and action manager are dropped here: getModifiers reads the input event and
   * getActionManager the global instance, while the IDE keeps the values passed in.
   */
  public AnActionEvent(@NotNull DataContext dataContext, @NotNull Presentation presentation, @NotNull String place,
                       @NotNull ActionUiKind uiKind, @Nullable InputEvent inputEvent, int modifiers, @NotNull ActionManager actionManager) {
    this.dataContext = dataContext;
    this.presentation = presentation;
    this.place = place;
    this.uiKind = uiKind;
    this.inputEvent = inputEvent;
  }

  public static @NotNull AnActionEvent createEvent(@NotNull DataContext dataContext, @Nullable Presentation presentation,
                                                   @NotNull String place, @NotNull ActionUiKind uiKind, @Nullable InputEvent event) {
    return new AnActionEvent(dataContext, presentation == null ? new Presentation() : presentation, place, uiKind, event, 0, ActionManager.getInstance());
  }

  public static @NotNull AnActionEvent createEvent(@NotNull AnAction action, @NotNull DataContext dataContext, @Nullable Presentation presentation,
                                                   @NotNull String place, @NotNull ActionUiKind uiKind, @Nullable InputEvent event) {
    return createEvent(dataContext, presentation == null ? action.getTemplatePresentation().clone() : presentation, place, uiKind, event);
  }

  public static @NotNull AnActionEvent createFromDataContext(@NotNull String place, @Nullable Presentation presentation, @NotNull DataContext dataContext) {
    return createEvent(dataContext, presentation, place, ActionUiKind.NONE, null);
  }

  public static @NotNull AnActionEvent createFromAnAction(@NotNull AnAction action, @Nullable InputEvent event, @NotNull String place, @NotNull DataContext dataContext) {
    return createEvent(action, dataContext, null, place, ActionUiKind.NONE, event);
  }

  public @Nullable Project getProject() { return getData(CommonDataKeys.PROJECT); }

  public <T> @Nullable T getData(@NotNull DataKey<T> key) { return dataContext.getData(key); }

  public <T> @NotNull T getRequiredData(@NotNull DataKey<T> key) {
    T data = getData(key);
    if (data == null) throw new IllegalStateException("Missing " + key.getName());
    return data;
  }

  public @NotNull DataContext getDataContext() { return dataContext; }

  public @NotNull Presentation getPresentation() { return presentation; }

  public @NotNull String getPlace() { return place; }

  public @NotNull ActionUiKind getUiKind() { return uiKind; }

  public @Nullable InputEvent getInputEvent() { return inputEvent; }

  public boolean isFromActionToolbar() { return uiKind == ActionUiKind.TOOLBAR; }

  public boolean isFromContextMenu() { return ActionPlaces.isPopupPlace(place); }

  public int getModifiers() { return inputEvent == null ? 0 : inputEvent.getModifiersEx(); }

  public @NotNull ActionManager getActionManager() { return ActionManager.getInstance(); }

  public @NotNull AnActionEvent withDataContext(@NotNull DataContext context) {
    return new AnActionEvent(context, presentation, place, uiKind, inputEvent, 0, ActionManager.getInstance());
  }
}
