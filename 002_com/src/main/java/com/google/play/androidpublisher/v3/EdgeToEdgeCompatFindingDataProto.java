/*
 * Builds the protobuf file descriptor for the EdgeToEdgeCompatFindingData message once, when the
 * class is initialized, from an embedded serialized descriptor that has no dependencies. It then
 * derives the message descriptor and a reflection accessor table from that file descriptor and
 * keeps them in package-private statics for the message class in this package. getDescriptor
 * exposes the file descriptor to other holders; FindingDataProto passes it as one of its
 * dependencies.
 */
package com.google.play.androidpublisher.v3;

import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;

public final class EdgeToEdgeCompatFindingDataProto {

  /**
   * Filled once in the static block below, and read only after it has run, since final statics
   * cannot change afterwards.
   */
  static final com.google.protobuf.Descriptors.Descriptor
      internal_static_google_play_androidpublisher_v3_EdgeToEdgeCompatFindingData_descriptor;
  static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_google_play_androidpublisher_v3_EdgeToEdgeCompatFindingData_fieldAccessorTable;

  private EdgeToEdgeCompatFindingDataProto() {}

  /**
   * The body is empty, so no extensions are added; the ExtensionRegistry overload below upcasts
   * and calls this one, so it adds nothing either.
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
    java.lang.String[] descriptorData = {
      "\n&edge_to_edge_compat_finding_data.proto\022\037google.play.androidpublisher.v3\"5\n\033EdgeToEdgeCompatFindingData\022\026\n"
          + "\016review_message\030\001 \001(\tBI\n#com.google.play.androidpublisher.v3B EdgeToEdgeCompatFindingDataProtoP"
          + "\001b\006proto3"
    };
    descriptor =
        com.google.protobuf.Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(
            descriptorData, new com.google.protobuf.Descriptors.FileDescriptor[] {});
    // Index 0 selects the first top-level message in the file. The accessor table built next takes
    // this descriptor, so this assignment has to come first.
    internal_static_google_play_androidpublisher_v3_EdgeToEdgeCompatFindingData_descriptor =
        getDescriptor().getMessageTypes().get(0);
    // The name maps by position to the message's field, and reflection uses it to find the
    // generated accessors; for example, 'ReviewMessage' leads to getReviewMessage.
    internal_static_google_play_androidpublisher_v3_EdgeToEdgeCompatFindingData_fieldAccessorTable =
        new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_google_play_androidpublisher_v3_EdgeToEdgeCompatFindingData_descriptor,
            new java.lang.String[] {
              "ReviewMessage",
            });
  }
}
