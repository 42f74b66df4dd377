// Stand-in for the IDE's AnAction: something a user runs from a menu, toolbar or shortcut.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.DumbAware;
import java.util.function.Supplier;
import javax.swing.Icon;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AnAction implements ActionUpdateThreadAware {
  public static final AnAction[] EMPTY_ARRAY = new AnAction[0];

  private final Presentation templatePresentation = new Presentation();
  private ShortcutSet shortcutSet = CustomShortcutSet.EMPTY;

  protected AnAction() {}

  protected AnAction(@Nullable Icon icon) { this((String) null, (String) null, icon); }

  protected AnAction(@Nullable String text) { this(text, null, null); }

  protected AnAction(@Nullable String text, @Nullable String description, @Nullable Icon icon) {
    templatePresentation.setText(text);
    templatePresentation.setDescription(description);
    templatePresentation.setIcon(icon);
  }

  /**
   * The supplier is read once here; the IDE keeps it so the text can be read again later.
   */
  protected AnAction(@NotNull Supplier<String> text) { this(text.get(), null, null); }

  protected AnAction(@NotNull Supplier<String> text, @Nullable Icon icon) { this(text.get(), null, icon); }

  protected AnAction(@NotNull Supplier<String> text, @NotNull Supplier<String> description, @Nullable Icon icon) {
    this(text.get(), description.get(), icon);
  }

  public abstract void actionPerformed(@NotNull AnActionEvent e);

  public void update(@NotNull AnActionEvent e) {}

  public void beforeActionPerformedUpdate(@NotNull AnActionEvent e) { update(e); }

  public final @NotNull Presentation getTemplatePresentation() { return templatePresentation; }

  public final @Nullable String getTemplateText() { return templatePresentation.getText(); }

  public boolean isDumbAware() { return this instanceof DumbAware; }

  public @NotNull ShortcutSet getShortcutSet() { return shortcutSet; }

  public final void setShortcutSet(@NotNull ShortcutSet shortcutSet) { this.shortcutSet = shortcutSet; }

  /**
   * The component is ignored here, while the IDE binds the shortcut on that component.
   */
  public final void registerCustomShortcutSet(@NotNull ShortcutSet shortcutSet, @Nullable javax.swing.JComponent component) {
    this.shortcutSet = shortcutSet;
  }

  public final void copyFrom(@NotNull AnAction other) {
    Presentation p = other.getTemplatePresentation();
    templatePresentation.setText(p.getText());
    templatePresentation.setDescription(p.getDescription());
    templatePresentation.setIcon(p.getIcon());
    shortcutSet = other.shortcutSet;
  }

  @Override public String toString() { return getClass().getName() + "(" + templatePresentation.getText() + ")"; }

  /** As the two-argument form; the shortcut set is dropped again when [parentDisposable] is disposed. */
  public final void registerCustomShortcutSet(@NotNull ShortcutSet shortcutSet, @Nullable javax.swing.JComponent component,
                                              @NotNull com.intellij.openapi.Disposable parentDisposable) {
    registerCustomShortcutSet(shortcutSet, component);
    com.intellij.openapi.util.Disposer.register(parentDisposable, () -> this.shortcutSet = CustomShortcutSet.EMPTY);
  }
}
