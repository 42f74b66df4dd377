// Stand-in for the IDE's Language: a language by id.
package com.intellij.lang;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Language {
  private static final Map<String, Language> REGISTERED = new ConcurrentHashMap<>();
  public static final Language ANY = new Language("") {};

  private final String id;

  protected Language(@NotNull String id) {
    this.id = id;
    REGISTERED.putIfAbsent(id, this);
  }

  public static @Nullable Language findLanguageByID(@Nullable String id) { return id == null ? null : REGISTERED.get(id); }

  public @NotNull String getID() { return id; }

  public @NotNull String getDisplayName() { return id; }

  public @Nullable Language getBaseLanguage() { return null; }

  /**
   * Identity only here; the IDE also accepts a language whose base-language chain reaches another.
   */
  public boolean isKindOf(@NotNull Language another) { return this == another; }

  @Override public String toString() { return "Language: " + id; }
}
