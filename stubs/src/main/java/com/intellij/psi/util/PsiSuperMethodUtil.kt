// Stand-in for the IDE's PsiSuperMethodUtil: whether one method overrides another.
package com.intellij.psi.util

import com.intellij.psi.PsiMethod
import com.intellij.psi.impl.compiled.ClsClassImpl

object PsiSuperMethodUtil {
  /**
   * True when [method] overrides [superMethod]: same name and parameter types, declared in a
   * subclass. Only compiled (library) classes know their supertypes here, so source methods give false.
   */
  @JvmStatic
  fun isSuperMethod(method: PsiMethod, superMethod: PsiMethod): Boolean {
    if (method == superMethod || method.name != superMethod.name) return false
    val cls = method.containingClass as? ClsClassImpl ?: return false
    val superCls = superMethod.containingClass as? ClsClassImpl ?: return false
    if (cls == superCls || !superCls.type.isAssignableFrom(cls.type)) return false
    val params = method.getSignature(com.intellij.psi.PsiSubstitutor.EMPTY).parameterTypes.map { it.canonicalText }
    return params == superMethod.getSignature(com.intellij.psi.PsiSubstitutor.EMPTY).parameterTypes.map { it.canonicalText }
  }
}
