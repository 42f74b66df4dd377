/*
 * Resolves path strings into local NIO paths and VirtualFiles, and decides whether a path lies
 * inside the project workspace, inside a temp directory, or under an .aiexclude rule. Strings are
 * screened by normalizeLocalPathString and joined to the project base. resolveRealOrBestEffortPath
 * then canonicalizes them, even for targets that do not exist yet. Containment checks compare both
 * the normalized and the real form of a candidate against both the literal and the real root, so
 * symlinked roots still match. Cancellation and control-flow exceptions are always rethrown; other
 * failures are logged and mostly become null or false.
 */
package com.google.tools.aiplugin.editor.changereview.agent.tools

import com.android.tools.idea.studiobot.StudioBot
import com.google.studiobot.agentsdk.permissions.AiExcludeService
import com.google.studiobot.agentsdk.utils.findVirtualFile
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.runReadActionBlocking
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectRootManager
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.PathUtil
import java.io.IOException
import java.lang.invoke.MethodHandles
import java.nio.file.FileSystemLoopException
import java.nio.file.Files
import java.nio.file.InvalidPathException
import java.nio.file.Path
import java.nio.file.Paths
import java.util.concurrent.CancellationException
import kotlin.io.path.invariantSeparatorsPathString

/**
 * Local Java NIO path support for temporary change-reviewer.
 */
internal fun resolveLocalNioPath(project: Project, filePath: String): Path? {
  val normalized = normalizeLocalPathString(filePath) ?: return null
  return try {
    val parsed = Paths.get(normalized)
    // A string with a leading slash counts as absolute even where Paths does not treat it so. It
    // is finished by toAbsolutePath instead of being joined to the project base.
    if (parsed.isAbsolute || normalized.startsWith("/")) {
      parsed.toAbsolutePath().normalize()
    } else {
      // A relative path cannot be placed without a project base, so a missing base yields null.
      val basePath = project.basePath ?: return null
      Paths.get(basePath).resolve(parsed).toAbsolutePath().normalize()
    }
  } catch (_: InvalidPathException) {
    null
  }
}

/**
 * Returns a copy of [path] whose project-root prefix has been swapped for the canonical
 * [Project.getBasePath] when possible.
 * Returns [path] unchanged if the project base can't be resolved or if the path isn't
 * under it.
 */
private fun rebaseOntoProjectBase(project: Project, path: Path): Path {
  val basePath = project.basePath ?: return path
  return try {
    val baseNio = Paths.get(basePath).normalize()
    val realBase = resolveRealOrBestEffortPath(baseNio)
    // Example: base /home/u/proj links to /data/proj, and path /data/proj/src/A.kt becomes
    // /home/u/proj/src/A.kt. Nothing changes when the base has no other real form or the path
    // already uses the literal base.
    if (realBase != baseNio && !path.startsWith(baseNio) && path.startsWith(realBase)) {
      baseNio.resolve(realBase.relativize(path)).normalize()
    } else {
      path
    }
  } catch (t: Exception) {
    if (t is CancellationException || t is ControlFlowException) throw t
    Logger.getInstance(MethodHandles.lookup().lookupClass()).warn("Failed to rebase path '$path' onto project base '$basePath'", t)
    path
  }
}

/**
 * A relative path is joined to the project base when one exists. Otherwise it stays relative and
 * is still checked.
 */
internal fun isFileExcludedByAiExclude(
  project: Project,
  path: Path,
  aiExcludeService: AiExcludeService = StudioBot.getInstance().aiExcludeService(project),
): Boolean {
  return try {
    val normalizedPath = path.normalize()
    val projectBasePath = project.basePath
    val absoluteNormalizedPath =
      if (!normalizedPath.isAbsolute && projectBasePath != null) {
        Paths.get(projectBasePath).resolve(normalizedPath).normalize()
      } else {
        normalizedPath
      }
    val realPath = resolveRealOrBestEffortPath(absoluteNormalizedPath)
    // Each distinct form is passed to the service, and a match on any one form excludes the file.
    val canonicalForm = rebaseOntoProjectBase(project, realPath)

    // Check the literal path as well as the canonical forms in case of symlinks or other edge cases.
    setOf(normalizedPath, absoluteNormalizedPath, realPath, canonicalForm).any(aiExcludeService::isFileExcluded)
  } catch (t: Exception) {
    if (t is CancellationException || t is ControlFlowException) throw t
    Logger.getInstance(MethodHandles.lookup().lookupClass())
      .warn("Failed to resolve path when checking .aiexclude: $path", t)
    // A path that cannot be resolved is treated as excluded.
    true
  }
}

/**
 * Walks upward until it finds an existing ancestor that can be canonicalized, then appends any
 * missing trailing path segments. This gives non-existent targets stable, filesystem-resolved
 * containment semantics.
 */
@Throws(IOException::class)
internal fun resolveRealOrBestEffortPath(path: Path, maxSymlinkHops: Int = 16): Path {
  val normalizedPath = path.normalize()
  val missingSegments = ArrayList<Path>()
  var probe: Path? = normalizedPath

  // Example: for /proj/new/A.kt where only /proj exists, the segments collected are [A.kt, new],
  // and the result is realpath(/proj)/new/A.kt.
  while (probe != null) {
    if (Files.exists(probe)) {
      return appendRemaining(missingSegments, probe.toRealPath())
    }

    // Files.exists follows links, so only a dangling symlink reaches here. Its target is resolved
    // recursively, and each hop lowers the budget; at zero a FileSystemLoopException is thrown.
    if (Files.isSymbolicLink(probe)) {
      if (maxSymlinkHops <= 0) {
        throw FileSystemLoopException(probe.toString())
      }
      val linkTarget = Files.readSymbolicLink(probe)
      // A relative link target is resolved against the link's parent directory, not the working
      // directory.
      val resolvedLinkTarget =
        if (linkTarget.isAbsolute) {
          linkTarget.normalize()
        } else {
          (probe.parent?.resolve(linkTarget) ?: linkTarget).normalize()
        }
      return appendRemaining(missingSegments, resolveRealOrBestEffortPath(resolvedLinkTarget, maxSymlinkHops - 1))
    }

    val fileName = probe.fileName
    // A root has no file name, so nothing is recorded for it.
    if (fileName != null) {
      missingSegments.add(fileName)
    }
    probe = probe.parent
  }

  // Reached only when no prefix of the path exists, for example a relative path whose first
  // segment is missing; the normalized input is returned.
  return normalizedPath
}

/** The same, called on the path. */
@JvmName("resolveRealOrBestEffortPathOrNullOf")
internal fun Path.resolveRealOrBestEffortPathOrNull(): Path? = resolveRealOrBestEffortPathOrNull(this)

/** Null-safe fallback wrapper for callers that treat resolution failures as "not viable". */
internal fun resolveRealOrBestEffortPathOrNull(path: Path): Path? {
  return try {
    resolveRealOrBestEffortPath(path)
  } catch (t: Exception) {
    if (t is CancellationException || t is ControlFlowException) throw t
    Logger.getInstance(MethodHandles.lookup().lookupClass()).warn("Failed to resolve real path: $path", t)
    null
  }
}

/** Boundary check that fails safe when the workspace root is unresolvable. */
private fun isPathWithinRoot(normalizedCandidate: Path, realCandidate: Path, rootPath: String): Boolean {
  return try {
    val rootNio = Paths.get(rootPath).normalize()
    // Both candidate forms must lie under the root, and each may match either the literal or the
    // real root. A path whose real form leaves the root through a symlink therefore fails.
    val realRoot = resolveRealOrBestEffortPath(rootNio)
    (normalizedCandidate.startsWith(rootNio) || normalizedCandidate.startsWith(realRoot)) &&
      (realCandidate.startsWith(realRoot) || realCandidate.startsWith(rootNio))
  } catch (t: Exception) {
    if (t is CancellationException || t is ControlFlowException) throw t
    Logger.getInstance(MethodHandles.lookup().lookupClass())
      .warn("Failed to resolve workspace root path: $rootPath", t)
    false
  }
}

internal fun isWithinProjectWorkspace(project: Project, candidatePath: Path): Boolean {
  val normalizedCandidate = candidatePath.normalize()
  // Relative candidates are rejected outright rather than resolved against the working directory.
  if (!normalizedCandidate.isAbsolute) return false
  val realCandidate = resolveRealOrBestEffortPathOrNull(normalizedCandidate) ?: return false

  val basePath = project.basePath
  // The base path is tried first, so the read action for content roots is needed only when this
  // check fails.
  if (basePath != null && isPathWithinRoot(normalizedCandidate, realCandidate, basePath)) {
    return true
  }

  val contentRoots =
    runReadActionBlocking {
      if (project.isDisposed) {
        emptyArray()
      } else {
        ProjectRootManager.getInstance(project).contentRoots
      }
    }

  return contentRoots.any { root -> isPathWithinRoot(normalizedCandidate, realCandidate, root.path) }
}

internal fun isWithinTempDirectory(candidatePath: Path): Boolean {
  val normalizedCandidate = candidatePath.normalize()
  // A candidate that is itself a symlink is never accepted as a temp file.
  if (!normalizedCandidate.isAbsolute || Files.isSymbolicLink(normalizedCandidate)) return false
  val realCandidate = resolveRealOrBestEffortPathOrNull(normalizedCandidate) ?: return false

  return buildList {
    // A blank tmpdir property is skipped, and /tmp is always checked as well.
    System.getProperty("java.io.tmpdir")?.takeIf { it.isNotBlank() }?.let(::add)
    add("/tmp")
  }.any { tempRootStr ->
    try {
      val tempRootNio = Paths.get(tempRootStr).normalize()
      // A relative temp root is skipped, so it cannot match through the working directory.
      if (!tempRootNio.isAbsolute) return@any false
      val realTempRoot = resolveRealOrBestEffortPath(tempRootNio)
      if (normalizedCandidate.startsWith(tempRootNio)) {
        // The real candidate must equal the real temp root plus the same relative suffix,
        // so a symlink inside the temp root cannot point elsewhere.
        val expected = realTempRoot.resolve(tempRootNio.relativize(normalizedCandidate)).normalize()
        realCandidate == expected
      } else {
        // Handles candidates written against the real temp root. For example, with tmpdir /var/t
        // whose real path is /private/var/t, /private/var/t/f passes only if it is already its own
        // real path.
        normalizedCandidate.startsWith(realTempRoot) && realCandidate == normalizedCandidate
      }
    } catch (_: InvalidPathException) {
      false
    } catch (t: Exception) {
      if (t is CancellationException || t is ControlFlowException) throw t
      Logger.getInstance(MethodHandles.lookup().lookupClass())
        .warn("Failed to resolve real temp root path: $tempRootStr", t)
      false
    }
  }
}

/** Resolves a path only when it already points inside the project workspace. */
internal fun resolveProjectNioPath(project: Project, filePath: String): Path? {
  // The path must resolve and lie within the workspace before it is rebased onto the literal
  // project base.
  val resolved = resolveLocalNioPath(project, filePath) ?: return null
  if (!isWithinProjectWorkspace(project, resolved)) return null
  return rebaseOntoProjectBase(project, resolved)
}

// Convert the given path string to a VirtualFile which is located within the project workspace.
internal fun findProjectVirtualFile(
  project: Project,
  filePath: String,
  refreshIfNeeded: Boolean = false,
): VirtualFile? {
  val normalized = normalizeLocalPathString(filePath) ?: return null

  val app = ApplicationManager.getApplication()
  // Synchronous refresh is never run on the event dispatch thread or while read access is held. A
  // null application leaves refresh allowed.
  val refreshEnabled = refreshIfNeeded && app?.isDispatchThread != true && app?.isReadAccessAllowed != true
  val foundFile =
    findVirtualFile(
      fileNameOrPath = normalized,
      refreshIfNeeded = refreshEnabled,
      project = project,
    ) ?: resolveLocalNioPath(project, normalized)
      ?.let { nioPath ->
        val fullPath = nioPath.invariantSeparatorsPathString
        // Fallback when findVirtualFile finds nothing: the NIO-resolved path is looked up
        // directly. It is refreshed only if the file exists on disk and refresh is allowed.
        val localFs = LocalFileSystem.getInstance()
        localFs.findFileByPath(fullPath)
          ?: if (refreshEnabled && Files.exists(nioPath)) localFs.refreshAndFindFileByPath(fullPath) else null
      }

  val resolvedFile = foundFile ?: return null
  // Only existing, non-directory files on the local file system are returned.
  if (!resolvedFile.isInLocalFileSystem || !resolvedFile.exists() || resolvedFile.isDirectory) return null
  val resolvedNioPath = try {
    Paths.get(resolvedFile.path).normalize()
  } catch (_: InvalidPathException) {
    return null
  }
  // The found file's own path is checked for containment, whichever lookup produced it.
  if (!isWithinProjectWorkspace(project, resolvedNioPath)) return null
  return resolvedFile
}

private fun normalizeLocalPathString(filePath: String): String? {
  if (filePath.isBlank()) return null
  val normalized = PathUtil.toSystemIndependentName(filePath.trim())
  // Rejects network-style prefixes (backslash UNC paths become // after conversion), anything with
  // a URL scheme, and file: URIs.
  if (normalized.startsWith("//") || normalized.contains("://") || normalized.startsWith("file:", ignoreCase = true)) {
    return null
  }
  return normalized
}

private fun appendRemaining(remainingSegments: List<Path>, base: Path): Path {
  // Segments were collected leaf first, so they are reversed before resolving. For example, [A.kt,
  // dir] on /real gives /real/dir/A.kt.
  return remainingSegments.asReversed()
    .fold(base) { accumulator, segment -> accumulator.resolve(segment) }
    .normalize()
}
