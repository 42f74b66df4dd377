/*
 * Builds the protobuf file descriptor for InAppLocation, whose outer message has two nested
 * message types and a oneof named LocationType. It binds a descriptor and a reflection accessor
 * table for the outer message and for each nested type. The file has no dependencies. Nested types
 * are found by position under the outer descriptor, so the outer descriptor is assigned before the
 * nested ones are looked up.
 */
package com.google.play.androidpublisher.v3;

import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;

public final class InAppLocationProto {

  /**
   * The six package-private statics form three descriptor and accessor-table pairs: one for the
   * outer message and one for each nested type. The static block below fills each of them once.
   */
  static final com.google.protobuf.Descriptors.Descriptor
      internal_static_google_play_androidpublisher_v3_InAppLocation_descriptor;
  static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_google_play_androidpublisher_v3_InAppLocation_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
      internal_static_google_play_androidpublisher_v3_InAppLocation_Artifact_descriptor;
  static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_google_play_androidpublisher_v3_InAppLocation_Artifact_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
      internal_static_google_play_androidpublisher_v3_InAppLocation_Release_descriptor;
  static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_google_play_androidpublisher_v3_InAppLocation_Release_fieldAccessorTable;

  private InAppLocationProto() {}

  /**
   * Empty body; the overload below upcasts an ExtensionRegistry and calls this one, so nothing is
   * registered.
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
    // This serialized descriptor defines every type it mentions, which is why the dependency array
    // passed with it is empty.
    java.lang.String[] descriptorData = {
      "\n\025in_app_location.proto\022\037google.play."
          + "androidpublisher.v3\"\373\001\n\rInAppLocation\022K\n"
          + "\010artifact\030\001 \001(\01327.google.play.androidpub"
          + "lisher.v3.InAppLocation.ArtifactH\000\022I\n\007re"
          + "lease\030\002 \001(\01326.google.play.androidpublish"
          + "er.v3.InAppLocation.ReleaseH\000\032 \n\010Artifac"
          + "t\022\024\n\014version_code\030\001 \001(\t\032\037\n\007Release\022\024\n\fr"
          + "elease_name\030\001 \001(\tB\017\n\rlocation_typeB;\n#co"
          + "m.google.play.androidpublisher.v3B\022InApp"
          + "LocationProtoP\001b\006proto3"
    };
    // If the serialized data referred to a type in another file, building with this empty array
    // would fail while the class initializes.
    descriptor =
        com.google.protobuf.Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(
            descriptorData, new com.google.protobuf.Descriptors.FileDescriptor[] {});
    internal_static_google_play_androidpublisher_v3_InAppLocation_descriptor =
        getDescriptor().getMessageTypes().get(0);
    // 'Artifact' and 'Release' name the two fields in order, and 'LocationType' follows as the
    // oneof name. Reflection derives getLocationTypeCase from the oneof name.
    internal_static_google_play_androidpublisher_v3_InAppLocation_fieldAccessorTable =
        new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_google_play_androidpublisher_v3_InAppLocation_descriptor,
            new java.lang.String[] {
              "Artifact", "Release", "LocationType",
            });
    // get(0) and get(1) depend on the nesting order in the serialized descriptor, with Artifact
    // first and Release second. Reordering the nested types there without swapping these indexes
    // would bind each accessor table to the wrong type.
    internal_static_google_play_androidpublisher_v3_InAppLocation_Artifact_descriptor =
        internal_static_google_play_androidpublisher_v3_InAppLocation_descriptor
            .getNestedTypes()
            .get(0);
    // The single name 'VersionCode' lets reflection find getVersionCode on the Artifact type.
    internal_static_google_play_androidpublisher_v3_InAppLocation_Artifact_fieldAccessorTable =
        new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_google_play_androidpublisher_v3_InAppLocation_Artifact_descriptor,
            new java.lang.String[] {
              "VersionCode",
            });
    // Reads from the same outer descriptor as above, so the outer descriptor must already be
    // assigned.
    internal_static_google_play_androidpublisher_v3_InAppLocation_Release_descriptor =
        internal_static_google_play_androidpublisher_v3_InAppLocation_descriptor
            .getNestedTypes()
            .get(1);
    // The single name 'ReleaseName' likewise yields getReleaseName for the Release type's one
    // field.
    internal_static_google_play_androidpublisher_v3_InAppLocation_Release_fieldAccessorTable =
        new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_google_play_androidpublisher_v3_InAppLocation_Release_descriptor,
            new java.lang.String[] {
              "ReleaseName",
            });
  }
}
