/*
 * Builds, during class initialization, the protobuf file descriptor for FindingData, whose nine
 * payload fields share one oneof named DataType. The serialized descriptor refers to nine other
 * descriptor files. The static block therefore first obtains each dependency's FileDescriptor
 * through its holder's getDescriptor, which runs that holder's own static setup, and passes them
 * to the builder. It then stores the message descriptor and a reflection accessor table in
 * package-private statics for the FindingData class in this package.
 */
package com.google.play.androidpublisher.v3;

import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;

public final class FindingDataProto {

  static final com.google.protobuf.Descriptors.Descriptor
      internal_static_google_play_androidpublisher_v3_FindingData_descriptor;
  static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_google_play_androidpublisher_v3_FindingData_fieldAccessorTable;

  private FindingDataProto() {}

  /**
   * The body is empty; the ExtensionRegistry overload below funnels into it, so neither overload
   * registers anything.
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
    // The serialized descriptor is split across adjacent string literals. The builder turns the
    // concatenated characters back into the descriptor's bytes, so changing one character changes
    // the encoded descriptor.
    java.lang.String[] descriptorData = {
      "\n\022finding_data.proto\022\037google.play.an"
          + "droidpublisher.v3\0320app_optimization_bad_b"
          + "ehavior_finding_data.proto\032(app_optimizat"
          + "ion_weak_finding_data.proto\032!drm_app_com"
          + "pat_finding_data.proto\032&edge_to_edge_com"
          + "pat_finding_data.proto\032)lab_crash_no_tel"
          + "emetry_finding_data.proto\032\'lab_crash_sixt"
          + "een_kb_finding_data.proto\032!vitals_anomal"
          + "y_finding_data.proto\032&vitals_bad_behavio"
          + "r_finding_data.proto\032-vitals_device_bad_"
          + "behavior_finding_data.proto\"\376\006\n\013Finding"
          + "Data\022R\n\016drm_app_compat\030\001 \001(\01328.google.pl"
          + "ay.androidpublisher.v3.DrmAppCompatFindi"
          + "ngDataH\000\022[\n\023edge_to_edge_compat\030\002 \001(\0132<."
          + "google.play.androidpublisher.v3.EdgeToEd"
          + "geCompatFindingDataH\000\022S\n\016vitals_anomaly\030"
          + "\003 \001(\01329.google.play.androidpublisher.v3.V"
          + "italsAnomalyFindingDataH\000\022\\\n\023vitals_bad_b"
          + "ehavior\030\004 \001(\0132=.google.play.androidpubli"
          + "sher.v3.VitalsBadBehaviorFindingDataH\000\022i"
          + "\n\032vitals_device_bad_behavior\030\005 \001(\0132C.goo"
          + "gle.play.androidpublisher.v3.VitalsDevic"
          + "eBadBehaviorFindingDataH\000\022a\n\026lab_crash_n"
          + "o_telemetry\030\007 \001(\0132?.google.play.androidp"
          + "ublisher.v3.LabCrashNoTelemetryFindingDa"
          + "taH\000\022]\n\024lab_crash_sixteen_kb\030\010 \001(\0132=.goo"
          + "gle.play.androidpublisher.v3.LabCrashSixt"
          + "eenKbFindingDataH\000\022`\n\025app_optimization_we"
          + "ak\030\n \001(\0132?.google.play.androidpublisher.v"
          + "3.AppOptimizationWeakFindingDataH\000\022o\n\035app"
          + "_optimization_bad_behavior\030\013 \001(\0132F.googl"
          + "e.play.androidpublisher.v3.AppOptimizatio"
          + "nBadBehaviorFindingDataH\000B\013\n\tdata_typeB9"
          + "\n#com.google.play.androidpublisher.v3B\020Fi"
          + "ndingDataProtoP\001b\006proto3"
    };
    // Every file whose types the serialized data refers to must be resolvable from this array. If
    // one cannot be resolved, building fails with an exception while this class initializes, and
    // the class becomes unusable.
    descriptor =
        com.google.protobuf.Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(
            descriptorData,
            new com.google.protobuf.Descriptors.FileDescriptor[] {
              com.google.play.androidpublisher.v3.AppOptimizationBadBehaviorFindingDataProto
                  .getDescriptor(),
              com.google.play.androidpublisher.v3.AppOptimizationWeakFindingDataProto
                  .getDescriptor(),
              com.google.play.androidpublisher.v3.DrmAppCompatFindingDataProto.getDescriptor(),
              com.google.play.androidpublisher.v3.EdgeToEdgeCompatFindingDataProto.getDescriptor(),
              com.google.play.androidpublisher.v3.LabCrashNoTelemetryFindingDataProto
                  .getDescriptor(),
              com.google.play.androidpublisher.v3.LabCrashSixteenKbFindingDataProto
                  .getDescriptor(),
              com.google.play.androidpublisher.v3.VitalsAnomalyFindingDataProto.getDescriptor(),
              com.google.play.androidpublisher.v3.VitalsBadBehaviorFindingDataProto.getDescriptor(),
              com.google.play.androidpublisher.v3.VitalsDeviceBadBehaviorFindingDataProto
                  .getDescriptor(),
            });
    // Index 0 picks the first top-level message. It must be read from the finished file
    // descriptor, so it follows the build step.
    internal_static_google_play_androidpublisher_v3_FindingData_descriptor =
        getDescriptor().getMessageTypes().get(0);
    // The names map by position: the nine field names in field order, then 'DataType' for the
    // oneof. Reflection derives accessor names from them. For example, position 1,
    // 'EdgeToEdgeCompat', resolves to hasEdgeToEdgeCompat and getEdgeToEdgeCompat, and 'DataType'
    // resolves to getDataTypeCase.
    internal_static_google_play_androidpublisher_v3_FindingData_fieldAccessorTable =
        new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_google_play_androidpublisher_v3_FindingData_descriptor,
            new java.lang.String[] {
              "DrmAppCompat",
              "EdgeToEdgeCompat",
              "VitalsAnomaly",
              "VitalsBadBehavior",
              "VitalsDeviceBadBehavior",
              "LabCrashNoTelemetry",
              "LabCrashSixteenKb",
              "AppOptimizationWeak",
              "AppOptimizationBadBehavior",
              "DataType",
            });
    // Each call names a dependency holder and discards the result. The array above has already
    // triggered each holder's static initializer, so by the end of this block every dependency
    // descriptor exists.
    com.google.play.androidpublisher.v3.AppOptimizationBadBehaviorFindingDataProto
        .getDescriptor();
    com.google.play.androidpublisher.v3.AppOptimizationWeakFindingDataProto.getDescriptor();
    com.google.play.androidpublisher.v3.DrmAppCompatFindingDataProto.getDescriptor();
    com.google.play.androidpublisher.v3.EdgeToEdgeCompatFindingDataProto.getDescriptor();
    com.google.play.androidpublisher.v3.LabCrashNoTelemetryFindingDataProto.getDescriptor();
    com.google.play.androidpublisher.v3.LabCrashSixteenKbFindingDataProto.getDescriptor();
    com.google.play.androidpublisher.v3.VitalsAnomalyFindingDataProto.getDescriptor();
    com.google.play.androidpublisher.v3.VitalsBadBehaviorFindingDataProto.getDescriptor();
    com.google.play.androidpublisher.v3.VitalsDeviceBadBehaviorFindingDataProto.getDescriptor();
  }
}
