// Stand-in for the IDE's RowIcon interface: an icon made of several icons side by side.
package com.intellij.ui.icons;

import javax.swing.Icon;
import org.jetbrains.annotations.Nullable;

public interface RowIcon extends Icon {
  int getIconCount();

  @Nullable Icon getIcon(int index);
}
