package com.google.play.developer.reporting;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;

/**
 * @generated
 */
public final class ImpressionsProto {

  static final Descriptors.Descriptor internal_static_google_play_developer_reporting_v1beta1_ImpressionsMetricSet_descriptor;
  static final GeneratedMessageV3.FieldAccessorTable internal_static_google_play_developer_reporting_v1beta1_ImpressionsMetricSet_fieldAccessorTable;
  static final Descriptors.Descriptor internal_static_google_play_developer_reporting_v1beta1_GetImpressionsMetricSetRequest_descriptor;
  static final GeneratedMessageV3.FieldAccessorTable internal_static_google_play_developer_reporting_v1beta1_GetImpressionsMetricSetRequest_fieldAccessorTable;
  static final Descriptors.Descriptor internal_static_google_play_developer_reporting_v1beta1_QueryImpressionsMetricSetRequest_descriptor;
  static final GeneratedMessageV3.FieldAccessorTable internal_static_google_play_developer_reporting_v1beta1_QueryImpressionsMetricSetRequest_fieldAccessorTable;
  static final Descriptors.Descriptor internal_static_google_play_developer_reporting_v1beta1_QueryImpressionsMetricSetResponse_descriptor;
  static final GeneratedMessageV3.FieldAccessorTable internal_static_google_play_developer_reporting_v1beta1_QueryImpressionsMetricSetResponse_fieldAccessorTable;

  private static Descriptors.FileDescriptor descriptor;

  static {
    String[] descriptorData = {
        "\n\021impressions.proto\022\'google.play.develop"
        + "er.reporting.v1beta1\032\rmetrics.proto\"t\n\024"
        + "ImpressionsMetricSet\022\014\n\004name\030\001 \001(\t\022N\n\016f"
        + "reshness_info\030\002 \001(\01326.google.play.develo"
        + "per.reporting.v1beta1.FreshnessInfo\".\n\036G"
        + "etImpressionsMetricSetRequest\022\014\n\004name\030\001 "
        + "\001(\t\"\332\001\n QueryImpressionsMetricSetRequest"
        + "\022\014\n\004name\030\001 \001(\t\022L\n\rtimeline_spec\030\002 \001(\01325"
        + ".google.play.developer.reporting.v1beta1"
        + ".TimelineSpec\022\022\n\ndimensions\030\003 \003(\t\022\017\n\007met"
        + "rics\030\004 \003(\t\022\016\n\006filter\030\007 \001(\t\022\021\n\tpage_size"
        + "\030\005 \001(\005\022\022\n\npage_token\030\006 \001(\t\"\177\n!QueryImpre"
        + "ssionsMetricSetResponse\022A\n\004rows\030\001 \003(\01323."
        + "google.play.developer.reporting.v1beta1.M"
        + "etricsRow\022\027\n\017next_page_token\030\002 \001(\tB9\n#co"
        + "m.google.play.developer.reportingB\020Impres"
        + "sionsProtoP\001b\006proto3"
    };
    descriptor = Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
          MetricsProto.getDescriptor(),
        });
    internal_static_google_play_developer_reporting_v1beta1_ImpressionsMetricSet_descriptor =
      getDescriptor().getMessageTypes().get(0);
    internal_static_google_play_developer_reporting_v1beta1_ImpressionsMetricSet_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_google_play_developer_reporting_v1beta1_ImpressionsMetricSet_descriptor,
        new String[] { "Name", "FreshnessInfo", });
    internal_static_google_play_developer_reporting_v1beta1_GetImpressionsMetricSetRequest_descriptor =
      getDescriptor().getMessageTypes().get(1);
    internal_static_google_play_developer_reporting_v1beta1_GetImpressionsMetricSetRequest_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_google_play_developer_reporting_v1beta1_GetImpressionsMetricSetRequest_descriptor,
        new String[] { "Name", });
    internal_static_google_play_developer_reporting_v1beta1_QueryImpressionsMetricSetRequest_descriptor =
      getDescriptor().getMessageTypes().get(2);
    internal_static_google_play_developer_reporting_v1beta1_QueryImpressionsMetricSetRequest_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_google_play_developer_reporting_v1beta1_QueryImpressionsMetricSetRequest_descriptor,
        new String[] { "Name", "TimelineSpec", "Dimensions", "Metrics", "Filter", "PageSize", "PageToken", });
    internal_static_google_play_developer_reporting_v1beta1_QueryImpressionsMetricSetResponse_descriptor =
      getDescriptor().getMessageTypes().get(3);
    internal_static_google_play_developer_reporting_v1beta1_QueryImpressionsMetricSetResponse_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_google_play_developer_reporting_v1beta1_QueryImpressionsMetricSetResponse_descriptor,
        new String[] { "Rows", "NextPageToken", });
    MetricsProto.getDescriptor();
  }

  private ImpressionsProto() {}

  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }

  public static void registerAllExtensions(
      ExtensionRegistry registry) {
    registerAllExtensions(
        (ExtensionRegistryLite) registry);
  }

  /**
   * @return the descriptor for this .proto file
   */
  public static Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
}
