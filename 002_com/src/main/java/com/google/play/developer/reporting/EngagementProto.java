package com.google.play.developer.reporting;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;

public final class EngagementProto
{
    static final Descriptors.Descriptor internal_static_google_play_developer_reporting_v1beta1_EngagementMetricSet_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_google_play_developer_reporting_v1beta1_EngagementMetricSet_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_google_play_developer_reporting_v1beta1_GetEngagementMetricSetRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_google_play_developer_reporting_v1beta1_GetEngagementMetricSetRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_google_play_developer_reporting_v1beta1_QueryEngagementMetricSetRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_google_play_developer_reporting_v1beta1_QueryEngagementMetricSetRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_google_play_developer_reporting_v1beta1_QueryEngagementMetricSetResponse_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_google_play_developer_reporting_v1beta1_QueryEngagementMetricSetResponse_fieldAccessorTable;
    private static Descriptors.FileDescriptor descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{"\n\u0010engagement.proto\u0012'google.play.developer.reporting.v1beta1\u001a\rmetrics.proto\"s\n\u0013EngagementMetricSet\u0012\f\n\u0004name\u0018\u0001 \u0001(\t\u0012N\n\u000efreshness_info\u0018\u0002 \u0001(\u000b26.google.play.developer.reporting.v1beta1.FreshnessInfo\"-\n\u001dGetEngagementMetricSetRequest\u0012\f\n\u0004name\u0018\u0001 \u0001(\t\"\u00d9\u0001\n\u001fQueryEngagementMetricSetRequest\u0012\f\n\u0004name\u0018\u0001 \u0001(\t\u0012L\n\rtimeline_spec\u0018\u0002 \u0001(\u000b25.google.play.developer.reporting.v1beta1.TimelineSpec\u0012\u0012\n\ndimensions\u0018\u0003 \u0003(\t\u0012\u000f\n\u0007metrics\u0018\u0004 \u0003(\t\u0012\u000e\n\u0006filter\u0018\u0007 \u0001(\t\u0012\u0011\n\tpage_size\u0018\u0005 \u0001(\u0005\u0012\u0012\n\npage_token\u0018\u0006 \u0001(\t\"~\n QueryEngagementMetricSetResponse\u0012A\n\u0004rows\u0018\u0001 \u0003(\u000b23.google.play.developer.reporting.v1beta1.MetricsRow\u0012\u0017\n\u000fnext_page_token\u0018\u0002 \u0001(\tB8\n#com.google.play.developer.reportingB\u000fEngagementProtoP\u0001b\u0006proto3"},
            new Descriptors.FileDescriptor[]{MetricsProto.getDescriptor()});

    private EngagementProto() {
    }

  public static void registerAllExtensions(ExtensionRegistryLite registry) {
  }

  public static void registerAllExtensions(ExtensionRegistry registry) {
    registerAllExtensions((ExtensionRegistryLite)registry);
  }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }
  static {
    internal_static_google_play_developer_reporting_v1beta1_EngagementMetricSet_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(0);
    internal_static_google_play_developer_reporting_v1beta1_EngagementMetricSet_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_google_play_developer_reporting_v1beta1_EngagementMetricSet_descriptor, new String[]{"Name", "FreshnessInfo"});
    internal_static_google_play_developer_reporting_v1beta1_GetEngagementMetricSetRequest_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(1);
    internal_static_google_play_developer_reporting_v1beta1_GetEngagementMetricSetRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_google_play_developer_reporting_v1beta1_GetEngagementMetricSetRequest_descriptor, new String[]{"Name"});
    internal_static_google_play_developer_reporting_v1beta1_QueryEngagementMetricSetRequest_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(2);
    internal_static_google_play_developer_reporting_v1beta1_QueryEngagementMetricSetRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_google_play_developer_reporting_v1beta1_QueryEngagementMetricSetRequest_descriptor, new String[]{"Name", "TimelineSpec", "Dimensions", "Metrics", "Filter", "PageSize", "PageToken"});
    internal_static_google_play_developer_reporting_v1beta1_QueryEngagementMetricSetResponse_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(3);
    internal_static_google_play_developer_reporting_v1beta1_QueryEngagementMetricSetResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_google_play_developer_reporting_v1beta1_QueryEngagementMetricSetResponse_descriptor, new String[]{"Rows", "NextPageToken"});
    MetricsProto.getDescriptor();
  }

}
