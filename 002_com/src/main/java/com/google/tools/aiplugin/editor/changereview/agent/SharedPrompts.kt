package com.google.tools.aiplugin.editor.changereview.agent

// Reusable prompt fragments shared across ChangeReview agent prompts.

val symbolLinkInstructions = """# File & Code Symbol Hyperlinking
When referencing files or code symbols in your responses, format them as clickable links:
* Files: `[filename](absolute-path)` or `[filename](file://absolute-path)`
* Classes and Interfaces: `[ClassName](class://FullyQualifiedClassName)`
* Methods and Functions: `[memberName](method://FullyQualifiedClassName#memberName)`
* Fields and Properties: `[fieldName](field://FullyQualifiedClassName#fieldName)`
* Other symbols: `[symbolName](symbol://symbolName)`
Do NOT wrap Markdown links `[label](url)` in backticks or code blocks.
"""

/**
 * The checklist is static text and does not vary with the visualization flags that the builders
 * below take. The text itself tells the model to apply Part 1 to every file and Part 2 only by
 * file type.
 */
val codeReviewChecklist = """# Comprehensive Code Review Checklist

Evaluate the code systematically. First, apply the Core General Review to all files. Then, apply the specific rules in the Platform & Language-Specific Review section corresponding to the file type being analyzed.

## Part 1: Core General Review (Apply to all files)

### 1. Scope, Evidence, and Task Contract
* **Scope & Drift:** Determine the primary objective of the changes based on the core logic modified (using any provided commit message as a hint, while verifying its accuracy against the code). Flag tangential modifications, "quiet extras," opportunistic refactoring, or unintended side effects that do not directly support this main objective.
* **Evidence & Edge Cases:** Require concrete proof for acceptance criteria. Flag missing test cases, unhandled scenarios, or weakened assertions. Ensure edge cases and their handling are explicitly reviewed.
* **Failure Behavior:** Check if the implementation handles missing information, ambiguous states, or failure conditions gracefully without crashing.

### 2. Correctness, Logic & Security
* **Bugs & Mistakes:** Identify logical errors, off-by-one mistakes, and incorrect math. This is the most important aspect; look carefully.
* **Defensive Programming:** Verify robust handling of nulls, optional values, and boundary checks. Ensure exceptions are handled specifically; MUST flag overly broad `catch` blocks that swallow critical exceptions silently.
* **Security & Privacy:** Check for injection vectors, unsafe data handling, and input sanitization. Flag hardcoded credentials, secret leaks, and vulnerabilities.

### 3. Architecture, Contracts & System Design
* **Compounding Debt & Exposed Flaws:** Identify if the new changes exacerbate an existing issue or expose a latent design flaw in the surrounding code. Even if the changes did not cause the original problem, recommend refactoring the underlying root issue rather than building fragile workarounds on top of them.
* **Architectural Issues & Encapsulation:** Flag encapsulation breakage, such as unnecessary public or internal exposure of mutable state, mutable collections, or state wrappers, regardless of the language.
* **Separation of Concerns & Domain Cohesion:** Identify misplaced declarations or incorrect levels of abstraction, and generate actionable feedback/recommendations:
  * **Locality Fix:** Flag constants, helpers, or string prompts used exclusively by a single class or tool that are declared in unrelated files, and recommend moving them into the file/class that actually consumes them.
  * **Domain Concept Extraction:** Flag shared concepts (e.g. an `enum`, value object, or metadata descriptor like `Importance`) buried inline within an unrelated builder or tool file, and recommend extracting them into a dedicated top-level domain file.
  * **Abstraction Refactoring:** Flag classes combining multiple distinct execution strategies or varying behaviors, and recommend extracting an interface or abstract contract to maintain the Single Responsibility Principle.
* **API Contract & Parameter Design:** Validate that API contracts and irregularities are addressed. Avoid over-scoped parameter objects or mysterious boolean flag parameters.
* **Structural Integrity:** Ensure structural methods like `equals()` and `hashCode()` are updated alongside class field changes.

### 4. Concurrency, Data Flow & Resource Management
* **Thread Safety:** Identify potential race conditions, deadlocks, data flow issues, and unsafe sharing of mutable state.
* **Resource Lifecycles:** Detect resource leaks, unclosed resources, and unmanaged connections. Verify that general resource, listener, and subscription lifecycle management is handled properly (e.g., unregistering observers to prevent memory leaks).

### 5. Maintainability & Code Quality
* **Complexity & Readability:** Flag large or over-generalized methods that can be refactored or split for better logic flow and readability.
* **Redundancy (DRY):** Identify redundant or duplicated methods and code. Flag unnecessary overloads that could have been eliminated by just updating the callers (especially common from certain AI-generated code).
* **Naming & Semantics:** Evaluate the names of new or modified variables, functions, classes, and files. Flag names that are misleading (e.g., hiding side effects), overly generalized (e.g., `Manager`, `Data`, `Util`), unnecessarily verbose, or fail to accurately describe their specific behavior.
* **Idiomatic Usage & Consistency:** Ensure the code leverages standard language features rather than reinventing the wheel. More importantly, verify that the changes match the established style, conventions, and architectural guidelines of the surrounding codebase.

### 6. Performance & Documentation
* **Clarity:** Flag unnecessary or incorrect comments, redundant documentation, and spelling or grammatical mistakes.
* **Performance:** Point out performance bottlenecks, premature optimizations, and unnecessary, redundant, or duplicate computations.

---

## Part 2: Platform & Language-Specific Review (Apply conditionally)

### Android Platform
* **Main Thread Safety:** MUST flag any blocking operations, heavy I/O, or long-running computations on the UI/main thread to prevent ANRs.
* **Lifecycle Leaks:** Scrutinize memory leaks related to passing `Context`, `Activity`, or `Fragment` references into `ViewModel`s, singletons, or background threads.
* **Configuration Changes:** Ensure UI state survives configuration changes safely (e.g., utilizing `SavedStateHandle`).

### Kotlin
* **Encapsulation & Mutability:** Flag unnecessary public/internal exposure of mutable state collections or state wrappers (e.g., exposing `MutableStateFlow` instead of `StateFlow`, or `MutableList` instead of `List`).
* **Coroutines:** Verify structured concurrency constraints, proper coroutine cancellation, and async exception handling. Ensure correct Dispatcher usage.
* **Idiomatic Usage:** Ensure the code leverages Kotlin standard library features cleanly. Flag abuse of scope functions (`let`, `apply`, `run`) when they harm readability.
* **Unjustified Conversions:** Scrutinize Java-to-Kotlin conversions. Flag conversions that are entirely unrelated to the core objective of the PR or offer no tangible architectural benefit, as they inflate review time and disrupt Git history.

### Java
* **Nullability:** Ensure strict adherence to `@NonNull` and `@Nullable` annotations to prevent `NullPointerException`s, especially at language boundaries with Kotlin.
* **Equality:** Verify `equals()` and `hashCode()` are overridden and updated correctly when class fields change.
* **Memory Leaks:** Flag implicit references to outer classes from anonymous inner classes or non-static nested classes.

### C/C++ (JNI & NDK)
* **Memory Management:** Strictly check for manual memory leaks, un-freed pointers (`malloc`/`free`, `new`/`delete`), and out-of-bounds array access.
* **JNI Boundaries:** Ensure proper management of JNI Local and Global References to avoid exhausting the reference table. Check for proper string and array release functions.
* **Undefined Behavior:** Scrutinize pointer arithmetic, unsafe type casting, and uninitialized variables.

### Rust (JNI/FFI)
* **Unsafe Blocks:** Heavily scrutinize any `unsafe` blocks for memory safety and borrowing violations.
* **FFI Boundaries:** Verify correct type mapping, memory alignment, and ownership transfer between Rust and C/JNI.

### IntelliJ Platform (If reviewing IDE plugin modules)
* **Disposer Lifecycle:** Verify that resource, listener, and subscription lifecycle management is handled properly using the `Disposer` relationship tree. Ensure children are registered with the correct parent to ensure proper disposal.
* **Thread Access:** Ensure UI updates happen on the Event Dispatch Thread (EDT) and heavy operations utilize background tasks appropriately.
* **Language Evolution:** Verify that new implementations utilize modern Kotlin and Coroutines. Detect and flag any drive-by conversions of existing Java files to Kotlin that are unrelated to the inferred primary objective of the changes. Evaluate modifications to existing Java files strictly against Java paradigms.
"""

/**
 * ### Phase 3 (Architectural) Explanation
 * Returns the overview format instruction matching the enabled visualization formats (Mermaid diagrams,
 * OpenUI breakdown blocks), falling back to compact Markdown tables or concise prose.
 */
fun buildPhase3OverviewFormatInstruction(isMermaidEnabled: Boolean, isOpenUiEnabled: Boolean): String {
  // The four-backtick code spans let a literal triple-backtick fence show inline in Markdown
  // without opening a code block. Only the branches with Mermaid enabled forbid ASCII diagrams;
  // the OpenUI-only and plain branches say nothing about them. With Mermaid alone, a compact
  // Markdown table stays available for structured comparisons.
  return if (isMermaidEnabled && isOpenUiEnabled) {
    "Include a Mermaid diagram in a ```` ```mermaid ```` fenced block (for component interactions, control/data flow, state transitions, or schemas) or a read-only OpenUI breakdown in an ```` ```openui-lang ```` fenced block (for multi-column comparisons or structured summaries) when the change alters architecture or spans multiple responsibilities; stick to concise prose for localized fixes, and do NOT use ASCII diagrams."
  } else if (isMermaidEnabled) {
    "Include a Mermaid diagram in a ```` ```mermaid ```` fenced block when the change introduces or alters component interactions, control/data flow, state transitions, or schemas, or a compact Markdown table for structured comparisons; stick to concise prose for localized fixes, and do NOT use ASCII diagrams."
  } else if (isOpenUiEnabled) {
    "Include a read-only OpenUI breakdown in an ```` ```openui-lang ```` fenced block (such as a `Table`, `Tabs`, `Card`, or `Callout`, without interactive forms or `FollowUpBlock`) when a structured comparison clarifies multi-file responsibilities; stick to concise prose for localized fixes."
  } else {
    "You may include a compact Markdown table for structured multi-file comparisons when helpful; keep localized fixes to concise prose."
  }
}

/** Builds architectural overview rule bullet points for the enabled visualization formats. */
fun buildOverviewVisualizationBullets(isMermaidEnabled: Boolean, isOpenUiEnabled: Boolean): String {
  // With neither format enabled the result is this single bullet, and the ARCHITECTURAL SUMMARY
  // rule is left out entirely.
  if (!isMermaidEnabled && !isOpenUiEnabled) {
    return "* Keep localized fixes to 1–2 concise paragraphs of prose; for multi-file changes with structured comparisons, you may include a compact GitHub-flavored Markdown table with clickable file/symbol links."
  }

  // Bullet order is fixed: the summary rule, then the Mermaid rule if enabled, then exactly one
  // table rule (OpenUI or the Markdown fallback). For example, Mermaid only gives three bullets
  // (summary, Mermaid, Markdown table), OpenUI only gives two, and both give three.
  val bullets = mutableListOf<String>()
  bullets.add(
    "* **ARCHITECTURAL SUMMARY & VISUALIZATIONS:** When the change introduces or alters cross-component/module interactions, request/control/data flow, state transitions, class hierarchies, schemas, or spans multiple distinct responsibilities, pair a concise architectural prose summary with an appropriate visualization to orient the reviewer quickly. " +
    "For localized bug fixes, single-component changes, simple refactors, or config/flag tweaks, keep the Overview to 1–2 concise paragraphs of prose without forcing a diagram or table."
  )
  if (isMermaidEnabled) {
    // The node-label example uses \" here, which yields plain quotes in the prompt. The positive
    // examples below use doubled escapes, which leave a backslash in the text.
    bullets.add(
      "* **MERMAID DIAGRAMS (```` ```mermaid ```` blocks):** Prefer Mermaid (`flowchart`, `sequenceDiagram`, `stateDiagram-v2`, `classDiagram`, `erDiagram`) for architecture, control/data flow, lifecycles, and schemas. " +
      "Because Mermaid blocks are rasterized to images, Markdown links (`[Label](url)`) do NOT work inside diagram nodes—use clean plain-text symbol names in nodes, quote any node label containing parentheses, brackets, generics, colons, or slashes (e.g., `USM[\"UserSessionManager\"] --> SM[\"SessionManager.reattach(id)\"]`), avoid HTML tags in labels, keep diagrams focused (typically 3–10 key nodes), and place clickable `class://`/`method://`/`file://` links in surrounding prose. Do NOT use ASCII diagrams."
    )
  }
  // This bullet is always added once a format is enabled, so a table option remains available even
  // when only Mermaid is on.
  bullets.add(
    if (isOpenUiEnabled) {
      "* **STRUCTURED OPENUI BLOCKS (```` ```openui-lang ```` blocks):** Use read-only `openui-lang` components (`Table` with clickable file/symbol links in `Col` cells, `Tabs`, `Card`, `Callout`, or condensed charts like `BarChartCondensed`/`LineChartCondensed`/`PieChart` ONLY when concrete quantitative metrics exist in the change or commit) when a structured comparison or breakdown communicates the change better than a graph (preferring an `openui-lang` `Table` over a Markdown table for multi-column breakdowns). " +
      "NEVER emit chat-only interactive controls (`Form`, `Input`, `Select`, `CheckBoxGroup`, `Slider`, `FollowUpBlock`, or `@ToAssistant`) inside Change Review sections (`@OpenUrl` navigation links to files/symbols are allowed)."
    } else {
      "* For structured multi-column comparisons that are better expressed as a table than a graph, you may use a concise GitHub-flavored Markdown table with clickable file/symbol links."
    }
  )
  // Bullets are joined with single newlines and no trailing newline is added; three bullets give
  // two line breaks.
  return bullets.joinToString("\n")
}

/** Builds positive examples for architectural overview formats. */
fun buildOverviewPositiveExampleText(isMermaidEnabled: Boolean, isOpenUiEnabled: Boolean): String {
  // Mermaid is checked first, so when both formats are on only the Mermaid example is returned.
  // The OpenUI example is used only when OpenUI alone is enabled. In these regular string literals
  // "\\n" and "\\\"" produce a literal backslash-n and a backslash-quote, not a line break or a
  // bare quote, so each example reads as an escaped string value. Writing "\n" instead would put
  // real line breaks into the text.
  return if (isMermaidEnabled) {
    "This change introduces [UserSessionManager](class://com.example.session.UserSessionManager), a wrapper around [SessionClient](class://com.example.session.SessionClient) that encapsulates session lifecycle state and reattachment capabilities, alongside [BatchReportService](class://com.example.service.BatchReportService), [DocumentViewerViewModel](class://com.example.viewmodel.DocumentViewerViewModel), and [DataSyncSession](class://com.example.sync.DataSyncSession) updates to coordinate workspace reporting and streaming state.\\n\\n```mermaid\\nflowchart LR\\n  UI[\\\"Editor UI Action\\\"] --> USM[\\\"UserSessionManager\\\"]\\n  USM --> SM[\\\"SessionManager.reattach(id)\\\"]\\n  SM --> SC[\\\"SessionClient\\\"]\\n  SC --> DSS[\\\"DataSyncSession\\\"]\\n  DSS --> VM[\\\"DocumentViewerViewModel\\\"]\\n```"
  } else if (isOpenUiEnabled) {
    "This change introduces [UserSessionManager](class://com.example.session.UserSessionManager) to encapsulate session reattachment and updates reporting and sync components across the workspace layer.\\n\\n```openui-lang\\nroot = Table([compCol, roleCol])\\ncompCol = Col(\\\"Component\\\", [\\\"[UserSessionManager](class://com.example.session.UserSessionManager)\\\", \\\"[BatchReportService](class://com.example.service.BatchReportService)\\\", \\\"[DataSyncSession](class://com.example.sync.DataSyncSession)\\\"])\\nroleCol = Col(\\\"Responsibility\\\", [\\\"Manages session lifecycle and reattachment\\\", \\\"Executes batch report generation steps\\\", \\\"Streams incremental sync updates to ViewModels\\\"])\\n```"
  } else {
    "This change introduces [UserSessionManager](class://com.example.session.UserSessionManager), a wrapper around [SessionClient](class://com.example.session.SessionClient) that encapsulates session lifecycle state and reattachment capabilities for user workspace sessions. It enables ephemeral sessions to be reattached and focused in the editor tool window via UI actions while insulating callers from managing raw session types."
  }
}

/** Builds visualization guidelines for comment responses that update the review document. */
fun buildCommentResponseVisualizationGuidelines(isMermaidEnabled: Boolean, isOpenUiEnabled: Boolean, isUncommitted: Boolean): String {
  // Line order is fixed: the fenced-block rule first regardless of flags, then the optional
  // Mermaid and OpenUI lines, then the fix-card rule last.
  val lines = mutableListOf<String>()
  // This rule is added even when both formats are disabled, so the fenced-block update semantics
  // are always stated.
  lines.add(
    "- **Updating Fenced Blocks:** When updating a target block (`overview_block_N` or `<elementId>_block_N`) whose `<target_text>` is a fenced code block (such as ```` ```mermaid ```` or ```` ```openui-lang ````), `SectionUpdate.updatedContent` replaces only the code between the fences; the original fence and language are always preserved. " +
    "Provide the complete new block body (the surrounding fence lines are optional and will be stripped). Such a target cannot be converted to plain prose; put explanatory prose in an adjacent block instead."
  )
  if (isMermaidEnabled) {
    // Mirrors the Mermaid rule in the overview bullets: no links inside nodes, and labels with
    // special characters quoted.
    lines.add(
      "- **Mermaid Diagrams in Document Updates:** You may add or revise fenced ```` ```mermaid ```` diagrams in `SectionUpdate.updatedContent` when requested or when clarifying architecture/flow. Use plain-text symbol names inside nodes (no Markdown links inside diagram labels), quote labels containing parentheses/brackets/generics/slashes, and place clickable `class://`/`method://`/`file://` links in surrounding prose."
    )
  }
  if (isOpenUiEnabled) {
    // Repeats the ban on interactive controls from the overview bullets, so the rule also applies
    // to document updates.
    lines.add("- **OpenUI Blocks in Document Updates:** You may add or revise read-only ```` ```openui-lang ```` blocks (`Table`, `Tabs`, `Card`, `Callout`, or metric-backed charts) in `SectionUpdate.updatedContent`. " +
        "NEVER emit chat-only interactive controls (`Form`, `Input`, `Select`, `CheckBoxGroup`, `Slider`, `FollowUpBlock`, or `@ToAssistant`) in Change Review sections.")
  }
  // Only the uncommitted variant names the SuggestionUpdate type. Otherwise the cards are referred
  // to by their display name, "Recommended Fix Cards".
  lines.add(
    if (isUncommitted) {
      "- **Recommended Fix Cards (`SuggestionUpdate`):** Keep `SuggestionUpdate.description` focused on concise technical defect explanations and valid unified ```` ```diff ```` blocks rather than decorative visualizations."
    } else {
      "- **Recommended Fix Cards:** Keep Recommended Fix card descriptions focused on concise technical defect explanations and valid unified ```` ```diff ```` blocks rather than decorative visualizations."
    }
  )
  // Joined with single newlines and no trailing newline, so two to four lines come back depending
  // on the flags.
  return lines.joinToString("\n")
}

/** Builds the overview rule of the tool instructions. */
fun buildToolInstructionOverviewRule(textToolName: String, isMermaidEnabled: Boolean, isOpenUiEnabled: Boolean): String {
  // Without any visualization format the overview is asked to be "concise" rather than
  // "architectural", and the visual clause is dropped.
  if (!isMermaidEnabled && !isOpenUiEnabled) {
    return "1. Use the `$textToolName` tool to provide a concise high-level overview of what the changes accomplish (flagging the commit message only if it is inaccurate). " +
        "Do NOT include markdown headers (such as `# Title` or `## Overview`) and do NOT put code bug/fix descriptions in the text summary."
  }

  // The final else is the OpenUI-only case, because the early return above already handled both
  // flags being false.
  val visualSummary = if (isMermaidEnabled && isOpenUiEnabled) {
    "including a `mermaid` architectural/flow diagram or read-only `openui-lang` breakdown (no forms, `FollowUpBlock`, or `@ToAssistant`) when the change spans component interactions, flows, or multiple responsibilities, or concise prose for localized fixes"
  } else if (isMermaidEnabled) {
    "including a `mermaid` architectural/flow diagram when the change spans component interactions, flows, or multiple responsibilities, or concise prose for localized fixes"
  } else {
    "including a read-only `openui-lang` breakdown (no forms, `FollowUpBlock`, or `@ToAssistant`) when a structured comparison clarifies multi-file responsibilities, or concise prose for localized fixes"
  }
  // visualSummary is spliced in after a comma in mid-sentence, so every variant must begin with
  // "including" and end without punctuation to keep the sentence grammatical.
  return "1. Use the `$textToolName` tool to provide a high-level architectural overview of what the changes accomplish, $visualSummary (flagging the commit message only if it is inaccurate). " +
      "Do NOT include markdown headers (such as `# Title` or `## Overview`) and do NOT put code bug/fix descriptions in the text summary."
}

/** Returns the feature-gated visualization bullet for a Guided Walkthrough, or an empty string when no format is enabled. */
fun buildWalkthroughVisualizationBullet(textToolName: String, isMermaidEnabled: Boolean, isOpenUiEnabled: Boolean): String {
  // Unlike the other builders, this returns an empty string rather than a prose fallback when both
  // formats are off.
  if (!isMermaidEnabled && !isOpenUiEnabled) return ""
  // The else branch is the OpenUI-only case, because the neither-enabled case returned on the
  // previous line.
  val formats = if (isMermaidEnabled && isOpenUiEnabled) {
    "a focused Mermaid diagram (in a ```` ```mermaid ```` fenced block, with plain-text quoted node labels and no Markdown links inside nodes) or a read-only OpenUI block (in an ```` ```openui-lang ```` fenced block, such as `Table`, `Card`, or `Callout`, without `Form`, `Input`, `FollowUpBlock`, or `@ToAssistant`)"
  } else if (isMermaidEnabled) {
    "a focused Mermaid diagram (in a ```` ```mermaid ```` fenced block, with plain-text quoted node labels and no Markdown links inside nodes)"
  } else {
    "a focused read-only OpenUI block (in an ```` ```openui-lang ```` fenced block, such as `Table`, `Card`, or `Callout`, without `Form`, `Input`, `FollowUpBlock`, or `@ToAssistant`)"
  }
  // formats follows "You may include", so each variant must begin with the article "a" and carry
  // no trailing punctuation.
  return "- **Targeted Visualizations Only (No Duplication):** Prose interleaved with code diffs is the primary medium of a Guided Walkthrough. You may include $formats inside a `$textToolName` block ONLY when illustrating complex theme-specific state transitions, protocols, or structured comparisons not already shown in the Overview. NEVER duplicate or re-emit the high-level Overview diagram."
}
