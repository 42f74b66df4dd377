// Stand-in for the IDE's Disposable: something released with its parent through Disposer.
package com.intellij.openapi;

public interface Disposable {
  void dispose();

  /** Marks a Disposable whose children are disposed before it. */
  interface Parent extends Disposable {
    void beforeTreeDispose();
  }
}
