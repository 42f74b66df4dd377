/*
 * Builds the protobuf file descriptor for one top-level message with two nested message types when
 * the class loads, from an embedded serialized descriptor, and returns it from getDescriptor. The
 * static block then resolves the top-level descriptor and takes its nested types by position. It
 * wraps each of the three in a reflection accessor table, held in package-level fields for
 * generated message code. Each lookup needs the file descriptor to exist first, so every
 * assignment sits in the one static block after it is built. The registerAllExtensions overloads
 * register nothing.
 */
package com.google.play.androidpublisher.v3;

public final class AppOptimizationWeakFindingDataProto {
  private AppOptimizationWeakFindingDataProto() {}

  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {}

  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
    // Casting to ExtensionRegistryLite routes the call to the empty overload instead of back into
    // this method.
    registerAllExtensions(
        (com.google.protobuf.ExtensionRegistryLite) registry);
  }
  /**
   * Descriptor and accessor-table pairs for the top-level message and its two nested types, each
   * set exactly once in the static block.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_google_play_androidpublisher_v3_AppOptimizationWeakFindingData_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_google_play_androidpublisher_v3_AppOptimizationWeakFindingData_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_google_play_androidpublisher_v3_AppOptimizationWeakFindingData_OptimizationFeatureIssue_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_google_play_androidpublisher_v3_AppOptimizationWeakFindingData_OptimizationFeatureIssue_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_google_play_androidpublisher_v3_AppOptimizationWeakFindingData_ResourceShrinkingIssue_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_google_play_androidpublisher_v3_AppOptimizationWeakFindingData_ResourceShrinkingIssue_fieldAccessorTable;

  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  private static  com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized file descriptor of the .proto file.
    String[] descriptorData = {
      "\n(app_optimization_weak_finding_data.pro" +
      "to\022\037google.play.androidpublisher.v3\"\375\005\n\036A" +
      "ppOptimizationWeakFindingData\022\032\n\022compatib" +
      "ility_mode\030\001 \001(\010\022t\n\022optimization_issue\030\002 \001" +
      "(\0132X.google.play.androidpublisher.v3.AppO" +
      "ptimizationWeakFindingData.OptimizationFe" +
      "atureIssue\022s\n\021obfuscation_issue\030\003 \001(\0132X.g" +
      "oogle.play.androidpublisher.v3.AppOptimiz" +
      "ationWeakFindingData.OptimizationFeatureI" +
      "ssue\022q\n\017shrinking_issue\030\004 \001(\0132X.google.pl" +
      "ay.androidpublisher.v3.AppOptimizationWea" +
      "kFindingData.OptimizationFeatureIssue\022x\n\030r" +
      "esource_shrinking_issue\030\005 \001(\0132V.google.play" +
      ".androidpublisher.v3.AppOptimizationWeakF" +
      "indingData.ResourceShrinkingIssue\022\037\n\027agp_u" +
      "pgrade_recommended\030\006 \001(\010\032\\\n\030OptimizationF" +
      "eatureIssue\022\025\n\013not_enabled\030\001 \001(\010H\000\022\033\n\021low" +
      "_score_percent\030\002 \001(\005H\000B\014\n\nissue_type\032h\n\026R" +
      "esourceShrinkingIssue\022\025\n\013not_enabled\030\001 \001(" +
      "\010H\000\022)\n\037optimized_shrinking_not_enabled\030\002 " +
      "\001(\010H\000B\014\n\nissue_typeBL\n#com.google.play.and" +
      "roidpublisher.v3B#AppOptimizationWeakFind" +
      "ingDataProtoP\001b\006proto3"
    };
    // An empty dependency array means the embedded data cannot refer to types from other .proto
    // files, so all three message types are defined within it.
    descriptor = com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
        });
    internal_static_google_play_androidpublisher_v3_AppOptimizationWeakFindingData_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // Six camel-case names line up in order with the top-level message's six fields, matching the
    // getters declared by its OrBuilder interface.
    internal_static_google_play_androidpublisher_v3_AppOptimizationWeakFindingData_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_google_play_androidpublisher_v3_AppOptimizationWeakFindingData_descriptor,
        new String[] { "CompatibilityMode", "OptimizationIssue", "ObfuscationIssue", "ShrinkingIssue", "ResourceShrinkingIssue", "AgpUpgradeRecommended", });
    // Positions 0 here and 1 below must match the nested-type order in the embedded data, or the
    // wrong descriptor would be stored under each field name.
    internal_static_google_play_androidpublisher_v3_AppOptimizationWeakFindingData_OptimizationFeatureIssue_descriptor =
      internal_static_google_play_androidpublisher_v3_AppOptimizationWeakFindingData_descriptor.getNestedTypes().get(0);
    // Two field names come first, then IssueType; FieldAccessorTable takes field names before
    // oneof names, so that last entry names the oneof holding the two fields.
    internal_static_google_play_androidpublisher_v3_AppOptimizationWeakFindingData_OptimizationFeatureIssue_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_google_play_androidpublisher_v3_AppOptimizationWeakFindingData_OptimizationFeatureIssue_descriptor,
        new String[] { "NotEnabled", "LowScorePercent", "IssueType", });
    internal_static_google_play_androidpublisher_v3_AppOptimizationWeakFindingData_ResourceShrinkingIssue_descriptor =
      internal_static_google_play_androidpublisher_v3_AppOptimizationWeakFindingData_descriptor.getNestedTypes().get(1);
    // Same layout as above: two field names and then the oneof name, each resolved against the
    // second nested descriptor.
    internal_static_google_play_androidpublisher_v3_AppOptimizationWeakFindingData_ResourceShrinkingIssue_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_google_play_androidpublisher_v3_AppOptimizationWeakFindingData_ResourceShrinkingIssue_descriptor,
        new String[] { "NotEnabled", "OptimizedShrinkingNotEnabled", "IssueType", });
  }
}
