// Stand-in for the IDE's PlainTextFileType: text files of no language.
package com.intellij.openapi.fileTypes;

import javax.swing.Icon;
import org.jetbrains.annotations.NotNull;

public final class PlainTextFileType extends LanguageFileType {
  public static final PlainTextFileType INSTANCE = new PlainTextFileType();

  private PlainTextFileType() { super(PlainTextLanguage.INSTANCE); }

  @Override public @NotNull String getName() { return "PLAIN_TEXT"; }
  @Override public @NotNull String getDescription() { return "Plain text"; }
  @Override public @NotNull String getDefaultExtension() { return "txt"; }
  /**
   * No icon, unlike the IDE, whose plain text type has one.
   */
  @Override public Icon getIcon() { return null; }
}
