// Stand-in for the IDE's AllIcons: the platform icons the plug-in names, from the Swing look and feel.
package com.intellij.icons;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import javax.swing.Icon;
import javax.swing.UIManager;

public final class AllIcons {
  private AllIcons() {}

  public static final class General {
    private General() {}

    public static final Icon WarningDialog = lafIcon("OptionPane.warningIcon", new Color(0xF2C55C));
  }

  /** The look and feel's icon under [key], else a solid 32px disc in [color]. */
  private static Icon lafIcon(String key, Color color) {
    Icon icon = UIManager.getIcon(key);
    if (icon != null) return icon;
    return new Icon() {
      @Override public void paintIcon(Component c, Graphics g, int x, int y) {
        g.setColor(color);
        g.fillOval(x, y, getIconWidth(), getIconHeight());
      }
      @Override public int getIconWidth() { return 32; }
      @Override public int getIconHeight() { return 32; }
    };
  }

  public static final class Vcs {
    private Vcs() {}

    public static final class Vendors {
      private Vendors() {}

      /** A placeholder: a solid dark disc. */
      public static final Icon Github = lafIcon("AllIcons.Vcs.Vendors.Github", new Color(0x24292F));
    }
  }
}
