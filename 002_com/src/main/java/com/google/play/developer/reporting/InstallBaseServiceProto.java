/*
 * Holds the protobuf file descriptor for the install-base service definition, along with the
 * descriptors and reflection accessor tables that its message classes use. The static initializer
 * parses serialized descriptor strings into the file descriptor, resolving against MetricsProto's
 * descriptor as its one dependency. It then takes message types 0 to 3 in order and pairs each
 * with a FieldAccessorTable that lists its field names in camel case. Everything is assigned once,
 * during class initialization; InstallBaseServiceGrpc's schema suppliers read the result through
 * getDescriptor.
 */
package com.google.play.developer.reporting;

public final class InstallBaseServiceProto {
  /**
   * Private, because only static members are used.
   */
  private InstallBaseServiceProto() {}

  /**
   * This file declares no extensions, so registering them does nothing.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {}

  /**
   * Forwards to the lite overload, which adds nothing.
   */
  public static void registerAllExtensions(com.google.protobuf.ExtensionRegistry registry) {
    registerAllExtensions((com.google.protobuf.ExtensionRegistryLite) registry);
  }

  /**
   * Non-null once class initialization finishes, since the static block assigns the field before
   * any caller can reach it.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor getDescriptor() {
    return descriptor;
  }
  /**
   * Not final because the static block assigns it; nothing reassigns it afterward.
   */
  private static com.google.protobuf.Descriptors.FileDescriptor descriptor;
  /**
   * Descriptor for message type index 0, paired with the accessor table below; package-private so
   * the message classes can reach it.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_google_play_developer_reporting_v1beta1_InstallBaseMetricSet_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_google_play_developer_reporting_v1beta1_InstallBaseMetricSet_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_google_play_developer_reporting_v1beta1_GetInstallBaseMetricSetRequest_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_google_play_developer_reporting_v1beta1_GetInstallBaseMetricSetRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_google_play_developer_reporting_v1beta1_QueryInstallBaseMetricSetRequest_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_google_play_developer_reporting_v1beta1_QueryInstallBaseMetricSetRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_google_play_developer_reporting_v1beta1_QueryInstallBaseMetricSetResponse_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_google_play_developer_reporting_v1beta1_QueryInstallBaseMetricSetResponse_fieldAccessorTable;
  static {
    // Serialized descriptor data split into string pieces, whose escapes stand for raw bytes;
    // internalBuildGeneratedFileFrom joins and parses them, so a hand edit can make class
    // initialization fail.
    java.lang.String[] descriptorData = {
      "\n\032install_base_service.proto\022\'google.pla"
          + "y.developer.reporting.v1beta1\032\rmetrics.p"
          + "roto\"t\n\024InstallBaseMetricSet\022\014\n\004name\030\001 "
          + "\001(\t\022N\n\016freshness_info\030\002 \001(\01326.google.pl"
          + "ay.developer.reporting.v1beta1.Freshness"
          + "Info\".\n\036GetInstallBaseMetricSetRequest\022\014"
          + "\n\004name\030\001 \001(\t\"\332\001\n QueryInstallBaseMetricS"
          + "etRequest\022\014\n\004name\030\001 \001(\t\022L\n\rtimeline_spec"
          + "\030\002 \001(\01325.google.play.developer.reporting."
          + "v1beta1.TimelineSpec\022\022\n\ndimensions\030\003 \003(\t\022"
          + "\017\n\007metrics\030\004 \003(\t\022\016\n\006filter\030\007 \001(\t\022\021\n\tpage"
          + "_size\030\005 \001(\005\022\022\n\npage_token\030\006 \001(\t\"\177\n!Query"
          + "InstallBaseMetricSetResponse\022A\n\004rows\030\001 \003"
          + "(\01323.google.play.developer.reporting.v1be"
          + "ta1.MetricsRow\022\027\n\017next_page_token\030\002 \001(\t2"
          + "\361\002\n\022InstallBaseService\022\243\001\n\027GetInstallBase"
          + "MetricSet\022G.google.play.developer.reporti"
          + "ng.v1beta1.GetInstallBaseMetricSetRequest"
          + "\032=.google.play.developer.reporting.v1beta"
          + "1.InstallBaseMetricSet\"\000\022\264\001\n\031QueryInstal"
          + "lBaseMetricSet\022I.google.play.developer.re"
          + "porting.v1beta1.QueryInstallBaseMetricSet"
          + "Request\032J.google.play.developer.reporting"
          + ".v1beta1.QueryInstallBaseMetricSetRespons"
          + "e\"\000B@\n#com.google.play.developer.reportin"
          + "gB\027InstallBaseServiceProtoP\001b\006proto3"
    };
    // MetricsProto's descriptor is passed as the only dependency so that references to its types
    // resolve while this file is built.
    descriptor =
        com.google.protobuf.Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(
            descriptorData,
            new com.google.protobuf.Descriptors.FileDescriptor[] {
              com.google.play.developer.reporting.MetricsProto.getDescriptor(),
            });
    // Indexes follow the order of messages in the file, so index 0 must be the metric-set message
    // whose fields are listed next.
    internal_static_google_play_developer_reporting_v1beta1_InstallBaseMetricSet_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // Field names are camel-cased and in field order; reflection uses them to find accessors such
    // as getName and getFreshnessInfo.
    internal_static_google_play_developer_reporting_v1beta1_InstallBaseMetricSet_fieldAccessorTable =
        new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
          internal_static_google_play_developer_reporting_v1beta1_InstallBaseMetricSet_descriptor,
          new java.lang.String[] { "Name", "FreshnessInfo", });
    internal_static_google_play_developer_reporting_v1beta1_GetInstallBaseMetricSetRequest_descriptor =
      getDescriptor().getMessageTypes().get(1);
    internal_static_google_play_developer_reporting_v1beta1_GetInstallBaseMetricSetRequest_fieldAccessorTable =
        new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
          internal_static_google_play_developer_reporting_v1beta1_GetInstallBaseMetricSetRequest_descriptor,
          new java.lang.String[] { "Name", });
    internal_static_google_play_developer_reporting_v1beta1_QueryInstallBaseMetricSetRequest_descriptor =
      getDescriptor().getMessageTypes().get(2);
    // Seven names, one per request field, used to find accessors such as getPageSize and
    // getPageToken by reflection.
    internal_static_google_play_developer_reporting_v1beta1_QueryInstallBaseMetricSetRequest_fieldAccessorTable =
        new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
          internal_static_google_play_developer_reporting_v1beta1_QueryInstallBaseMetricSetRequest_descriptor,
          new java.lang.String[] { "Name", "TimelineSpec", "Dimensions", "Metrics", "Filter", "PageSize", "PageToken", });
    internal_static_google_play_developer_reporting_v1beta1_QueryInstallBaseMetricSetResponse_descriptor =
      getDescriptor().getMessageTypes().get(3);
    // Names the response's two fields, for finding its accessors by reflection.
    internal_static_google_play_developer_reporting_v1beta1_QueryInstallBaseMetricSetResponse_fieldAccessorTable =
        new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
          internal_static_google_play_developer_reporting_v1beta1_QueryInstallBaseMetricSetResponse_descriptor,
          new java.lang.String[] { "Rows", "NextPageToken", });
    // Calls MetricsProto's descriptor again after setup, which makes sure that class is
    // initialized.
    com.google.play.developer.reporting.MetricsProto.getDescriptor();
  }
}
