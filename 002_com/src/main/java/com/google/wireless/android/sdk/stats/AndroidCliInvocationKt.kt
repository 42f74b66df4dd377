package com.google.wireless.android.sdk.stats

/**
 * Stats about the android CLI.
 */
object AndroidCliInvocationKt {
  /**
   * The leading dash makes this JVM name invalid as a Java identifier, so the function is meant
   * for Kotlin callers, as in arg { flag = "--verbose" }. Each call starts from a new builder, so
   * no state carries over from one call to the next.
   */
  @kotlin.jvm.JvmName("-initializearg")
  inline fun arg(block: com.google.wireless.android.sdk.stats.AndroidCliInvocationKt.ArgKt.Dsl.() -> kotlin.Unit): com.google.wireless.android.sdk.stats.AndroidCliInvocation.Arg =
    com.google.wireless.android.sdk.stats.AndroidCliInvocationKt.ArgKt.Dsl._create(com.google.wireless.android.sdk.stats.AndroidCliInvocation.Arg.newBuilder()).apply { block() }._build()

  /**
   * Same pattern as arg: a new builder per call, the block applied to it, then the message built.
   */
  @kotlin.jvm.JvmName("-initializepreviewRenderStats")
  inline fun previewRenderStats(block: com.google.wireless.android.sdk.stats.AndroidCliInvocationKt.PreviewRenderStatsKt.Dsl.() -> kotlin.Unit): com.google.wireless.android.sdk.stats.AndroidCliInvocation.PreviewRenderStats =
    com.google.wireless.android.sdk.stats.AndroidCliInvocationKt.PreviewRenderStatsKt.Dsl._create(com.google.wireless.android.sdk.stats.AndroidCliInvocation.PreviewRenderStats.newBuilder()).apply { block() }._build()

  /**
   * ProtoDslMarker is a Kotlin DSL marker. Inside a nested block such as arg { }, the members of
   * this outer Dsl cannot be reached implicitly and need an explicit receiver. The OptIn allows
   * use of protobuf-kotlin APIs reserved for generated code, such as constructing DslList
   * directly.
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: com.google.wireless.android.sdk.stats.AndroidCliInvocation.Builder
  ) {
    companion object {
      /**
       * _create and _build are internal but marked PublishedApi because the public inline builders
       * at the top of the object are inlined into callers' code. Inlined code may only reference
       * public or published members.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.google.wireless.android.sdk.stats.AndroidCliInvocation.Builder): Dsl = Dsl(builder)
    }

    // Builds from whatever the builder holds at this moment. Fields never set are absent from the
    // result, and their getters report the field default.
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.google.wireless.android.sdk.stats.AndroidCliInvocation = _builder.build()

    /**
     * The type of command that was used.
     */
    @kotlin.Deprecated(
      message = "Field commandName is deprecated",
    )
     // Deprecated fields still read and write the builder like any other field. Only the
     // compile-time warning differs.
     var commandName: kotlin.String
      @JvmName("getCommandName")
      get() = _builder.getCommandName()
      @JvmName("setCommandName")
      set(value) {
        // The Kotlin type is non-null, so null cannot be assigned from Kotlin code.
        _builder.setCommandName(value)
      }
    /**
     * Clears the value of the 'command_name' field.
     */
    @kotlin.jvm.JvmName("clearCommandName")
    fun clearCommandName() {
      // After clearing, hasCommandName returns false and the getter returns the field default.
      _builder.clearCommandName()
    }
    /**
     * Returns whether the 'command_name' field is set.
     */
    @kotlin.jvm.JvmName("hasCommandName")
    fun hasCommandName(): kotlin.Boolean {
      return _builder.hasCommandName()
    }
    /**
     * The sub-command name.
     */
    @kotlin.Deprecated(
      message = "Field subCommandName is deprecated",
    )
     var subCommandName: kotlin.String
      @JvmName("getSubCommandName")
      get() = _builder.getSubCommandName()
      @JvmName("setSubCommandName")
      set(value) {
        _builder.setSubCommandName(value)
      }
    /**
     * Clears the value of the 'sub_command_name' field.
     */
    @kotlin.jvm.JvmName("clearSubCommandName")
    fun clearSubCommandName() {
      _builder.clearSubCommandName()
    }
    /**
     * Returns whether the 'sub_command_name' field is set.
     */
    @kotlin.jvm.JvmName("hasSubCommandName")
    fun hasSubCommandName(): kotlin.Boolean {
      return _builder.hasSubCommandName()
    }
    /**
     * Global flags that are set ahead of the subcommand.
     */
    @kotlin.Deprecated(
      message = "Field globalFlags is deprecated",
    )
    // The second type parameter only tags this list. It makes add, set, clear and plusAssign
    // resolve to the globalFlags members, even though flags and envVarNames are also DslList of
    // String. The distinct JvmName on each of those members keeps their erased JVM signatures from
    // clashing.
    val globalFlags: com.google.protobuf.kotlin.DslList<kotlin.String, GlobalFlagsProxy>
      @kotlin.jvm.JvmSynthetic
      @kotlin.jvm.JvmName("getGlobalFlags")
      get() = com.google.protobuf.kotlin.DslList(
        _builder.getGlobalFlagsList()
      )
    /**
     * Global flags that are set ahead of the subcommand.
     * @param value The globalFlags to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addGlobalFlags")
    fun com.google.protobuf.kotlin.DslList<kotlin.String, GlobalFlagsProxy>.add(value: kotlin.String) {
      // The receiver only selects this overload. The element is written straight into the builder,
      // and the receiver list itself is not used.
      _builder.addGlobalFlags(value)
    }
    /**
     * Global flags that are set ahead of the subcommand.
     * @param value The globalFlags to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignGlobalFlags")
    inline operator fun com.google.protobuf.kotlin.DslList<kotlin.String, GlobalFlagsProxy>.plusAssign(value: kotlin.String) {
      // Delegates to add, so globalFlags += "x" and globalFlags.add("x") have the same effect.
      add(value)
    }
    /**
     * Global flags that are set ahead of the subcommand.
     * @param values The globalFlags to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addAllGlobalFlags")
    fun com.google.protobuf.kotlin.DslList<kotlin.String, GlobalFlagsProxy>.addAll(values: kotlin.collections.Iterable<kotlin.String>) {
      // Elements are appended after the existing ones, in iteration order. An empty iterable
      // leaves the list unchanged.
      _builder.addAllGlobalFlags(values)
    }
    /**
     * Global flags that are set ahead of the subcommand.
     * @param values The globalFlags to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignAllGlobalFlags")
    inline operator fun com.google.protobuf.kotlin.DslList<kotlin.String, GlobalFlagsProxy>.plusAssign(values: kotlin.collections.Iterable<kotlin.String>) {
      // When the right-hand side is an Iterable, += picks this overload and appends every element.
      // A single String picks the overload above.
      addAll(values)
    }
    /**
     * Global flags that are set ahead of the subcommand.
     * @param index The index to set the value at.
     * @param value The globalFlags to set.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("setGlobalFlags")
    operator fun com.google.protobuf.kotlin.DslList<kotlin.String, GlobalFlagsProxy>.set(index: kotlin.Int, value: kotlin.String) {
      // The index must already exist in the list. Set replaces an element and never grows the
      // list, so use add to append. With two flags in the list, index 0 or 1 is valid and 2 is
      // not.
      _builder.setGlobalFlags(index, value)
    }
    /**
     * Global flags that are set ahead of the subcommand.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("clearGlobalFlags")
    fun com.google.protobuf.kotlin.DslList<kotlin.String, GlobalFlagsProxy>.clear() {
      // Removes every element. Repeated fields have no presence flag, so an empty list is the only
      // unset state.
      _builder.clearGlobalFlags()
    }

    /**
     * Flags for the subcommand.
     */
    @kotlin.Deprecated(
      message = "Field flags is deprecated",
    )
    val flags: com.google.protobuf.kotlin.DslList<kotlin.String, FlagsProxy>
      @kotlin.jvm.JvmSynthetic
      @kotlin.jvm.JvmName("getFlags")
      get() = com.google.protobuf.kotlin.DslList(
        _builder.getFlagsList()
      )
    /**
     * Flags for the subcommand.
     * @param value The flags to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addFlags")
    fun com.google.protobuf.kotlin.DslList<kotlin.String, FlagsProxy>.add(value: kotlin.String) {
      _builder.addFlags(value)
    }
    /**
     * Flags for the subcommand.
     * @param value The flags to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignFlags")
    inline operator fun com.google.protobuf.kotlin.DslList<kotlin.String, FlagsProxy>.plusAssign(value: kotlin.String) {
      add(value)
    }
    /**
     * Flags for the subcommand.
     * @param values The flags to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addAllFlags")
    fun com.google.protobuf.kotlin.DslList<kotlin.String, FlagsProxy>.addAll(values: kotlin.collections.Iterable<kotlin.String>) {
      _builder.addAllFlags(values)
    }
    /**
     * Flags for the subcommand.
     * @param values The flags to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignAllFlags")
    inline operator fun com.google.protobuf.kotlin.DslList<kotlin.String, FlagsProxy>.plusAssign(values: kotlin.collections.Iterable<kotlin.String>) {
      addAll(values)
    }
    /**
     * Flags for the subcommand.
     * @param index The index to set the value at.
     * @param value The flags to set.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("setFlags")
    operator fun com.google.protobuf.kotlin.DslList<kotlin.String, FlagsProxy>.set(index: kotlin.Int, value: kotlin.String) {
      // Same rule as for globalFlags: only an existing index can be replaced.
      _builder.setFlags(index, value)
    }
    /**
     * Flags for the subcommand.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("clearFlags")
    fun com.google.protobuf.kotlin.DslList<kotlin.String, FlagsProxy>.clear() {
      _builder.clearFlags()
    }

    /**
     * Which agent invoked the CLI.
     */
    
    var agentName: com.google.wireless.android.sdk.stats.AndroidCliInvocation.Agent
      @JvmName("getAgentName")
      get() = _builder.getAgentName()
      @JvmName("setAgentName")
      set(value) {
        _builder.setAgentName(value)
      }
    /**
     * Clears the value of the 'agent_name' field.
     */
    @kotlin.jvm.JvmName("clearAgentName")
    fun clearAgentName() {
      // After clearing, hasAgentName returns false and the getter returns the enum's default
      // value.
      _builder.clearAgentName()
    }
    /**
     * Returns whether the 'agent_name' field is set.
     */
    @kotlin.jvm.JvmName("hasAgentName")
    fun hasAgentName(): kotlin.Boolean {
      return _builder.hasAgentName()
    }
    /**
     * An entry representing a command line argument group, either (flag, value)
     * or (flag).
     */
    val args: com.google.protobuf.kotlin.DslList<com.google.wireless.android.sdk.stats.AndroidCliInvocation.Arg, ArgsProxy>
      // Elements are Arg messages, and entries keep the order in which they were added.
      @kotlin.jvm.JvmSynthetic
      @kotlin.jvm.JvmName("getArgs")
      get() = com.google.protobuf.kotlin.DslList(
        _builder.getArgsList()
      )
    /**
     * An entry representing a command line argument group, either (flag, value)
     * or (flag).
     * @param value The args to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addArgs")
    fun com.google.protobuf.kotlin.DslList<com.google.wireless.android.sdk.stats.AndroidCliInvocation.Arg, ArgsProxy>.add(value: com.google.wireless.android.sdk.stats.AndroidCliInvocation.Arg) {
      // Adds a complete Arg built beforehand. For example, after args += arg { flag = "--verbose"
      // }, the new entry has hasValue() false, which is the (flag) form described above.
      _builder.addArgs(value)
    }
    /**
     * An entry representing a command line argument group, either (flag, value)
     * or (flag).
     * @param value The args to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignArgs")
    inline operator fun com.google.protobuf.kotlin.DslList<com.google.wireless.android.sdk.stats.AndroidCliInvocation.Arg, ArgsProxy>.plusAssign(value: com.google.wireless.android.sdk.stats.AndroidCliInvocation.Arg) {
      add(value)
    }
    /**
     * An entry representing a command line argument group, either (flag, value)
     * or (flag).
     * @param values The args to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addAllArgs")
    fun com.google.protobuf.kotlin.DslList<com.google.wireless.android.sdk.stats.AndroidCliInvocation.Arg, ArgsProxy>.addAll(values: kotlin.collections.Iterable<com.google.wireless.android.sdk.stats.AndroidCliInvocation.Arg>) {
      _builder.addAllArgs(values)
    }
    /**
     * An entry representing a command line argument group, either (flag, value)
     * or (flag).
     * @param values The args to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignAllArgs")
    inline operator fun com.google.protobuf.kotlin.DslList<com.google.wireless.android.sdk.stats.AndroidCliInvocation.Arg, ArgsProxy>.plusAssign(values: kotlin.collections.Iterable<com.google.wireless.android.sdk.stats.AndroidCliInvocation.Arg>) {
      addAll(values)
    }
    /**
     * An entry representing a command line argument group, either (flag, value)
     * or (flag).
     * @param index The index to set the value at.
     * @param value The args to set.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("setArgs")
    operator fun com.google.protobuf.kotlin.DslList<com.google.wireless.android.sdk.stats.AndroidCliInvocation.Arg, ArgsProxy>.set(index: kotlin.Int, value: com.google.wireless.android.sdk.stats.AndroidCliInvocation.Arg) {
      _builder.setArgs(index, value)
    }
    /**
     * An entry representing a command line argument group, either (flag, value)
     * or (flag).
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("clearArgs")
    fun com.google.protobuf.kotlin.DslList<com.google.wireless.android.sdk.stats.AndroidCliInvocation.Arg, ArgsProxy>.clear() {
      _builder.clearArgs()
    }

    /**
     * Names of environment variables.
     */
    val envVarNames: com.google.protobuf.kotlin.DslList<kotlin.String, EnvVarNamesProxy>
      // Same accessors as globalFlags, tagged by EnvVarNamesProxy so the overloads stay distinct.
      @kotlin.jvm.JvmSynthetic
      @kotlin.jvm.JvmName("getEnvVarNames")
      get() = com.google.protobuf.kotlin.DslList(
        _builder.getEnvVarNamesList()
      )
    /**
     * Names of environment variables.
     * @param value The envVarNames to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addEnvVarNames")
    fun com.google.protobuf.kotlin.DslList<kotlin.String, EnvVarNamesProxy>.add(value: kotlin.String) {
      _builder.addEnvVarNames(value)
    }
    /**
     * Names of environment variables.
     * @param value The envVarNames to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignEnvVarNames")
    inline operator fun com.google.protobuf.kotlin.DslList<kotlin.String, EnvVarNamesProxy>.plusAssign(value: kotlin.String) {
      add(value)
    }
    /**
     * Names of environment variables.
     * @param values The envVarNames to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addAllEnvVarNames")
    fun com.google.protobuf.kotlin.DslList<kotlin.String, EnvVarNamesProxy>.addAll(values: kotlin.collections.Iterable<kotlin.String>) {
      _builder.addAllEnvVarNames(values)
    }
    /**
     * Names of environment variables.
     * @param values The envVarNames to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignAllEnvVarNames")
    inline operator fun com.google.protobuf.kotlin.DslList<kotlin.String, EnvVarNamesProxy>.plusAssign(values: kotlin.collections.Iterable<kotlin.String>) {
      addAll(values)
    }
    /**
     * Names of environment variables.
     * @param index The index to set the value at.
     * @param value The envVarNames to set.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("setEnvVarNames")
    operator fun com.google.protobuf.kotlin.DslList<kotlin.String, EnvVarNamesProxy>.set(index: kotlin.Int, value: kotlin.String) {
      _builder.setEnvVarNames(index, value)
    }
    /**
     * Names of environment variables.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("clearEnvVarNames")
    fun com.google.protobuf.kotlin.DslList<kotlin.String, EnvVarNamesProxy>.clear() {
      _builder.clearEnvVarNames()
    }

    /**
     * Stats for preview rendering.
     */
    
    var previewRenderStats: com.google.wireless.android.sdk.stats.AndroidCliInvocation.PreviewRenderStats
      // Reading an unset message field gives a default instance rather than null. Use
      // hasPreviewRenderStats or previewRenderStatsOrNull to tell an unset field from one that is
      // set but empty.
      @JvmName("getPreviewRenderStats")
      get() = _builder.getPreviewRenderStats()
      @JvmName("setPreviewRenderStats")
      set(value) {
        // Replaces the whole nested message. To fill one in, build it with
        // AndroidCliInvocationKt.previewRenderStats { totalPreviews = 3 } and assign the result
        // here.
        _builder.setPreviewRenderStats(value)
      }
    /**
     * Clears the value of the 'preview_render_stats' field.
     */
    @kotlin.jvm.JvmName("clearPreviewRenderStats")
    fun clearPreviewRenderStats() {
      _builder.clearPreviewRenderStats()
    }
    /**
     * Returns whether the 'preview_render_stats' field is set.
     */
    @kotlin.jvm.JvmName("hasPreviewRenderStats")
    fun hasPreviewRenderStats(): kotlin.Boolean {
      return _builder.hasPreviewRenderStats()
    }
    /**
     * The preview render stats, or null when the field is not set.
     */
    val com.google.wireless.android.sdk.stats.AndroidCliInvocationKt.Dsl.previewRenderStatsOrNull: com.google.wireless.android.sdk.stats.AndroidCliInvocation.PreviewRenderStats?
      get() = _builder.getPreviewRenderStatsOrNull()
    /**
     * Type marker for the 'globalFlags' repeated field accessors.
     */
    class GlobalFlagsProxy private constructor() : com.google.protobuf.kotlin.DslProxy()
    /**
     * Type marker for the 'flags' repeated field accessors.
     */
    class FlagsProxy private constructor() : com.google.protobuf.kotlin.DslProxy()
    /**
     * Type marker for the 'args' repeated field accessors.
     */
    class ArgsProxy private constructor() : com.google.protobuf.kotlin.DslProxy()
    /**
     * Type marker for the 'envVarNames' repeated field accessors.
     */
    class EnvVarNamesProxy private constructor() : com.google.protobuf.kotlin.DslProxy()
  }
  /**
   * DSL for the nested Arg message. Its Dsl exposes only flag and value, each with its own has and
   * clear.
   */
  object ArgKt {
    @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
    @com.google.protobuf.kotlin.ProtoDslMarker
    class Dsl private constructor(
      private val _builder: com.google.wireless.android.sdk.stats.AndroidCliInvocation.Arg.Builder
    ) {
      companion object {
        /**
         * PublishedApi for the same reason as in the outer Dsl: the inline arg builder calls
         * _create and _build from caller code.
         */
        @kotlin.jvm.JvmSynthetic
        @kotlin.PublishedApi
        internal fun _create(builder: com.google.wireless.android.sdk.stats.AndroidCliInvocation.Arg.Builder): Dsl = Dsl(builder)
      }

      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _build(): com.google.wireless.android.sdk.stats.AndroidCliInvocation.Arg = _builder.build()

      /**
       * The flag name of the command line arg.
       */
       var flag: kotlin.String
        /**
         * A flag-only argument sets this and leaves value unset. A (flag, value) argument sets
         * both.
         */
        @JvmName("getFlag")
        get() = _builder.getFlag()
        @JvmName("setFlag")
        set(value) {
          _builder.setFlag(value)
        }
      /**
       * Clears the flag name of the command line arg.
       */
      @kotlin.jvm.JvmName("clearFlag")
      fun clearFlag() {
        _builder.clearFlag()
      }
      /**
       * Returns whether the flag name of the command line arg is set.
       */
      @kotlin.jvm.JvmName("hasFlag")
      fun hasFlag(): kotlin.Boolean {
        return _builder.hasFlag()
      }

      /**
       * The value of the command line arg.
       */
       var value: kotlin.String
        @JvmName("getValue")
        get() = _builder.getValue()
        @JvmName("setValue")
        set(value) {
          // The parameter named value shadows the property here, so this passes the new string on
          // to the builder. Assigning to the property itself from inside this setter would call
          // the setter again without end.
          _builder.setValue(value)
        }
      /**
       * Clears the value of the command line arg.
       */
      @kotlin.jvm.JvmName("clearValue")
      fun clearValue() {
        // After clearing, hasValue returns false and the getter returns the field default. This is
        // the same state as a flag-only argument.
        _builder.clearValue()
      }
      /**
       * Returns whether the value of the command line arg is set.
       */
      @kotlin.jvm.JvmName("hasValue")
      fun hasValue(): kotlin.Boolean {
        return _builder.hasValue()
      }
    }
  }
  /**
   * DSL for the nested PreviewRenderStats message. Every field there is an Int count with its own
   * has and clear.
   */
  object PreviewRenderStatsKt {
    @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
    @com.google.protobuf.kotlin.ProtoDslMarker
    class Dsl private constructor(
      private val _builder: com.google.wireless.android.sdk.stats.AndroidCliInvocation.PreviewRenderStats.Builder
    ) {
      companion object {
        /**
         * PublishedApi because the inline previewRenderStats builder calls _create and _build from
         * caller code.
         */
        @kotlin.jvm.JvmSynthetic
        @kotlin.PublishedApi
        internal fun _create(builder: com.google.wireless.android.sdk.stats.AndroidCliInvocation.PreviewRenderStats.Builder): Dsl = Dsl(builder)
      }

      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _build(): com.google.wireless.android.sdk.stats.AndroidCliInvocation.PreviewRenderStats = _builder.build()

      /**
       * The total number of previews.
       */
       var totalPreviews: kotlin.Int
        /**
         * Reading an unset count yields 0, the same as an explicit 0, and hasTotalPreviews tells
         * the two apart. The counts in this Dsl are stored independently of each other. Nothing
         * here checks that any count stays at or below totalPreviews, or that it is non-negative.
         * For example, totalPreviews = 2 with scrollToEndCount = 5 is accepted.
         */
        @JvmName("getTotalPreviews")
        get() = _builder.getTotalPreviews()
        @JvmName("setTotalPreviews")
        set(value) {
          // Any Int is stored as given, including negative values.
          _builder.setTotalPreviews(value)
        }
      /**
       * Clears the total number of previews.
       */
      @kotlin.jvm.JvmName("clearTotalPreviews")
      fun clearTotalPreviews() {
        _builder.clearTotalPreviews()
      }
      /**
       * Returns whether the total number of previews is set.
       */
      @kotlin.jvm.JvmName("hasTotalPreviews")
      fun hasTotalPreviews(): kotlin.Boolean {
        return _builder.hasTotalPreviews()
      }

      /**
       * The number of vertically expanding previews.
       */
       var expandVerticalCount: kotlin.Int
        /**
         * Stored independently of expandHorizontalCount and totalPreviews. No relation between
         * them is enforced here.
         */
        @JvmName("getExpandVerticalCount")
        get() = _builder.getExpandVerticalCount()
        @JvmName("setExpandVerticalCount")
        set(value) {
          _builder.setExpandVerticalCount(value)
        }
      /**
       * Clears the number of vertically expanding previews.
       */
      @kotlin.jvm.JvmName("clearExpandVerticalCount")
      fun clearExpandVerticalCount() {
        _builder.clearExpandVerticalCount()
      }
      /**
       * Returns whether the number of vertically expanding previews is set.
       */
      @kotlin.jvm.JvmName("hasExpandVerticalCount")
      fun hasExpandVerticalCount(): kotlin.Boolean {
        return _builder.hasExpandVerticalCount()
      }

      /**
       * The number of horizontally expanding previews.
       */
       var expandHorizontalCount: kotlin.Int
        @JvmName("getExpandHorizontalCount")
        get() = _builder.getExpandHorizontalCount()
        @JvmName("setExpandHorizontalCount")
        set(value) {
          _builder.setExpandHorizontalCount(value)
        }
      /**
       * Clears the number of horizontally expanding previews.
       */
      @kotlin.jvm.JvmName("clearExpandHorizontalCount")
      fun clearExpandHorizontalCount() {
        _builder.clearExpandHorizontalCount()
      }
      /**
       * Returns whether the number of horizontally expanding previews is set.
       */
      @kotlin.jvm.JvmName("hasExpandHorizontalCount")
      fun hasExpandHorizontalCount(): kotlin.Boolean {
        return _builder.hasExpandHorizontalCount()
      }

      /**
       * The number of previews with a custom maximum size.
       */
       var customMaxSizeCount: kotlin.Int
        @JvmName("getCustomMaxSizeCount")
        get() = _builder.getCustomMaxSizeCount()
        @JvmName("setCustomMaxSizeCount")
        set(value) {
          _builder.setCustomMaxSizeCount(value)
        }
      /**
       * Clears the number of previews with a custom maximum size.
       */
      @kotlin.jvm.JvmName("clearCustomMaxSizeCount")
      fun clearCustomMaxSizeCount() {
        _builder.clearCustomMaxSizeCount()
      }
      /**
       * Returns whether the number of previews with a custom maximum size is set.
       */
      @kotlin.jvm.JvmName("hasCustomMaxSizeCount")
      fun hasCustomMaxSizeCount(): kotlin.Boolean {
        return _builder.hasCustomMaxSizeCount()
      }

      /**
       * The number of previews that scroll to the end.
       */
       var scrollToEndCount: kotlin.Int
        @JvmName("getScrollToEndCount")
        get() = _builder.getScrollToEndCount()
        @JvmName("setScrollToEndCount")
        set(value) {
          _builder.setScrollToEndCount(value)
        }
      /**
       * Clears the number of previews that scroll to the end.
       */
      @kotlin.jvm.JvmName("clearScrollToEndCount")
      fun clearScrollToEndCount() {
        _builder.clearScrollToEndCount()
      }
      /**
       * Returns whether the number of previews that scroll to the end is set.
       */
      @kotlin.jvm.JvmName("hasScrollToEndCount")
      fun hasScrollToEndCount(): kotlin.Boolean {
        return _builder.hasScrollToEndCount()
      }

      /**
       * The number of expanding previews that hit the expand size cap.
       */
       var hitExpandSizeCapCount: kotlin.Int
        @JvmName("getHitExpandSizeCapCount")
        get() = _builder.getHitExpandSizeCapCount()
        @JvmName("setHitExpandSizeCapCount")
        set(value) {
          _builder.setHitExpandSizeCapCount(value)
        }
      /**
       * Clears the number of expanding previews that hit the expand size cap.
       */
      @kotlin.jvm.JvmName("clearHitExpandSizeCapCount")
      fun clearHitExpandSizeCapCount() {
        _builder.clearHitExpandSizeCapCount()
      }
      /**
       * Returns whether the number of expanding previews that hit the expand size cap is set.
       */
      @kotlin.jvm.JvmName("hasHitExpandSizeCapCount")
      fun hasHitExpandSizeCapCount(): kotlin.Boolean {
        return _builder.hasHitExpandSizeCapCount()
      }

      /**
       * The number of previews that hit the maximum image size limit.
       */
       var hitMaxImageSizeLimitCount: kotlin.Int
        @JvmName("getHitMaxImageSizeLimitCount")
        get() = _builder.getHitMaxImageSizeLimitCount()
        @JvmName("setHitMaxImageSizeLimitCount")
        set(value) {
          _builder.setHitMaxImageSizeLimitCount(value)
        }
      /**
       * Clears the number of previews that hit the maximum image size limit.
       */
      @kotlin.jvm.JvmName("clearHitMaxImageSizeLimitCount")
      fun clearHitMaxImageSizeLimitCount() {
        _builder.clearHitMaxImageSizeLimitCount()
      }
      /**
       * Returns whether the number of previews that hit the maximum image size limit is set.
       */
      @kotlin.jvm.JvmName("hasHitMaxImageSizeLimitCount")
      fun hasHitMaxImageSizeLimitCount(): kotlin.Boolean {
        return _builder.hasHitMaxImageSizeLimitCount()
      }

      /**
       * The number of unsupported ui-tooling fallbacks.
       */
       var unsupportedUiToolingFallbackCount: kotlin.Int
        @JvmName("getUnsupportedUiToolingFallbackCount")
        get() = _builder.getUnsupportedUiToolingFallbackCount()
        @JvmName("setUnsupportedUiToolingFallbackCount")
        set(value) {
          _builder.setUnsupportedUiToolingFallbackCount(value)
        }
      /**
       * Clears the number of unsupported ui-tooling fallbacks.
       */
      @kotlin.jvm.JvmName("clearUnsupportedUiToolingFallbackCount")
      fun clearUnsupportedUiToolingFallbackCount() {
        _builder.clearUnsupportedUiToolingFallbackCount()
      }
      /**
       * Returns whether the number of unsupported ui-tooling fallbacks is set.
       */
      @kotlin.jvm.JvmName("hasUnsupportedUiToolingFallbackCount")
      fun hasUnsupportedUiToolingFallbackCount(): kotlin.Boolean {
        return _builder.hasUnsupportedUiToolingFallbackCount()
      }
    }
  }
}
