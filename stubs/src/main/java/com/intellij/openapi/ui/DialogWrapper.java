// Stand-in for the IDE's DialogWrapper: a dialog with a center panel and OK/Cancel, shown as a Swing JDialog.
package com.intellij.openapi.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DialogWrapper {
  public static final int OK_EXIT_CODE = 0;
  public static final int CANCEL_EXIT_CODE = 1;
  public static final int CLOSE_EXIT_CODE = CANCEL_EXIT_CODE;
  public static final int NEXT_USER_EXIT_CODE = 2;

  private static final String INSTANCE_KEY = "host.dialogWrapper";

  private final Project project;
  private final Disposable disposable = Disposer.newDisposable("DialogWrapper");
  private final JDialog dialog = new JDialog((Window) null);
  private final JButton okButton = new JButton("OK");
  private final JButton cancelButton = new JButton("Cancel");
  private final JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
  private boolean modal = true;
  private boolean disposed;
  private int exitCode = CANCEL_EXIT_CODE;
  private String title = "";

  protected DialogWrapper(@Nullable Project project) { this(project, true); }

  /**
   * canBeParent is ignored here. In the IDE it decides whether other dialogs may use this one as
   * their parent.
   */
  protected DialogWrapper(@Nullable Project project, boolean canBeParent) { this.project = project; }

  protected DialogWrapper(boolean canBeParent) { this((Project) null, canBeParent); }

  /**
   * The parent component is ignored, so the dialog gets no owner window. The IDE parents the
   * dialog to that component instead.
   */
  protected DialogWrapper(@Nullable Component parent, boolean canBeParent) { this((Project) null, canBeParent); }

  /** Builds the dialog's content; subclasses call it at the end of their constructor. */
  protected void init() {
    dialog.getRootPane().putClientProperty(INSTANCE_KEY, this);
    dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    dialog.addWindowListener(new WindowAdapter() {
      @Override public void windowClosing(WindowEvent e) { doCancelAction(); }
    });
    JPanel content = new JPanel(new BorderLayout());
    JComponent north = createNorthPanel();
    if (north != null) content.add(north, BorderLayout.NORTH);
    JComponent center = createCenterPanel();
    if (center != null) content.add(center, BorderLayout.CENTER);
    okButton.addActionListener(e -> doOKAction());
    cancelButton.addActionListener(e -> doCancelAction());
    for (JButton extra : createExtraButtons()) south.add(extra);
    south.add(okButton);
    south.add(cancelButton);
    content.add(south, BorderLayout.SOUTH);
    dialog.setContentPane(content);
    dialog.setTitle(title);
    dialog.getRootPane().setDefaultButton(okButton);
  }

  protected abstract @Nullable JComponent createCenterPanel();

  protected @Nullable JComponent createNorthPanel() { return null; }

  protected JButton @NotNull [] createExtraButtons() { return new JButton[0]; }

  public @Nullable JComponent getPreferredFocusedComponent() { return null; }

  public @Nullable Project getProject() { return project; }

  public @NotNull Disposable getDisposable() { return disposable; }

  public void setTitle(String title) {
    this.title = title == null ? "" : title;
    dialog.setTitle(this.title);
  }

  public String getTitle() { return title; }

  public void setModal(boolean modal) { this.modal = modal; }

  public boolean isModal() { return modal; }

  public void setOKButtonText(@NotNull String text) { okButton.setText(text); }

  public void setCancelButtonText(@NotNull String text) { cancelButton.setText(text); }

  public boolean isOKActionEnabled() { return okButton.isEnabled(); }

  public void setOKActionEnabled(boolean enabled) { okButton.setEnabled(enabled); }

  public void setSize(int width, int height) { dialog.setSize(width, height); }

  public @NotNull Window getWindow() { return dialog; }

  public @NotNull JComponent getContentPanel() { return (JComponent) dialog.getContentPane(); }

  public @NotNull JComponent getRootPane() { return dialog.getRootPane(); }

  protected void doOKAction() { close(OK_EXIT_CODE); }

  public void doCancelAction() { close(CANCEL_EXIT_CODE); }

  /** Presses OK as the user would: only while OK is enabled. */
  public void performOKAction() { if (isOKActionEnabled()) doOKAction(); }

  public void close(int exitCode) {
    this.exitCode = exitCode;
    dialog.setVisible(false);
    dispose();
  }

  protected void dispose() {
    if (disposed) return;
    disposed = true;
    dialog.dispose();
    Disposer.dispose(disposable);
  }

  public boolean isDisposed() { return disposed; }

  public boolean isShowing() { return dialog.isShowing(); }

  public int getExitCode() { return exitCode; }

  public boolean isOK() { return exitCode == OK_EXIT_CODE; }

  /** Shows the dialog (modal: returns when it closes). Headless, it cannot show and counts as cancelled. */
  public void show() {
    if (GraphicsEnvironment.isHeadless()) {
      System.out.println("[DIALOG] " + title + " (not shown: headless)");
      close(CANCEL_EXIT_CODE);
      return;
    }
    dialog.setModal(modal);
    if (dialog.getWidth() == 0) dialog.pack();
    dialog.setLocationRelativeTo(null);
    JComponent focus = getPreferredFocusedComponent();
    if (focus != null) SwingUtilities.invokeLater(focus::requestFocusInWindow);
    dialog.setVisible(true);
  }

  /**
   * This stub does not reject a non-modal dialog, unlike the IDE, which throws because this method
   * is for modal dialogs only. Here a non-modal show returns at once, so the result is whatever
   * the exit code is then: cancel unless the dialog was already closed with OK.
   */
  public boolean showAndGet() {
    show();
    return isOK();
  }

  /** The DialogWrapper whose window holds [component], if any. */
  public static @Nullable DialogWrapper findInstance(@Nullable Component component) {
    for (Component c = component; c != null; c = c.getParent()) {
      if (c instanceof JDialog d && d.getRootPane().getClientProperty(INSTANCE_KEY) instanceof DialogWrapper w) return w;
    }
    return null;
  }
}
