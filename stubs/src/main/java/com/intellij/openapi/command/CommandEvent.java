// Stand-in for the IDE's CommandEvent: a command's name, group and project.
package com.intellij.openapi.command;

import com.intellij.openapi.project.Project;
import java.util.EventObject;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CommandEvent extends EventObject {
  private final Runnable command;
  private final String name;
  private final Object groupId;
  private final Project project;

  public CommandEvent(@NotNull CommandProcessor processor, @NotNull Runnable command, @Nullable String name, @Nullable Object groupId, @Nullable Project project) {
    super(processor);
    this.command = command; this.name = name; this.groupId = groupId; this.project = project;
  }

  public @NotNull Runnable getCommand() { return command; }

  public @Nullable String getCommandName() { return name; }

  public @Nullable Object getCommandGroupId() { return groupId; }

  public @Nullable Project getProject() { return project; }
}
