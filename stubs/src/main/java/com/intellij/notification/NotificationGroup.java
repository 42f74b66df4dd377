// Stand-in for the IDE's NotificationGroup: a descriptor-registered group that makes notifications.
package com.intellij.notification;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NotificationGroup {
  private final String id;
  private final String displayType;

  /**
   * The display type is a plain string here; the IDE uses its NotificationDisplayType enum.
   */
  public NotificationGroup(@NotNull String id, @Nullable String displayType) {
    this.id = id;
    this.displayType = displayType;
  }

  public @NotNull String getDisplayId() { return id; }

  public @Nullable String getDisplayType() { return displayType; }

  public @NotNull Notification createNotification(@NotNull String content, @NotNull NotificationType type) { return new Notification(id, content, type); }

  public @NotNull Notification createNotification(@NotNull String title, @NotNull String content, @NotNull NotificationType type) {
    return new Notification(id, title, content, type);
  }

  public @NotNull Notification createNotification(@NotNull NotificationType type) { return new Notification(id, "", type); }
}
