/*
 * Holds the protobuf file descriptor for two message types, a device model summary and a device
 * identifier, plus each type's descriptor and field accessor table for reflective field access.
 * The file descriptor is built once from a serialized definition during class initialization. The
 * static block then takes each message type by index and pairs it with its field names.
 */
package com.google.play.developer.reporting;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;

public final class DeviceProto {
  static final Descriptors.Descriptor internal_static_google_play_developer_reporting_v1beta1_DeviceId_descriptor;

  static final Descriptors.Descriptor internal_static_google_play_developer_reporting_v1beta1_DeviceModelSummary_descriptor;

  /**
   * Field initializers run in textual order, so this is set before the static block calls
   * getDescriptor(). The empty dependency array means the definition imports no other files.
   */
  private static Descriptors.FileDescriptor descriptor =
      Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[] {
            "\n\fdevice.proto\022'google.play.developer.reporting.v1beta1\"\206\001\n\022DeviceModelSummary\022D\n\tdevice_id\030\001 \001(\0132"
                + "1.google.play.developer.reporting.v1beta1.DeviceId\022\026\n\016marketing_name\030\002 \001(\t\022\022\n\ndevice_uri\030\003 "
                + "\001(\t\"5\n\bDeviceId\022\023\n\013build_brand\030\001 \001(\t\022\024\n\fbuild_device\030\002 \001(\tB4\n#com.google.play.develope"
                + "r.reportingB\013DeviceProtoP\001b\006proto3"
          }, new Descriptors.FileDescriptor[0]);

  static final GeneratedMessageV3.FieldAccessorTable internal_static_google_play_developer_reporting_v1beta1_DeviceId_fieldAccessorTable;

  static final GeneratedMessageV3.FieldAccessorTable internal_static_google_play_developer_reporting_v1beta1_DeviceModelSummary_fieldAccessorTable;

  static {
    // Index 0 must match the order of message types in the serialized definition. The camel-case
    // names in each table must match the message class's accessor names, or the table cannot bind
    // them.
    internal_static_google_play_developer_reporting_v1beta1_DeviceModelSummary_descriptor = getDescriptor().getMessageTypes().get(0);
    internal_static_google_play_developer_reporting_v1beta1_DeviceModelSummary_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_google_play_developer_reporting_v1beta1_DeviceModelSummary_descriptor, new String[] { "DeviceId", "MarketingName", "DeviceUri" });
    internal_static_google_play_developer_reporting_v1beta1_DeviceId_descriptor = getDescriptor().getMessageTypes().get(1);
    internal_static_google_play_developer_reporting_v1beta1_DeviceId_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_google_play_developer_reporting_v1beta1_DeviceId_descriptor, new String[] { "BuildBrand", "BuildDevice" });
  }

  private DeviceProto() {}

  /**
   * No extensions are declared, so registration adds nothing.
   */
  public static void registerAllExtensions(ExtensionRegistryLite registry) {}

  /**
   * The cast picks the lite overload instead of recursing into this one.
   */
  public static void registerAllExtensions(ExtensionRegistry registry) {
    registerAllExtensions((ExtensionRegistryLite)registry);
  }

  public static Descriptors.FileDescriptor getDescriptor() {
    return descriptor;
  }
}
