// Stand-in for the IDE's compiled-class PSI: library classes (the JDK and the class path) read by reflection.
package com.intellij.psi.impl.compiled

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiField
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiSubstitutor
import com.intellij.psi.PsiType
import com.intellij.psi.util.MethodSignature
import java.lang.reflect.Field
import java.lang.reflect.Method

/** Shared parts of compiled elements: no source, so no file and no text. */
abstract class ClsElementBase(private val myProject: Project) : UserDataHolderBase(), PsiElement {
  override fun getProject(): Project = myProject
  /**
   * No file, while the IDE gives compiled classes a compiled file element.
   */
  override fun getContainingFile(): PsiFile? = null
  override fun getChildren(): Array<PsiElement> = PsiElement.EMPTY_ARRAY
  override fun getText(): String? = null
  override fun getTextRange(): TextRange = TextRange.EMPTY_RANGE
  override fun getTextOffset(): Int = 0
  override fun isValid(): Boolean = true
}

/** A library class [type]. */
class ClsClassImpl(project: Project, val type: Class<*>) : ClsElementBase(project), PsiClass {
  override fun getName(): String = type.simpleName
  override fun getQualifiedName(): String = type.canonicalName ?: type.name
  override fun getParent(): PsiElement? = containingClass
  override fun getContainingClass(): PsiClass? = type.declaringClass?.let { ClsClassImpl(project, it) }
  /**
   * Reflection's public methods, inherited ones too, where the IDE lists only methods the class
   * itself declares, of any visibility.
   */
  override fun getMethods(): Array<PsiMethod> = type.methods.map { ClsMethodImpl(project, it) }.toTypedArray()

  override fun findMethodsByName(name: String, checkBases: Boolean): Array<PsiMethod> =
    (if (checkBases) type.methods else type.declaredMethods).filter { it.name == name }.map { ClsMethodImpl(project, it) }.toTypedArray()

  /**
   * With [checkBases] only public fields are found; the IDE also finds non-public ones of the
   * class and its bases.
   */
  override fun findFieldByName(name: String, checkBases: Boolean): PsiField? =
    runCatching { if (checkBases) type.getField(name) else type.getDeclaredField(name) }.getOrNull()?.let { ClsFieldImpl(project, it) }

  override fun getInnerClasses(): Array<PsiClass> = type.declaredClasses.map { ClsClassImpl(project, it) }.toTypedArray()

  override fun equals(other: Any?) = other is ClsClassImpl && other.type == type
  override fun hashCode() = type.hashCode()
  override fun toString() = "PsiClass:${getQualifiedName()}"

  companion object {
    /** The library class named [qualifiedName] (nested classes as `Outer.Inner`), or null. */
    @JvmStatic
    fun find(project: Project, qualifiedName: String): ClsClassImpl? {
      var binaryName = qualifiedName
      while (true) {
        val type = runCatching { Class.forName(binaryName, false, ClsClassImpl::class.java.classLoader) }.getOrNull()
        if (type != null) return ClsClassImpl(project, type)
        val dot = binaryName.lastIndexOf('.')
        if (dot < 0) return null
        binaryName = binaryName.substring(0, dot) + "$" + binaryName.substring(dot + 1)
      }
    }
  }
}

/** A method of a library class. */
class ClsMethodImpl(project: Project, val method: Method) : ClsElementBase(project), PsiMethod {
  override fun getName(): String = method.name
  override fun getParent(): PsiElement = ClsClassImpl(project, method.declaringClass)
  override fun getBody() = null

  override fun getSignature(substitutor: PsiSubstitutor): MethodSignature =
    object : MethodSignature {
      override fun getName() = method.name
      // Erased types from reflection, where the IDE keeps the generic types from the class file.
      override fun getParameterTypes() = method.parameterTypes.map { PsiType(it.typeName) }.toTypedArray()
    }

  override fun equals(other: Any?) = other is ClsMethodImpl && other.method == method
  override fun hashCode() = method.hashCode()
  override fun toString() = "PsiMethod:${method.declaringClass.name}.${method.name}"
}

/** A field of a library class. */
class ClsFieldImpl(project: Project, val field: Field) : ClsElementBase(project), PsiField {
  override fun getName(): String = field.name
  override fun getParent(): PsiElement = ClsClassImpl(project, field.declaringClass)

  override fun equals(other: Any?) = other is ClsFieldImpl && other.field == field
  override fun hashCode() = field.hashCode()
}
