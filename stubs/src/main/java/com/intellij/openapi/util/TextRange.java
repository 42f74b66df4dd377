// Stand-in for the IDE's TextRange: a range [start, end) of offsets.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;

public class TextRange {
  public static final TextRange EMPTY_RANGE = new TextRange(0, 0);
  private final int start;
  private final int end;

  public TextRange(int start, int end) {
    if (start > end || start < 0) throw new IllegalArgumentException("Invalid range [" + start + "," + end + ")");
    this.start = start;
    this.end = end;
  }

  public static @NotNull TextRange create(int start, int end) { return new TextRange(start, end); }

  public static @NotNull TextRange from(int offset, int length) { return new TextRange(offset, offset + length); }

  public static @NotNull TextRange allOf(@NotNull String s) { return new TextRange(0, s.length()); }

  public final int getStartOffset() { return start; }

  public final int getEndOffset() { return end; }

  public final int getLength() { return end - start; }

  public final boolean isEmpty() { return start >= end; }

  public boolean contains(int offset) { return start <= offset && offset < end; }

  public boolean contains(@NotNull TextRange range) { return start <= range.start && range.end <= end; }

  public boolean containsOffset(int offset) { return start <= offset && offset <= end; }

  public boolean intersects(@NotNull TextRange range) { return start <= range.end && range.start <= end; }

  public @NotNull String substring(@NotNull String text) { return text.substring(start, end); }

  public @NotNull CharSequence subSequence(@NotNull CharSequence text) { return text.subSequence(start, end); }

  public @NotNull TextRange shiftRight(int delta) { return new TextRange(start + delta, end + delta); }

  public @NotNull TextRange grown(int lengthDelta) { return new TextRange(start, end + lengthDelta); }

  public @NotNull String replace(@NotNull String original, @NotNull String replacement) {
    return original.substring(0, start) + replacement + original.substring(end);
  }

  @Override public boolean equals(Object o) { return o instanceof TextRange r && r.start == start && r.end == end; }

  @Override public int hashCode() { return start * 31 + end; }

  @Override public String toString() { return "(" + start + "," + end + ")"; }
}
