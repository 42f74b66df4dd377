// Stand-in for the IDE's ActionGroup: a menu or toolbar group of actions.
package com.intellij.openapi.actionSystem;

import java.util.function.Supplier;
import javax.swing.Icon;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ActionGroup extends AnAction {
  public static final ActionGroup EMPTY_GROUP = new DefaultActionGroup();

  protected ActionGroup() {}

  protected ActionGroup(@Nullable String text, boolean popup) {
    super(text);
    setPopup(popup);
  }

  protected ActionGroup(@Nullable String text, @Nullable String description, @Nullable Icon icon) { super(text, description, icon); }

  protected ActionGroup(@NotNull Supplier<String> text, boolean popup) {
    super(text);
    setPopup(popup);
  }

  public abstract AnAction @NotNull [] getChildren(@Nullable AnActionEvent e);

  public boolean isPopup() { return getTemplatePresentation().isPopupGroup(); }

  public void setPopup(boolean popup) { getTemplatePresentation().setPopupGroup(popup); }

  @Override public void actionPerformed(@NotNull AnActionEvent e) {}
}
