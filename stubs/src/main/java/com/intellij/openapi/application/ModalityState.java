// Stand-in for the IDE's ModalityState: the host has no modal dialogs of its own, so every state runs at once.
package com.intellij.openapi.application;

import java.awt.Component;
import org.jetbrains.annotations.NotNull;

public class ModalityState {
  private static final ModalityState ANY = new ModalityState("ANY");
  private static final ModalityState NON_MODAL = new ModalityState("NON_MODAL");
  private final String name;

  private ModalityState(String name) { this.name = name; }

  public static @NotNull ModalityState any() { return ANY; }

  public static @NotNull ModalityState nonModal() { return NON_MODAL; }

  public static @NotNull ModalityState current() { return NON_MODAL; }

  public static @NotNull ModalityState defaultModalityState() { return NON_MODAL; }

  public static @NotNull ModalityState stateForComponent(@NotNull Component component) { return NON_MODAL; }

  public boolean dominates(@NotNull ModalityState other) { return false; }

  @Override public String toString() { return "ModalityState." + name; }
}
