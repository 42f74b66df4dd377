// Stand-in for the IDE's VerticalFlowLayout: lays components out top to bottom, optionally stretched to the width.
package com.intellij.openapi.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class VerticalFlowLayout implements LayoutManager {
  public static final int TOP = 0;

  private final int hGap;
  private final int vGap;
  private final boolean fill;

  /**
   * Alignment and fillVertically are ignored. Components always stack from the top at their
   * preferred heights, unlike the IDE's layout, which honours both.
   */
  public VerticalFlowLayout(int alignment, int hGap, int vGap, boolean fill, boolean fillVertically) {
    this.hGap = hGap;
    this.vGap = vGap;
    this.fill = fill;
  }

  @Override public void addLayoutComponent(String name, Component comp) {}

  @Override public void removeLayoutComponent(Component comp) {}

  @Override public Dimension preferredLayoutSize(Container parent) {
    Insets in = parent.getInsets();
    int w = 0, h = 0;
    for (Component c : parent.getComponents()) {
      if (!c.isVisible()) continue;
      Dimension d = c.getPreferredSize();
      w = Math.max(w, d.width);
      h += d.height + vGap;
    }
    return new Dimension(w + 2 * hGap + in.left + in.right, h + vGap + in.top + in.bottom);
  }

  @Override public Dimension minimumLayoutSize(Container parent) { return preferredLayoutSize(parent); }

  @Override public void layoutContainer(Container parent) {
    Insets in = parent.getInsets();
    int y = in.top + vGap;
    int width = parent.getWidth() - in.left - in.right - 2 * hGap;
    for (Component c : parent.getComponents()) {
      if (!c.isVisible()) continue;
      Dimension d = c.getPreferredSize();
      c.setBounds(in.left + hGap, y, fill ? width : Math.min(d.width, width), d.height);
      y += d.height + vGap;
    }
  }
}
