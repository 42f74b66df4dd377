// Stand-in for the IDE's message dialogs: Swing option panes with the IDE's answer codes.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.jetbrains.annotations.Nullable;

public final class Messages {
  public static final int YES = 0;
  public static final int NO = 1;
  public static final int OK = 0;
  public static final int CANCEL = 2;

  private Messages() {}

  /** Asks a yes/no question; {@link #YES} or {@link #NO} (closing the dialog counts as no). */
  public static int showYesNoDialog(@Nullable Project project, String message, String title, @Nullable Icon icon) {
    int[] answer = {NO};
    onEdt(() -> answer[0] =
      JOptionPane.showConfirmDialog(null, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, icon)
        == JOptionPane.YES_OPTION ? YES : NO);
    return answer[0];
  }

  private static void onEdt(Runnable runnable) {
    if (SwingUtilities.isEventDispatchThread()) {
      runnable.run();
      return;
    }
    try {
      SwingUtilities.invokeAndWait(runnable);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
