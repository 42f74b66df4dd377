// Stand-in for the IDE's Notifications: shows notifications (printed to stdout) and publishes them on the bus.
package com.intellij.notification;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.util.messages.Topic;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Bus.notify prints each notification to standard output and then publishes it on the project's or
 * application's bus, unlike the IDE, which does not print it.
 */
public interface Notifications {
  Topic<Notifications> TOPIC = new Topic<>("Notifications", Notifications.class);

  default void notify(@NotNull Notification notification) {}

  final class Bus {
    private Bus() {}

    public static void notify(@NotNull Notification notification) { notify(notification, null); }

    public static void notify(@NotNull Notification notification, @Nullable Project project) {
      System.out.println(notification);
      System.out.flush();
      (project != null ? project.getMessageBus() : ApplicationManager.getApplication().getMessageBus()).syncPublisher(TOPIC).notify(notification);
    }
  }
}
