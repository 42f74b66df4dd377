// Stand-in for the IDE's Notification: a balloon message; the host prints it to stdout when notified.
package com.intellij.notification;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.project.Project;
import java.util.ArrayList;
import java.util.List;
import javax.swing.Icon;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Notification {
  private final String groupId;
  private String title;
  private String subtitle;
  private String content;
  private final NotificationType type;
  private Icon icon;
  private boolean important;
  private boolean expired;
  private final List<AnAction> actions = new ArrayList<>();

  public Notification(@NotNull String groupId, @NotNull String content, @NotNull NotificationType type) { this(groupId, "", content, type); }

  public Notification(@NotNull String groupId, @NotNull String title, @NotNull String content, @NotNull NotificationType type) {
    this.groupId = groupId;
    this.title = title;
    this.content = content;
    this.type = type;
  }

  public @NotNull String getGroupId() { return groupId; }

  public @NotNull String getTitle() { return title; }

  public @NotNull Notification setTitle(@Nullable String title) { this.title = title == null ? "" : title; return this; }

  public @NotNull Notification setTitle(@Nullable String title, @Nullable String subtitle) { setTitle(title); this.subtitle = subtitle; return this; }

  public @Nullable String getSubtitle() { return subtitle; }

  public @NotNull Notification setSubtitle(@Nullable String subtitle) { this.subtitle = subtitle; return this; }

  public @NotNull String getContent() { return content; }

  public @NotNull Notification setContent(@Nullable String content) { this.content = content == null ? "" : content; return this; }

  public @NotNull NotificationType getType() { return type; }

  public @Nullable Icon getIcon() { return icon; }

  public @NotNull Notification setIcon(@Nullable Icon icon) { this.icon = icon; return this; }

  public boolean isImportant() { return important; }

  public @NotNull Notification setImportant(boolean important) { this.important = important; return this; }

  /**
   * The flag is ignored here, while the IDE stores it to mark the notification as a suggestion.
   */
  public @NotNull Notification setSuggestionType(boolean suggestion) { return this; }

  /**
   * The id is dropped here, while the IDE stores it on the notification.
   */
  public @NotNull Notification setDisplayId(@NotNull String displayId) { return this; }

  public @NotNull Notification addAction(@NotNull AnAction action) { actions.add(action); return this; }

  public @NotNull Notification addActions(@NotNull java.util.Collection<? extends AnAction> more) { actions.addAll(more); return this; }

  public @NotNull List<AnAction> getActions() { return actions; }

  public boolean isExpired() { return expired; }

  /**
   * Only sets the flag here; the IDE also hides the balloon and runs the expiry callbacks.
   */
  public void expire() { expired = true; }

  /**
   * Does nothing here; the IDE hides the balloon if it is shown.
   */
  public void hideBalloon() {}

  /** Prints the notification: `[NOTIFICATION TYPE] group: title: content (actions: …)`. */
  public void notify(@Nullable Project project) { Notifications.Bus.notify(this, project); }

  @Override public String toString() {
    StringBuilder sb = new StringBuilder("[NOTIFICATION ").append(type).append("] ").append(groupId).append(": ");
    if (!title.isEmpty()) sb.append(title).append(": ");
    if (subtitle != null && !subtitle.isEmpty()) sb.append(subtitle).append(": ");
    sb.append(content);
    if (!actions.isEmpty()) {
      sb.append(" (actions: ");
      for (int i = 0; i < actions.size(); i++) sb.append(i == 0 ? "" : ", ").append(actions.get(i).getTemplatePresentation().getText());
      sb.append(")");
    }
    return sb.toString();
  }
}
