// Stand-in for the IDE's MessageBusConnection: subscriptions that end together.
package com.intellij.util.messages;

import com.intellij.openapi.Disposable;
import org.jetbrains.annotations.NotNull;

public interface MessageBusConnection extends Disposable {
  <L> void subscribe(@NotNull Topic<L> topic, @NotNull L handler);

  void disconnect();

  @Override default void dispose() { disconnect(); }
}
