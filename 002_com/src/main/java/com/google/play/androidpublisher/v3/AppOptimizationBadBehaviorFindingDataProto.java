/*
 * Builds the protobuf file descriptor for one message type from an embedded serialized descriptor
 * when the class loads, and returns it from getDescriptor. The static block then takes that
 * message's descriptor and wraps it in a reflection accessor table over three fields, which
 * generated message code reads from the package-level fields.
 */
package com.google.play.androidpublisher.v3;

public final class AppOptimizationBadBehaviorFindingDataProto {
  private AppOptimizationBadBehaviorFindingDataProto() {}

  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {}

  /**
   * The cast selects the ExtensionRegistryLite overload, which is empty; without it this call
   * would bind to itself and recurse until the stack overflows.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
    registerAllExtensions(
        (com.google.protobuf.ExtensionRegistryLite) registry);
  }
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_google_play_androidpublisher_v3_AppOptimizationBadBehaviorFindingData_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_google_play_androidpublisher_v3_AppOptimizationBadBehaviorFindingData_fieldAccessorTable;

  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  private static  com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized file descriptor of the .proto file.
    String[] descriptorData = {
      "\n0app_optimization_bad_behavior_finding_d" +
      "ata.proto\022\037google.play.androidpublisher.v" +
      "3\"\367\001\n%AppOptimizationBadBehaviorFindingD" +
      "ata\022\'\n\032optimization_score_percent\030\001 \001(\005H\000" +
      "\210\001\001\022&\n\031obfuscation_score_percent\030\002 \001(\005H\001" +
      "\210\001\001\022$\n\027shrinking_score_percent\030\003 \001(\005H\002\210\001" +
      "\001B\035\n\033_optimization_score_percentB\034\n\032_obf" +
      "uscation_score_percentB\032\n\030_shrinking_scor" +
      "e_percentBS\n#com.google.play.androidpubli" +
      "sher.v3B*AppOptimizationBadBehaviorFinding" +
      "DataProtoP\001b\006proto3"
    };
    // No dependency descriptors are passed, so every type the embedded data names must be defined
    // inside it.
    descriptor = com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
        });
    // Index 0 is the first top-level message in the embedded data; reordering messages there would
    // store the wrong type here.
    internal_static_google_play_androidpublisher_v3_AppOptimizationBadBehaviorFindingData_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // Camel-case names are matched to the descriptor's fields in order, and the protobuf runtime
    // uses them to find the message's accessor methods by reflection.
    internal_static_google_play_androidpublisher_v3_AppOptimizationBadBehaviorFindingData_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_google_play_androidpublisher_v3_AppOptimizationBadBehaviorFindingData_descriptor,
        new String[] { "OptimizationScorePercent", "ObfuscationScorePercent", "ShrinkingScorePercent", });
  }
}
