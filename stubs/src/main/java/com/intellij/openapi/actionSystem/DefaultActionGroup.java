// Stand-in for the IDE's DefaultActionGroup: a group with a list of children.
package com.intellij.openapi.actionSystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;
import javax.swing.Icon;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DefaultActionGroup extends ActionGroup {
  private final List<AnAction> children = new CopyOnWriteArrayList<>();

  public DefaultActionGroup() {}

  public DefaultActionGroup(AnAction @NotNull ... actions) { children.addAll(Arrays.asList(actions)); }

  public DefaultActionGroup(@NotNull List<? extends AnAction> actions) { children.addAll(actions); }

  public DefaultActionGroup(@Nullable String name, boolean popup) { super(name, popup); }

  public DefaultActionGroup(@NotNull Supplier<String> name, boolean popup) { super(name, popup); }

  public DefaultActionGroup(@Nullable String text, @Nullable String description, @Nullable Icon icon) { super(text, description, icon); }

  public final void add(@NotNull AnAction action) { children.add(action); }

  public final void add(@NotNull AnAction action, @NotNull Constraints constraints) {
    if (constraints.anchor == Anchor.FIRST) children.add(0, action);
    else if ((constraints.anchor == Anchor.BEFORE || constraints.anchor == Anchor.AFTER) && constraints.relativeToActionId != null) {
      ActionManager manager = ActionManager.getInstance();
      for (int i = 0; i < children.size(); i++) {
        if (constraints.relativeToActionId.equals(manager.getId(children.get(i)))) {
          children.add(constraints.anchor == Anchor.BEFORE ? i : i + 1, action);
          return;
        }
      }
      // When no child has the relative-to-action id, the action is appended at the end. The IDE's
      // DefaultActionGroup instead holds it back until an action with that id is added.
      children.add(action);
    } else children.add(action);
  }

  public final void addAll(AnAction @NotNull ... actions) { children.addAll(Arrays.asList(actions)); }

  public final void addAll(@NotNull List<? extends AnAction> actions) { children.addAll(actions); }

  public final void addSeparator() { children.add(Separator.getInstance()); }

  public final void addSeparator(@Nullable String text) { children.add(new Separator(text)); }

  public final void addAction(@NotNull AnAction action) { add(action); }

  public final void addAction(@NotNull AnAction action, @NotNull Constraints constraints) { add(action, constraints); }

  public final void remove(@NotNull AnAction action) { children.remove(action); }

  public final void removeAll() { children.clear(); }

  public final int getChildrenCount() { return children.size(); }

  public final AnAction @NotNull [] getChildActionsOrStubs() { return children.toArray(AnAction.EMPTY_ARRAY); }

  @Override public AnAction @NotNull [] getChildren(@Nullable AnActionEvent e) { return new ArrayList<>(children).toArray(AnAction.EMPTY_ARRAY); }
}
