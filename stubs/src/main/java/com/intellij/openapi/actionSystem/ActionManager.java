// Stand-in for the IDE's ActionManager: the descriptor's actions and groups by id.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.actionSystem.impl.ActionManagerImpl;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * getInstance returns the fixed ActionManagerImpl.INSTANCE in this stub, unlike the IDE, which
 * looks ActionManager up as an application service.
 */
public abstract class ActionManager {
  public static @NotNull ActionManager getInstance() { return ActionManagerImpl.INSTANCE; }

  public abstract @Nullable AnAction getAction(@NotNull String actionId);

  public abstract @Nullable String getId(@NotNull AnAction action);

  public abstract void registerAction(@NotNull String actionId, @NotNull AnAction action);

  public abstract void unregisterAction(@NotNull String actionId);

  public abstract void replaceAction(@NotNull String actionId, @NotNull AnAction newAction);

  public abstract @NotNull List<String> getActionIdList(@NotNull String idPrefix);

  public String @NotNull [] getActionIds(@NotNull String idPrefix) { return getActionIdList(idPrefix).toArray(new String[0]); }

  public boolean isGroup(@NotNull String actionId) { return getAction(actionId) instanceof ActionGroup; }
}
