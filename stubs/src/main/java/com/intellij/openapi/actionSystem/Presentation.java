// Stand-in for the IDE's Presentation: an action's text, description, icon and enabled/visible state.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.util.UserDataHolderBase;
import java.util.function.Supplier;
import javax.swing.Icon;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The setters here notify no listeners, whereas the IDE's Presentation fires property change
 * events.
 */
public final class Presentation extends UserDataHolderBase {
  private String text;
  private String description;
  private Icon icon;
  private boolean enabled = true;
  private boolean visible = true;
  private boolean multiChoice;

  public Presentation() {}

  public Presentation(@Nullable String text) { this.text = text; }

  public @Nullable String getText() { return text; }

  public void setText(@Nullable String text) { this.text = text; }

  /**
   * The supplier is read once here. The IDE's Presentation keeps it and reads it again on each
   * getText.
   */
  public void setText(@NotNull Supplier<String> text) { this.text = text.get(); }

  /**
   * The mnemonic flag is ignored and the text is stored as given. The IDE's Presentation strips a
   * mnemonic marker from it.
   */
  public void setText(@Nullable String text, boolean mayContainMnemonic) { this.text = text; }

  public @Nullable String getDescription() { return description; }

  public void setDescription(@Nullable String description) { this.description = description; }

  public void setDescription(@NotNull Supplier<String> description) { this.description = description.get(); }

  public @Nullable Icon getIcon() { return icon; }

  public void setIcon(@Nullable Icon icon) { this.icon = icon; }

  public boolean isEnabled() { return enabled; }

  public void setEnabled(boolean enabled) { this.enabled = enabled; }

  public boolean isVisible() { return visible; }

  public void setVisible(boolean visible) { this.visible = visible; }

  public boolean isEnabledAndVisible() { return enabled && visible; }

  public void setEnabledAndVisible(boolean value) { enabled = value; visible = value; }

  public boolean isMultiChoice() { return multiChoice; }

  public void setMultiChoice(boolean multiChoice) { this.multiChoice = multiChoice; }

  public boolean isPopupGroup() { return getClientProperty("popup") == Boolean.TRUE; }

  public void setPopupGroup(boolean popup) { putClientProperty("popup", popup); }

  private final java.util.Map<String, Object> clientProperties = new java.util.concurrent.ConcurrentHashMap<>();

  public @Nullable Object getClientProperty(@NotNull String key) { return clientProperties.get(key); }

  public void putClientProperty(@NotNull String key, @Nullable Object value) {
    if (value == null) clientProperties.remove(key); else clientProperties.put(key, value);
  }

  public @NotNull Presentation clone() {
    Presentation p = new Presentation(text);
    p.description = description; p.icon = icon; p.enabled = enabled; p.visible = visible; p.multiChoice = multiChoice;
    p.clientProperties.putAll(clientProperties);
    return p;
  }

  @Override public String toString() { return "Presentation(" + text + ", enabled=" + enabled + ", visible=" + visible + ")"; }
}
