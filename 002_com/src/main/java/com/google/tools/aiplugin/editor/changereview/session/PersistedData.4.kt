package com.google.tools.aiplugin.editor.changereview.session

import com.android.tools.diff.DiffChunk
import com.android.tools.diff.DiffLine
import com.android.tools.diff.LineSeparator
import com.android.tools.diff.LineType
import com.android.tools.idea.studiobot.DiffInfo
import com.android.tools.idea.studiobot.FileChange
import com.intellij.openapi.vfs.LocalFileSystem
import java.nio.file.Paths
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class PersistedData {

  private object FileChangeSerializer : JsonSerializer<FileChange>() {
    override fun toJson(data: FileChange): JsonElement = buildJsonObject {
      put("trajectoryId", data.trajectoryId)
      put("pathString", data.path.toString())
      // Only a presence flag is stored; on load the file is found again by path and can still be
      // null if it no longer exists.
      put("hasVirtualFile", data.virtualFile != null)
      put("diffInfo", DiffInfoSerializer.toJson(data.diffInfo))
      put("isNewFile", data.isNewFile)
      put("isDeletion", data.isDeletion)
    }

    override fun fromJson(json: JsonElement): FileChange? {
      // Every field except the virtual file is required; any missing one discards the whole
      // change.
      val obj = json as? JsonObject ?: return null
      val pathString = obj["pathString"]?.getStringOrNull() ?: return null
      // An unparseable path string makes Paths.get throw; that is caught here so the change is
      // dropped instead of failing the whole load.
      val path = runCatching { Paths.get(pathString) }.getOrNull() ?: return null
      // The virtual file is only looked up again if one was present when the change was saved.
      val virtualFile = if (obj["hasVirtualFile"]?.getBooleanOrNull() == true) {
        LocalFileSystem.getInstance().findFileByPath(pathString)
      } else null
      val trajectoryId = obj["trajectoryId"]?.getStringOrNull() ?: return null
      val diffInfo = obj["diffInfo"]?.let { DiffInfoSerializer.fromJson(it) } ?: return null
      val isNewFile = obj["isNewFile"]?.getBooleanOrNull() ?: return null
      val isDeletion = obj["isDeletion"]?.getBooleanOrNull() ?: return null
      return FileChange(trajectoryId, path, virtualFile, diffInfo, isNewFile, isDeletion)
    }
  }

  private object DiffInfoSerializer : JsonSerializer<DiffInfo>() {
    override fun toJson(data: DiffInfo): JsonElement = buildJsonObject {
      // Null fields are left out and read back as null.
      data.diffString?.let { put("diffString", it) }
      data.plus?.let { put("plus", it) }
      data.minus?.let { put("minus", it) }
      data.before?.let { put("before", it) }
      data.after?.let { put("after", it) }
    }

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
      val oldStart = obj["oldStart"]?.getIntOrNull() ?: return null
      val oldLength = obj["oldLength"]?.getIntOrNull() ?: return null
      val newStart = obj["newStart"]?.getIntOrNull() ?: return null
      val newLength = obj["newLength"]?.getIntOrNull() ?: return null
      // A line that fails to parse is skipped rather than rejecting the chunk, so the stored
      // lengths may no longer match the number of lines kept.
      val lines = obj["lines"]?.getJsonArrayOrNull()?.mapNotNull { DiffLineSerializer.fromJson(it) } ?: return null
      // A start of 0 is stored as 1.
      return runCatching {
        // If DiffChunk rejects these values, the chunk reads back as null instead of throwing.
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

  private object DiffLineSerializer : JsonSerializer<DiffLine>() {
    override fun toJson(data: DiffLine): JsonElement = buildJsonObject {
      // Enum constants are stored by name, so renaming one makes previously saved lines
      // unreadable.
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
      val separator = obj["separator"]?.getStringOrNull()?.let { sepName ->
        LineSeparator.entries.find { it.name == sepName }
      } ?: LineSeparator.LF
      return DiffLine(type, text, separator)
    }
  }
}
