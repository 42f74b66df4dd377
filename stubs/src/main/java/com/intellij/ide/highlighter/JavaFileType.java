// Stand-in for the IDE's JavaFileType: `.java` files.
package com.intellij.ide.highlighter;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;
import javax.swing.Icon;
import org.jetbrains.annotations.NotNull;

/**
 * getIcon returns null here; the IDE's Java file type returns an icon.
 */
public final class JavaFileType extends LanguageFileType {
  public static final JavaFileType INSTANCE = new JavaFileType();
  public static final String DEFAULT_EXTENSION = "java";

  private JavaFileType() { super(JavaLanguage.INSTANCE); }

  @Override public @NotNull String getName() { return "JAVA"; }
  @Override public @NotNull String getDescription() { return "Java"; }
  @Override public @NotNull String getDefaultExtension() { return DEFAULT_EXTENSION; }
  @Override public Icon getIcon() { return null; }
}
