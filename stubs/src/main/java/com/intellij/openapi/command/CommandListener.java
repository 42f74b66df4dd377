// Stand-in for the IDE's CommandListener: hears commands start and finish.
package com.intellij.openapi.command;

import com.intellij.util.messages.Topic;
import java.util.EventListener;
import org.jetbrains.annotations.NotNull;

public interface CommandListener extends EventListener {
  Topic<CommandListener> TOPIC = new Topic<>("command events", CommandListener.class);

  default void commandStarted(@NotNull CommandEvent event) {}

  default void beforeCommandFinished(@NotNull CommandEvent event) {}

  default void commandFinished(@NotNull CommandEvent event) {}

  default void undoTransparentActionStarted() {}

  default void undoTransparentActionFinished() {}
}
