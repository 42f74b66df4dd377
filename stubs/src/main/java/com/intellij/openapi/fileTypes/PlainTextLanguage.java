// Stand-in for the IDE's PlainTextLanguage.
package com.intellij.openapi.fileTypes;

import com.intellij.lang.Language;

public final class PlainTextLanguage extends Language {
  public static final PlainTextLanguage INSTANCE = new PlainTextLanguage();

  private PlainTextLanguage() { super("TEXT"); }

  @Override public String getDisplayName() { return "Plain text"; }
}
