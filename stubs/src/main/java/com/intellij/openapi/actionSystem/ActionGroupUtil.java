// Stand-in for the IDE's ActionGroupUtil: the children of a group that are visible for an event.
package com.intellij.openapi.actionSystem;

import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public final class ActionGroupUtil {
  private ActionGroupUtil() {}

  /** The non-separator children of [group] whose update, run on a copy of their presentation, leaves them visible. */
  public static @NotNull List<AnAction> getVisibleActions(@NotNull ActionGroup group, @NotNull AnActionEvent e) {
    List<AnAction> visible = new ArrayList<>();
    for (AnAction child : group.getChildren(e)) {
      if (child instanceof Separator) continue;
      AnActionEvent childEvent =
        AnActionEvent.createEvent(child, e.getDataContext(), null, e.getPlace(), e.getUiKind(), e.getInputEvent());
      child.update(childEvent);
      if (childEvent.getPresentation().isVisible()) visible.add(child);
    }
    return visible;
  }
}
