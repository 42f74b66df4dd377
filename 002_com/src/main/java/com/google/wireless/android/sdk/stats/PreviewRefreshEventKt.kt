/*
 * Provides a Kotlin builder DSL for PreviewRefreshEvent stats messages and their nested
 * SinglePreviewRender and DeviceSpecRenderInfo messages. Each Dsl class privately wraps one
 * protobuf builder and forwards every property get, set, clear and has call straight to it, so a
 * Dsl holds no state of its own. A builder function such as singlePreviewRender creates a fresh
 * builder, wraps it with _create, runs the caller's block against that wrapper and ends with
 * _build, which returns the finished message. Nested messages are built the same way and then
 * handed to a parent Dsl through a setter or the previewRenders list extensions.
 */
package com.google.wireless.android.sdk.stats

import kotlin.jvm.JvmName

object PreviewRefreshEventKt {
  /**
   * Runs block on a Dsl wrapping a new SinglePreviewRender builder and returns the built message.
   * For example, singlePreviewRender { renderTimeMillis = 120; inflate = true } gives a message
   * whose hasRenderTimeMillis() is true and whose other fields keep their defaults. The hyphenated
   * JVM name is not a valid Java identifier, so Java code cannot call this inline helper.
   */
  @kotlin.jvm.JvmName("-initializesinglePreviewRender")
  inline fun singlePreviewRender(block: com.google.wireless.android.sdk.stats.PreviewRefreshEventKt.SinglePreviewRenderKt.Dsl.() -> kotlin.Unit): com.google.wireless.android.sdk.stats.PreviewRefreshEvent.SinglePreviewRender =
    com.google.wireless.android.sdk.stats.PreviewRefreshEventKt.SinglePreviewRenderKt.Dsl._create(com.google.wireless.android.sdk.stats.PreviewRefreshEvent.SinglePreviewRender.newBuilder()).apply { block() }._build()

  /**
   * Wraps a PreviewRefreshEvent.Builder. The ProtoDslMarker annotation stops code inside a nested
   * builder block from implicitly reaching this outer receiver. Because the constructor is
   * private, instances come only from _create.
   */
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: com.google.wireless.android.sdk.stats.PreviewRefreshEvent.Builder
  ) {
    companion object {
      /**
       * Marked PublishedApi so that public inline builder functions can call this internal factory
       * from the caller's code. JvmSynthetic hides it from Java.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.google.wireless.android.sdk.stats.PreviewRefreshEvent.Builder): com.google.wireless.android.sdk.stats.PreviewRefreshEventKt.Dsl = com.google.wireless.android.sdk.stats.PreviewRefreshEventKt.Dsl(builder)
    }

    // Turns the wrapped builder into an immutable message. Changes made through this Dsl after the
    // call affect only the builder, not the message already returned.
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.google.wireless.android.sdk.stats.PreviewRefreshEvent = _builder.build()

    // Reads and writes go straight to the builder, so an unset type reads as the enum's default
    // value rather than null. Use hasType to tell an explicit value apart from that default.
    var type: com.google.wireless.android.sdk.stats.PreviewRefreshEvent.PreviewType
      @JvmName("getType")
      get() = _builder.getType()
      @JvmName("setType")
      set(value) {
        _builder.setType(value)
      }
    // Resets type to its default and makes hasType return false until type is set again.
    fun clearType() {
      _builder.clearType()
    }
    /**
     * @return Whether the type field is set.
     */
    fun hasType(): kotlin.Boolean {
      return _builder.hasType()
    }

    // This is the RefreshResult of the whole refresh, separate from the per-preview RenderResult
    // held in each SinglePreviewRender.
    var result: com.google.wireless.android.sdk.stats.PreviewRefreshEvent.RefreshResult
      @JvmName("getResult")
      get() = _builder.getResult()
      @JvmName("setResult")
      set(value) {
        _builder.setResult(value)
      }
    fun clearResult() {
      _builder.clearResult()
    }
    /**
     * @return Whether the result field is set.
     */
    fun hasResult(): kotlin.Boolean {
      return _builder.hasResult()
    }

    /**
     * Amount of time the request was in queue, in milliseconds.
     */
    var inQueueTimeMillis: kotlin.Int
      // The JvmName annotations keep the Java-visible accessor names fixed as getInQueueTimeMillis
      // and setInQueueTimeMillis.
      @JvmName("getInQueueTimeMillis")
      get() = _builder.getInQueueTimeMillis()
      @JvmName("setInQueueTimeMillis")
      set(value) {
        _builder.setInQueueTimeMillis(value)
      }
    // After inQueueTimeMillis = 250 followed by this call, the getter returns 0 and
    // hasInQueueTimeMillis returns false.
    fun clearInQueueTimeMillis() {
      _builder.clearInQueueTimeMillis()
    }
    /**
     * @return Whether the inQueueTimeMillis field is set.
     */
    fun hasInQueueTimeMillis(): kotlin.Boolean {
      return _builder.hasInQueueTimeMillis()
    }

    /**
     * Time it took to refresh the previews in milliseconds.
     */
    var refreshTimeMillis: kotlin.Int
      @JvmName("getRefreshTimeMillis")
      get() = _builder.getRefreshTimeMillis()
      @JvmName("setRefreshTimeMillis")
      set(value) {
        // The value is stored exactly as given, with no range check on the Int.
        _builder.setRefreshTimeMillis(value)
      }
    fun clearRefreshTimeMillis() {
      _builder.clearRefreshTimeMillis()
    }
    /**
     * @return Whether the refreshTimeMillis field is set.
     */
    fun hasRefreshTimeMillis(): kotlin.Boolean {
      return _builder.hasRefreshTimeMillis()
    }

    // Set independently of the previewRenders list; nothing here keeps this count equal to that
    // list's size.
    var previewsCount: kotlin.Int
      @JvmName("getPreviewsCount")
      get() = _builder.getPreviewsCount()
      @JvmName("setPreviewsCount")
      set(value) {
        _builder.setPreviewsCount(value)
      }
    fun clearPreviewsCount() {
      _builder.clearPreviewsCount()
    }
    /**
     * @return Whether the previewsCount field is set.
     */
    fun hasPreviewsCount(): kotlin.Boolean {
      return _builder.hasPreviewsCount()
    }

    // Kept separately from previewsCount; no code here relates the two values or checks one
    // against the other.
    var previewsToRefresh: kotlin.Int
      @JvmName("getPreviewsToRefresh")
      get() = _builder.getPreviewsToRefresh()
      @JvmName("setPreviewsToRefresh")
      set(value) {
        _builder.setPreviewsToRefresh(value)
      }
    fun clearPreviewsToRefresh() {
      _builder.clearPreviewsToRefresh()
    }
    /**
     * @return Whether the previewsToRefresh field is set.
     */
    fun hasPreviewsToRefresh(): kotlin.Boolean {
      return _builder.hasPreviewsToRefresh()
    }

    // Never instantiated. It serves only as the second type argument of DslList, so the add, set
    // and clear extensions below apply to the previewRenders list and to no other DslList.
    class PreviewRendersProxy private constructor() : com.google.protobuf.kotlin.DslProxy()

    /**
     * Stats per individual preview.
     */
    val previewRenders: com.google.protobuf.kotlin.DslList<com.google.wireless.android.sdk.stats.PreviewRefreshEvent.SinglePreviewRender, Dsl.PreviewRendersProxy>
      // Each read wraps the builder's current list in a new DslList. Elements change only through
      // the extension functions below, and each of those calls the builder.
      @kotlin.jvm.JvmSynthetic
      get() = com.google.protobuf.kotlin.DslList(
        _builder.getPreviewRendersList()
      )
    /**
     * @param value The previewRenders to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addPreviewRenders")
    fun com.google.protobuf.kotlin.DslList<com.google.wireless.android.sdk.stats.PreviewRefreshEvent.SinglePreviewRender, Dsl.PreviewRendersProxy>.add(value: com.google.wireless.android.sdk.stats.PreviewRefreshEvent.SinglePreviewRender) {
      /**
       * Appends one render to the end of the builder's repeated field, so the list grows by
       * exactly one.
       */
      _builder.addPreviewRenders(value)
    }
    /**
     * @param value The previewRenders to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignPreviewRenders")
    inline operator fun com.google.protobuf.kotlin.DslList<com.google.wireless.android.sdk.stats.PreviewRefreshEvent.SinglePreviewRender, Dsl.PreviewRendersProxy>.plusAssign(value: com.google.wireless.android.sdk.stats.PreviewRefreshEvent.SinglePreviewRender) {
      // Lets callers write previewRenders += render, which forwards to add.
      add(value)
    }
    /**
     * @param values The previewRenders to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addAllPreviewRenders")
    fun com.google.protobuf.kotlin.DslList<com.google.wireless.android.sdk.stats.PreviewRefreshEvent.SinglePreviewRender, Dsl.PreviewRendersProxy>.addAll(values: kotlin.collections.Iterable<com.google.wireless.android.sdk.stats.PreviewRefreshEvent.SinglePreviewRender>) {
      // Appends every element of values in iteration order. For example, adding listOf(a, b) to a
      // list of size 1 gives size 3, with a at index 1 and b at index 2.
      _builder.addAllPreviewRenders(values)
    }
    /**
     * @param values The previewRenders to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignAllPreviewRenders")
    inline operator fun com.google.protobuf.kotlin.DslList<com.google.wireless.android.sdk.stats.PreviewRefreshEvent.SinglePreviewRender, Dsl.PreviewRendersProxy>.plusAssign(values: kotlin.collections.Iterable<com.google.wireless.android.sdk.stats.PreviewRefreshEvent.SinglePreviewRender>) {
      // The expression previewRenders += listOf(a, b) resolves to this overload rather than the
      // single-element one because its argument is an Iterable.
      addAll(values)
    }
    /**
     * @param index The index to set the value at.
     * @param value The previewRenders to set.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("setPreviewRenders")
    operator fun com.google.protobuf.kotlin.DslList<com.google.wireless.android.sdk.stats.PreviewRefreshEvent.SinglePreviewRender, Dsl.PreviewRendersProxy>.set(index: kotlin.Int, value: com.google.wireless.android.sdk.stats.PreviewRefreshEvent.SinglePreviewRender) {
      // Replaces the element at index. The index must lie in 0 until the current size, and an
      // out-of-range index fails in the builder rather than growing the list.
      _builder.setPreviewRenders(index, value)
    }
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("clearPreviewRenders")
    fun com.google.protobuf.kotlin.DslList<com.google.wireless.android.sdk.stats.PreviewRefreshEvent.SinglePreviewRender, Dsl.PreviewRendersProxy>.clear() {
      // Removes every render from the builder's list, so the built event has an empty
      // previewRenders field.
      _builder.clearPreviewRenders()
    }
  }

  object SinglePreviewRenderKt {
    /**
     * Builds a DeviceSpecRenderInfo in the same four steps: new builder, wrap with _create, run
     * block, then _build. The result can be passed to the deviceSpecRenderInfo setter of
     * SinglePreviewRenderKt.Dsl.
     */
    @kotlin.jvm.JvmName("-initializedeviceSpecRenderInfo")
    inline fun deviceSpecRenderInfo(block: com.google.wireless.android.sdk.stats.PreviewRefreshEventKt.SinglePreviewRenderKt.DeviceSpecRenderInfoKt.Dsl.() -> kotlin.Unit): com.google.wireless.android.sdk.stats.PreviewRefreshEvent.SinglePreviewRender.DeviceSpecRenderInfo =
      com.google.wireless.android.sdk.stats.PreviewRefreshEventKt.SinglePreviewRenderKt.DeviceSpecRenderInfoKt.Dsl._create(com.google.wireless.android.sdk.stats.PreviewRefreshEvent.SinglePreviewRender.DeviceSpecRenderInfo.newBuilder()).apply { block() }._build()

    /**
     * Wraps a SinglePreviewRender.Builder and is the receiver of the block passed to
     * singlePreviewRender. Each finished render becomes one element of the parent event's
     * previewRenders list.
     */
    @com.google.protobuf.kotlin.ProtoDslMarker
    class Dsl private constructor(
      private val _builder: com.google.wireless.android.sdk.stats.PreviewRefreshEvent.SinglePreviewRender.Builder
    ) {
      companion object {
        @kotlin.jvm.JvmSynthetic
        @kotlin.PublishedApi
        internal fun _create(builder: com.google.wireless.android.sdk.stats.PreviewRefreshEvent.SinglePreviewRender.Builder): com.google.wireless.android.sdk.stats.PreviewRefreshEventKt.SinglePreviewRenderKt.Dsl = com.google.wireless.android.sdk.stats.PreviewRefreshEventKt.SinglePreviewRenderKt.Dsl(builder)
      }

      // Builds the render message. Call it only once the block has finished, because later setter
      // calls do not reach the returned message.
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _build(): com.google.wireless.android.sdk.stats.PreviewRefreshEvent.SinglePreviewRender = _builder.build()

      // Holds the per-render RenderResult, a different type from the event-level RefreshResult.
      var result: com.google.wireless.android.sdk.stats.PreviewRefreshEvent.SinglePreviewRender.RenderResult
        @JvmName("getResult")
        get() = _builder.getResult()
        @JvmName("setResult")
        set(value) {
          _builder.setResult(value)
        }
      fun clearResult() {
        _builder.clearResult()
      }
      /**
       * @return Whether the result field is set.
       */
      fun hasResult(): kotlin.Boolean {
        return _builder.hasResult()
      }

      // A Boolean reads as false both when it is unset and when it is set to false. Only
      // hasInflate tells those two cases apart.
      var inflate: kotlin.Boolean
        @JvmName("getInflate")
        get() = _builder.getInflate()
        @JvmName("setInflate")
        set(value) {
          _builder.setInflate(value)
        }
      fun clearInflate() {
        _builder.clearInflate()
      }
      /**
       * @return Whether the inflate field is set.
       */
      fun hasInflate(): kotlin.Boolean {
        return _builder.hasInflate()
      }

      // Stored as the given Float; nothing here restricts its range.
      var renderQuality: kotlin.Float
        @JvmName("getRenderQuality")
        get() = _builder.getRenderQuality()
        @JvmName("setRenderQuality")
        set(value) {
          _builder.setRenderQuality(value)
        }
      fun clearRenderQuality() {
        _builder.clearRenderQuality()
      }
      /**
       * @return Whether the renderQuality field is set.
       */
      fun hasRenderQuality(): kotlin.Boolean {
        return _builder.hasRenderQuality()
      }

      /**
       * Time it took to render in milliseconds.
       */
      var renderTimeMillis: kotlin.Int
        @JvmName("getRenderTimeMillis")
        get() = _builder.getRenderTimeMillis()
        @JvmName("setRenderTimeMillis")
        set(value) {
          _builder.setRenderTimeMillis(value)
        }
      // Clearing the time makes hasRenderTimeMillis false and the getter return the Int default of
      // 0.
      fun clearRenderTimeMillis() {
        _builder.clearRenderTimeMillis()
      }
      /**
       * @return Whether the renderTimeMillis field is set.
       */
      fun hasRenderTimeMillis(): kotlin.Boolean {
        return _builder.hasRenderTimeMillis()
      }

      /**
       * Simple name of the exception that happened during rendering.
       */
      var renderExceptionSimpleName: kotlin.String
        @JvmName("getRenderExceptionSimpleName")
        get() = _builder.getRenderExceptionSimpleName()
        @JvmName("setRenderExceptionSimpleName")
        set(value) {
          // Stores the name as given. The non-null Kotlin type keeps null from reaching the
          // builder.
          _builder.setRenderExceptionSimpleName(value)
        }
      fun clearRenderExceptionSimpleName() {
        _builder.clearRenderExceptionSimpleName()
      }
      /**
       * @return Whether the renderExceptionSimpleName field is set.
       */
      fun hasRenderExceptionSimpleName(): kotlin.Boolean {
        return _builder.hasRenderExceptionSimpleName()
      }

      // Assigning replaces the whole nested message. Reading it while unset yields the message's
      // default instance rather than null, so use hasDeviceSpecRenderInfo to detect that the field
      // is absent.
      var deviceSpecRenderInfo: com.google.wireless.android.sdk.stats.PreviewRefreshEvent.SinglePreviewRender.DeviceSpecRenderInfo
        @JvmName("getDeviceSpecRenderInfo")
        get() = _builder.getDeviceSpecRenderInfo()
        @JvmName("setDeviceSpecRenderInfo")
        set(value) {
          _builder.setDeviceSpecRenderInfo(value)
        }
      // Drops the nested message entirely, so a later read returns the default instance again.
      fun clearDeviceSpecRenderInfo() {
        _builder.clearDeviceSpecRenderInfo()
      }
      /**
       * @return Whether the deviceSpecRenderInfo field is set.
       */
      fun hasDeviceSpecRenderInfo(): kotlin.Boolean {
        return _builder.hasDeviceSpecRenderInfo()
      }
      // Declared as an extension on this same Dsl type; it reads the builder's nullable
      // deviceSpecRenderInfoOrNull, giving callers a nullable view of the nested message.
      val com.google.wireless.android.sdk.stats.PreviewRefreshEventKt.SinglePreviewRenderKt.Dsl.deviceSpecRenderInfoOrNull: com.google.wireless.android.sdk.stats.PreviewRefreshEvent.SinglePreviewRender.DeviceSpecRenderInfo?
        get() = _builder.deviceSpecRenderInfoOrNull
    }

    object DeviceSpecRenderInfoKt {
      /**
       * Wraps a DeviceSpecRenderInfo.Builder. Every field here holds a plain value, so this Dsl
       * has no nested builder helpers and no list extensions.
       */
      @com.google.protobuf.kotlin.ProtoDslMarker
      class Dsl private constructor(
        private val _builder: com.google.wireless.android.sdk.stats.PreviewRefreshEvent.SinglePreviewRender.DeviceSpecRenderInfo.Builder
      ) {
        companion object {
          @kotlin.jvm.JvmSynthetic
          @kotlin.PublishedApi
          internal fun _create(builder: com.google.wireless.android.sdk.stats.PreviewRefreshEvent.SinglePreviewRender.DeviceSpecRenderInfo.Builder): com.google.wireless.android.sdk.stats.PreviewRefreshEventKt.SinglePreviewRenderKt.DeviceSpecRenderInfoKt.Dsl = com.google.wireless.android.sdk.stats.PreviewRefreshEventKt.SinglePreviewRenderKt.DeviceSpecRenderInfoKt.Dsl(builder)
        }

        @kotlin.jvm.JvmSynthetic
        @kotlin.PublishedApi
        internal fun _build(): com.google.wireless.android.sdk.stats.PreviewRefreshEvent.SinglePreviewRender.DeviceSpecRenderInfo = _builder.build()

        /**
         * Holds an ExpandAxis enum value. When unset it reads as the enum default, so check
         * hasExpandAxis before trusting it.
         */
        var expandAxis: com.google.wireless.android.sdk.stats.PreviewRefreshEvent.SinglePreviewRender.DeviceSpecRenderInfo.ExpandAxis
          @JvmName("getExpandAxis")
          get() = _builder.getExpandAxis()
          @JvmName("setExpandAxis")
          set(value) {
            _builder.setExpandAxis(value)
          }
        fun clearExpandAxis() {
          _builder.clearExpandAxis()
        }
        /**
         * @return Whether the expandAxis field is set.
         */
        fun hasExpandAxis(): kotlin.Boolean {
          return _builder.hasExpandAxis()
        }

        /**
         * Because the field name itself begins with has, its presence check is
         * hasHasCustomMaxSize. Setting the field to false leaves the getter returning false, while
         * hasHasCustomMaxSize returns true.
         */
        var hasCustomMaxSize: kotlin.Boolean
          @JvmName("getHasCustomMaxSize")
          get() = _builder.getHasCustomMaxSize()
          @JvmName("setHasCustomMaxSize")
          set(value) {
            _builder.setHasCustomMaxSize(value)
          }
        fun clearHasCustomMaxSize() {
          _builder.clearHasCustomMaxSize()
        }
        /**
         * @return Whether the hasCustomMaxSize field is set.
         */
        fun hasHasCustomMaxSize(): kotlin.Boolean {
          return _builder.hasHasCustomMaxSize()
        }

        /**
         * Holds a ScrollTo enum value and behaves like expandAxis: when unset it reads as the
         * default, and hasScrollTo reports whether it was set.
         */
        var scrollTo: com.google.wireless.android.sdk.stats.PreviewRefreshEvent.SinglePreviewRender.DeviceSpecRenderInfo.ScrollTo
          @JvmName("getScrollTo")
          get() = _builder.getScrollTo()
          @JvmName("setScrollTo")
          set(value) {
            _builder.setScrollTo(value)
          }
        fun clearScrollTo() {
          _builder.clearScrollTo()
        }
        /**
         * @return Whether the scrollTo field is set.
         */
        fun hasScrollTo(): kotlin.Boolean {
          return _builder.hasScrollTo()
        }

        /**
         * Independent of hitMaxImageSizeLimit; both flags may be set on the same render.
         */
        var hitExpandSizeCap: kotlin.Boolean
          @JvmName("getHitExpandSizeCap")
          get() = _builder.getHitExpandSizeCap()
          @JvmName("setHitExpandSizeCap")
          set(value) {
            _builder.setHitExpandSizeCap(value)
          }
        fun clearHitExpandSizeCap() {
          _builder.clearHitExpandSizeCap()
        }
        /**
         * @return Whether the hitExpandSizeCap field is set.
         */
        fun hasHitExpandSizeCap(): kotlin.Boolean {
          return _builder.hasHitExpandSizeCap()
        }

        /**
         * Like the other Boolean flags, reads as false whether it is unset or explicitly set to
         * false.
         */
        var hitMaxImageSizeLimit: kotlin.Boolean
          @JvmName("getHitMaxImageSizeLimit")
          get() = _builder.getHitMaxImageSizeLimit()
          @JvmName("setHitMaxImageSizeLimit")
          set(value) {
            _builder.setHitMaxImageSizeLimit(value)
          }
        fun clearHitMaxImageSizeLimit() {
          _builder.clearHitMaxImageSizeLimit()
        }
        /**
         * @return Whether the hitMaxImageSizeLimit field is set.
         */
        fun hasHitMaxImageSizeLimit(): kotlin.Boolean {
          return _builder.hasHitMaxImageSizeLimit()
        }

        /**
         * Another Boolean flag with its own presence bit, set and cleared separately from the size
         * flags above.
         */
        var unsupportedUiToolingFallback: kotlin.Boolean
          @JvmName("getUnsupportedUiToolingFallback")
          get() = _builder.getUnsupportedUiToolingFallback()
          @JvmName("setUnsupportedUiToolingFallback")
          set(value) {
            _builder.setUnsupportedUiToolingFallback(value)
          }
        /**
         * Clears only this flag; the other DeviceSpecRenderInfo fields keep their values.
         */
        fun clearUnsupportedUiToolingFallback() {
          _builder.clearUnsupportedUiToolingFallback()
        }
        /**
         * @return Whether the unsupportedUiToolingFallback field is set.
         */
        fun hasUnsupportedUiToolingFallback(): kotlin.Boolean {
          return _builder.hasUnsupportedUiToolingFallback()
        }
      }
    }
  }
}
