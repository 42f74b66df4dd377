// Stand-in for the IDE's VirtualFile: a file of a virtual file system (the local one maps the real file system).
package com.intellij.openapi.vfs;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.util.UserDataHolderBase;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class VirtualFile extends UserDataHolderBase {
  public static final VirtualFile[] EMPTY_ARRAY = new VirtualFile[0];
  public static final String PROP_NAME = "name";
  public static final String PROP_WRITABLE = "writable";
  public static final String PROP_HIDDEN = "HIDDEN";
  public static final String PROP_ENCODING = "encoding";

  private Charset charset;

  protected VirtualFile() {}

  public abstract @NotNull String getName();

  public @NotNull CharSequence getNameSequence() { return getName(); }

  public abstract @NotNull VirtualFileSystem getFileSystem();

  /** The path within its file system, with forward slashes. */
  public abstract @NotNull String getPath();

  public @NotNull String getUrl() { return VirtualFileManager.constructUrl(getFileSystem().getProtocol(), getPath()); }

  public @NotNull String getPresentableUrl() { return getFileSystem().extractPresentableUrl(getPath()); }

  public @NotNull String getPresentableName() { return getName(); }

  public @Nullable String getExtension() {
    String name = getName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? null : name.substring(dot + 1);
  }

  public @NotNull String getNameWithoutExtension() {
    String name = getName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? name : name.substring(0, dot);
  }

  public @NotNull FileType getFileType() { return FileTypeManager.getInstance().getFileTypeByFile(this); }

  public abstract boolean isWritable();

  public void setWritable(boolean writable) throws IOException { throw new IOException("Not supported: " + this); }

  public abstract boolean isDirectory();

  public boolean is(@NotNull VFileProperty property) { return false; }

  public boolean isRecursiveOrCircularSymlink() { return false; }

  public boolean isCaseSensitive() { return getFileSystem().isCaseSensitive(); }

  public @Nullable String getCanonicalPath() { return getPath(); }

  public @Nullable VirtualFile getCanonicalFile() { return this; }

  public abstract boolean isValid();

  public boolean exists() { return isValid(); }

  public boolean isInLocalFileSystem() { return false; }

  public abstract @Nullable VirtualFile getParent();

  public abstract VirtualFile @Nullable [] getChildren();

  public @Nullable VirtualFile findChild(@NotNull String name) {
    VirtualFile[] children = getChildren();
    if (children == null) return null;
    for (VirtualFile child : children) if (child.getName().equals(name)) return child;
    return null;
  }

  public @Nullable VirtualFile findFileByRelativePath(@NotNull String relPath) {
    VirtualFile file = this;
    for (String part : relPath.split("/")) {
      if (part.isEmpty() || part.equals(".")) continue;
      file = part.equals("..") ? file.getParent() : file.findChild(part);
      if (file == null) return null;
    }
    return file;
  }

  public @NotNull VirtualFile createChildDirectory(@Nullable Object requestor, @NotNull String name) throws IOException {
    return getFileSystem().createChildDirectory(requestor, this, name);
  }

  public @NotNull VirtualFile createChildData(@Nullable Object requestor, @NotNull String name) throws IOException {
    return getFileSystem().createChildFile(requestor, this, name);
  }

  public void rename(@Nullable Object requestor, @NotNull String newName) throws IOException {
    getFileSystem().renameFile(requestor, this, newName);
  }

  public void move(@Nullable Object requestor, @NotNull VirtualFile newParent) throws IOException {
    getFileSystem().moveFile(requestor, this, newParent);
  }

  public @NotNull VirtualFile copy(@Nullable Object requestor, @NotNull VirtualFile newParent, @NotNull String copyName) throws IOException {
    return getFileSystem().copyFile(requestor, this, newParent, copyName);
  }

  public void delete(@Nullable Object requestor) throws IOException { getFileSystem().deleteFile(requestor, this); }

  /**
   * Falls back to UTF-8 when no charset is set, rather than to the IDE's configured default
   * encoding.
   */
  public @NotNull Charset getCharset() { return charset != null ? charset : StandardCharsets.UTF_8; }

  public void setCharset(Charset charset) { this.charset = charset; }

  /**
   * No BOM is kept: this is always null and setBOM ignores its argument, while the IDE stores the
   * BOM with the file.
   */
  public byte @Nullable [] getBOM() { return null; }

  public void setBOM(byte @Nullable [] bom) {}

  /**
   * Always null, and the setter ignores its value; the IDE remembers the separator it detected.
   */
  public @Nullable String getDetectedLineSeparator() { return null; }

  public void setDetectedLineSeparator(@Nullable String separator) {}

  public final @NotNull OutputStream getOutputStream(@Nullable Object requestor) throws IOException {
    return getOutputStream(requestor, -1, -1);
  }

  public abstract @NotNull OutputStream getOutputStream(@Nullable Object requestor, long newModificationStamp, long newTimeStamp) throws IOException;

  public void setBinaryContent(byte @NotNull [] content) throws IOException {
    try (OutputStream out = getOutputStream(this)) { out.write(content); }
  }

  /**
   * Both stamps are dropped here; the IDE passes them on to getOutputStream.
   */
  public void setBinaryContent(byte @NotNull [] content, long newModificationStamp, long newTimeStamp) throws IOException {
    setBinaryContent(content);
  }

  public abstract byte @NotNull [] contentsToByteArray() throws IOException;

  public byte @NotNull [] contentsToByteArray(boolean cacheContent) throws IOException { return contentsToByteArray(); }

  public abstract @NotNull InputStream getInputStream() throws IOException;

  /**
   * Gives the timestamp, whereas the IDE keeps its own stamp that rises on every change; the count
   * below follows it.
   */
  public long getModificationStamp() { return getTimeStamp(); }

  public long getModificationCount() { return getModificationStamp(); }

  public abstract long getTimeStamp();

  public abstract long getLength();

  public abstract void refresh(boolean asynchronous, boolean recursive, @Nullable Runnable postRunnable);

  public void refresh(boolean asynchronous, boolean recursive) { refresh(asynchronous, recursive, null); }

  /** The file on the real file system; UnsupportedOperationException for files of other systems. */
  public @NotNull Path toNioPath() {
    Path path = getFileSystem().getNioPath(this);
    if (path == null) throw new UnsupportedOperationException("Not a local file: " + this);
    return path;
  }

  @Override public String toString() { return getUrl(); }
}
