package com.android.studio.ml.bot.psi

import com.android.studio.ml.bot.StudioBotFlags
import com.google.studiobot.agentsdk.symbol.LinkSymbolProvider
import com.google.studiobot.agentsdk.symbol.SymbolType
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassOwner
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiField
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiNameHelper
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.ProjectScope
import com.intellij.psi.search.PsiShortNamesCache
import com.intellij.psi.util.PsiSuperMethodUtil
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.util.Processor
import java.util.Locale
import org.jetbrains.kotlin.asJava.classes.KtLightClass
import org.jetbrains.kotlin.asJava.classes.KtLightClassForFacade
import org.jetbrains.kotlin.asJava.elements.KtLightElement
import org.jetbrains.kotlin.lexer.KtKeywordToken
import org.jetbrains.kotlin.lexer.KtTokens
import org.jetbrains.kotlin.psi.KtObjectDeclaration
import org.jetbrains.kotlin.psi.KtPropertyAccessor

/** Symbol provider that resolves names to Java and Kotlin declarations via the PSI indexes. */
class JvmLanguageSymbolProvider : LinkSymbolProvider {

  /**
   * Only tokens that are KtKeywordToken contribute a text, covering both hard and soft keywords.
   */
  private val kotlinKeywords: Set<String> =
    (KtTokens.KEYWORDS.types + KtTokens.SOFT_KEYWORDS.types)
      .mapNotNull { (it as? KtKeywordToken)?.value }
      .toSet()

  override fun getSymbols(
    project: Project,
    name: String,
    includeLibraries: Boolean,
    type: SymbolType?,
  ): List<PsiElement> {
    // Deduplicate results that share the same canonical declaration
    val resultsByDeclaration = LinkedHashMap<PsiElement, PsiElement>()
    processSymbols(project, name, includeLibraries, type) { e ->
      resultsByDeclaration.putIfAbsent(canonicalDeclaration(e), e)
      // Returning false stops the search once 20 distinct declarations are held. Duplicates never
      // add to the count, because putIfAbsent keeps the first element seen for each declaration.
      resultsByDeclaration.size < 20
    }
    return resultsByDeclaration.values.toList()
  }

  private fun processSymbols(
    project: Project,
    name: String,
    includeLibraries: Boolean,
    type: SymbolType?,
    processor: Processor<PsiElement>,
  ) {
    // With linkification disabled, no symbols are returned.
    if (!StudioBotFlags.instance.isSymbolLinkificationEnabled) return

    // The indexes cannot be queried in dumb mode. Java or Kotlin keywords such as "val" are never
    // linked.
    if (DumbService.isDumb(project) || isKeyword(project, name)) return

    val projectScope = GlobalSearchScope.projectScope(project)
    val librariesScope = ProjectScope.getLibrariesScope(project)
    val scope = if (includeLibraries) GlobalSearchScope.allScope(project) else projectScope

    val isForcedClass = type == SymbolType.CLASS
    val isForcedField = type == SymbolType.FIELD
    // A method suffix implies a method lookup unless a class or field was requested.
    val isForcedMethod =
      type == SymbolType.METHOD ||
        (!isForcedClass && !isForcedField && LinkSymbolProvider.hasMethodSuffix(name))
    val strippedNameWithSeparators = LinkSymbolProvider.stripMethodSuffix(name)

    var found = false
    // found is set before delegating, so callers see a match even when the processor answered
    // false to stop.
    val foundRecording = Processor<PsiElement> {
      found = true
      processor.process(it)
    }

    // Fully qualified member lookup
    if (
      strippedNameWithSeparators.contains('.') || strippedNameWithSeparators.contains('#')
    ) {
      // A dotted or '#' name that is not fully qualified yields nothing. There is no short-name
      // fallback for it.
      if (!LinkSymbolProvider.isFullyQualifiedName(strippedNameWithSeparators)) return
      // 1. Try finding as a top-level class in the project only.
      // Skip if we specifically want a method or a field member.
      if (!isForcedMethod && !isForcedField) {
        val projectCls = JavaPsiFacade.getInstance(project).findClass(strippedNameWithSeparators, projectScope)
        if (projectCls != null) {
          foundRecording.process(projectCls)
          return
        }

        // 2. If no project class, try in library/JDK scope.
        // Only accept a top-level class (containingClass == null).
        if (includeLibraries) {
          val libraryCls = JavaPsiFacade.getInstance(project).findClass(strippedNameWithSeparators, scope)
          // Nested classes are rejected here so that "Outer.Inner" falls through to member lookup.
          // The project scope was already checked, so a hit here comes from outside it.
          if (libraryCls != null && libraryCls.containingClass == null) {
            foundRecording.process(libraryCls)
            return
          }
        }
      }

      // If we specifically want a class and didn't find one by exact FQN, do not try member lookup.
      if (isForcedClass) return

      // 3. Try as a member of a class, or as a top-level method in a package.
      // Split at the last '#', or else at the last '.', into the qualifier and member name.
      val lastDot = strippedNameWithSeparators.lastIndexOf('.')
      val lastHash = strippedNameWithSeparators.lastIndexOf('#')
      // '#' wins over '.': "a.b.Foo#bar" and "a.b.Foo.bar" both split into "a.b.Foo" and "bar".
      val separatorIndex = if (lastHash != -1) lastHash else lastDot

      if (separatorIndex != -1) {
        val className = strippedNameWithSeparators.substring(0, separatorIndex)
        val memberName = strippedNameWithSeparators.substring(separatorIndex + 1)

        // A trailing separator leaves an empty member name, so no member lookup is done.
        if (memberName.isNotEmpty()) {
          val javaFacade = JavaPsiFacade.getInstance(project)
          val shortNamesCache = PsiShortNamesCache.getInstance(project)

          // Try finding the qualifier as a class in the project
          if (className.contains('.')) {
            // Only look in project symbols
            val projectCls = javaFacade.findClass(className, projectScope)
            if (projectCls != null) {
              // false means the processor asked to stop, so the rest of the lookup is abandoned.
              if (!processMemberInClass(isForcedField, memberName, foundRecording, isForcedMethod, type, projectCls)) return
              // A class member found by an exact qualifier ends the lookup. Otherwise the
              // qualifier is tried as a package.
              if (found) return
            }
          } else {
            // Simple name qualifier: find all project classes with that short name, then look up the member in each
            val projectClassesProcessor = Processor<PsiElement> {
              if (it is PsiClass) {
                return@Processor processMemberInClass(isForcedField, memberName, foundRecording, isForcedMethod, type, it)
              }
              true
            }

            if (!processElements(shortNamesCache, className, projectScope, false, false, projectClassesProcessor)) return
            if (found) return
          }

          // If it wasn't a class, try finding it as a top-level method in a package
          val pkg = javaFacade.findPackage(className)
          if (pkg != null) {
            val topLevelProcessor = Processor<PsiElement> {
              if (it is PsiMethod && it.isTopLevel()) {
                val containingFile = it.containingFile as? PsiClassOwner
                // Only methods whose file declares exactly the qualifier as its package are
                // accepted.
                if (containingFile?.packageName == className) return@Processor foundRecording.process(it)
              }
              return@Processor true
            }

            if (!shortNamesCache.processMethodsWithName(memberName, topLevelProcessor, projectScope, null)) return
            if (found) return

            // Only check library scope for top-level methods if explicitly requested AND it's a "main" package
            val isImportant = className.startsWith("kotlin.") || className.startsWith("androidx.")
            if (includeLibraries && isImportant) {
              if (!shortNamesCache.processMethodsWithName(memberName, topLevelProcessor, scope, null)) return
              if (found) return
            }
          }
        }
      }
      // Do not fall back to short-name search for fully qualified names.
      return
    }

    // Shortname search
    val shortName = strippedNameWithSeparators.removePrefix("@")
    val shortNamesCache = PsiShortNamesCache.getInstance(project)

    // Helper to filter top-level symbols
    val filteringProcessor = Processor<PsiElement> { it ->
      if (it.isTopLevel()) foundRecording.process(it) else true
    }

    // 1. Search in project scope
    if (!isForcedMethod && !isForcedField) {
      // Classes are tried first, then methods, then fields. Each kind is skipped when another kind
      // is forced.
      if (!processElements(shortNamesCache, shortName, projectScope, false, false, filteringProcessor)) return
    }
    if (!isForcedClass && !isForcedField) {
      if (!processElements(shortNamesCache, shortName, projectScope, true, false, filteringProcessor)) return
    }
    // Fields in the project scope
    if (!isForcedClass && !isForcedMethod) {
      if (!processElements(shortNamesCache, shortName, projectScope, false, true, filteringProcessor)) return
    }

    // Try property accessors before searching in libraries
    if ((isForcedMethod || isForcedField || type == null || type == SymbolType.UNKNOWN) && !found) {
      for (accessor in getPropertyAccessorNames(shortName)) {
        if (!processElements(shortNamesCache, accessor, projectScope, true, false, filteringProcessor)) return
        if (found) return
      }
    }

    // Libraries are searched only when the project gave no match.
    if (found) return

    // 2. If still nothing found and libraries are included, search in the full scope
    if (includeLibraries) {
      val libraryFilteringProcessor = Processor<PsiElement> { it ->
        if (!it.isTopLevel()) return@Processor true
        // Skip elements that belong to the project scope
        it.containingFile?.virtualFile?.let { vf ->
          if (projectScope.contains(vf)) return@Processor true
        }

        // From libraries, only top-level classes and top-level methods of kotlin. or androidx.
        // packages are reported. Fields and other methods are skipped.
        if (it is PsiMethod) {
          val containingFile = it.containingFile as? PsiClassOwner
          val pkgName = containingFile?.packageName ?: ""
          // Only accept top-level methods from "important" packages (like kotlin.*)
          if (pkgName.startsWith("kotlin.") || pkgName.startsWith("androidx.")) {
            return@Processor foundRecording.process(it)
          }
        } else if (it is PsiClass) {
          // For classes, we allow any from library scope that is top-level,
          // but we are conservative with methods.
          return@Processor foundRecording.process(it)
        }
        return@Processor true
      }

      if (!isForcedMethod && !isForcedField) {
        if (!processElements(shortNamesCache, shortName, scope, false, false, libraryFilteringProcessor)) return
      }
      if (!isForcedClass && !isForcedField) {
        if (!processElements(shortNamesCache, shortName, scope, true, false, libraryFilteringProcessor)) return
      }
      if (!isForcedClass && !isForcedMethod) {
        if (!processElements(shortNamesCache, shortName, scope, false, true, libraryFilteringProcessor)) return
      }
      // Try property accessors in whole scope with shortname search as last resort
      if ((isForcedMethod || isForcedField || type == null || type == SymbolType.UNKNOWN) && !found) {
        for (accessor in getPropertyAccessorNames(shortName)) {
          if (!processElements(shortNamesCache, accessor, scope, true, false, libraryFilteringProcessor)) return
          if (found) return
        }
      }
    }
  }

  private fun processElements(
    shortNamesCache: PsiShortNamesCache,
    shortName: String,
    scope: GlobalSearchScope,
    methods: Boolean,
    fields: Boolean,
    elementProcessor: Processor<PsiElement>,
  ): Boolean {
    // When both flags are set, methods wins and fields are not searched.
    return when {
      methods -> {
        shortNamesCache.processMethodsWithName(shortName, elementProcessor, scope, null)
      }

      fields -> {
        shortNamesCache.processFieldsWithName(shortName, elementProcessor, scope, null)
      }

      else -> {
        shortNamesCache.processClassesWithName(shortName, elementProcessor, scope, null)
      }
    }
  }


  private fun canonicalDeclaration(e: PsiElement): PsiElement {
    // Light elements map to their Kotlin origin, and a property accessor maps to its property. So
    // a Kotlin property's getter, setter and field count as one result.
    return (e as? KtLightElement<*, *>)?.kotlinOrigin?.let {
      (it as? KtPropertyAccessor)?.property ?: it
    } ?: e.navigationElement
  }

  private val PsiClass.isCompanionObject: Boolean
    get() = ((this as? KtLightClass)?.kotlinOrigin as? KtObjectDeclaration)?.isCompanion() ?: false

  private fun PsiMember.isFromJavaLangObject(): Boolean {
    return containingClass?.qualifiedName == "java.lang.Object"
  }

  /**
   * Classes count as top-level without a containing class. Methods and fields count only when held
   * by a Kotlin file facade, so Java static members are excluded.
   */
  private fun PsiElement.isTopLevel(): Boolean {
    if (this !is PsiMember) return false
    val containingClass = containingClass
    return when (this) {
      is PsiClass -> containingClass == null
      is PsiMethod, is PsiField -> containingClass is KtLightClassForFacade
      else -> false
    }
  }

  private fun isKeyword(project: Project, name: String): Boolean {
    return PsiNameHelper.getInstance(project).isKeyword(name) || kotlinKeywords.contains(name)
  }

  /**
   * Drops every method that another listed method overrides, so a search that includes supers
   * keeps only the most derived declarations.
   */
  private fun filterOverrides(
    methods: Array<PsiMethod>,
    excludeJavaLangObject: Boolean = false
  ): List<PsiMethod> {
    val list = if (excludeJavaLangObject) {
      methods.filterNot { it.isFromJavaLangObject() }
    } else {
      methods.asList()
    }
    // With zero or one method there is nothing to compare.
    if (list.size <= 1) return list

    return list.filter { m ->
      list.none { other -> other != m && PsiSuperMethodUtil.isSuperMethod(other, m) }
    }
  }

  private fun getPropertyAccessorNames(propertyName: String): List<String> {
    if (propertyName.isEmpty()) return emptyList()
    // Locale.US keeps the result independent of the default locale. For example, "enabled" becomes
    // getEnabled, isEnabled, setEnabled. An empty name yields no accessors.
    val capitalized = propertyName.substring(0, 1).uppercase(Locale.US) + propertyName.substring(1)
    return listOf("get$capitalized", "is$capitalized", "set$capitalized")
  }

  /**
   * In light classes a companion property's field sits on the outer class. It is accepted only
   * when its Kotlin origin lies strictly inside the companion declaration.
   */
  private fun PsiClass.findCompanionBackingField(memberName: String): PsiField? {
    if (!isCompanionObject) return null
    val klc = this as? KtLightClass ?: return null
    val companionOrigin = klc.kotlinOrigin ?: return null
    val containingClass = klc.containingClass ?: return null
    val field = containingClass.findFieldByName(memberName, false) ?: return null
    val fieldOrigin = (field as? KtLightElement<*, *>)?.kotlinOrigin ?: return null
    return if (PsiTreeUtil.isAncestor(companionOrigin, fieldOrigin, true)) field else null
  }

  /**
   * Returns (matched, continue): matched is true when some member was found, and continue is false
   * once the processor asked to stop.
   */
  @SuppressWarnings("java:S107")
  private fun processDirectMemberInClass(
    isForcedField: Boolean,
    memberName: String,
    foundRecordingProcessor: Processor<PsiElement>,
    isForcedMethod: Boolean,
    type: SymbolType?,
    cls: PsiClass,
    excludeJavaLangObject: Boolean = false,
  ): Pair<Boolean, Boolean> {
    // Find direct methods
    if (!isForcedField) {
      // When any method matches, fields and accessors are not tried.
      val methods = cls.findMethodsByName(memberName, true) // Include super classes
      val filteredMethods = filterOverrides(methods, excludeJavaLangObject)
      if (filteredMethods.isNotEmpty()) {
        filteredMethods.forEach {
          if (!foundRecordingProcessor.process(it)) {
            return Pair(true, false)
          }
        }
        return Pair(true, true)
      }
    }

    // Find direct fields
    if (!isForcedMethod) {
      val field = cls.findFieldByName(memberName, true) ?: cls.findCompanionBackingField(memberName)
      // Members of java.lang.Object are excluded only when the caller asks for it.
      if (field != null && (!excludeJavaLangObject || !field.isFromJavaLangObject())) {
        return Pair(true, foundRecordingProcessor.process(field))
      }
    }

    // Try property accessors in class
    if (isForcedMethod || isForcedField || type == null || type == SymbolType.UNKNOWN) {
      for (accessor in getPropertyAccessorNames(memberName)) {
        val methods = cls.findMethodsByName(accessor, true)
        val filteredAccessorMethods = filterOverrides(methods, excludeJavaLangObject)
        if (filteredAccessorMethods.isNotEmpty()) {
          filteredAccessorMethods.forEach {
            if (!foundRecordingProcessor.process(it)) {
              return Pair(true, false)
            }
          }
          return Pair(true, true)
        }
      }
    }
    // Nothing matched, so the search may go on.
    return Pair(false, true)
  }

  @SuppressWarnings("java:S107")
  private fun processMemberInClass(
    isForcedField: Boolean,
    memberName: String,
    foundRecordingProcessor: Processor<PsiElement>,
    isForcedMethod: Boolean,
    type: SymbolType?,
    cls: PsiClass
  ): Boolean {
    // Companion objects are searched even after a direct match, unless the processor stopped.
    val (matchedDirect, shouldContinueDirect) = processDirectMemberInClass(isForcedField, memberName, foundRecordingProcessor, isForcedMethod, type, cls, excludeJavaLangObject = false)
    if (!shouldContinueDirect) {
      return false
    }

    // Search companion objects; once the class itself matched, skip members inherited from java.lang.Object.
    for (inner in cls.innerClasses) {
      if (inner.isCompanionObject) {
        val (matchedCompanion, shouldContinueCompanion) = processDirectMemberInClass(
          isForcedField, memberName, foundRecordingProcessor, isForcedMethod, type, inner, excludeJavaLangObject = matchedDirect
        )
        // The search stops at the first companion that matched or that stopped the processor.
        // Otherwise it tries the next one.
        if (!shouldContinueCompanion || matchedCompanion) {
          return shouldContinueCompanion
        }
      }
    }
    return true
  }
}
