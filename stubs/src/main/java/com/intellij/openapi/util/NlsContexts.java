// Stand-in for the IDE's NlsContexts: annotations naming where a user-visible string is shown.
package com.intellij.openapi.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class NlsContexts {
  private NlsContexts() {}

  @Retention(RetentionPolicy.CLASS) public @interface Command {}
  @Retention(RetentionPolicy.CLASS) public @interface DialogTitle {}
  @Retention(RetentionPolicy.CLASS) public @interface DialogMessage {}
  @Retention(RetentionPolicy.CLASS) public @interface Label {}
  @Retention(RetentionPolicy.CLASS) public @interface Button {}
  @Retention(RetentionPolicy.CLASS) public @interface Tooltip {}
  @Retention(RetentionPolicy.CLASS) public @interface NotificationTitle {}
  @Retention(RetentionPolicy.CLASS) public @interface NotificationContent {}
  @Retention(RetentionPolicy.CLASS) public @interface ConfigurableName {}
  @Retention(RetentionPolicy.CLASS) public @interface TabTitle {}
  @Retention(RetentionPolicy.CLASS) public @interface StatusText {}
  @Retention(RetentionPolicy.CLASS) public @interface ProgressTitle {}
  @Retention(RetentionPolicy.CLASS) public @interface ProgressText {}
  @Retention(RetentionPolicy.CLASS) public @interface DetailedDescription {}
}
