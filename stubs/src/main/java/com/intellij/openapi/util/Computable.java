// Stand-in for the IDE's Computable: a value computed on demand.
package com.intellij.openapi.util;

import java.util.function.Supplier;

@FunctionalInterface
public interface Computable<T> extends Supplier<T> {
  T compute();

  @Override default T get() { return compute(); }
}
