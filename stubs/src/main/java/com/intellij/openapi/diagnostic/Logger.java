// Stand-in for the IDE's Logger: writes to stderr; debug and trace lines when -Dhost.log.debug=true.
package com.intellij.openapi.diagnostic;

import com.intellij.openapi.progress.ProcessCanceledException;
import java.time.LocalTime;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Logger {
  private static final boolean DEBUG = Boolean.getBoolean("host.log.debug");
  private final String category;

  protected Logger(@NotNull String category) { this.category = category; }

  public static @NotNull Logger getInstance(@NotNull String category) { return new Logger(category); }

  public static @NotNull Logger getInstance(@NotNull Class<?> cl) { return new Logger("#" + cl.getName()); }

  public @NotNull Logger withPrefix(@NotNull String prefix) {
    Logger parent = this;
    return new Logger(category) {
      @Override protected void log(String level, @Nullable String message, @Nullable Throwable t) {
        parent.log(level, "[" + prefix + "] " + message, t);
      }
    };
  }

  public boolean isDebugEnabled() { return DEBUG; }

  /**
   * Follows the debug flag here, whereas the IDE's trace level is separate from debug and finer.
   */
  public boolean isTraceEnabled() { return DEBUG; }

  public void debug(@Nullable String message) { if (DEBUG) log("DEBUG", message, null); }

  public void debug(@Nullable Throwable t) { if (DEBUG) log("DEBUG", null, t); }

  public void debug(String message, @Nullable Throwable t) { if (DEBUG) log("DEBUG", message, t); }

  public void debug(@NotNull String message, Object @NotNull ... details) {
    if (!DEBUG) return;
    StringBuilder sb = new StringBuilder(message);
    for (Object detail : details) sb.append(detail);
    log("DEBUG", sb.toString(), null);
  }

  public void trace(@Nullable String message) { if (DEBUG) log("TRACE", message, null); }

  public void trace(@Nullable Throwable t) { if (DEBUG) log("TRACE", null, t); }

  public void info(@Nullable String message) { log("INFO", message, null); }

  public void info(@Nullable String message, @Nullable Throwable t) { log("INFO", message, t); }

  public void info(@Nullable Throwable t) { log("INFO", null, t); }

  public void warn(@Nullable String message) { log("WARN", message, null); }

  public void warn(@Nullable Throwable t) { log("WARN", null, t); }

  public void warn(@Nullable String message, @Nullable Throwable t) { log("WARN", message, t); }

  public void error(@Nullable String message) { log("ERROR", message, null); }

  public void error(@Nullable Throwable t) { log("ERROR", null, t); }

  public void error(@Nullable String message, @Nullable Throwable t) { log("ERROR", message, t); }

  public void error(@Nullable String message, String @NotNull ... details) {
    log("ERROR", message + (details.length == 0 ? "" : "\n" + String.join("\n", details)), null);
  }

  public void error(@Nullable String message, @Nullable Throwable t, String @NotNull ... details) {
    log("ERROR", message + (details.length == 0 ? "" : "\n" + String.join("\n", details)), t);
  }

  public boolean assertTrue(boolean value, @Nullable Object message) {
    // No throwable is attached and a null message prints as null, whereas the IDE logs with a
    // Throwable and omits a null message.
    if (!value) error("Assertion failed: " + message);
    return value;
  }

  public boolean assertTrue(boolean value) { return assertTrue(value, null); }

  protected void log(String level, @Nullable String message, @Nullable Throwable t) {
    if (t instanceof ProcessCanceledException) return;
    StringBuilder sb = new StringBuilder().append(LocalTime.now()).append(' ').append(level).append(" - ").append(category);
    if (message != null) sb.append(" - ").append(message);
    System.err.println(sb);
    // An INFO throwable prints no stack trace unless debug is on.
    if (t != null && (DEBUG || level.equals("ERROR") || level.equals("WARN"))) t.printStackTrace(System.err);
  }
}
