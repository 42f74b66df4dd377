/*
 * Builds, when the class loads, the protobuf file descriptor for the Finding message. That file
 * depends on the FindingData and InAppLocation descriptor files. The class caches the message
 * descriptor and its reflection accessor table for the Finding class in this package. Because
 * dependencies are obtained through their holders' getDescriptor, FindingDataProto in turn
 * initializes its nine payload files before this descriptor is built.
 */
package com.google.play.androidpublisher.v3;

import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;

public final class FindingProto {

  static final com.google.protobuf.Descriptors.Descriptor
      internal_static_google_play_androidpublisher_v3_Finding_descriptor;
  static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_google_play_androidpublisher_v3_Finding_fieldAccessorTable;

  private FindingProto() {}

  /**
   * Empty body; the ExtensionRegistry overload below casts and delegates here, so calling either
   * overload adds nothing.
   */
  public static void registerAllExtensions(ExtensionRegistryLite registry) {}

  public static void registerAllExtensions(ExtensionRegistry registry) {
    registerAllExtensions((ExtensionRegistryLite) registry);
  }

  public static com.google.protobuf.Descriptors.FileDescriptor getDescriptor() {
    return descriptor;
  }

  private static com.google.protobuf.Descriptors.FileDescriptor descriptor;

  static {
    // The serialized descriptor is split across literals. The accessor table below must give one
    // name per field in the order the fields appear there.
    java.lang.String[] descriptorData = {
      "\n\rfinding.proto\022\037google.play.android"
          + "publisher.v3\032\022finding_data.proto\032\025in_app_"
          + "location.proto\"\333\005\n\007Finding\022\014\n\004name\030\001 \001(\t"
          + "\022C\n\014finding_type\030\002 \001(\0162-.google.play.and"
          + "roidpublisher.v3.Finding.Type\022K\n\020finding"
          + "_severity\030\003 \001(\01621.google.play.androidpub"
          + "lisher.v3.Finding.Severity\022B\n\014finding_dat"
          + "a\030\004 \001(\0132,.google.play.androidpublisher.v3"
          + ".FindingData\022H\n\020in_app_locations\030\005 \003(\0132.."
          + "google.play.androidpublisher.v3.InAppLoca"
          + "tion\"\312\002\n\004Type\022\024\n\020TYPE_UNSPECIFIED\020\000\022\022\n\016D"
          + "RM_APP_COMPAT\020\001\022\027\n\023EDGE_TO_EDGE_COMPAT\020\002"
          + "\022\022\n\016VITALS_ANOMALY\020\003\022\027\n\023VITALS_BAD_BEHAV"
          + "IOR\020\004\022\036\n\032VITALS_DEVICE_BAD_BEHAVIOR\020\005\022\034\n"
          + "\030SDK_HAS_CRASH_ANNOTATION\020\006\022\032\n\026LAB_CRASH"
          + "_NO_TELEMETRY\020\007\022\030\n\024LAB_CRASH_SIXTEEN_KB\020"
          + "\010\022 \n\034APP_OPTIMIZATION_NOT_ENABLED\020\t\022\031\n\025A"
          + "PP_OPTIMIZATION_WEAK\020\n\022!\n\035APP_OPTIMIZATI"
          + "ON_BAD_BEHAVIOR\020\013\"U\n\010Severity\022\030\n\024SEVERITY"
          + "_UNSPECIFIED\020\000\022\010\n\004INFO\020\001\022\013\n\007WARNING\020\002\022\n\n"
          + "\006SEVERE\020\003\022\014\n\010BLOCKING\020\004B5\n#com.google.pl"
          + "ay.androidpublisher.v3B\014FindingProtoP\001b\006"
          + "proto3"
    };
    // The two dependencies are passed as already-built FileDescriptors. Calling getDescriptor here
    // forces FindingDataProto and InAppLocationProto to finish their own static setup before this
    // file is built.
    descriptor =
        com.google.protobuf.Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(
            descriptorData,
            new com.google.protobuf.Descriptors.FileDescriptor[] {
              com.google.play.androidpublisher.v3.FindingDataProto.getDescriptor(),
              com.google.play.androidpublisher.v3.InAppLocationProto.getDescriptor(),
            });
    // Index 0 is the first top-level message of this file, read only after the file descriptor
    // exists.
    internal_static_google_play_androidpublisher_v3_Finding_descriptor =
        getDescriptor().getMessageTypes().get(0);
    // The five names map by position to the message's fields. For example, 'FindingSeverity' at
    // index 2 leads reflection to getFindingSeverity, and no oneof name follows them.
    internal_static_google_play_androidpublisher_v3_Finding_fieldAccessorTable =
        new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_google_play_androidpublisher_v3_Finding_descriptor,
            new java.lang.String[] {
              "Name", "FindingType", "FindingSeverity", "FindingData", "InAppLocations",
            });
    // The results are discarded; both holders were already initialized through the dependency
    // array above.
    com.google.play.androidpublisher.v3.FindingDataProto.getDescriptor();
    com.google.play.androidpublisher.v3.InAppLocationProto.getDescriptor();
  }
}
