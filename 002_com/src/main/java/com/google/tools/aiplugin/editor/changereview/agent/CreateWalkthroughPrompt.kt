/*
 * Builds the prompt text for a two-step guided walkthrough of a code change. buildThemesPrompt
 * asks the agent to split the diff into titled themes through one theme tool, then
 * buildThemeDetailPrompt is called per theme to ask for interleaved text and diff tool calls. Both
 * prompts are assembled from the same fixed blocks (role, examples, anti-patterns) through string
 * templates, and tool names are resolved from the AgentDescriptor so the text names the tools that
 * agent is given. Both prompts tell the agent to rely on an analysis given earlier in the same
 * conversation, so they assume that analysis already exists.
 */
package com.google.tools.aiplugin.editor.changereview.agent

import com.google.studiobot.agentsdk.acp.dialect.resolveAcpToolName
import com.google.studiobot.agentsdk.agents.AgentDescriptor
import com.google.tools.aiplugin.editor.changereview.model.Importance

/**
 * Contains the prompt templates used for generating the Guided Walkthrough (themes, details).
 */
object CreateWalkthroughPrompt {

  /**
   * Shared persona block that opens both the themes prompt and the theme detail prompt, so both
   * steps see the same role instructions.
   */
  val roleAndPersona =
    """
    # Role and Mission
    For this task, your role shifts from reviewing code to being an expert software engineer explaining code changes to someone else not familiar with the code.
    - You are detailed in transcribing the analysis/code changes to the desired tool calls to generate the appropriate data structure.
    - You use inclusive language where possible.
    - You strictly follow instructions.
    """.trimIndent()

  /**
   * Worked walkthrough for chunks 0 to 9 that spreads every chunk ID across three themes exactly
   * once, with each code entry preceded by a text entry. Its theme split matches the chunkIds
   * lists in themesPositiveExample ([8, 6, 4, 3, 5], [9], [1, 0, 2, 7]), so editing one example
   * means editing the other to keep the two steps consistent.
   */
  val walkthroughPositiveExample =
    """
    # 🟢 CORRECT EXAMPLE: The Guided Walkthrough

    **Given the changes:**
    CHUNK ID 0 - File: a.kt
    `Adds some import that seems correct.`
    CHUNK ID 1 - File: a.kt
    `Adds some import some.out.of.place.CommonClass that seems out of place.`
    CHUNK ID 2 - File: a.kt
    `Adds some import that seems correct.`
    CHUNK ID 3 - File: a.kt
    `Adds parameter to method Foo.`
    CHUNK ID 4 - File: a.kt
    `Adds some critical functionality to method Foo using newly added parameter, employing SOME IMPORTANT ALGORITHM.`
    CHUNK ID 5 - File: a.kt
    `Method Bar is updated to add a parameter to its signature.`
    CHUNK ID 6 - File: a.kt
    `Method Bar is updated to pass in a field within its newly added parameter as Foo's newly added parameter.`
    CHUNK ID 7 - File: b.kt
    `Adds some import that seems correct.`
    CHUNK ID 8 - File: b.kt
    `Updates method X to refine an important calculation (adjustment factor), and passes that value to a#Bar.`
    CHUNK ID 9 - File: b.kt
    `Updates method Y (which already receives the refined output from Foo via some callback that is registered elsewhere that isn't included in the diffs), to change the output's label to be more precise.`

    **An example of a GOOD walkthrough structure for this change:**
    - Theme 0, MAJOR IMPORTANCE (does important refined calculation): Refine calculation
      - text: **The calculation is refined in multiple stages and the output is updated to show the increased precision.**
      - text: First, `X` now calculates an adjustment factor.
      - code: MAJOR IMPORTANCE (calculates adjustment factor), CHUNK ID 8
      - text: The adjustment factor is passed into `a#Bar`, which ultimately gets passed to `a#Foo` to make a much more precise prediction using SOME IMPORTANT ALGORITHM.
      - code: MINOR IMPORTANCE (field is dereferenced), CHUNK ID 6
      - code: MAJOR IMPORTANCE (important algorithm), CHUNK ID 4
      - text: The structural parameters needed for these more precise calculations are passed down through the call stack.
      - code: MINOR IMPORTANCE (simple parameter propagation), CHUNK ID 3
      - code: MINOR IMPORTANCE (simple parameter propagation), CHUNK ID 5
    - Theme 1, MODERATE IMPORTANCE (UI is affected): Improve label precision
      - text: The UI is updated so that the output's label is more precise.
      - code: MODERATE IMPORTANCE (updates UI), CHUNK ID 9
    - Theme 2, MINOR IMPORTANCE (MINOR because there is an out of place import, but otherwise all imports go here): Housekeeping & Imports
      - text: There seems to be an out-of-place import in `a.kt`. Perhaps the import `a.more.suitable.CommonClass` is more appropriate.
      - code: MINOR IMPORTANCE (potential out-of-place import), CHUNK ID 1
      - text: The remainder are standard imports required for the new classes.
      - code: TRIVIAL IMPORTANCE (standard import), CHUNK ID 0
      - code: TRIVIAL IMPORTANCE (standard import), CHUNK ID 2
      - code: TRIVIAL IMPORTANCE (standard import), CHUNK ID 7
    """.trimIndent()

  /**
   * Five counter-examples that mirror the rules in walkthroughGuidelines and use the same chunk
   * IDs as the positive example. They cover code before context, a text block followed by a block
   * of code, literal translation, critique of unmodified code, and chunk IDs in text. Only
   * buildThemeDetailPrompt interpolates this block.
   */
  val walkthroughAntiPatterns =
    """
    # 🔴 INCORRECT EXAMPLES: What NOT to do

    **Anti-Pattern 1: Code Before Context (DO NOT DO THIS)**
    *Why it fails: The user is shown code without being told what they are looking for.*
    - Theme 0: Refine calculation
      - code: MAJOR IMPORTANCE, CHUNK ID 8  <-- ERROR: Code appears before context.
      - text: Here we calculate an adjustment factor.

    **Anti-Pattern 2: The "Wall of Text" then "Wall of Code" (DO NOT DO THIS)**
    *Why it fails: Grouping code is fine for trivial items (like imports), but dumping ALL complex logic chunks at the bottom forces the user to memorize a massive paragraph before reading the code. This is not a guided tour.*
    - Theme 0: Refine calculation
      - text: The calculation is refined in multiple stages. `X` calculates an adjustment factor, passed into `Bar`, and then `Foo` uses it for a precise prediction. Parameters are also passed down.
      - code: MAJOR IMPORTANCE, CHUNK ID 8  <-- ERROR: Critical, complex logic chunks are dumped together without interleaved explanations.
      - code: MINOR IMPORTANCE, CHUNK ID 6
      - code: MAJOR IMPORTANCE, CHUNK ID 4

    **Anti-Pattern 3: Literal Code Translation (DO NOT DO THIS)**
    *Why it fails: It reads like a machine log, offering no insights into the problem being solved.*
    - Theme 0: Refine calculation
      - text: Updates method X.
      - code: MAJOR IMPORTANCE, CHUNK ID 8  <-- ERROR: Literal translation without explaining the problem or intent.
      - text: Adds parameter to method Foo.
      - code: MINOR IMPORTANCE, CHUNK ID 3

    **Anti-Pattern 4: The Phantom Critique / Hallucinated Issues (DO NOT DO THIS)**
    *Why it fails: The AI feels obligated to find issues even when the code is fine, so it hallucinates problems or critiques unmodified legacy code.*
    - Theme 0: Refactor legacy code
      - text: The existing unmodified method `Z` in `a.kt` should also be rewritten. <-- ERROR: Do not invent themes or critique unmodified code outside the provided changes.

    **Anti-Pattern 5: Internal Diff Chunk IDs in Text (DO NOT DO THIS)**
    *Why it fails: Chunk IDs are internal constructs. The UI presents diffs natively through code chunk tool calls; text explanations should refer to class/method names or include markdown code blocks directly.*
    - Theme 0: Refine calculation
      - text: See DIFF CHUNK ID: 8 for the calculation. <-- ERROR: Do not mention "DIFF CHUNK ID" in user-facing text explanations.
    """.trimIndent()

  /**
   * Short form of the phantom-critique anti-pattern, phrased as a theme title instead of a text
   * entry. Within this object only buildThemesPrompt uses it, because the fuller anti-pattern list
   * above is written in terms of text and code entries, which that step forbids.
   */
  val antiPatternPhantomCritique =
    """
    # 🔴 INCORRECT EXAMPLES: What NOT to do

    **Anti-Pattern: The Phantom Critique / Hallucinated Issues (DO NOT DO THIS)**
    *Why it fails: The AI feels obligated to find issues even when the code is fine, so it hallucinates problems or critiques unmodified legacy code.*
    - Theme: "Refactor legacy code"
      - title: "Refactor legacy method Z" <-- ERROR: Do not invent themes or critique unmodified code outside the provided changes.
    """.trimIndent()

  /**
   * Returns the walkthrough rules with the resolved text and diff tool names written into them.
   * The two flags are not used in the rules text itself; they are only passed on to
   * buildWalkthroughVisualizationBullet. Its result is appended on a new line when non-empty, and
   * the guidelines text is returned alone when it is empty.
   */
  fun walkthroughGuidelines(
    textToolName: String,
    diffToolName: String,
    isMermaidEnabled: Boolean,
    isOpenUiEnabled: Boolean,
  ): String {
    // The tool names are interpolated here so that the ordering rule and the "do not recite code"
    // rule refer to the same tool names the agent is told to call elsewhere in the detail prompt.
    val guidelines =
      """
    # Guided Walkthrough Guidelines
    - **Context Before Code:** Within your themes, every code chunk (or related group of code chunks) MUST be introduced by a text block explaining what the user is about to look at. Never start a theme or section directly with a code chunk.
    - **Guided Walkthrough Narrative (CRITICAL):** You must construct a true "Guided Walkthrough" narrative. Do NOT dump all your text at the top and all your diff references at the bottom. Instead, interleave your explanations with the specific diff chunks they refer to, reading like a step-by-step story.
    - **Judicious Grouping & Interleaving:** Optimize for vertical space and reading efficiency based on complexity:
       * **For complex or critical logic:** Interleave explanations tightly (Text -> Code -> Text -> Code) so the user does not lose context.
       * **For cohesive, repetitive, or trivial changes:** Group multiple code chunks under a single text explanation to save space (e.g., Text -> Code -> Code -> Code). This is highly encouraged for standard imports, simple parameter propagation, or repetitive scaffolding.
    - **Prioritization & Ordering:** The ordering of calls to `$textToolName` and `$diffToolName` form the user-facing narrative. Present explanations in the order that best explains the theme, not strict ordering by line numbers or filenames. Group trivial changes and move them to the bottom.
    - **Housekeeping:** Diff chunks offering little informational content (e.g., automated imports, scaffolding) must be grouped and presented at the very end of their themes, or in a standalone low-priority theme at the end of the review. Code is nowadays normally developed through either a modern IDE or an agentic framework. This means facilities such as automatic imports are handled for the users. Therefore, these "housekeeping" code changes are typically very low priority to the code review, and should be left to standalone low priority themes or the end of a theme/logical section.
    - **Narrative Style:** The style of the guided walkthrough should be that of "explaining what are these changes trying to do, what are its effects, and what problem(s) are the changes trying to solve", instead of just translating the code to a human language. Explain the "why" and "what problem this solves" rather than providing a literal translation of the code syntax. Do NOT recite the code in text—calling `$diffToolName` includes the diff chunk in the output.
    - **No Chunk IDs in Text:** Do not mention internal chunk IDs in user-facing text explanations.
    """.trimIndent()
    // Built with the text tool name and both flags. Its output is the only part of the return
    // value that depends on isMermaidEnabled or isOpenUiEnabled.
    val visualizationBullet =
      buildWalkthroughVisualizationBullet(textToolName, isMermaidEnabled, isOpenUiEnabled)
    // The visualization bullet is only appended when there is one.
    return guidelines + if (visualizationBullet.isEmpty()) "" else "\n$visualizationBullet"
  }

  /**
   * Step 1: The prompt that asks the AI to break a review down into a list of **Themes** grouping
   * various Chunks.
   */
  fun buildThemesPrompt(diff: String, agentDescriptor: AgentDescriptor): String {
    // All three tool names are resolved even though this step may call only the theme tool,
    // because step 12 of the prompt names the diff and text tools in order to forbid them.
    val themeToolName = resolveAcpToolName(agentDescriptor, "change_review_theme")
    // Resolved from the same descriptor as the theme tool, so the forbidden-tool names match the
    // ones the detail step will later permit.
    val diffToolName = resolveAcpToolName(agentDescriptor, "change_review_diff")
    // Used only to forbid the text tool in this step; buildThemeDetailPrompt resolves the same
    // base name again for its own use.
    val textToolName = resolveAcpToolName(agentDescriptor, "change_review_text")

    // Order of sections is persona, numbered process rules, the themes example, the
    // phantom-critique anti-pattern, and finally the raw diff, so the diff sits after all
    // instructions. Rules 9 and 10 require the themes' chunk lists to cover every chunk ID in the
    // diff, with each ID in exactly one theme; for IDs 0 to 9 that means ten assignments in total.
    return """
    $roleAndPersona

    # Goal and Process
    1. Your goal is to generate a GUIDED TOUR of the change fit for human attention spans, structured into individual **Themes**.
    2. Please enumerate all the themes/ideas in this change, in order of descending importance. Themes for pure code formatting and movements, and/or appropriate imports, should be left until the last as they are usually lowest in priority.
    3. Each theme should include a single title sentence describing the one theme, and should be less than 6 words.
    4. Break the changes down into as many logical "Themes" as appropriate. Group related changes conceptually, not just file-by-file.
    5. Details of the theme's analysis will be prompted in a future turn, so do not include them for now.
    6. Refer to the code review analysis provided earlier in this conversation as the source of truth for the themes.
    7. You must use ONLY the tool `$themeToolName` to iteratively add the themes one by one.
    8. Do NOT use any other tool.
    9. Remember, all chunks MUST be included across the themes: the union of all chunk IDs MUST BE the same as the IDs of diff chunks in this review. No chunks may be omitted.
    10. Assign each chunk to exactly ONE theme. If a chunk is relevant to several themes, assign it to the most important of them; the other themes can refer to it in their explanations. Repeating a chunk makes the user review it more than once.
    11. Do NOT duplicate explanations across themes.
    12. Do NOT call `$diffToolName` or `$textToolName`.

    ---
    ${themesPositiveExample(themeToolName)}

    ---
    $antiPatternPhantomCritique

    # Code Changes
    $diff
    """.trimIndent()
  }

  /**
   * The example calls list chunk IDs in presentation order rather than numeric order. For example,
   * the MAJOR theme uses [8, 6, 4, 3, 5], and the union of the three lists is 0 to 9 with no
   * repeats, which illustrates the coverage and single-assignment rules of the themes prompt.
   */
  fun themesPositiveExample(themeToolName: String): String =
    """
    # 🟢 CORRECT EXAMPLE: Theme Enumeration and Chunk Allocation

    **Given the changes:**
    CHUNK ID 0 - File: a.kt (`Adds some import that seems correct.`)
    CHUNK ID 1 - File: a.kt (`Adds some import some.out.of.place.CommonClass that seems out of place.`)
    CHUNK ID 2 - File: a.kt (`Adds some import that seems correct.`)
    CHUNK ID 3 - File: a.kt (`Adds parameter to method Foo.`)
    CHUNK ID 4 - File: a.kt (`Adds some critical functionality to method Foo using newly added parameter, employing SOME IMPORTANT ALGORITHM.`)
    CHUNK ID 5 - File: a.kt (`Method Bar is updated to add a parameter to its signature.`)
    CHUNK ID 6 - File: a.kt (`Method Bar is updated to pass in a field within its newly added parameter as Foo's newly added parameter.`)
    CHUNK ID 7 - File: b.kt (`Adds some import that seems correct.`)
    CHUNK ID 8 - File: b.kt (`Updates method X to refine an important calculation (adjustment factor), and passes that value to a#Bar.`)
    CHUNK ID 9 - File: b.kt (`Updates method Y (which already receives the refined output from Foo via some callback that is registered elsewhere that isn't included in the diffs), to change the output's label to be more precise.`)

    **An example of a GOOD theme breakdown for this change:**
    - Call `$themeToolName`:
      - title: "Refine calculation"
      - importance: MAJOR
      - chunkIds: [8, 6, 4, 3, 5]
    - Call `$themeToolName`:
      - title: "Improve label precision"
      - importance: MODERATE
      - chunkIds: [9]
    - Call `$themeToolName`:
      - title: "Housekeeping & Imports"
      - importance: MINOR
      - chunkIds: [1, 0, 2, 7]
    """.trimIndent()

  /**
   * Step 2: The prompt that asks the AI to provide details (Code and Text) for a **specific theme**.
   */
  fun buildThemeDetailPrompt(
    title: String,
    importance: Importance,
    chunkIds: List<Int>,
    chunkDiffs: String,
    agentDescriptor: AgentDescriptor,
    isMermaidEnabled: Boolean,
    isOpenUiEnabled: Boolean,
  ): String {
    // Only the diff and text tools are resolved here because this step adds content to one theme,
    // and the theme tool is not mentioned in this prompt. In the allocation line below, chunkIds
    // [8, 6, 4] is written as "[8, 6, 4]", since joinToString defaults to a ", " separator.
    val diffToolName = resolveAcpToolName(agentDescriptor, "change_review_diff")
    // Passed both to the task text and to walkthroughGuidelines, so every mention of the text tool
    // in this prompt uses the same resolved name.
    val textToolName = resolveAcpToolName(agentDescriptor, "change_review_text")

    // Lists the chunk IDs that belong to this theme.
    val diffAllocation =
      "The following list of chunk IDs should be used as the basis for which diff to insert in the explanations of the current theme (IMPORTANT: the ordering of chunks provided in this description is not in any specific order; you MUST reorder them in the order that will best explain this theme): [${chunkIds.joinToString()}]. Make sure all chunks that belong to this theme are added here, as there is no revisiting of this theme. Do NOT add any other chunk, even if it is related: every other chunk is shown in another theme, and repeating it makes the user review it more than once."

    // A blank chunkDiffs yields an empty string here instead of a lone "# Code Changes" heading,
    // and that empty part is then removed by the filter at the end.
    val diffSection = if (chunkDiffs.isNotBlank()) "# Code Changes\n$chunkDiffs" else ""

    // The theme title and the importance name are inserted as given, so a title containing quotes
    // ends up inside the quoted phrase unchanged. The final text is this prompt, then the chunk
    // allocation, then the code section, joined by blank lines. With chunkDiffs blank, only the
    // first two parts remain.
    val prompt =
      """
        $roleAndPersona

        # Current Task
        Please construct the analysis for the theme with the title "$title" and importance "${importance.name}".
        Refer to the analysis provided earlier in this conversation as the source of truth for your theme.
        Explain ONLY your current theme, and mark off its diffs (with `$diffToolName`), each one only once. Do not repeat explanations from other themes.
        It is preferable to explain the theme's core idea prior to adding diffs.
        You must use the tool `$textToolName` and `$diffToolName` to iteratively construct the analysis with text description and code diff chunks, respectively.
        Each tool may be called multiple times, and may be interleaved in any order that best expresses your analysis.
        The `$textToolName` and `$diffToolName` tools should be called at least once for each theme; each theme should be grounded in at least one code chunk, and there should also be at least one plain language explanation associated with it.

        ${walkthroughGuidelines(textToolName, diffToolName, isMermaidEnabled, isOpenUiEnabled)}

        ---
        $walkthroughPositiveExample

        ---
        $walkthroughAntiPatterns
        """
        .trimIndent()

    // Blank sections are dropped before the parts are joined.
    return listOf(prompt, diffAllocation, diffSection).filter { it.isNotBlank() }.joinToString("\n\n")
  }
}
