// Stand-in for the IDE's JBUI: sizes, borders and theme colours for Swing UI, unscaled (the stand-in has no HiDPI scaling).
package com.intellij.util.ui;

import java.awt.Dimension;
import javax.swing.BorderFactory;
import javax.swing.border.Border;

public class JBUI {
  public static int scale(int value) { return value; }

  public static Dimension size(int width, int height) { return new Dimension(width, height); }

  /** Colours of the current (light) theme. */
  public static class CurrentTheme {
    public static class Editor {
      public static class Tooltip {
        public static final java.awt.Color SELECTION_BACKGROUND = new java.awt.Color(0xD5, 0xE1, 0xFF);
      }
    }
  }

  public static class Borders {
    public static Border empty(int top, int left, int bottom, int right) { return BorderFactory.createEmptyBorder(top, left, bottom, right); }

    public static Border empty(int topAndBottom, int leftAndRight) { return empty(topAndBottom, leftAndRight, topAndBottom, leftAndRight); }

    public static Border empty(int offsets) { return empty(offsets, offsets, offsets, offsets); }

    public static Border empty() { return empty(0); }
  }
}
