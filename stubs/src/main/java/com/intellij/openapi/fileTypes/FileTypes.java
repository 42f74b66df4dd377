// Stand-in for the IDE's FileTypes: the always-present file types.
package com.intellij.openapi.fileTypes;

public final class FileTypes {
  public static final FileType UNKNOWN = UnknownFileType.INSTANCE;
  public static final LanguageFileType PLAIN_TEXT = PlainTextFileType.INSTANCE;

  private FileTypes() {}
}
