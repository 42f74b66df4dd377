// Stand-in for the Kotlin plug-in's PSI of a project's Kotlin file: the file, its declarations and their Java views (light classes).
package org.jetbrains.kotlin.asJava.classes

import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.fileTypes.FileTypeManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassOwner
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiField
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiNameIdentifierOwner
import com.intellij.psi.PsiSubstitutor
import com.intellij.psi.PsiType
import com.intellij.psi.impl.source.KotlinSourceScanner
import com.intellij.psi.impl.source.KtDecl
import com.intellij.psi.util.MethodSignature
import org.jetbrains.kotlin.asJava.elements.KtLightElement
import org.jetbrains.kotlin.psi.KtClass
import org.jetbrains.kotlin.psi.KtClassOrObject
import org.jetbrains.kotlin.name.FqName
import org.jetbrains.kotlin.psi.KtElement
import org.jetbrains.kotlin.psi.KtFile
import org.jetbrains.kotlin.psi.KtImportDirective
import org.jetbrains.kotlin.psi.KtPackageDirective
import org.jetbrains.kotlin.psi.KtNamedFunction
import org.jetbrains.kotlin.psi.KtObjectDeclaration
import org.jetbrains.kotlin.psi.KtProperty

/** A Kotlin file of the project, scanned from [text]; its classes are the Java views of its declarations. */
class KtSourceFile(private val myProject: Project, private val file: VirtualFile, internal val source: String) : UserDataHolderBase(), PsiClassOwner, KtFile {
  private val scanner = KotlinSourceScanner(source)
  internal val decls: List<KtDecl> = scanner.scan()
  private val pkg = scanner.packageName

  override fun getProject() = myProject
  override fun getContainingFile(): PsiFile = this
  override fun getParent(): PsiElement? = null
  override fun getChildren(): Array<PsiElement> = (declarations + syntax.elements).toTypedArray()
  override fun getText() = source
  override fun getTextRange() = TextRange(0, source.length)
  override fun getTextOffset() = 0
  override fun isValid() = file.isValid
  override fun getVirtualFile() = file
  override fun getName() = file.name
  override fun getFileType(): FileType = FileTypeManager.getInstance().getFileTypeByFile(file)
  override fun getPackageName(): String = pkg

  /** The light classes of the top-level classes and objects, then the file facade when it holds anything. */
  override fun getClasses(): Array<PsiClass> {
    val classes: List<PsiClass> = decls.filter { it.isClassLike }.map { KtSourceLightClass(this, it, null) }
    val facade = decls.filter { !it.isClassLike }.takeIf { it.isNotEmpty() }?.let { KtSourceFacade(this, it) }
    return (classes + listOfNotNull(facade)).toTypedArray()
  }

  internal fun qualify(name: String) = if (pkg.isEmpty()) name else "$pkg.$name"

  /**
   * Equal by virtual file, so two scans of one file compare equal, whereas IntelliJ PSI elements
   * compare by identity.
   */
  override fun equals(other: Any?) = other is KtSourceFile && other.file == file
  override fun hashCode() = file.hashCode()
  override fun toString() = "KtFile:${file.name}"

  override val packageFqName: FqName
    get() = FqName(pkg)

  private val syntax by lazy { KtSourceSyntax(this) }

  override val declarations: List<KtElement>
    get() = decls.map { originOf(this, it, null) }

  override val importDirectives: List<KtImportDirective>
    get() = syntax.imports

  override val packageDirective: KtPackageDirective?
    get() = syntax.packageDirective

  override val fileAnnotationList: KtElement?
    get() = syntax.fileAnnotations
}

/** A Kotlin declaration of [file], its members as children; equal when it is the same declaration. */
abstract class KtSourceDeclaration internal constructor(internal val file: KtSourceFile, internal val decl: KtDecl, private val parentElement: PsiElement?) :
  UserDataHolderBase(), KtElement, PsiNameIdentifierOwner {
  override fun getProject() = file.project
  override fun getContainingFile(): PsiFile = file
  override fun getParent(): PsiElement? = parentElement ?: file
  /**
   * Children are the member declarations only, not the modifiers, parameters or body that the
   * Kotlin PSI tree also holds.
   */
  override fun getChildren(): Array<PsiElement> = decl.members.map { originOf(file, it, this) }.toTypedArray()
  override fun getText(): String = file.source.substring(decl.start, decl.end)
  override fun getTextRange() = TextRange(decl.start, decl.end)
  override fun getTextOffset() = decl.nameOffset
  override fun isValid() = file.isValid
  override fun getName(): String = decl.name

  /** The name in the declaration; a companion has none. */
  override fun getNameIdentifier(): PsiElement? =
    if (decl.kind == KtDecl.Kind.COMPANION) null else KtSourceNode(file, decl.nameOffset, decl.nameOffset + decl.name.length, this)

  /**
   * Equality by class, file and start offset stands in for identity, because each call to
   * declarations or getChildren builds fresh objects, whereas the real PSI returns the same
   * element each time.
   */
  override fun equals(other: Any?) = other is KtSourceDeclaration && other.javaClass == javaClass && other.file == file && other.decl.start == decl.start
  override fun hashCode() = file.hashCode() * 31 + decl.start
  override fun toString() = "${javaClass.simpleName}:${decl.name}"
}

/** A class, interface or (as in the host, where it is a class) enum entry. */
internal class KtSourceClass(file: KtSourceFile, decl: KtDecl, parent: PsiElement?) : KtSourceDeclaration(file, decl, parent), KtClass {
  override fun isInterface() = decl.kind == KtDecl.Kind.INTERFACE
}

internal class KtSourceObject(file: KtSourceFile, decl: KtDecl, parent: PsiElement?) : KtSourceDeclaration(file, decl, parent), KtObjectDeclaration {
  override fun isCompanion() = decl.kind == KtDecl.Kind.COMPANION
}

internal class KtSourceFunction(file: KtSourceFile, decl: KtDecl, parent: PsiElement?) : KtSourceDeclaration(file, decl, parent), KtNamedFunction

internal class KtSourceProperty(file: KtSourceFile, decl: KtDecl, parent: PsiElement?) : KtSourceDeclaration(file, decl, parent), KtProperty

/** The Kotlin declaration [decl] of [file], held by [parent] (null: the file). */
private fun originOf(file: KtSourceFile, decl: KtDecl, parent: PsiElement?): KtSourceDeclaration =
  when (decl.kind) {
    KtDecl.Kind.OBJECT, KtDecl.Kind.COMPANION -> KtSourceObject(file, decl, parent)
    KtDecl.Kind.CLASS, KtDecl.Kind.INTERFACE, KtDecl.Kind.ENUM_ENTRY -> KtSourceClass(file, decl, parent)
    KtDecl.Kind.FUNCTION -> KtSourceFunction(file, decl, parent)
    KtDecl.Kind.PROPERTY -> KtSourceProperty(file, decl, parent)
  }

/** The Java view of a Kotlin class or object [decl]. */
internal class KtSourceLightClass(private val file: KtSourceFile, private val decl: KtDecl, private val outer: KtSourceLightClass?) :
  UserDataHolderBase(), KtLightClass {
  override val kotlinOrigin: KtClassOrObject = originOf(file, decl, outer?.kotlinOrigin) as KtClassOrObject

  override fun getName() = decl.name
  override fun getQualifiedName(): String = outer?.let { "${it.qualifiedName}.${decl.name}" } ?: file.qualify(decl.name)
  override fun getContainingClass(): PsiClass? = outer
  override fun getProject() = file.project
  override fun getContainingFile(): PsiFile = file
  override fun getParent(): PsiElement = outer ?: file
  override fun getChildren(): Array<PsiElement> = PsiElement.EMPTY_ARRAY
  override fun getText() = kotlinOrigin.text
  override fun getTextRange() = kotlinOrigin.textRange
  override fun getTextOffset() = decl.nameOffset
  override fun isValid() = file.isValid
  override fun getNavigationElement(): PsiElement = kotlinOrigin

  /**
   * Only declared functions become methods, whereas the Kotlin plug-in's light classes also expose
   * constructors and property getters and setters.
   */
  override fun getMethods(): Array<PsiMethod> =
    decl.members.filter { it.kind == KtDecl.Kind.FUNCTION }.map { KtSourceLightMethod(file, it, this) }.toTypedArray()

  /**
   * checkBases is ignored, so supertypes are never searched.
   */
  override fun findMethodsByName(name: String, checkBases: Boolean): Array<PsiMethod> = methods.filter { it.name == name }.toTypedArray()

  /** A property (the primary constructor's too) or an enum entry. */
  override fun findFieldByName(name: String, checkBases: Boolean): PsiField? =
    decl.members.firstOrNull { (it.kind == KtDecl.Kind.PROPERTY || it.kind == KtDecl.Kind.ENUM_ENTRY) && it.name == name }
      ?.let { KtSourceLightField(file, it, this) }

  override fun getInnerClasses(): Array<PsiClass> =
    decl.members.filter { it.isClassLike }.map { KtSourceLightClass(file, it, this) }.toTypedArray()

  override fun equals(other: Any?) = other is KtSourceLightClass && other.kotlinOrigin == kotlinOrigin
  override fun hashCode() = kotlinOrigin.hashCode()
  override fun toString() = "KtLightClass:${getQualifiedName()}"
}

/** The `FileNameKt` class of a Kotlin file, holding its top-level functions and properties [members]. */
internal class KtSourceFacade(private val file: KtSourceFile, private val members: List<KtDecl>) : KtLightClassForFacade() {
  private val facadeName = file.name.removeSuffix(".kt").replaceFirstChar { it.uppercaseChar() } + "Kt"

  override fun getName() = facadeName
  override fun getQualifiedName(): String = file.qualify(facadeName)
  override fun getProject() = file.project
  override fun getContainingFile(): PsiFile = file
  override fun getParent(): PsiElement = file
  override fun getChildren(): Array<PsiElement> = PsiElement.EMPTY_ARRAY
  override fun getText() = file.source
  override fun getTextRange() = file.textRange
  override fun getTextOffset() = 0
  override fun isValid() = file.isValid

  override fun getMethods(): Array<PsiMethod> =
    members.filter { it.kind == KtDecl.Kind.FUNCTION }.map { KtSourceLightMethod(file, it, this) }.toTypedArray()

  override fun findMethodsByName(name: String, checkBases: Boolean): Array<PsiMethod> = methods.filter { it.name == name }.toTypedArray()

  override fun findFieldByName(name: String, checkBases: Boolean): PsiField? =
    members.firstOrNull { it.kind == KtDecl.Kind.PROPERTY && it.name == name }?.let { KtSourceLightField(file, it, this) }

  override fun equals(other: Any?) = other is KtSourceFacade && other.file == file
  override fun hashCode() = file.hashCode()
}

/** Shared parts of a light method or field: [owner] holds it, [origin] is its Kotlin declaration. */
internal abstract class KtSourceLightMember<T : KtElement>(
  protected val file: KtSourceFile,
  protected val decl: KtDecl,
  private val owner: PsiClass,
) : UserDataHolderBase(), PsiElement {
  @Suppress("UNCHECKED_CAST")
  protected val origin: T = originOf(file, decl, (owner as? KtSourceLightClass)?.kotlinOrigin) as T

  override fun getProject() = file.project
  override fun getContainingFile(): PsiFile = file
  override fun getParent(): PsiElement = owner
  override fun getChildren(): Array<PsiElement> = PsiElement.EMPTY_ARRAY
  override fun getText(): String = file.source.substring(decl.start, decl.end)
  override fun getTextRange() = TextRange(decl.start, decl.end)
  override fun getTextOffset() = decl.nameOffset
  override fun isValid() = file.isValid
  override fun getNavigationElement(): PsiElement = origin

  override fun equals(other: Any?) = other is KtSourceLightMember<*> && other.javaClass == javaClass && other.origin == origin
  override fun hashCode() = origin.hashCode()
}

internal class KtSourceLightMethod(file: KtSourceFile, decl: KtDecl, owner: PsiClass) :
  KtSourceLightMember<KtNamedFunction>(file, decl, owner), PsiMethod, KtLightElement<KtNamedFunction, PsiMethod> {
  override val kotlinOrigin: KtNamedFunction get() = origin

  override fun getName() = decl.name

  override fun getBody() = null

  override fun getSignature(substitutor: PsiSubstitutor): MethodSignature =
    object : MethodSignature {
      override fun getName() = decl.name
      // Never any parameter types, so signatures differ only by name, unlike real light methods.
      override fun getParameterTypes(): Array<PsiType> = emptyArray()
    }

  override fun toString() = "KtLightMethod:${decl.name}"
}

/** The field of a property or an enum entry. */
internal class KtSourceLightField(file: KtSourceFile, decl: KtDecl, owner: PsiClass) :
  KtSourceLightMember<KtElement>(file, decl, owner), PsiField, KtLightElement<KtElement, PsiField> {
  override val kotlinOrigin: KtElement get() = origin

  override fun getName() = decl.name

  override fun toString() = "KtLightField:${decl.name}"
}
