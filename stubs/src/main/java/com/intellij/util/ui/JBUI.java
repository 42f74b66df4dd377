// Stand-in for the IDE's JBUI: sizes and borders for Swing UI, unscaled (the stand-in has no HiDPI scaling).
package com.intellij.util.ui;

import java.awt.Dimension;
import javax.swing.BorderFactory;
import javax.swing.border.Border;

public class JBUI {
  public static int scale(int value) { return value; }

  public static Dimension size(int width, int height) { return new Dimension(width, height); }

  public static class Borders {
    public static Border empty(int top, int left, int bottom, int right) { return BorderFactory.createEmptyBorder(top, left, bottom, right); }

    public static Border empty(int topAndBottom, int leftAndRight) { return empty(topAndBottom, leftAndRight, topAndBottom, leftAndRight); }

    public static Border empty(int offsets) { return empty(offsets, offsets, offsets, offsets); }

    public static Border empty() { return empty(0); }
  }
}
