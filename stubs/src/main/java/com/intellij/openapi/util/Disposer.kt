// Stand-in for the IDE's Disposer: a tree of Disposables, children released before their parent.
package com.intellij.openapi.util

import com.intellij.openapi.Disposable
import com.intellij.openapi.diagnostic.Logger
import java.util.Collections
import java.util.IdentityHashMap

object Disposer {
  private val children = IdentityHashMap<Disposable, MutableList<Disposable>>()
  private val parents = IdentityHashMap<Disposable, Disposable>()
  private val disposed = Collections.newSetFromMap(java.util.WeakHashMap<Disposable, Boolean>())

  @JvmStatic
  fun register(parent: Disposable, child: Disposable) {
    val parentGone = synchronized(this) {
      if (parent in disposed) true
      else {
        parents.put(child, parent)?.let { old -> children[old]?.remove(child) }
        children.getOrPut(parent) { mutableListOf() }.add(child)
        false
      }
    }
    // If the parent is already disposed, this stub disposes the child at once. The IDE instead
    // throws, reporting that the parent was already disposed.
    if (parentGone) dispose(child)
  }

  @JvmStatic
  fun tryRegister(parent: Disposable, child: Disposable): Boolean {
    synchronized(this) { if (parent in disposed) return false }
    register(parent, child)
    return true
  }

  @JvmStatic @JvmOverloads
  fun newDisposable(debugName: String = "newDisposable"): Disposable = newCheckedDisposable(debugName)

  @JvmStatic
  fun newDisposable(parent: Disposable, debugName: String): Disposable =
    newDisposable(debugName).also { register(parent, it) }

  @JvmStatic @JvmOverloads
  fun newCheckedDisposable(debugName: String = "newCheckedDisposable"): CheckedDisposable =
    object : CheckedDisposable {
      override fun dispose() {}
      override fun isDisposed(): Boolean = Disposer.isDisposed(this)
      override fun toString() = debugName
    }

  @JvmStatic
  fun newCheckedDisposable(parent: Disposable): CheckedDisposable =
    newCheckedDisposable().also { register(parent, it) }

  @JvmStatic
  fun isDisposed(disposable: Disposable): Boolean = synchronized(this) { disposable in disposed }

  /** Releases [disposable]'s children (last registered first), then [disposable] itself. */
  @JvmStatic
  fun dispose(disposable: Disposable) {
    val kids = synchronized(this) {
      if (!disposed.add(disposable)) return
      parents.remove(disposable)?.let { children[it]?.remove(disposable) }
      children.remove(disposable).orEmpty().reversed()
    }
    if (disposable is Disposable.Parent) disposable.beforeTreeDispose()
    kids.forEach { dispose(it) }
    try {
      disposable.dispose()
    } catch (e: Throwable) {
      Logger.getInstance(Disposer::class.java).error("Dispose failed: $disposable", e)
    }
  }
}
