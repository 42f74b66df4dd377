// Stand-in for the IDE's BulkVirtualFileListenerAdapter: hands batches of VFS events to a VirtualFileListener.
package com.intellij.openapi.vfs.impl;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFileListener;
import com.intellij.openapi.vfs.VirtualFileMoveEvent;
import com.intellij.openapi.vfs.VirtualFilePropertyEvent;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileCreateEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileMoveEvent;
import com.intellij.openapi.vfs.newvfs.events.VFilePropertyChangeEvent;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public class BulkVirtualFileListenerAdapter implements BulkFileListener {
  private final VirtualFileListener listener;

  public BulkVirtualFileListenerAdapter(@NotNull VirtualFileListener listener) { this.listener = listener; }

  /**
   * Only deletions and moves reach the listener here; the IDE's adapter also forwards content and
   * property changes before they happen, to beforeContentsChange and beforePropertyChange.
   */
  @Override public void before(@NotNull List<? extends VFileEvent> events) {
    for (VFileEvent event : events) {
      if (event instanceof VFileDeleteEvent e) listener.beforeFileDeletion(new VirtualFileEvent(e.getRequestor(), e.getFile(), e.getFile().getParent()));
      else if (event instanceof VFileMoveEvent e) listener.beforeFileMovement(new VirtualFileMoveEvent(e.getRequestor(), e.getFile(), e.getOldParent(), e.getNewParent()));
    }
  }

  @Override public void after(@NotNull List<? extends VFileEvent> events) {
    for (VFileEvent event : events) {
      if (event instanceof VFileContentChangeEvent e) listener.contentsChanged(new VirtualFileEvent(e.getRequestor(), e.getFile(), e.getFile().getParent()));
      else if (event instanceof VFileCreateEvent e) {
        VirtualFile file = e.getFile();
        if (file != null) listener.fileCreated(new VirtualFileEvent(e.getRequestor(), file, e.getParent()));
      }
      else if (event instanceof VFileDeleteEvent e) listener.fileDeleted(new VirtualFileEvent(e.getRequestor(), e.getFile(), e.getFile().getParent()));
      else if (event instanceof VFileMoveEvent e) listener.fileMoved(new VirtualFileMoveEvent(e.getRequestor(), e.getFile(), e.getOldParent(), e.getNewParent()));
      else if (event instanceof VFilePropertyChangeEvent e)
        listener.propertyChanged(new VirtualFilePropertyEvent(e.getRequestor(), e.getFile(), e.getPropertyName(), e.getOldValue(), e.getNewValue()));
    }
  }
}
