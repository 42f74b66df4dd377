// Stand-in for the IDE's ExtensionPointName: the implementations the descriptor registers for an extension point.
package com.intellij.openapi.extensions;

import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ExtensionPointName<T> {
  private final String name;

  public ExtensionPointName(@NotNull String name) { this.name = name; }

  public static <T> @NotNull ExtensionPointName<T> create(@NotNull String name) { return new ExtensionPointName<>(name); }

  public @NotNull String getName() { return name; }

  @SuppressWarnings("unchecked")
  public @NotNull List<T> getExtensionList() { return (List<T>) ExtensionsAreaImpl.INSTANCE.getExtensions(name); }

  @SuppressWarnings("unchecked")
  public T @NotNull [] getExtensions() { return (T[]) getExtensionList().toArray(); }

  public @NotNull List<T> getExtensionsIfPointIsRegistered() { return getExtensionList(); }

  /**
   * This builds every extension just to count them, whereas the IDE answers from the registrations
   * without creating instances.
   */
  public boolean hasAnyExtensions() { return !getExtensionList().isEmpty(); }

  public <V extends T> @Nullable V findExtension(@NotNull Class<V> instanceOf) {
    for (T t : getExtensionList()) if (instanceOf.isInstance(t)) return instanceOf.cast(t);
    return null;
  }

  public <V extends T> @NotNull V findExtensionOrFail(@NotNull Class<V> instanceOf) {
    V v = findExtension(instanceOf);
    if (v == null) throw new IllegalStateException("No extension of " + instanceOf.getName() + " in " + name);
    return v;
  }

  /**
   * Here and in the next two methods, only RuntimeExceptions are caught and logged, so an Error
   * ends the loop; the IDE's safe variants log any Throwable except cancellation.
   */
  public @Nullable T findFirstSafe(@NotNull Predicate<? super T> predicate) {
    for (T t : getExtensionList()) {
      try { if (predicate.test(t)) return t; } catch (RuntimeException e) { ExtensionsAreaImpl.INSTANCE.logFailure(name, e); }
    }
    return null;
  }

  public <R> @Nullable R computeSafeIfAny(@NotNull Function<? super T, ? extends R> processor) {
    for (T t : getExtensionList()) {
      try { R r = processor.apply(t); if (r != null) return r; } catch (RuntimeException e) { ExtensionsAreaImpl.INSTANCE.logFailure(name, e); }
    }
    return null;
  }

  public void forEachExtensionSafe(@NotNull Consumer<? super T> consumer) {
    for (T t : getExtensionList()) {
      try { consumer.accept(t); } catch (RuntimeException e) { ExtensionsAreaImpl.INSTANCE.logFailure(name, e); }
    }
  }

  public @NotNull kotlin.sequences.Sequence<T> lazySequence() { return kotlin.collections.CollectionsKt.asSequence(getExtensionList()); }

  @Override public String toString() { return name; }
}
