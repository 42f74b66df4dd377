package com.google.urlassistant.proto;

public final class UrlDiscoveryFrontEndServiceOuterClass {
  static final com.google.protobuf.Descriptors.Descriptor
      internal_static_google_internal_ads_deeplinkassistant_urldiscovery_v1_ListUrlsRequest_descriptor;
  static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_google_internal_ads_deeplinkassistant_urldiscovery_v1_ListUrlsRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
      internal_static_google_internal_ads_deeplinkassistant_urldiscovery_v1_ListUrlsResponse_descriptor;
  static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_google_internal_ads_deeplinkassistant_urldiscovery_v1_ListUrlsResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
      internal_static_google_internal_ads_deeplinkassistant_urldiscovery_v1_UrlSource_descriptor;
  static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_google_internal_ads_deeplinkassistant_urldiscovery_v1_UrlSource_fieldAccessorTable;

  private UrlDiscoveryFrontEndServiceOuterClass() {}

  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {}

  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
    registerAllExtensions((com.google.protobuf.ExtensionRegistryLite) registry);
  }

  public static com.google.protobuf.Descriptors.FileDescriptor getDescriptor() {
    return descriptor;
  }

  private static com.google.protobuf.Descriptors.FileDescriptor descriptor;

  static {
    String[] descriptorData = {
      "\n"
          + "%url_discovery_front_end_service.proto\u00125google.internal.ads.deeplinkassistant.urldiscovery.v1\"\u008f\u0001\n"
          + "\u000fListUrlsRequest\u0012\u0014\n"
          + "\fpackage_name\u0018\u0001 \u0001(\t\u0012\u000f\n"
          + "\u0007domains\u0018\u0002 \u0003(\t\u0012U\n"
          + "\u0006source\u0018\u0003 \u0001(\u000e2E.google.internal.ads.deeplinkassistant.urldiscovery.v1.UrlSource.Enum\" \n"
          + "\u0010ListUrlsResponse\u0012\f\n"
          + "\u0004urls\u0018\u0001 \u0003(\t\"I\n"
          + "\tUrlSource\"<\n"
          + "\u0004Enum\u0012\u001a\n"
          + "\u0016URL_SOURCE_UNSPECIFIED\u0010\u0000\u0012\u0018\n"
          + "\u0014WEB_URLS_FROM_SEARCH\u0010\u00012\u00bd\u0001\n"
          + "\u001bUrlDiscoveryFrontEndService\u0012\u009d\u0001\n"
          + "\bListUrls\u0012F.google.internal.ads.deeplinkassistant.urldiscovery.v1.ListUrlsRequest\u001aG.google.internal.ads.deeplinkassistant.urldiscovery.v1.ListUrlsResponse\"\u0000B!\n"
          + "\u001dcom.google.urlassistant.protoP\u0001b\u0006proto3"
    };
    descriptor =
        com.google.protobuf.Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(
            descriptorData, new com.google.protobuf.Descriptors.FileDescriptor[] {});
    internal_static_google_internal_ads_deeplinkassistant_urldiscovery_v1_ListUrlsRequest_descriptor =
        getDescriptor().getMessageTypes().get(0);
    internal_static_google_internal_ads_deeplinkassistant_urldiscovery_v1_ListUrlsRequest_fieldAccessorTable =
        new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_google_internal_ads_deeplinkassistant_urldiscovery_v1_ListUrlsRequest_descriptor,
            new String[] {
              "PackageName", "Domains", "Source",
            });
    internal_static_google_internal_ads_deeplinkassistant_urldiscovery_v1_ListUrlsResponse_descriptor =
        getDescriptor().getMessageTypes().get(1);
    internal_static_google_internal_ads_deeplinkassistant_urldiscovery_v1_ListUrlsResponse_fieldAccessorTable =
        new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_google_internal_ads_deeplinkassistant_urldiscovery_v1_ListUrlsResponse_descriptor,
            new String[] {
              "Urls",
            });
    internal_static_google_internal_ads_deeplinkassistant_urldiscovery_v1_UrlSource_descriptor =
        getDescriptor().getMessageTypes().get(2);
    internal_static_google_internal_ads_deeplinkassistant_urldiscovery_v1_UrlSource_fieldAccessorTable =
        new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_google_internal_ads_deeplinkassistant_urldiscovery_v1_UrlSource_descriptor,
            new String[] {});
  }
}
