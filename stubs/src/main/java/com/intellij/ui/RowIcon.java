// Stand-in for the IDE's RowIcon: paints its icons left to right, vertically centred.
package com.intellij.ui;

import java.awt.Component;
import java.awt.Graphics;
import javax.swing.Icon;
import org.jetbrains.annotations.Nullable;

/**
 * Icons sit left to right, each centred on the tallest: with heights 16 and 8, the second is drawn
 * 4 pixels lower.
 */
public class RowIcon implements com.intellij.ui.icons.RowIcon {
  private final Icon[] icons;

  public RowIcon(Icon... icons) {
    this.icons = icons.clone();
  }

  @Override
  public int getIconCount() {
    return icons.length;
  }

  @Override
  public @Nullable Icon getIcon(int index) {
    return icons[index];
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    int height = getIconHeight();
    for (Icon icon : icons) {
      if (icon == null) continue;
      icon.paintIcon(c, g, x, y + (height - icon.getIconHeight()) / 2);
      x += icon.getIconWidth();
    }
  }

  @Override
  public int getIconWidth() {
    int width = 0;
    for (Icon icon : icons) if (icon != null) width += icon.getIconWidth();
    return width;
  }

  @Override
  public int getIconHeight() {
    int height = 0;
    for (Icon icon : icons) if (icon != null) height = Math.max(height, icon.getIconHeight());
    return height;
  }
}
