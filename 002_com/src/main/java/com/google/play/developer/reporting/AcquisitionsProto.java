package com.google.play.developer.reporting;

public final class AcquisitionsProto {
  private AcquisitionsProto() {}

  public static void registerAllExtensions(com.google.protobuf.ExtensionRegistryLite registry) {}

  public static void registerAllExtensions(com.google.protobuf.ExtensionRegistry registry) {
    registerAllExtensions((com.google.protobuf.ExtensionRegistryLite) registry);
  }

  static final com.google.protobuf.Descriptors.Descriptor
      internal_static_google_play_developer_reporting_v1beta1_AcquisitionsMetricSet_descriptor;
  static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_google_play_developer_reporting_v1beta1_AcquisitionsMetricSet_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
      internal_static_google_play_developer_reporting_v1beta1_GetAcquisitionsMetricSetRequest_descriptor;
  static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_google_play_developer_reporting_v1beta1_GetAcquisitionsMetricSetRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
      internal_static_google_play_developer_reporting_v1beta1_QueryAcquisitionsMetricSetRequest_descriptor;
  static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_google_play_developer_reporting_v1beta1_QueryAcquisitionsMetricSetRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
      internal_static_google_play_developer_reporting_v1beta1_QueryAcquisitionsMetricSetResponse_descriptor;
  static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_google_play_developer_reporting_v1beta1_QueryAcquisitionsMetricSetResponse_fieldAccessorTable;

  public static com.google.protobuf.Descriptors.FileDescriptor getDescriptor() {
    return descriptor;
  }

  private static com.google.protobuf.Descriptors.FileDescriptor descriptor;

  static {
    java.lang.String[] descriptorData = {
      "\n"
          + "\u0012acquisitions.proto\u0012'google.play.dev"
          + "eloper.reporting.v1beta1\u001a\rmetrics.proto"
          + "\"u\n"
          + "\u0015AcquisitionsMetricSet\u0012\f\n"
          + "\u0004name\u0018\u0001 \u0001(\t\u0012N\n"
          + "\u000efreshness_info\u0018\u0002 \u0001(\u000b26.google.play."
          + "developer.reporting.v1beta1.FreshnessInfo\"/\n"
          + "\u001fGetAcquisitionsMetricSetRequest\u0012\f\n"
          + "\u0004name\u0018\u0001 \u0001(\t\"\u00db\u0001\n"
          + "!QueryAcquisitionsMetricSetRequest\u0012\f\n"
          + "\u0004name\u0018\u0001 \u0001(\t\u0012L\n\r"
          + "timeline_spec\u0018\u0002 \u0001(\u000b25.google.play.developer.repo"
          + "rting.v1beta1.TimelineSpec\u0012\u0012\n\n"
          + "dimensions\u0018\u0003 \u0003(\t\u0012\u000f\n"
          + "\u0007metrics\u0018\u0004 \u0003(\t\u0012\u000e\n"
          + "\u0006filter\u0018\u0007 \u0001(\t\u0012\u0011\n"
          + "\tpage_size\u0018\u0005 \u0001(\u0005\u0012\u0012\n\n"
          + "page_token\u0018\u0006 \u0001(\t\"\u0080\u0001\n"
          + "\"QueryAcquisitionsMetricSetResponse\u0012A\n"
          + "\u0004rows\u0018\u0001 \u0003(\u000b23.google.play.developer.report"
          + "ing.v1beta1.MetricsRow\u0012\u0017\n"
          + "\u000fnext_page_token\u0018\u0002 \u0001(\tB:\n"
          + "#com.google.play.developer.reportingB\u0011AcquisitionsProtoP\u0001b\u0006proto3"
    };
    descriptor =
        com.google.protobuf.Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(
            descriptorData,
            new com.google.protobuf.Descriptors.FileDescriptor[] {
              com.google.play.developer.reporting.MetricsProto.getDescriptor()
            });
    internal_static_google_play_developer_reporting_v1beta1_AcquisitionsMetricSet_descriptor =
        getDescriptor().getMessageTypes().get(0);
    internal_static_google_play_developer_reporting_v1beta1_AcquisitionsMetricSet_fieldAccessorTable =
        new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_google_play_developer_reporting_v1beta1_AcquisitionsMetricSet_descriptor,
            new java.lang.String[] {
              "Name", "FreshnessInfo",
            });
    internal_static_google_play_developer_reporting_v1beta1_GetAcquisitionsMetricSetRequest_descriptor =
        getDescriptor().getMessageTypes().get(1);
    internal_static_google_play_developer_reporting_v1beta1_GetAcquisitionsMetricSetRequest_fieldAccessorTable =
        new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_google_play_developer_reporting_v1beta1_GetAcquisitionsMetricSetRequest_descriptor,
            new java.lang.String[] {
              "Name",
            });
    internal_static_google_play_developer_reporting_v1beta1_QueryAcquisitionsMetricSetRequest_descriptor =
        getDescriptor().getMessageTypes().get(2);
    internal_static_google_play_developer_reporting_v1beta1_QueryAcquisitionsMetricSetRequest_fieldAccessorTable =
        new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_google_play_developer_reporting_v1beta1_QueryAcquisitionsMetricSetRequest_descriptor,
            new java.lang.String[] {
              "Name", "TimelineSpec", "Dimensions", "Metrics", "Filter", "PageSize", "PageToken",
            });
    internal_static_google_play_developer_reporting_v1beta1_QueryAcquisitionsMetricSetResponse_descriptor =
        getDescriptor().getMessageTypes().get(3);
    internal_static_google_play_developer_reporting_v1beta1_QueryAcquisitionsMetricSetResponse_fieldAccessorTable =
        new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_google_play_developer_reporting_v1beta1_QueryAcquisitionsMetricSetResponse_descriptor,
            new java.lang.String[] {
              "Rows", "NextPageToken",
            });
    com.google.play.developer.reporting.MetricsProto.getDescriptor();
  }

  // @@protoc_insertion_point(outer_class_scope)
}
