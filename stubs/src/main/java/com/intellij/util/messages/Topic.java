// Stand-in for the IDE's message-bus Topic: a named listener interface.
package com.intellij.util.messages;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import org.jetbrains.annotations.NotNull;

public class Topic<L> {
  private final String displayName;
  private final Class<L> listenerClass;

  public Topic(@NotNull String displayName, @NotNull Class<L> listenerClass) {
    this.displayName = displayName;
    this.listenerClass = listenerClass;
  }

  public Topic(@NotNull Class<L> listenerClass) { this(listenerClass.getSimpleName(), listenerClass); }

  /**
   * This stub drops the direction, unlike the IDE's Topic, which keeps it for the bus to route by.
   */
  public Topic(@NotNull String displayName, @NotNull Class<L> listenerClass, @NotNull BroadcastDirection direction) {
    this(displayName, listenerClass);
  }

  public static <L> @NotNull Topic<L> create(@NotNull String displayName, @NotNull Class<L> listenerClass) {
    return new Topic<>(displayName, listenerClass);
  }

  public @NotNull String getDisplayName() { return displayName; }

  public @NotNull Class<L> getListenerClass() { return listenerClass; }

  @Override public String toString() { return displayName; }

  public enum BroadcastDirection { TO_CHILDREN, NONE, TO_PARENT, TO_DIRECT_CHILDREN }

  @Retention(RetentionPolicy.RUNTIME) @Target({ElementType.FIELD, ElementType.TYPE})
  public @interface AppLevel {}

  @Retention(RetentionPolicy.RUNTIME) @Target({ElementType.FIELD, ElementType.TYPE})
  public @interface ProjectLevel {}
}
