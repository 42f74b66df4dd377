// Stand-in for the IDE's ApplicationListener: hears write actions start and finish.
package com.intellij.openapi.application;

import org.jetbrains.annotations.NotNull;

public interface ApplicationListener {
  default void beforeWriteActionStart(@NotNull Object action) {}

  default void writeActionStarted(@NotNull Object action) {}

  default void writeActionFinished(@NotNull Object action) {}

  default void afterWriteActionFinished(@NotNull Object action) {}
}
