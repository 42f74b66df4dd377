// Stand-in for the IDE's Document: the editable text of a file, with line offsets and change listeners.
package com.intellij.openapi.editor;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;
import org.jetbrains.annotations.NotNull;

public interface Document extends UserDataHolder {
  default @NotNull String getText() { return getCharsSequence().toString(); }

  default @NotNull String getText(@NotNull TextRange range) { return range.substring(getText()); }

  @NotNull CharSequence getCharsSequence();

  default @NotNull CharSequence getImmutableCharSequence() { return getText(); }

  default int getTextLength() { return getCharsSequence().length(); }

  int getLineCount();

  int getLineNumber(int offset);

  int getLineStartOffset(int line);

  int getLineEndOffset(int line);

  void insertString(int offset, @NotNull CharSequence s);

  void deleteString(int startOffset, int endOffset);

  void replaceString(int startOffset, int endOffset, @NotNull CharSequence s);

  void setText(@NotNull CharSequence text);

  boolean isWritable();

  void setReadOnly(boolean readOnly);

  long getModificationStamp();

  void addDocumentListener(@NotNull DocumentListener listener);

  void addDocumentListener(@NotNull DocumentListener listener, @NotNull Disposable parentDisposable);

  void removeDocumentListener(@NotNull DocumentListener listener);

  default boolean isInBulkUpdate() { return false; }

  default @NotNull RangeMarker createRangeMarker(int startOffset, int endOffset) {
    return new com.intellij.openapi.editor.impl.RangeMarkerImpl(this, startOffset, endOffset);
  }

  default @NotNull RangeMarker createRangeMarker(@NotNull TextRange range) {
    return createRangeMarker(range.getStartOffset(), range.getEndOffset());
  }

  /** Visits the valid range markers of this document that overlap [start, end]; stops when [processor] returns false. */
  default boolean processRangeMarkersOverlappingWith(int start, int end, @NotNull com.intellij.util.Processor<? super RangeMarker> processor) {
    return com.intellij.openapi.editor.impl.RangeMarkerImpl.processOverlapping(this, start, end, processor);
  }
}
