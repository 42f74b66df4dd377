/*
 * Holds the protobuf schema for the service: the file descriptor, plus a descriptor and a field
 * accessor table for each of its two messages. All of them are built once, in the static
 * initializer, when the class loads. The serialized schema is parsed into a FileDescriptor with no
 * dependencies, and each message descriptor is then taken from it by position. The gRPC class
 * reads getDescriptor to find the service and method descriptors.
 */
package com.google.urlassistant.proto;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;

public final class PlayDynamicFilterFrontEndServiceOuterClass {
  private PlayDynamicFilterFrontEndServiceOuterClass() {}
  /**
   * The schema declares no extensions, so there is nothing to register, and the ExtensionRegistry
   * overload just forwards here.
   */
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }

  public static void registerAllExtensions(
      ExtensionRegistry registry) {
    registerAllExtensions(
        (ExtensionRegistryLite) registry);
  }
  static final Descriptors.Descriptor
    internal_static_google_internal_ads_deeplinkassistant_playdynamicfilter_v1_GetPlayDynamicFilterOptInStatusRequest_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_google_internal_ads_deeplinkassistant_playdynamicfilter_v1_GetPlayDynamicFilterOptInStatusRequest_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_google_internal_ads_deeplinkassistant_playdynamicfilter_v1_GetPlayDynamicFilterOptInStatusResponse_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_google_internal_ads_deeplinkassistant_playdynamicfilter_v1_GetPlayDynamicFilterOptInStatusResponse_fieldAccessorTable;

  /**
   * Calling this static method triggers class initialization, so the field is always set by the
   * time it returns.
   */
  public static Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  private static  Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized schema split across string literals; the literals are joined and parsed as one
    // descriptor.
    String[] descriptorData = {
      "\n+play_dynamic_filter_front_end_service.p" +
      "roto\022:google.internal.ads.deeplinkassista" +
      "nt.playdynamicfilter.v1\">\n&GetPlayDynami" +
      "cFilterOptInStatusRequest\022\024\n\014package_nam" +
      "e\030\001 \001(\t\"U\n\'GetPlayDynamicFilterOptInStat" +
      "usResponse\022\023\n\013is_opted_in\030\001 \001(\010\022\025\n\ris_de" +
      "precated\030\002 \001(\0102\221\002\n PlayDynamicFilterFron" +
      "tEndService\022\354\001\n\037GetPlayDynamicFilterOptI" +
      "nStatus\022b.google.internal.ads.deeplinkass" +
      "istant.playdynamicfilter.v1.GetPlayDynami" +
      "cFilterOptInStatusRequest\032c.google.inter" +
      "nal.ads.deeplinkassistant.playdynamicfilt" +
      "er.v1.GetPlayDynamicFilterOptInStatusResp" +
      "onse\"\0B!\n\035com.google.urlassistant.protoP\001b\006" +
      "proto3"
    };
    // The empty array means the schema imports no other proto files.
    descriptor = Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
        });
    // Index 0 and index 1 follow the order of the message types in the schema, so reordering those
    // messages would pair the wrong descriptor with each table.
    internal_static_google_internal_ads_deeplinkassistant_playdynamicfilter_v1_GetPlayDynamicFilterOptInStatusRequest_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // Accessor tables name fields by camel-case property name, e.g. PackageName, which reflection
    // resolves to the message's getPackageName-style accessors; the names are listed in field
    // order.
    internal_static_google_internal_ads_deeplinkassistant_playdynamicfilter_v1_GetPlayDynamicFilterOptInStatusRequest_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_google_internal_ads_deeplinkassistant_playdynamicfilter_v1_GetPlayDynamicFilterOptInStatusRequest_descriptor,
        new String[] { "PackageName", });
    internal_static_google_internal_ads_deeplinkassistant_playdynamicfilter_v1_GetPlayDynamicFilterOptInStatusResponse_descriptor =
      getDescriptor().getMessageTypes().get(1);
    internal_static_google_internal_ads_deeplinkassistant_playdynamicfilter_v1_GetPlayDynamicFilterOptInStatusResponse_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_google_internal_ads_deeplinkassistant_playdynamicfilter_v1_GetPlayDynamicFilterOptInStatusResponse_descriptor,
        new String[] { "IsOptedIn", "IsDeprecated", });
  }

  // @@protoc_insertion_point(outer_class_scope)
}
