// Stand-in for the Kotlin compiler's FqName: a dotted, fully qualified name.
package org.jetbrains.kotlin.name

/** A fully qualified name such as `com.example.MainKt.Greeting`; the root name is empty. */
class FqName(private val fqName: String) {
  val isRoot: Boolean
    get() = fqName.isEmpty()

  fun asString(): String = fqName

  fun pathSegments(): List<String> = if (isRoot) emptyList() else fqName.split('.')

  override fun equals(other: Any?) = other is FqName && other.fqName == fqName
  override fun hashCode() = fqName.hashCode()
  override fun toString() = fqName

  companion object {
    @JvmField val ROOT = FqName("")
  }
}

/** This name less the leading [prefix] (`a.b.C` tail `a.b` is `C`); unchanged when it does not start with it. */
fun FqName.tail(prefix: FqName): FqName =
  when {
    prefix.isRoot -> this
    this == prefix -> FqName.ROOT
    asString().startsWith(prefix.asString() + ".") -> FqName(asString().removePrefix(prefix.asString() + "."))
    else -> this
  }
