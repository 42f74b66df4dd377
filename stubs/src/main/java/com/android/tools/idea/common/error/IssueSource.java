// Stand-in for the designer's issue source: where an issue was found, as display text.
package com.android.tools.idea.common.error;

/** Where an issue comes from (a file, a preview, a component), shown next to the issue. */
public interface IssueSource {
  String getDisplayText();

  /** A source known only by its display text. */
  static IssueSource fromText(String text) {
    return () -> text;
  }
}
