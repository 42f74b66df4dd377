/*
 * Resolves symbol names of the kind used in chat links, against a temporary project with Kotlin
 * and Java sources in package p and against the JDK. Queries go through
 * LinkSymbolProvider.getSymbols with an optional SymbolType filter, in simple, dotted and
 * Class#member forms, and the results are cast to PSI classes, methods and fields. The last test
 * checks the static helpers that strip a method's argument suffix and decide whether a name is
 * fully qualified.
 */
package com.google.studiobot.agentsdk.symbol

import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiField
import com.intellij.psi.PsiMethod
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.jetbrains.kotlin.psi.KtClassOrObject

class LinkSymbolProviderTest {
  /**
   * Shapes.kt provides a class with a method and a constructor property, a top-level function with
   * a local variable, and an enum with entries. Util.java adds a private field and a nested class
   * for the member lookups.
   */
  private val dir = Files.createTempDirectory("symbols").also {
    Files.createDirectories(it.resolve("src/p"))
    Files.writeString(
      it.resolve("src/p/Shapes.kt"),
      "package p\n\n/** A circle. */\nclass Circle(val r: Int) {\n  fun area(): Double = 3.14 * r * r\n}\n\nfun draw(c: Circle) {\n  val local = 1\n}\n\n" +
        "enum class Color(val rgb: Int) {\n  RED(0xFF0000),\n  GREEN(0x00FF00);\n\n  fun hex() = rgb.toString(16)\n}\n",
    )
    Files.writeString(it.resolve("src/p/Square.java"), "package p;\n\npublic class Square {\n  public int side() { return 1; }\n}\n")
    Files.writeString(
      it.resolve("src/p/Util.java"),
      "package p;\n\npublic class Util {\n  private int count = 0;\n\n  int size() { return count; }\n\n  static class Inner {\n    void go() {}\n  }\n}\n",
    )
  }
  private val project = ProjectManagerImpl.openProject(dir)

  private fun symbols(name: String, type: SymbolType? = null) = LinkSymbolProvider.getSymbols(project, name, type = type)

  @Test
  fun resolvesLibraryAndProjectSymbols() {
    assertEquals(listOf("java.util.List"), symbols("java.util.List").map { (it as PsiClass).qualifiedName })
    // A keyword and a local variable are not link targets, so both queries must come back empty.
    assertTrue(symbols("val").isEmpty())
    assertTrue(symbols("local").isEmpty())
    // The result is checked through its navigation element, which must lead to the Kotlin class
    // declaration.
    assertEquals("Circle", (symbols("Circle").single().navigationElement as KtClassOrObject).name)
    assertEquals("p.Square", (symbols("Square").single() as PsiClass).qualifiedName)
    assertEquals("area", (symbols("p.Circle#area()").single() as PsiMethod).name)
    assertEquals("draw", (symbols("draw", SymbolType.METHOD).single() as PsiMethod).name)
    // A package qualifier finds its top-level functions, not the methods of its classes.
    assertEquals("draw", (symbols("p.draw").single() as PsiMethod).name)
    // area is a method of Circle, not a top-level function of p, so the package form does not find
    // it.
    assertTrue(symbols("p.area").isEmpty())
  }

  @Test
  fun resolvesFieldsAndMembersOfNestedClasses() {
    assertEquals("count", (symbols("p.Util#count", SymbolType.FIELD).single() as PsiField).name)
    val go = symbols("p.Util.Inner#go", SymbolType.METHOD).single() as PsiMethod
    assertEquals("p.Util.Inner" to "go", go.containingClass?.qualifiedName to go.name)
    // A Kotlin constructor property and an enum entry are fields of their class, found at their declaration.
    assertEquals("val r: Int", (symbols("p.Circle#r", SymbolType.FIELD).single() as PsiField).navigationElement.text)
    // An enum entry resolves to a field whose declaration text includes its constructor arguments.
    assertEquals("RED(0xFF0000)", (symbols("p.Color#RED", SymbolType.FIELD).single() as PsiField).navigationElement.text)
  }

  @Test
  fun methodSuffixAndQualifiedNames() {
    // The argument list and a trailing ellipsis are stripped. "a (b)", with a space before the
    // parenthesis, comes back unchanged. A URL-encoded "()" still counts as a method suffix.
    assertEquals("foo", LinkSymbolProvider.stripMethodSuffix("foo(int, List<String>)…"))
    assertEquals("a (b)", LinkSymbolProvider.stripMethodSuffix("a (b)"))
    assertTrue(LinkSymbolProvider.hasMethodSuffix("foo%28%29"))
    assertTrue(LinkSymbolProvider.isFullyQualifiedName("a.b.C#d"))
    // A name with an empty segment between dots, or a name with no dot, is not fully qualified.
    assertTrue(!LinkSymbolProvider.isFullyQualifiedName("a..b") && !LinkSymbolProvider.isFullyQualifiedName("Plain"))
  }
}
