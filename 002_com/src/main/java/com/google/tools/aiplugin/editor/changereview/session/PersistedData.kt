/*
 * Saves a change-review session to pretty-printed JSON and rebuilds it from that JSON.
 * PersistedData holds the session state, and its companion converts it to and from a JsonElement
 * or text. PersistedDataSerializer writes or reads each top-level field and hands each nested type
 * to its own serializer object. All serializer objects share the typed read helpers in
 * JsonSerializer. Writing sorts maps and sets and leaves out null optional fields. Reading is
 * lenient: an entry that cannot be read is dropped from its list, missing values take defaults and
 * older stored values are mapped to current ones.
 */
package com.google.tools.aiplugin.editor.changereview.session

import com.android.studio.ml.ChangeReviewEvent
import com.android.tools.diff.DiffChunk
import com.android.tools.diff.DiffLine
import com.android.tools.diff.LineSeparator
import com.android.tools.diff.LineType
import com.android.tools.idea.studiobot.DiffInfo
import com.android.tools.idea.studiobot.FileChange
import com.google.tools.aiplugin.editor.changereview.agent.ChangeReviewAgentMode
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.CommentAction
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.CommentAnchor
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.CommentAuthor
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.CommentThread
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.CommentThreadStatus
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.DiffSide
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.DraftComment
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ReviewComment
import com.google.tools.aiplugin.editor.changereview.model.ChangeReviewData
import com.google.tools.aiplugin.editor.changereview.model.CommitDetails
import com.google.tools.aiplugin.editor.changereview.model.Importance
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewComment
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewTarget
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewThread
import com.intellij.openapi.vfs.LocalFileSystem
import java.net.URI
import java.nio.file.Paths
import kotlin.enums.enumEntries
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

/**
 * Every property has a default, so a session can start empty. A decoded session with missing keys
 * gets these same defaults: empty collections, null ids and NOT_STARTED progress.
 */
data class PersistedData(
  val fileChanges: List<FileChange> = emptyList(),
  val changeReviewData: ChangeReviewData? = null,
  val suggestionFixStates: Map<String, FixState> = emptyMap(),
  val generationProgress: ReviewGenerationProgress = ReviewGenerationProgress.NOT_STARTED,
  val inProgressThemes: Set<String> = emptySet(),
  val reviewedItemIds: Set<String> = emptySet(),
  val editedFixPrompts: Map<String, String> = emptyMap(),
  val commentThreads: List<CommentThread> = emptyList(),
  val draftComments: List<DraftComment> = emptyList(),
  val sessionId: String? = null,
  val entryPoint: ChangeReviewEvent.EntryPoint? = null,
  val reviewConversationId: String? = null,
  val sourceConversationId: String? = null,
  val commits: List<CommitDetails> = emptyList(),
  val remoteTarget: RemoteReviewTarget? = null,
  val existingRemoteThreads: List<RemoteReviewThread> = emptyList(),
) {
  /**
   * Entry points for callers. The JSON work is done by the private serializer objects below, so
   * callers only ever deal with PersistedData, JsonElement or String.
   */
  companion object {
    /**
     * Builds a JsonObject with the session fields. The order of sets and map keys is sorted, so
     * equal data always produces equal JSON.
     */
    fun toJson(data: PersistedData): JsonElement = PersistedDataSerializer.toJson(data)

    /**
     * The argument here is a JsonElement, so this call resolves to the internal overload below
     * rather than calling itself.
     */
    fun encodeToString(data: PersistedData): String {
      return encodeToString(toJson(data))
    }

    /**
     * Appends a newline so the written text ends with a line break after the pretty-printed
     * closing brace.
     */
    internal fun encodeToString(json: JsonElement): String {
      return prettyJson.encodeToString(json) + "\n"
    }

    /**
     * Returns null only when the root is not a JSON object. Bad nested entries are skipped instead
     * of failing the whole session.
     */
    fun fromJson(json: JsonElement): PersistedData? = PersistedDataSerializer.fromJson(json)

    /**
     * Reads the top-level `reviewConversationId` string from raw JSON text without decoding the
     * rest into a [PersistedData]. Returns null if the root is not an object or the field is not a
     * string.
     */
    fun extractReviewConversationId(jsonText: String): String? {
      // Json.parseToJsonElement throws on text that is not valid JSON, and that exception is not
      // caught here. Only a valid but differently shaped document yields null.
      val element = Json.parseToJsonElement(jsonText)
      val obj = element as? JsonObject ?: return null
      val primitive = obj["reviewConversationId"] as? JsonPrimitive ?: return null
      return if (primitive.isString) primitive.content else null
    }

    /**
     * Two-space indentation gives one key per line, so saved sessions are readable and compare
     * cleanly line by line.
     */
    private val prettyJson = Json {
      prettyPrint = true
      prettyPrintIndent = "  "
    }

    /**
     * Mode name read by ChangeReviewDataSerializer and mapped to REVIEW_CHANGES when it appears in
     * stored data.
     */
    private const val LEGACY_CHECK_CHANGES = "CHECK_CHANGES"
  }

  /** A base class for serializing/deserializing specific data objects to JSON. */
  private sealed class JsonSerializer<T> {
    /** Converts the given data object [data] to its JSON representation. */
    abstract fun toJson(data: T): JsonElement

    /** Converts the given JSON [json] representation back to its data object. */
    abstract fun fromJson(json: JsonElement): T?

    /** Returns the String content if this JsonElement is a JsonPrimitive containing a string. */
    protected fun JsonElement.getStringOrNull(): String? {
      // JsonNull and number or boolean primitives have isString false, so only quoted JSON strings
      // return content here.
      val primitive = this as? JsonPrimitive ?: return null
      if (!primitive.isString) return null
      return primitive.content
    }

    /** Returns the Int content if this JsonElement is a JsonPrimitive containing a valid integer. */
    protected fun JsonElement.getIntOrNull(): Int? {
      // Reads the primitive's raw content, so both 5 and the string "5" give 5, while JsonNull
      // ("null") and "5.0" give null.
      return (this as? JsonPrimitive)?.content?.toIntOrNull()
    }

    /**
     * Returns the Long content if this JsonElement is a JsonPrimitive containing a valid long
     * integer.
     */
    protected fun JsonElement.getLongOrNull(): Long? {
      // Same content rule as getIntOrNull but with a Long range, which is needed for millisecond
      // timestamps beyond Int.
      return (this as? JsonPrimitive)?.content?.toLongOrNull()
    }

    /** Returns the Boolean content if this JsonElement is a valid JsonPrimitive boolean. */
    protected fun JsonElement.getBooleanOrNull(): Boolean? {
      // toBooleanStrictOrNull accepts exactly "true" or "false", case-sensitive, so the string
      // "true" passes and "TRUE", "1" and null do not.
      return (this as? JsonPrimitive)?.content?.toBooleanStrictOrNull()
    }

    /** Returns this JsonElement as a JsonArray if it is one, or null otherwise. */
    protected fun JsonElement.getJsonArrayOrNull(): JsonArray? {
      return this as? JsonArray
    }

    /** Returns this JsonElement as a JsonObject if it is one, or null otherwise. */
    protected fun JsonElement.getJsonObjectOrNull(): JsonObject? {
      return this as? JsonObject
    }

    /** Extension function to convert a JsonElement string containing enum representation to Enums. */
    protected inline fun <reified E : Enum<E>> JsonElement.toEnumOrNull(): E? {
      // Matching is on the exact enum constant name. A renamed or lower-case value gives null, and
      // the caller supplies any default.
      val name = getStringOrNull() ?: return null
      return enumEntries<E>().find { enumName -> enumName.name == name }
    }

    /** The same reads in call form, as some serializers use them. */
    @JvmName("stringOrNullOf")
    protected fun getStringOrNull(json: JsonElement): String? = json.getStringOrNull()

    @JvmName("intOrNullOf")
    protected fun getIntOrNull(json: JsonElement): Int? = json.getIntOrNull()

    @JvmName("jsonArrayOrNullOf")
    protected fun getJsonArrayOrNull(json: JsonElement): JsonArray? = json.getJsonArrayOrNull()

    /** The same reads in property form, as some serializers use them. */
    protected val JsonElement.stringOrNull: String? @JvmName("stringOrNullProperty") get() = getStringOrNull()

    /**
     * Each property getter also compiles to getXxxOrNull(JsonElement), so it needs its own JVM
     * name to coexist with the extension function of the same name.
     */
    protected val JsonElement.intOrNull: Int? @JvmName("intOrNullProperty") get() = getIntOrNull()

    protected val JsonElement.longOrNull: Long? @JvmName("longOrNullProperty") get() = getLongOrNull()

    protected val JsonElement.booleanOrNull: Boolean? @JvmName("booleanOrNullProperty") get() = getBooleanOrNull()

    protected val JsonElement.jsonArrayOrNull: JsonArray? @JvmName("jsonArrayOrNullProperty") get() = getJsonArrayOrNull()
  }

  /**
   * Top-level serializer for PersistedData. It writes every field and reads each one independently
   * with its own fallback, so one malformed field does not affect the others.
   */
  private object PersistedDataSerializer : JsonSerializer<PersistedData>() {
    /**
     * Lists keep their stored order. sessionId, entryPoint, the two conversation ids and
     * remoteTarget are written only when non-null. existingRemoteThreads is written only when
     * non-empty.
     */
    override fun toJson(data: PersistedData) = buildJsonObject {
      put("fileChanges", JsonArray(data.fileChanges.map { FileChangeSerializer.toJson(it) }))
      data.changeReviewData?.let { put("changeReviewData", ChangeReviewDataSerializer.toJson(it)) }
      put(
        "suggestionFixStates",
        buildJsonObject { data.suggestionFixStates.toSortedMap().forEach { put(it.key, it.value.name) } },
      )
      // Enums are stored by name, so renaming a constant makes old files fall back to defaults
      // when read.
      put("generationProgress", JsonPrimitive(data.generationProgress.name))
      // Sorting before writing makes the array order independent of the set's iteration order.
      // Reading turns the arrays back into sets, so the order carries no meaning.
      put("inProgressThemes", JsonArray(data.inProgressThemes.sorted().map { JsonPrimitive(it) }))
      put("reviewedItemIds", JsonArray(data.reviewedItemIds.sorted().map { JsonPrimitive(it) }))
      put(
        "editedFixPrompts",
        buildJsonObject { data.editedFixPrompts.toSortedMap().forEach { put(it.key, it.value) } },
      )
      put("commentThreads", JsonArray(data.commentThreads.map { CommentThreadSerializer.toJson(it) }))
      put("draftComments", JsonArray(data.draftComments.map { DraftCommentSerializer.toJson(it) }))
      data.sessionId?.let { put("sessionId", it) }
      data.entryPoint?.let { put("entryPoint", it.name) }
      data.reviewConversationId?.let { put("reviewConversationId", it) }
      data.sourceConversationId?.let { put("sourceConversationId", it) }
      put("commits", JsonArray(data.commits.map { CommitDetailsSerializer.toJson(it) }))
      data.remoteTarget?.let { put("remoteTarget", RemoteReviewTargetSerializer.toJson(it)) }
      // Leaving out an empty list is safe because reading treats a missing key as an empty list.
      if (data.existingRemoteThreads.isNotEmpty()) {
        put("existingRemoteThreads", JsonArray(data.existingRemoteThreads.map {
          RemoteReviewThreadSerializer.toJson(it)
        }))
      }
    }

    /**
     * Each field is read on its own. A missing or wrongly typed key gives that field's default
     * rather than rejecting the session.
     */
    override fun fromJson(json: JsonElement): PersistedData? {
      val jsonObject = json as? JsonObject ?: return null

      // mapNotNull drops each file change whose serializer returns null, so one broken entry loses
      // only that change.
      val fileChanges = jsonObject["fileChanges"]
        ?.getJsonArrayOrNull()
        ?.mapNotNull(FileChangeSerializer::fromJson)
        ?: emptyList()

      val changeReviewData = jsonObject["changeReviewData"]
        ?.let(ChangeReviewDataSerializer::fromJson)

      // For example, {"a":"QUEUED","b":"BOGUS","c":3} reads as a to SENT_TO_AGENT and both b and c
      // to FixState.DEFAULT. The QUEUED and IN_PROGRESS names are checked before the normal name
      // lookup.
      val suggestionFixStates = jsonObject["suggestionFixStates"]
        ?.getJsonObjectOrNull()
        ?.mapValues { (_, value) ->
          // States from older sessions that were still running are treated as handed to the agent.
          when (value.getStringOrNull()) {
            "IN_PROGRESS", "QUEUED" -> FixState.SENT_TO_AGENT
            else -> value.getStringOrNull()
              ?.let { stateName -> FixState.entries.firstOrNull { it.name == stateName } }
              ?: FixState.DEFAULT
          }
        } ?: emptyMap()

      // When the key is missing, is not a string or fromString yields null, progress starts as
      // NOT_STARTED.
      val generationProgress = jsonObject["generationProgress"]
        ?.getStringOrNull()
        ?.let(ReviewGenerationProgress::fromString)
        ?: ReviewGenerationProgress.NOT_STARTED

      val inProgressThemes = jsonObject["inProgressThemes"]
        ?.getJsonArrayOrNull()
        ?.mapNotNull { it.getStringOrNull() }
        ?.toSet()
        ?: emptySet()

      // Read under the local name userReviewItems and passed to the reviewedItemIds property.
      // Non-string array items are skipped.
      val userReviewItems = jsonObject["reviewedItemIds"]
        ?.getJsonArrayOrNull()
        ?.mapNotNull { it.getStringOrNull() }
        ?.toSet()
        ?: emptySet()

      // Non-string values and empty strings are skipped, so an edited prompt saved as "" reads
      // back as having no edit at all.
      val editedPrompts = buildMap<String, String> {
        jsonObject["editedFixPrompts"]
          ?.getJsonObjectOrNull()
          ?.forEach { (key, value) ->
            value.getStringOrNull()
              ?.takeUnless { it.isEmpty() }
              ?.let { put(key, it) }
          }
      }

      val commentThreads = jsonObject["commentThreads"]
        ?.getJsonArrayOrNull()
        ?.mapNotNull(CommentThreadSerializer::fromJson)
        ?: emptyList()

      val draftComments = jsonObject["draftComments"]
        ?.getJsonArrayOrNull()
        ?.mapNotNull(DraftCommentSerializer::fromJson)
        ?: emptyList()

      val sessionId = jsonObject["sessionId"]?.getStringOrNull()

      // An entry point name that is no longer a constant reads as null, as if none had been
      // recorded.
      val entryPoint = jsonObject["entryPoint"]
        ?.getStringOrNull()?.let { name -> ChangeReviewEvent.EntryPoint.entries.firstOrNull { it.name == name } }

      val reviewConversationId = jsonObject["reviewConversationId"]
        ?.getStringOrNull()

      val sourceConversationId = jsonObject["sourceConversationId"]
        ?.getStringOrNull()

      val commits = jsonObject["commits"]
        ?.getJsonArrayOrNull()
        ?.mapNotNull(CommitDetailsSerializer::fromJson)
        ?: emptyList()

      // A present but unreadable remote target becomes null and does not affect the rest of the
      // session.
      val remoteTarget = jsonObject["remoteTarget"]
        ?.let(RemoteReviewTargetSerializer::fromJson)

      val existingRemoteThreads = jsonObject["existingRemoteThreads"]
        ?.getJsonArrayOrNull()
        ?.mapNotNull(RemoteReviewThreadSerializer::fromJson)
        ?: emptyList()

      return PersistedData(
        fileChanges = fileChanges,
        changeReviewData = changeReviewData,
        suggestionFixStates = suggestionFixStates,
        generationProgress = generationProgress,
        inProgressThemes = inProgressThemes,
        reviewedItemIds = userReviewItems,
        editedFixPrompts = editedPrompts,
        commentThreads = commentThreads,
        draftComments = draftComments,
        sessionId = sessionId,
        entryPoint = entryPoint,
        reviewConversationId = reviewConversationId,
        sourceConversationId = sourceConversationId,
        commits = commits,
        remoteTarget = remoteTarget,
        existingRemoteThreads = existingRemoteThreads,
      )
    }
  }

  /**
   * Stores a FileChange by path string. The virtual file itself cannot be stored, so only whether
   * one existed is saved.
   */
  private object FileChangeSerializer : JsonSerializer<FileChange>() {
    override fun toJson(data: FileChange): JsonElement = buildJsonObject {
      put("trajectoryId", data.trajectoryId)
      put("pathString", data.path.toString())
      // Saves only a flag, because the virtual file is an IDE object and is looked up again by
      // path when read.
      put("hasVirtualFile", data.virtualFile != null)
      put("diffInfo", DiffInfoSerializer.toJson(data.diffInfo))
      put("isNewFile", data.isNewFile)
      put("isDeletion", data.isDeletion)
    }

    override fun fromJson(json: JsonElement): FileChange? {
      val obj = json as? JsonObject ?: return null
      val pathString = obj["pathString"]?.getStringOrNull() ?: return null
      // Paths.get throws on a string that is not a valid path on this platform. runCatching turns
      // that into a dropped entry.
      val path = runCatching { Paths.get(pathString) }.getOrNull() ?: return null
      // The virtual file is only looked up again if one was present when the change was saved.
      val virtualFile = if (obj["hasVirtualFile"]?.getBooleanOrNull() == true) {
        // findFileByPath returns null when the file no longer exists on disk, so a restored change
        // can have no virtual file even though the flag was true.
        LocalFileSystem.getInstance().findFileByPath(pathString)
      } else null
      val trajectoryId = obj["trajectoryId"]?.getStringOrNull() ?: return null
      val diffInfo = obj["diffInfo"]?.let { DiffInfoSerializer.fromJson(it) } ?: return null
      val isNewFile = obj["isNewFile"]?.getBooleanOrNull() ?: return null
      val isDeletion = obj["isDeletion"]?.getBooleanOrNull() ?: return null
      return FileChange(trajectoryId, path, virtualFile, diffInfo, isNewFile, isDeletion)
    }
  }

  /**
   * Every DiffInfo field is optional, so each is written only when non-null and read back as null
   * when absent or of the wrong type.
   */
  private object DiffInfoSerializer : JsonSerializer<DiffInfo>() {
    override fun toJson(data: DiffInfo): JsonElement = buildJsonObject {
      data.diffString?.let { put("diffString", it) }
      data.plus?.let { put("plus", it) }
      data.minus?.let { put("minus", it) }
      data.before?.let { put("before", it) }
      data.after?.let { put("after", it) }
    }

    /**
     * Only a non-object element returns null. An empty object gives a DiffInfo with all five
     * values null.
     */
    override fun fromJson(json: JsonElement): DiffInfo? {
      val obj = json as? JsonObject ?: return null
      return DiffInfo(
          obj["diffString"]?.getStringOrNull(),
          obj["plus"]?.getIntOrNull(),
          obj["minus"]?.getIntOrNull(),
          obj["before"]?.getStringOrNull(),
          obj["after"]?.getStringOrNull()
      )
    }
  }

  /**
   * Stores a unified-diff hunk with its old and new start and length plus its lines.
   */
  private object DiffChunkSerializer : JsonSerializer<DiffChunk>() {
    override fun toJson(data: DiffChunk): JsonElement = buildJsonObject {
      put("oldStart", data.oldStart)
      put("oldLength", data.oldLength)
      put("newStart", data.newStart)
      put("newLength", data.newLength)
      put("lines", JsonArray(data.lines.map { DiffLineSerializer.toJson(it) }))
    }

    override fun fromJson(json: JsonElement): DiffChunk? {
      val obj = json as? JsonObject ?: return null
      // All four positions must be readable integers, otherwise the whole chunk is dropped.
      val oldStart = obj["oldStart"]?.getIntOrNull() ?: return null
      val oldLength = obj["oldLength"]?.getIntOrNull() ?: return null
      val newStart = obj["newStart"]?.getIntOrNull() ?: return null
      val newLength = obj["newLength"]?.getIntOrNull() ?: return null
      // The lines array is required, but individual unreadable lines are removed. This means the
      // stored lengths can then describe more lines than remain.
      val lines = obj["lines"]?.getJsonArrayOrNull()?.mapNotNull { DiffLineSerializer.fromJson(it) } ?: return null
      // A start of 0 is stored as 1.
      return runCatching {
        DiffChunk(
            if (oldStart == 0) 1 else oldStart,
            oldLength,
            if (newStart == 0) 1 else newStart,
            newLength,
            lines,
        )
      }.getOrNull()
    }
  }

  /**
   * Stores a diff line with its type, text and line-separator names.
   */
  private object DiffLineSerializer : JsonSerializer<DiffLine>() {
    override fun toJson(data: DiffLine): JsonElement = buildJsonObject {
      put("type", data.type.name)
      put("text", data.text)
      put("separator", data.separator.name)
    }

    override fun fromJson(json: JsonElement): DiffLine? {
      val obj = json as? JsonObject ?: return null
      val type = obj["type"]?.getStringOrNull()?.let { typeName ->
        LineType.entries.find { it.name == typeName }
      } ?: return null
      val text = obj["text"]?.getStringOrNull() ?: return null
      // A missing or unknown separator defaults to LF, while an unknown line type drops the line.
      val separator = obj["separator"]?.getStringOrNull()?.let { sepName ->
        LineSeparator.entries.find { it.name == sepName }
      } ?: LineSeparator.LF
      return DiffLine(type, text, separator)
    }
  }

    /**
     * Stores the review result: an optional summary with suggestions, the themes and the agent
     * mode.
     */
    private object ChangeReviewDataSerializer : JsonSerializer<ChangeReviewData>() {
        override fun toJson(data: ChangeReviewData): JsonElement = buildJsonObject {
            data.summary?.let { summary ->
                put("summary", buildJsonObject {
                    put("description", summary.description)
                    put("suggestions", JsonArray(summary.suggestions.map { SuggestionSerializer.toJson(it) }))
                })
            }
            put("themes", JsonArray(data.themes.map { ThemeSerializer.toJson(it) }))
            put("mode", data.mode.name)
        }

        /**
         * Returns null when the root is not an object or when "themes" is missing or not an array.
         * The summary and mode always fall back to defaults.
         */
        override fun fromJson(json: JsonElement): ChangeReviewData? {
            val jsonObj = json as? JsonObject ?: return null
            val summaryJsonElement = jsonObj["summary"]
            val summary = when {
                summaryJsonElement is JsonPrimitive && summaryJsonElement.isString -> {
                    // Legacy format: summary was stored directly as a string.
                    ChangeReviewData.Summary(summaryJsonElement.content)
                }
                // In the object form a missing description becomes "" and a missing suggestions
                // array becomes an empty list.
                summaryJsonElement is JsonObject -> {
                    val description = summaryJsonElement["description"]?.let { getStringOrNull(it) }.orEmpty()
                    val suggestionsJsonElement = summaryJsonElement["suggestions"]?.let { getJsonArrayOrNull(it) }
                    val suggestions = suggestionsJsonElement?.mapNotNull { SuggestionSerializer.fromJson(it) }.orEmpty()
                    ChangeReviewData.Summary(description, suggestions)
                }
                else -> null
            }
            // For example, "REVIEW_CHANGES" matches directly, "CHECK_CHANGES" becomes
            // REVIEW_CHANGES, and a missing value or "FOO" becomes GUIDED_WALKTHROUGH.
            val modeString = jsonObj["mode"]?.let { getStringOrNull(it) }
            // Unknown modes fall back to the legacy name mapping, then to the guided walkthrough.
            val mode = ChangeReviewAgentMode.entries.firstOrNull { it.name == modeString }
                ?: if (modeString == LEGACY_CHECK_CHANGES) ChangeReviewAgentMode.REVIEW_CHANGES else ChangeReviewAgentMode.GUIDED_WALKTHROUGH

            // A theme list is required here, so an older review without themes is dropped as a
            // whole, while bad themes inside it are skipped one by one.
            val themesJsonElement = jsonObj["themes"]?.let { getJsonArrayOrNull(it) } ?: return null
            val themes = themesJsonElement.mapNotNull { ThemeSerializer.fromJson(it) }
            return ChangeReviewData(summary, themes, mode)
        }
    }

    /**
     * Stores a theme with its id, title, ordered snippet elements and importance.
     */
    private object ThemeSerializer : JsonSerializer<ChangeReviewData.Theme>() {
        override fun toJson(data: ChangeReviewData.Theme): JsonElement = buildJsonObject {
            put("id", data.id)
            put("title", data.title)
            put("snippetElements", JsonArray(data.snippetElements.map { ThemeSnippetElementSerializer.toJson(it) }))
            put("importance", data.importance.name)
        }

        override fun fromJson(json: JsonElement): ChangeReviewData.Theme? {
            val jsonObj = json as? JsonObject ?: return null
            val importanceString = jsonObj["importance"]?.let { getStringOrNull(it) }
            // Importance is read first and never fails. A missing or unknown name gives MODERATE.
            val importance = Importance.entries.firstOrNull { it.name == importanceString } ?: Importance.MODERATE
            val themeId = jsonObj["id"]?.let { getStringOrNull(it) } ?: return null
            val themeTitle = jsonObj["title"]?.let { getStringOrNull(it) } ?: return null
            val snippetsJsonElement = jsonObj["snippetElements"]?.let { getJsonArrayOrNull(it) } ?: return null
            val snippetElements = snippetsJsonElement.mapNotNull { ThemeSnippetElementSerializer.fromJson(it) }

            return ChangeReviewData.Theme(
                id = themeId,
                title = themeTitle,
                snippetElements = snippetElements,
                importance
            )
        }
    }

  /**
   * Stores the two snippet element kinds under a "type" key whose value is "text" or "code".
   */
  private object ThemeSnippetElementSerializer :
      JsonSerializer<ChangeReviewData.ThemeSnippetElement>() {
    override fun toJson(data: ChangeReviewData.ThemeSnippetElement): JsonElement {
      // The when has no else branch, so it compiles only because these two cases cover every
      // ThemeSnippetElement subtype.
      return when (data) {
        is ChangeReviewData.ThemeSnippetTextElement ->
            buildJsonObject {
              put("type", "text")
              put("id", data.id)
              put("text", data.text)
            }
        is ChangeReviewData.ThemeSnippetCodeElement ->
            buildJsonObject {
              put("type", "code")
              put("id", data.id)
              put("chunk", DiffChunkSerializer.toJson(data.chunk))
              put("path", data.path)
              put("importance", data.importance.name)
            }
      }
    }

    /**
     * type and id are required for both kinds. Each kind then requires its own fields.
     */
    override fun fromJson(json: JsonElement): ChangeReviewData.ThemeSnippetElement? {
      val obj = json as? JsonObject ?: return null
      val type = obj["type"]?.getStringOrNull() ?: return null
      val id = obj["id"]?.getStringOrNull() ?: return null
      // The `return null` inside the constructor arguments leaves fromJson entirely, so a text
      // element without text or a code element without a readable chunk or path is dropped. An
      // unknown type also gives null.
      return when (type) {
        "text" ->
            ChangeReviewData.ThemeSnippetTextElement(
                id = id, text = obj["text"]?.getStringOrNull() ?: return null)
        "code" ->
            ChangeReviewData.ThemeSnippetCodeElement(
                id = id,
                chunk = obj["chunk"]?.let { DiffChunkSerializer.fromJson(it) } ?: return null,
                path = obj["path"]?.getStringOrNull() ?: return null,
                importance =
                    obj["importance"]?.getStringOrNull()?.let { name ->
                      Importance.entries.find { it.name == name }
                    } ?: Importance.MODERATE,
            )
        else -> null
      }
    }
  }

  /**
   * Stores a suggestion with its text fields, importance, optional locations and optional reply
   * data.
   */
  private object SuggestionSerializer : JsonSerializer<ChangeReviewData.SuggestionElement>() {
    override fun toJson(data: ChangeReviewData.SuggestionElement): JsonElement {
      return buildJsonObject {
        put("id", data.id)
        put("summary", data.summary)
        put("fixPrompt", data.fixPrompt)
        put("description", data.description)
        put("importance", data.importance.name)
        // An empty locations list is left out, and reading a missing key gives an empty list, so
        // both forms read back the same.
        if (data.locations.isNotEmpty()) {
          putJsonArray("locations") {
            data.locations.forEach { add(CodeLocationSerializer.toJson(it)) }
          }
        }
        data.reviewComment?.let { put("reviewComment", it) }
        data.replyToThreadId?.let { put("replyToThreadId", it) }
      }
    }

    override fun fromJson(json: JsonElement): ChangeReviewData.SuggestionElement? {
      val obj = json as? JsonObject ?: return null
      // Importance is worked out before the constructor so the required-field `return null`s below
      // are the only ways to reject a suggestion.
      val importance =
        obj["importance"]?.getStringOrNull()?.let { name ->
          Importance.entries.find { it.name == name }
        } ?: Importance.MODERATE
      return ChangeReviewData.SuggestionElement(
        id = obj["id"]?.getStringOrNull() ?: return null,
        summary = obj["summary"]?.getStringOrNull() ?: return null,
        fixPrompt = obj["fixPrompt"]?.getStringOrNull() ?: return null,
        description = obj["description"]?.getStringOrNull() ?: return null,
        importance = importance,
        locations =
          obj["locations"]?.getJsonArrayOrNull()?.mapNotNull { CodeLocationSerializer.fromJson(it) }
            ?: emptyList(),
        reviewComment = obj["reviewComment"]?.getStringOrNull(),
        replyToThreadId = obj["replyToThreadId"]?.getStringOrNull(),
      )
    }
  }

  /**
   * Stores a file location whose start and end lines are each optional.
   */
  private object CodeLocationSerializer : JsonSerializer<ChangeReviewData.CodeLocation>() {
    override fun toJson(data: ChangeReviewData.CodeLocation): JsonElement {
      return buildJsonObject {
        put("filePath", data.filePath)
        data.startLine?.let { put("startLine", it) }
        data.endLine?.let { put("endLine", it) }
      }
    }

    override fun fromJson(json: JsonElement): ChangeReviewData.CodeLocation? {
      val obj = json as? JsonObject ?: return null
      // Only filePath is required. startLine and endLine are read independently, so one can be
      // present without the other.
      return ChangeReviewData.CodeLocation(
        filePath = obj["filePath"]?.getStringOrNull() ?: return null,
        startLine = obj["startLine"]?.getIntOrNull(),
        endLine = obj["endLine"]?.getIntOrNull(),
      )
    }
  }

  /**
   * Stores a comment thread with its anchors, comments, status and creation time.
   */
  private object CommentThreadSerializer : JsonSerializer<CommentThread>() {
    override fun toJson(data: CommentThread): JsonElement {
      return buildJsonObject {
        put("id", data.id)
        put("targetId", data.targetId)
        put("anchors", JsonArray(data.anchors.map { CommentAnchorSerializer.toJson(it) }))
        put("comments", JsonArray(data.comments.map { ReviewCommentSerializer.toJson(it) }))
        put("status", data.status.name)
        put("createdAt", data.createdAt)
      }
    }

    override fun fromJson(json: JsonElement): CommentThread? {
      val obj = json as? JsonObject ?: return null
      val targetId = obj["targetId"]?.let { getStringOrNull(it) } ?: return null
      // The id is required alongside targetId. Both must be strings or the thread is dropped.
      val id = obj["id"]?.let { getStringOrNull(it) } ?: return null
      // Without an anchors array, a selectedTextSnippet becomes a single overview anchor.
      val anchors = obj["anchors"]?.let { getJsonArrayOrNull(it)?.mapNotNull { CommentAnchorSerializer.fromJson(it) } }
        ?: obj["selectedTextSnippet"]?.let { getStringOrNull(it) }?.let {
          listOf(CommentAnchor(CommentAnchor.TargetType.OVERVIEW_BLOCK, quotedSnippet = it))
        } ?: emptyList()
      val comments = obj["comments"]?.let { getJsonArrayOrNull(it)?.mapNotNull { ReviewCommentSerializer.fromJson(it) } } ?: emptyList()
      // An unknown or missing status opens the thread again as OPEN rather than dropping it.
      val status = obj["status"]?.let { getStringOrNull(it) }?.let { code -> CommentThreadStatus.entries.firstOrNull { it.name == code } } ?: CommentThreadStatus.OPEN
      // createdAt is required and must parse as a Long. The raw content is read, so a quoted
      // number is accepted too.
      val createdAt = (obj["createdAt"] as? JsonPrimitive)?.content?.toLongOrNull() ?: return null
      
      return CommentThread(
        targetId,
        id,
        anchors,
        comments,
        status,
        createdAt
      )
    }
  }

  /**
   * Stores where a comment points: target type, file, diff side, line and character ranges, and
   * quoted text.
   */
  private object CommentAnchorSerializer : JsonSerializer<CommentAnchor>() {
    override fun toJson(data: CommentAnchor): JsonElement {
      return buildJsonObject {
        put("targetType", data.targetType.name)
        data.filePath?.let { put("filePath", it) }
        data.diffSide?.let { put("diffSide", it.name) }
        // Ranges are inclusive IntRanges, so first and last are written as the two ends. For
        // example, 3..7 is stored as startLine 3 and endLine 7.
        data.lineRange?.let {
          put("startLine", it.first)
          put("endLine", it.last)
        }
        data.charRange?.let {
          put("startChar", it.first)
          put("endChar", it.last)
        }
        data.quotedSnippet?.let { put("quotedSnippet", it) }
      }
    }

    override fun fromJson(json: JsonElement): CommentAnchor? {
      val obj = json as? JsonObject ?: return null
      val startLine = obj["startLine"]?.let { getIntOrNull(it) }
      val endLine = obj["endLine"]?.let { getIntOrNull(it) }
      // Both ends must be present to rebuild a range. For example, startLine 3 without endLine
      // gives no lineRange at all.
      val lineRange = if (startLine != null && endLine != null) startLine..endLine else null
      val startChar = obj["startChar"]?.let { getIntOrNull(it) }
      val endChar = obj["endChar"]?.let { getIntOrNull(it) }
      val charRange = if (startChar != null && endChar != null) startChar..endChar else null
      // A missing or unknown target type defaults to OVERVIEW_BLOCK, the same type the legacy
      // snippet conversion uses.
      val targetType = obj["targetType"]?.let { getStringOrNull(it) }?.let { type -> CommentAnchor.TargetType.entries.firstOrNull { it.name == type } } ?: CommentAnchor.TargetType.OVERVIEW_BLOCK
      val filePath = obj["filePath"]?.let { getStringOrNull(it) }
      // An unknown side name gives a null diffSide rather than a default side.
      val diffSide = obj["diffSide"]?.let { getStringOrNull(it) }?.let { side -> DiffSide.entries.firstOrNull { it.name == side } }
      val quotedSnippet = obj["quotedSnippet"]?.let { getStringOrNull(it) }
      
      return CommentAnchor(
        targetType = targetType,
        filePath = filePath,
        diffSide = diffSide,
        lineRange = lineRange,
        charRange = charRange,
        quotedSnippet = quotedSnippet
      )
    }
  }

    /**
     * Stores one comment in a thread. The action is saved under the key "actionTaken".
     */
    private object ReviewCommentSerializer : JsonSerializer<ReviewComment>() {
        override fun toJson(data: ReviewComment): JsonElement {
            return buildJsonObject {
                put("id", data.id)
                put("author", data.author.name)
                put("text", data.text)
                put("createdAt", data.createdAt)
                // The JSON key differs from the property name `action`, and fromJson reads the
                // same "actionTaken" key back.
                put("actionTaken", data.action.name)
            }
        }

        override fun fromJson(json: JsonElement): ReviewComment? {
            val jsonObject = json as? JsonObject ?: return null

            val id = jsonObject["id"]?.getStringOrNull() ?: return null
            val authorString = jsonObject["author"]?.getStringOrNull()
            // An unknown author name reads as USER and an unknown action as NONE, so only id, text
            // and createdAt can reject a comment.
            val author = authorString?.let { name -> CommentAuthor.values().find { it.name == name } } ?: CommentAuthor.USER
            val text = jsonObject["text"]?.getStringOrNull() ?: return null
            val createdAt = (jsonObject["createdAt"] as? JsonPrimitive)?.content?.toLongOrNull() ?: return null
            val actionTakenString = jsonObject["actionTaken"]?.getStringOrNull()
            val actionTaken = actionTakenString?.let { name -> CommentAction.values().find { it.name == name } } ?: CommentAction.NONE

            return ReviewComment(
                id = id,
                author = author,
                text = text,
                createdAt = createdAt,
                action = actionTaken
            )
        }
    }

    /**
     * Stores an unsent comment with its target, text, anchors and an optional thread it replies
     * to.
     */
    private object DraftCommentSerializer : JsonSerializer<DraftComment>() {
        override fun toJson(data: DraftComment): JsonElement {
            return buildJsonObject {
                put("id", data.id)
                put("targetId", data.targetId)
                put("text", data.text)
                put("anchors", JsonArray(data.anchors.map { CommentAnchorSerializer.toJson(it) }))
                // existingThreadId is written only when set. A draft without it reads back with
                // null.
                if (data.existingThreadId != null) {
                    put("existingThreadId", data.existingThreadId)
                }
            }
        }

        override fun fromJson(json: JsonElement): DraftComment? {
            val jsonObject = json as? JsonObject ?: return null
            // A missing "anchors" entry means no anchors; one that is not an array makes the draft invalid.
            val anchors =
                jsonObject["anchors"]?.let { anchorsJson ->
                    (anchorsJson.getJsonArrayOrNull() ?: return null).mapNotNull { CommentAnchorSerializer.fromJson(it) }
                }
                    ?: emptyList()
            val targetId = jsonObject["targetId"]?.getStringOrNull() ?: return null
            val text = jsonObject["text"]?.getStringOrNull() ?: return null
            // The id is checked last but is still required. A draft missing it is dropped after
            // the other fields have been read.
            val existingThreadId = jsonObject["existingThreadId"]?.getStringOrNull()
            val id = jsonObject["id"]?.getStringOrNull() ?: return null

            return DraftComment(
                targetId = targetId,
                text = text,
                anchors = anchors,
                existingThreadId = existingThreadId,
                id = id
            )
        }
    }

    /**
     * Stores a commit's hash, texts, author and author time.
     */
    private object CommitDetailsSerializer : JsonSerializer<CommitDetails>() {
        override fun toJson(data: CommitDetails): JsonElement {
            return buildJsonObject {
                put("hash", data.hash)
                put("subject", data.subject)
                put("message", data.message)
                put("authorName", data.authorName)
                if (data.authorEmail != null) {
                    put("authorEmail", data.authorEmail)
                }
                // Always written as a number. Reading a missing or unparsable value gives 0.
                put("authorTimeMillis", data.authorTimeMillis)
            }
        }

        override fun fromJson(json: JsonElement): CommitDetails? {
            val jsonObject = json as? JsonObject ?: return null
            // hash, subject, message and authorName are required. authorEmail may be absent.
            return CommitDetails(
                hash = jsonObject["hash"]?.getStringOrNull() ?: return null,
                subject = jsonObject["subject"]?.getStringOrNull() ?: return null,
                message = jsonObject["message"]?.getStringOrNull() ?: return null,
                authorName = jsonObject["authorName"]?.getStringOrNull() ?: return null,
                authorEmail = jsonObject["authorEmail"]?.getStringOrNull(),
                authorTimeMillis = jsonObject["authorTimeMillis"]?.getLongOrNull() ?: 0L
            )
        }
    }

  /**
   * Stores the remote change being reviewed. The display texts fall back to ids when they are
   * missing or blank.
   */
  private object RemoteReviewTargetSerializer : JsonSerializer<RemoteReviewTarget>() {
    override fun toJson(data: RemoteReviewTarget): JsonElement {
      return buildJsonObject {
        put("providerId", data.providerId)
        put("reference", data.reference)
        put("changeId", data.changeId)
        data.revisionId?.let { put("revisionId", it) }
        put("shortDisplayText", data.shortDisplayText)
        put("fullDisplayText", data.fullDisplayText)
        data.displayTitle?.let { put("displayTitle", it) }
        data.webUri?.let { put("webUri", it.toString()) }
        put("fallbackToLocalSearch", data.fallbackToLocalSearch)
        data.workspaceRootPath?.let { put("workspaceRootPath", it) }
      }
    }

    override fun fromJson(json: JsonElement): RemoteReviewTarget? {
      val obj = json as? JsonObject ?: return null
      val providerId = obj["providerId"]?.stringOrNull ?: return null
      val reference = obj["reference"]?.stringOrNull ?: return null
      // changeId falls back to reference only when the key is missing. A stored empty string is
      // kept.
      val changeId = obj["changeId"]?.stringOrNull ?: reference
      // For example, reference "42" with changeId "" and a blank shortDisplayText gives "".ifBlank
      // { "42" }, so the short text is "42". fullDisplayText then also becomes "42".
      val shortDisplayText =
        obj["shortDisplayText"]?.stringOrNull?.ifBlank { null }
          ?: changeId.ifBlank { reference }
      val fullDisplayText =
        obj["fullDisplayText"]?.stringOrNull?.ifBlank { null } ?: shortDisplayText
      val revisionId = obj["revisionId"]?.stringOrNull
      val displayTitle = obj["displayTitle"]?.stringOrNull
      // A malformed stored URI is dropped rather than failing the whole target.
      val webUri = obj["webUri"]?.stringOrNull?.let { runCatching { URI(it) }.getOrNull() }
      // A missing or non-boolean flag reads as false.
      val fallbackToLocalSearch = obj["fallbackToLocalSearch"]?.booleanOrNull ?: false
      val workspaceRootPath = obj["workspaceRootPath"]?.stringOrNull
      return RemoteReviewTarget(
        providerId = providerId,
        reference = reference,
        changeId = changeId,
        revisionId = revisionId,
        shortDisplayText = shortDisplayText,
        fullDisplayText = fullDisplayText,
        displayTitle = displayTitle,
        webUri = webUri,
        fallbackToLocalSearch = fallbackToLocalSearch,
        workspaceRootPath = workspaceRootPath,
      )
    }
  }

  /**
   * Stores a thread fetched from the remote review, with its position, state, comments and reply
   * target.
   */
  private object RemoteReviewThreadSerializer : JsonSerializer<RemoteReviewThread>() {
    override fun toJson(data: RemoteReviewThread): JsonElement {
      return buildJsonObject {
        put("id", data.id)
        put("filePath", data.filePath)
        data.line?.let { put("line", it) }
        data.startLine?.let { put("startLine", it) }
        put("side", data.side.name)
        put("isResolved", data.isResolved)
        put("isOutdated", data.isOutdated)
        // Comments keep their order, and the last one is the default reply target when reading.
        put("comments", JsonArray(data.comments.map { RemoteReviewCommentSerializer.toJson(it) }))
        put("replyToCommentId", data.replyToCommentId)
        data.replyToRevisionId?.let { put("replyToRevisionId", it) }
      }
    }

    override fun fromJson(json: JsonElement): RemoteReviewThread? {
      val obj = json as? JsonObject ?: return null
      val id = obj["id"]?.stringOrNull ?: return null
      val filePath = obj["filePath"]?.stringOrNull ?: return null
      val comments =
        obj["comments"]
          ?.jsonArrayOrNull
          ?.mapNotNull { RemoteReviewCommentSerializer.fromJson(it) }
          ?: emptyList()
      val line = obj["line"]?.intOrNull
      val startLine = obj["startLine"]?.intOrNull
      // A missing or unknown side defaults to DiffSide.NEW.
      val side =
        obj["side"]
          ?.stringOrNull
          ?.let { value -> DiffSide.entries.firstOrNull { it.name == value } } ?: DiffSide.NEW
      val isResolved = obj["isResolved"]?.booleanOrNull ?: false
      val isOutdated = obj["isOutdated"]?.booleanOrNull ?: false
      // The reply target falls back from the stored value to the last comment's id and then to the
      // thread id. For example, comments c1 and c2 with no stored value give "c2", and no comments
      // give the thread id.
      val replyToCommentId =
        obj["replyToCommentId"]?.stringOrNull ?: comments.lastOrNull()?.id ?: id
      val replyToRevisionId = obj["replyToRevisionId"]?.stringOrNull
      return RemoteReviewThread(
        id = id,
        filePath = filePath,
        line = line,
        startLine = startLine,
        side = side,
        isResolved = isResolved,
        isOutdated = isOutdated,
        comments = comments,
        replyToCommentId = replyToCommentId,
        replyToRevisionId = replyToRevisionId,
      )
    }
  }

  /**
   * Stores a remote comment with its author, body and creation time in milliseconds.
   */
  private object RemoteReviewCommentSerializer : JsonSerializer<RemoteReviewComment>() {
    override fun toJson(data: RemoteReviewComment): JsonElement {
      return buildJsonObject {
        put("id", data.id)
        put("author", data.author)
        put("body", data.body)
        put("createdAtMillis", data.createdAtMillis)
      }
    }

    override fun fromJson(json: JsonElement): RemoteReviewComment? {
      val obj = json as? JsonObject ?: return null
      val id = obj["id"]?.stringOrNull ?: return null
      val author = obj["author"]?.stringOrNull ?: return null
      val body = obj["body"]?.stringOrNull ?: return null
      // id, author and body are required. A missing or unparsable time becomes 0 rather than
      // dropping the comment.
      val createdAtMillis = obj["createdAtMillis"]?.longOrNull ?: 0L
      return RemoteReviewComment(
        id = id,
        author = author,
        body = body,
        createdAtMillis = createdAtMillis,
      )
    }
  }
}
