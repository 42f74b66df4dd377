// Stand-in for the IDE's CachedValuesManager: keeps cached values in a holder's user data.
package com.intellij.psi.util

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.UserDataHolder

/**
 * getManager ignores its project and returns one shared instance, unlike the IDE, where each
 * project has its own manager service.
 */
class CachedValuesManager private constructor() {
  private class Holder<T>(private val provider: CachedValueProvider<T>) : CachedValue<T> {
    private var result: CachedValueProvider.Result<T>? = null
    private var stamps: List<Long> = emptyList()

    @Synchronized
    override fun getValue(): T {
      val current = result
      if (current != null && current.stamps() == stamps) return current.value
      val fresh = provider.compute() ?: error("The provider gave no value")
      result = fresh
      stamps = fresh.stamps()
      return fresh.value
    }
  }

  fun <T> createCachedValue(provider: CachedValueProvider<T>): CachedValue<T> = Holder(provider)

  @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
  fun <T> getCachedValue(holder: UserDataHolder, key: Key<CachedValue<T>>, provider: CachedValueProvider<T>, trackValue: Boolean): T {
    val cached = synchronized(holder) {
      holder.getUserData(key) ?: Holder(provider).also { holder.putUserData(key, it) }
    }
    return cached.getValue()
  }

  companion object {
    private val INSTANCE = CachedValuesManager()

    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun getManager(project: Project): CachedValuesManager = INSTANCE
  }
}
