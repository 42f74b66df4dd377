// Stand-in for the IDE's NotificationAction: a link under a notification.
package com.intellij.notification;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAwareAction;
import java.util.function.Supplier;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class NotificationAction extends DumbAwareAction {
  protected NotificationAction(@Nullable String text) { super(text); }

  protected NotificationAction(@NotNull Supplier<String> text) { super(text); }

  public abstract void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification);

  /**
   * Does nothing here, so the two-argument form runs only when called directly; the IDE looks up
   * the notification from the event and calls it.
   */
  @Override public final void actionPerformed(@NotNull AnActionEvent e) {}

  public static @NotNull NotificationAction create(@NotNull String text, @NotNull java.util.function.BiConsumer<? super AnActionEvent, ? super Notification> action) {
    return new NotificationAction(text) {
      @Override public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) { action.accept(e, notification); }
    };
  }

  public static @NotNull NotificationAction createSimple(@NotNull String text, @NotNull Runnable action) {
    return create(text, (e, n) -> action.run());
  }

  public static @NotNull NotificationAction createSimple(@NotNull Supplier<String> text, @NotNull Runnable action) {
    return createSimple(text.get(), action);
  }

  public static @NotNull NotificationAction createSimpleExpiring(@NotNull String text, @NotNull Runnable action) {
    return create(text, (e, n) -> { action.run(); n.expire(); });
  }

  public static @NotNull NotificationAction createSimpleExpiring(@NotNull Supplier<String> text, @NotNull Runnable action) {
    return createSimpleExpiring(text.get(), action);
  }
}
