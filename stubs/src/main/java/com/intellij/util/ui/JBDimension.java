// Stand-in for the IDE's JBDimension: a dimension (the host does not scale).
package com.intellij.util.ui;

import java.awt.Dimension;

public class JBDimension extends Dimension {
  public JBDimension(int width, int height) { super(width, height); }
}
