/*
 * Holds the protobuf file descriptor that describes the service. It is built once, in a static
 * initializer, from serialized descriptor data and the descriptor of the file it depends on, and
 * getDescriptor exposes it to the descriptor suppliers in the gRPC class.
 */
package com.google.urlassistant.proto;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;

public final class AppLinkValidationFrontEndServiceOuterClass {
  private AppLinkValidationFrontEndServiceOuterClass() {}

  /**
   * The body is empty, so no extensions are added to the registry. The ExtensionRegistry overload
   * below upcasts and forwards here.
   */
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }

  public static void registerAllExtensions(
      ExtensionRegistry registry) {
    registerAllExtensions(
        (ExtensionRegistryLite) registry);
  }

  public static Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * The field is assigned only in the static initializer, so it is already set when any caller of
   * getDescriptor runs.
   */
  private static  Descriptors.FileDescriptor
      descriptor;
  static {
    // The serialized bytes are split into string pieces that are joined and parsed as they are.
    // Any change to a single character breaks the build of the descriptor.
    java.lang.String[] descriptorData = {
      "\n+app_link_validation_front_end_service.p" +
      "roto\022:google.internal.ads.deeplinkassista" +
      "nt.applinkvalidation.v1\032 app_link_domain_" +
      "validation.proto2\326\003\n AppLinkValidationFro" +
      "ntEndService\022\340\001\n\033BatchValidateAppLinkDoma" +
      "ins\022^.google.internal.ads.deeplinkassista" +
      "nt.applinkvalidation.v1.BatchValidateAppL" +
      "inkDomainsRequest\032_.google.internal.ads." +
      "deeplinkassistant.applinkvalidation.v1.Ba" +
      "tchValidateAppLinkDomainsResponse\"\000\022\316\001\n\025" +
      "ValidateAppLinkDomain\022X.google.internal.a" +
      "ds.deeplinkassistant.applinkvalidation.v1" +
      ".ValidateAppLinkDomainRequest\032Y.google.in" +
      "ternal.ads.deeplinkassistant.applinkvalid" +
      "ation.v1.ValidateAppLinkDomainResponse\"\000B" +
      "!\n\035com.google.urlassistant.protoP\001b\006prot" +
      "o3"
    };
    // Parsing resolves type references against the listed dependency descriptor, so that class's
    // descriptor is initialized first. The array must list the dependencies the data names.
    descriptor = Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
          com.google.urlassistant.proto.AppLinkDomainValidation.getDescriptor(),
        });
    com.google.urlassistant.proto.AppLinkDomainValidation.getDescriptor();
  }
}
