// Stand-in for the IDE's message dialogs: Swing option panes with the IDE's answer codes.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;
import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import javax.swing.Icon;
import javax.swing.UIManager;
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

  /** The icon of question dialogs. */
  public static Icon getQuestionIcon() {
    return UIManager.getIcon("OptionPane.questionIcon");
  }

  /**
   * Asks for a line of text; null when cancelled. Without a display (headless) the line is read from
   * standard input, so a run can answer it.
   */
  public static @Nullable String showInputDialog(@Nullable Project project, String message, String title, @Nullable Icon icon) {
    if (GraphicsEnvironment.isHeadless()) {
      System.out.println(title + ": " + message);
      try {
        return new BufferedReader(new InputStreamReader(System.in)).readLine();
      } catch (IOException e) {
        return null;
      }
    }
    String[] answer = {null};
    onEdt(() -> answer[0] =
      (String) JOptionPane.showInputDialog(null, message, title, JOptionPane.QUESTION_MESSAGE, icon, null, null));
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

  /** Shows an error; without a display it is printed. */
  public static void showErrorDialog(@Nullable Project project, String message, String title) {
    if (GraphicsEnvironment.isHeadless()) {
      System.out.println("[ERROR] " + title + ": " + message);
      return;
    }
    onEdt(() -> JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE));
  }
}
