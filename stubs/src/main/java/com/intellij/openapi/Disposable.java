// Stand-in for the IDE's Disposable: something released with its parent through Disposer.
package com.intellij.openapi;

public interface Disposable {
  void dispose();

  /** Marks a Disposable whose children are disposed before it. */
  interface Parent extends Disposable {
    void beforeTreeDispose();
  }

  /** A Disposable with nothing of its own to release; its children go with it. */
  interface Default extends Disposable {
    @Override
    default void dispose() {}
  }
}
