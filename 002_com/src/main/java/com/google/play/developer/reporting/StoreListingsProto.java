/*
 * Builds the protobuf reflection metadata for four store-listing messages and holds it in
 * package-private statics. The static initializer parses the embedded serialized descriptor,
 * linking it to MetricsProto's descriptor, into one FileDescriptor. It then takes message types 0
 * to 3 from that descriptor and pairs each with a FieldAccessorTable that names its fields. Class
 * loading runs all of this once, before getDescriptor or any static field can be read, so callers
 * always see the finished metadata.
 */
package com.google.play.developer.reporting;

public final class StoreListingsProto {

    /**
     * Each message has a descriptor field and an accessor-table field, both filled by the static
     * block; their values follow the message order in the descriptor data.
     */
    static final com.google.protobuf.Descriptors.Descriptor
            internal_static_google_play_developer_reporting_v1beta1_StoreListingMetricSet_descriptor;
    static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_google_play_developer_reporting_v1beta1_StoreListingMetricSet_fieldAccessorTable;
    static final com.google.protobuf.Descriptors.Descriptor
            internal_static_google_play_developer_reporting_v1beta1_GetStoreListingMetricSetRequest_descriptor;
    static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_google_play_developer_reporting_v1beta1_GetStoreListingMetricSetRequest_fieldAccessorTable;
    static final com.google.protobuf.Descriptors.Descriptor
            internal_static_google_play_developer_reporting_v1beta1_QueryStoreListingMetricSetRequest_descriptor;
    static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_google_play_developer_reporting_v1beta1_QueryStoreListingMetricSetRequest_fieldAccessorTable;
    static final com.google.protobuf.Descriptors.Descriptor
            internal_static_google_play_developer_reporting_v1beta1_QueryStoreListingMetricSetResponse_descriptor;
    static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_google_play_developer_reporting_v1beta1_QueryStoreListingMetricSetResponse_fieldAccessorTable;
    /**
     * Set once in the static block and only exposed through getDescriptor.
     */
    private static com.google.protobuf.Descriptors.FileDescriptor descriptor;

    static {
        // Serialized descriptor split across string literals that are joined at compile time;
        // parsing depends on every byte, so any hand edit makes the build below fail.
        java.lang.String[] descriptorData = {"\n\024store_listings.proto\022\'google.play.develo"
                + "per.reporting.v1beta1\032\rmetrics.proto\"u\n\025S"
                + "toreListingMetricSet\022\014\n\004name\030\001 \001(\t\022N\n\016fre"
                + "shness_info\030\002 \001(\01326.google.play.develope"
                + "r.reporting.v1beta1.FreshnessInfo\"/\n\037Get"
                + "StoreListingMetricSetRequest\022\014\n\004name\030\001 \001"
                + "(\t\"\333\001\n!QueryStoreListingMetricSetRequest\022"
                + "\014\n\004name\030\001 \001(\t\022L\n\rtimeline_spec\030\002 \001(\01325.go"
                + "ogle.play.developer.reporting.v1beta1.Ti"
                + "melineSpec\022\022\n\ndimensions\030\003 \003(\t\022\017\n\007metrics"
                + "\030\004 \003(\t\022\016\n\006filter\030\007 \001(\t\022\021\n\tpage_size\030\005 \001(\005"
                + "\022\022\n\npage_token\030\006 \001(\t\"\200\001\n\"QueryStoreListing"
                + "MetricSetResponse\022A\n\004rows\030\001 \003(\01323.google."
                + "play.developer.reporting.v1beta1.Metrics"
                + "Row\022\027\n\017next_page_token\030\002 \001(\tB;\n#com.googl"
                + "e.play.developer.reportingB\022StoreListingsProtoP\001b\006proto3"};
        // The dependency array passes MetricsProto's descriptor so that type references into that
        // file can be resolved while this one is built.
        descriptor =
                com.google.protobuf.Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(
                        descriptorData,
                        new com.google.protobuf.Descriptors.FileDescriptor[]{
                                MetricsProto.getDescriptor(),});
        // The get index is the message's position in the descriptor data; swapping indexes would
        // pair a table with the wrong message.
        internal_static_google_play_developer_reporting_v1beta1_StoreListingMetricSet_descriptor =
                getDescriptor().getMessageTypes().get(0);
        // The names are camel-case field names that the accessor table uses to find accessor
        // methods by reflection, listed in the same order as the message's fields.
        internal_static_google_play_developer_reporting_v1beta1_StoreListingMetricSet_fieldAccessorTable =
                new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                        internal_static_google_play_developer_reporting_v1beta1_StoreListingMetricSet_descriptor,
                        new java.lang.String[]{"Name", "FreshnessInfo",});
        internal_static_google_play_developer_reporting_v1beta1_GetStoreListingMetricSetRequest_descriptor =
                getDescriptor().getMessageTypes().get(1);
        // One name here, matching the single field of this request message.
        internal_static_google_play_developer_reporting_v1beta1_GetStoreListingMetricSetRequest_fieldAccessorTable =
                new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                        internal_static_google_play_developer_reporting_v1beta1_GetStoreListingMetricSetRequest_descriptor,
                        new java.lang.String[]{"Name",});
        internal_static_google_play_developer_reporting_v1beta1_QueryStoreListingMetricSetRequest_descriptor =
                getDescriptor().getMessageTypes().get(2);
        // Seven names for the seven fields; a name with no matching accessor would make reflective
        // field access fail.
        internal_static_google_play_developer_reporting_v1beta1_QueryStoreListingMetricSetRequest_fieldAccessorTable =
                new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                        internal_static_google_play_developer_reporting_v1beta1_QueryStoreListingMetricSetRequest_descriptor,
                        new java.lang.String[]{"Name", "TimelineSpec", "Dimensions", "Metrics", "Filter", "PageSize",
                                "PageToken",});
        internal_static_google_play_developer_reporting_v1beta1_QueryStoreListingMetricSetResponse_descriptor =
                getDescriptor().getMessageTypes().get(3);
        internal_static_google_play_developer_reporting_v1beta1_QueryStoreListingMetricSetResponse_fieldAccessorTable =
                new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                        internal_static_google_play_developer_reporting_v1beta1_QueryStoreListingMetricSetResponse_descriptor,
                        new java.lang.String[]{"Rows", "NextPageToken",});
        // Touches MetricsProto once more after setup; the returned descriptor is not used.
        MetricsProto.getDescriptor();
    }

    /**
     * The private constructor keeps this a holder of statics that is never instantiated.
     */
    private StoreListingsProto() {
    }

    /**
     * The body is empty, so no extensions are added to the registry.
     */
    public static void registerAllExtensions(
            com.google.protobuf.ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(
            com.google.protobuf.ExtensionRegistry registry) {
        // The cast picks the Lite overload, so the full-registry version also adds nothing.
        registerAllExtensions((com.google.protobuf.ExtensionRegistryLite) registry);
    }

    /**
     * Returns the descriptor built during class initialization, so the result is never null once
     * the class has loaded.
     */
    public static com.google.protobuf.Descriptors.FileDescriptor
    getDescriptor() {
        return descriptor;
    }
}
