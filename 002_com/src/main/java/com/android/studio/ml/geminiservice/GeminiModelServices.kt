package com.android.studio.ml.geminiservice

import com.intellij.psi.PsiFile

/** Model services of IDE features outside the chat: name suggestions for the rename refactoring. */
interface GeminiModelServices {
  /** Names for the symbol at the end of [prefix], from the code completion model. */
  suspend fun renameWithCodeCompletion(mimeType: String, prefix: String, suffix: String): Pair<Set<String>, GeminiModelMetricsMetadata>

  /** Names for [targetName] in [codeContext], from a one-shot model query; [exclusions] are names not to suggest. */
  suspend fun renameWithStudioBot(
    containingFile: PsiFile,
    mimeType: String,
    codeContext: String,
    targetName: String,
    exclusions: Collection<String>,
  ): Pair<Set<String>, GeminiModelMetricsMetadata>

  companion object {
    private val KEYWORDS = setOf(
      "as", "break", "class", "continue", "do", "else", "false", "for", "fun", "if", "in", "interface", "is", "null",
      "object", "package", "return", "super", "this", "throw", "true", "try", "typealias", "typeof", "val", "var",
      "when", "while", "abstract", "boolean", "byte", "case", "catch", "char", "const", "default", "double", "enum",
      "extends", "final", "finally", "float", "goto", "implements", "import", "instanceof", "int", "long", "native",
      "new", "private", "protected", "public", "short", "static", "switch", "synchronized", "throws", "transient",
      "void", "volatile",
    )

    /** Whether [name] can name a symbol in code of [mimeType]: an identifier and no keyword. */
    @Suppress("UNUSED_PARAMETER")
    fun isValidName(mimeType: String, name: String): Boolean =
      name.isNotEmpty() && name[0].isJavaIdentifierStart() && name.all { it.isJavaIdentifierPart() } && name !in KEYWORDS
  }
}

/** What a suggestion request cost: the prompt's hash and length and the model's latency in milliseconds. */
data class GeminiModelMetricsMetadata(var promptHash: Int = 0, var promptSize: Int = 0, var latency: Long = 0)

/** The prompt texts of the rename suggestions. */
object AIPreambles {
  const val RENAME =
    "You suggest names for a symbol in code. Answer with up to five names, one per line, and nothing else."
  const val RENAME_EXCLUDE = "Do not suggest any of these names:"
  const val RENAME_TARGET = "Suggest better names for"
  const val TRAILING_CODE = "The code around it:"
}
