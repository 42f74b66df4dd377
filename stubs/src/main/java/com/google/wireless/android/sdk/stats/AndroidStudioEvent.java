// Stand-in for the IDE's usage-stats proto AndroidStudioEvent: the kinds of values usage events carry.
package com.google.wireless.android.sdk.stats;

public final class AndroidStudioEvent {
  private AndroidStudioEvent() {}

  /** Quick fixes offered under Gradle sync messages. */
  public enum GradleSyncQuickFix {
    UNKNOWN_GRADLE_SYNC_QUICK_FIX,
  }

  /** What an event is about. */
  public enum EventKind {
    UNKNOWN_EVENT_KIND,
    RENDER_TOOL_EVENT,
    IN_MEMORY_COMPOSE_PREVIEW_TOOL_EVENT,
  }

  private EventKind kind = EventKind.UNKNOWN_EVENT_KIND;
  private RenderToolEvent renderToolEvent;
  private InMemoryComposePreviewToolEvent inMemoryComposePreviewToolEvent;
  private RenderDiffViewerEvent renderDiffViewerEvent;

  public EventKind getKind() { return kind; }
  /**
   * Unset message fields give null here, not the protobuf default instance.
   */
  public RenderToolEvent getRenderToolEvent() { return renderToolEvent; }
  public InMemoryComposePreviewToolEvent getInMemoryComposePreviewToolEvent() { return inMemoryComposePreviewToolEvent; }
  public RenderDiffViewerEvent getRenderDiffViewerEvent() { return renderDiffViewerEvent; }

  public static Builder newBuilder() { return new Builder(); }

  public static final class Builder {
    private final AndroidStudioEvent event = new AndroidStudioEvent();

    public Builder setKind(EventKind kind) { event.kind = kind; return this; }
    public Builder setRenderToolEvent(RenderToolEvent.Builder value) { event.renderToolEvent = value.build(); return this; }
    public Builder setInMemoryComposePreviewToolEvent(InMemoryComposePreviewToolEvent.Builder value) { event.inMemoryComposePreviewToolEvent = value.build(); return this; }
    public Builder setRenderDiffViewerEvent(RenderDiffViewerEvent value) { event.renderDiffViewerEvent = value; return this; }
    /**
     * Each call returns the same event, so later setters change events already built; protobuf
     * builds a new message each time.
     */
    public AndroidStudioEvent build() { return event; }
  }
}
