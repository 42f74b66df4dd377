package com.google.play.developer.reporting;

public final class AnomaliesServiceProto {
  private AnomaliesServiceProto() {}

  public static void registerAllExtensions(com.google.protobuf.ExtensionRegistryLite registry) {}

  public static void registerAllExtensions(com.google.protobuf.ExtensionRegistry registry) {
    registerAllExtensions((com.google.protobuf.ExtensionRegistryLite) registry);
  }

  static final com.google.protobuf.Descriptors.Descriptor
      internal_static_google_play_developer_reporting_v1beta1_Anomaly_descriptor;
  static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_google_play_developer_reporting_v1beta1_Anomaly_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
      internal_static_google_play_developer_reporting_v1beta1_ListAnomaliesRequest_descriptor;
  static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_google_play_developer_reporting_v1beta1_ListAnomaliesRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
      internal_static_google_play_developer_reporting_v1beta1_ListAnomaliesResponse_descriptor;
  static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_google_play_developer_reporting_v1beta1_ListAnomaliesResponse_fieldAccessorTable;

  public static com.google.protobuf.Descriptors.FileDescriptor getDescriptor() {
    return descriptor;
  }

  private static com.google.protobuf.Descriptors.FileDescriptor descriptor;

  static {
    java.lang.String[] descriptorData = {
      "\n"
          + "\u0017anomalies_service.proto\u0012'google.play."
          + "developer.reporting.v1beta1\u001a\rmetrics.p"
          + "roto\"\u008c\u0002\n"
          + "\u0007Anomaly\u0012\f\n"
          + "\u0004name\u0018\u0001 \u0001(\t\u0012\u0012\n\n"
          + "metric_set\u0018\u0002 \u0001(\t\u0012L\n\r"
          + "timeline_spec\u0018\u0003 \u0001(\u000b25.google.play.developer.report"
          + "ing.v1beta1.TimelineSpec\u0012K\n\n"
          + "dimensions\u0018\u0004 \u0003(\u000b27.google.play.developer.reporti"
          + "ng.v1beta1.DimensionValue\u0012D\n"
          + "\u0006metric\u0018\u0005 \u0001(\u000b24.google.play.developer.reporti"
          + "ng.v1beta1.MetricValue\"]\n"
          + "\u0014ListAnomaliesRequest\u0012\u000e\n"
          + "\u0006parent\u0018\u0001 \u0001(\t\u0012\u000e\n"
          + "\u0006filter\u0018\u0002 \u0001(\t\u0012\u0011\n"
          + "\tpage_size\u0018\u0003 \u0001(\u0005\u0012\u0012\n\n"
          + "page_token\u0018\u0004 \u0001(\t\"u\n"
          + "\u0015ListAnomaliesResponse\u0012C\n"
          + "\tanomalies\u0018\u0001 \u0003(\u000b20.google.play.developer.report"
          + "ing.v1beta1.Anomaly\u0012\u0017\n"
          + "\u000fnext_page_token\u0018\u0002 \u0001(\t2\u00a5\u0001\n"
          + "\u0010AnomaliesService\u0012\u0090\u0001\n"
          + "\rListAnomalies\u0012=.google.play.developer.reporting.v1be"
          + "ta1.ListAnomaliesRequest\u001a>.google.play.developer.repo"
          + "rting.v1beta1.ListAnomaliesResponse\"\u0000B>\n"
          + "#com.google.play.developer.reporti"
          + "ngB\u0015AnomaliesServiceProtoP\u0001b\u0006proto3"
    };
    descriptor =
        com.google.protobuf.Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(
            descriptorData,
            new com.google.protobuf.Descriptors.FileDescriptor[] {
              com.google.play.developer.reporting.MetricsProto.getDescriptor()
            });
    internal_static_google_play_developer_reporting_v1beta1_Anomaly_descriptor =
        getDescriptor().getMessageTypes().get(0);
    internal_static_google_play_developer_reporting_v1beta1_Anomaly_fieldAccessorTable =
        new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_google_play_developer_reporting_v1beta1_Anomaly_descriptor,
            new java.lang.String[] {
              "Name", "MetricSet", "TimelineSpec", "Dimensions", "Metric",
            });
    internal_static_google_play_developer_reporting_v1beta1_ListAnomaliesRequest_descriptor =
        getDescriptor().getMessageTypes().get(1);
    internal_static_google_play_developer_reporting_v1beta1_ListAnomaliesRequest_fieldAccessorTable =
        new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_google_play_developer_reporting_v1beta1_ListAnomaliesRequest_descriptor,
            new java.lang.String[] {
              "Parent", "Filter", "PageSize", "PageToken",
            });
    internal_static_google_play_developer_reporting_v1beta1_ListAnomaliesResponse_descriptor =
        getDescriptor().getMessageTypes().get(2);
    internal_static_google_play_developer_reporting_v1beta1_ListAnomaliesResponse_fieldAccessorTable =
        new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_google_play_developer_reporting_v1beta1_ListAnomaliesResponse_descriptor,
            new java.lang.String[] {
              "Anomalies", "NextPageToken",
            });
    com.google.play.developer.reporting.MetricsProto.getDescriptor();
  }

  // @@protoc_insertion_point(outer_class_scope)
}
