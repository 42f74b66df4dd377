/*
 * Builds the protobuf schema for batch and single app-link domain validation requests, their
 * responses and the per-domain and per-check result messages, from a serialized descriptor held as
 * string literals. The static initializer runs once when the class loads. It parses that data into
 * a FileDescriptor, then looks up each message type by position and pairs it with a
 * FieldAccessorTable that lists its field names. getDescriptor exposes the parsed file, and the
 * package-private fields give classes in this package their descriptor and accessor table without
 * searching by name.
 */
package com.google.urlassistant.proto;

/**
 * Static holder only: the private constructor blocks instances, and all state is set once in the
 * static block below.
 */
public final class AppLinkDomainValidation {
  private AppLinkDomainValidation() {}

  /**
   * The body is empty, so calling this adds nothing to the given registry.
   */
  public static void registerAllExtensions(com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * Casting to ExtensionRegistryLite makes this call the lite overload, so both registry types end
   * up on the same empty body.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
    registerAllExtensions(
        (com.google.protobuf.ExtensionRegistryLite) registry);
  }

  /**
   * The static block has finished before any outside caller can reach this, so callers get the
   * built descriptor rather than null.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor getDescriptor() {
    return descriptor;
  }

  /**
   * Not final because it is set inside the static block, and getDescriptor reads it there as well.
   */
  private static  com.google.protobuf.Descriptors.FileDescriptor descriptor;

  /**
   * Each message below has two fields: the Descriptor taken from the file at a fixed index, and a
   * FieldAccessorTable built on that descriptor. They are package-private so classes in this
   * package can share them.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_google_internal_ads_deeplinkassistant_applinkvalidation_v1_BatchValidateAppLinkDomainsRequest_descriptor;
  static final
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
          internal_static_google_internal_ads_deeplinkassistant_applinkvalidation_v1_BatchValidateAppLinkDomainsRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_google_internal_ads_deeplinkassistant_applinkvalidation_v1_BatchValidateAppLinkDomainsResponse_descriptor;
  static final
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
          internal_static_google_internal_ads_deeplinkassistant_applinkvalidation_v1_BatchValidateAppLinkDomainsResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_google_internal_ads_deeplinkassistant_applinkvalidation_v1_ValidateAppLinkDomainRequest_descriptor;
  static final
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
          internal_static_google_internal_ads_deeplinkassistant_applinkvalidation_v1_ValidateAppLinkDomainRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_google_internal_ads_deeplinkassistant_applinkvalidation_v1_ValidateAppLinkDomainResponse_descriptor;
  static final
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
          internal_static_google_internal_ads_deeplinkassistant_applinkvalidation_v1_ValidateAppLinkDomainResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_google_internal_ads_deeplinkassistant_applinkvalidation_v1_AppLinkDomainValidationResult_descriptor;
  static final
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
          internal_static_google_internal_ads_deeplinkassistant_applinkvalidation_v1_AppLinkDomainValidationResult_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_google_internal_ads_deeplinkassistant_applinkvalidation_v1_AssetLinksCheckResult_descriptor;
  static final
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
          internal_static_google_internal_ads_deeplinkassistant_applinkvalidation_v1_AssetLinksCheckResult_fieldAccessorTable;

  static {
    // The serialized file descriptor is split across many literals, and
    // internalBuildGeneratedFileFrom rejoins and parses them. Any edit must keep the bytes intact,
    // because the length prefixes embedded in the text must still match what follows them.
    String[] descriptorData = {
      "\n"
          + " app_link_domain_validation.proto\022:google.in"
          + "ternal.ads.deeplinkassistant.applinkvalidation.v1\"\203\001\n\""
          + "BatchValidateAppLinkDomainsRequest\022\024"
          + "\n"
          + "\014package_name\030\001 \001(\t\022\030\n"
          + "\020app_link_domains\030\002 \003(\t\022-\n"
          + "%supplemental_sha256_cert_fingerprints\030\003 \003(\t\"\302\002\n"
          + "#BatchValidateAppLinkDomainsResponse\022t\n"
          + "\021validation_result\030\001 \003(\0132Y.google.internal.ads.deeplinkassistant.applinkvalidation"
          + ".v1.AppLinkDomainValidationResult\022\215"
          + "\001\n"
          + "%google_play_fingerprints_availability\030\002 \001(\0162^"
          + ".google.internal.ads.deeplinkassistant.applinkvali"
          + "dation.v1.GooglePlayFingerprintsAvailability\022\025\n"
          + "\ris_deprecated\030\003 \001(\b\"|\n"
          + "\034ValidateAppLinkDomainRequest\022\024\n"
          + "\014package_name\030\001 \001(\t\022\027\n"
          + "\017app_link_domain\030\002 \001(\t\022-\n"
          + "%supplemental_sha256_cert_fingerprints\030\003 \003(\t\"\245\002\n"
          + "\035ValidateAppLinkDomainResponse\022t\n"
          + "\021validation_result\030\001 \001(\0132Y.google.internal.ads.deeplinkassistant.applinkvalidati"
          + "on.v1.AppLinkDomainValidationResult\022\215\001"
          + "\n"
          + "%google_play_fingerprints_availability\030\002 \001(\0162^.google"
          + ".internal.ads.deeplinkassistant.applinkvalidation."
          + "v1.GooglePlayFingerprintsAvailability\"\241\003\n"
          + "\035AppLinkDomainValidationResult\022\023\n"
          + "\013domain_name\030\001 \001(\t\022h\n\r"
          + "passed_checks\030\002 \003(\0132Q.google.internal.ads.d"
          + "eeplinkassistant.applinkvalidation.v1.AssetLinksChec"
          + "kResult\022h\n\r"
          + "failed_checks\030\003 \003(\0132Q.google.internal.ads."
          + "deeplinkassistant.applinkvalidation.v1.AssetLinksCheckResu"
          + "lt\022i\n"
          + "\006status\030\004 \001(\0162Y.google.internal.ads.deepli"
          + "nkassistant.applinkvalidation.v1.AppLinkDomainVal"
          + "idationStatus\022\032\n\r"
          + "debug_message\030\005 \001(\tH\000\210\001\001B\020\n"
          + "\016_debug_message\"\332\002\n"
          + "\025AssetLinksCheckResult\022c\n\n"
          + "check_name\030\001 \001(\0162O.google.internal."
          + "ads.deeplinkassistant.applinkvalidation.v1.AssetLinksCheck"
          + "Name\022j\n"
          + "\013result_type\030\002 \001(\0162U.google.internal.ads"
          + ".deeplinkassistant.applinkvalidation.v1.AssetLinksCheckRe"
          + "sultType\022p\n"
          + "\016severity_level\030\003 \001(\0162X.google.in"
          + "ternal.ads.deeplinkassistant.applinkvalidation.v1.AssetL"
          + "inksCheckSeverityLevel*\227\001\n"
          + "\"GooglePlayFingerprintsAvailability\0225\n"
          + "1GOOGLE_PLAY_FINGERPRINTS_AVAILABILITY_UNSPE"
          + "CIFIED\020\000\022\032\n"
          + "\026FINGERPRINTS_AVAILABLE\020\001\022\036\n"
          + "\032FINGERPRINTS_NOT_AVAILABLE\020\002*\360\001\n"
          + "\023AssetLinksCheckName\022&\n"
          + "\"ASSET_LINKS_CHECK_NAME_UNSPECIFIED\020\000\022\r\n"
          + "\tEXISTENCE\020\001\022\022\n"
          + "\016APP_IDENTIFIER\020\002\022\017\n"
          + "\013FINGERPRINT\020\003\022\020\n"
          + "\014CONTENT_TYPE\020\004\022\027\n"
          + "\023HTTPS_ACCESSIBILITY\020\005\022\020\n"
          + "\014NON_REDIRECT\020\006\022\030\n"
          + "\024HOST_FORMED_PROPERLY\020\007\022\020\n"
          + "\014OTHER_CHECKS\020\010\022\024\n"
          + "\020PLAY_SIGNING_KEY\020\t*\261\001\n"
          + "\031AssetLinksCheckResultType\022,\n"
          + "(ASSET_LINK_CHECK_RESULT_TYPE_UNSPECIFIED\020\000\022\n\n"
          + "\006PASSED\020\001\022\030\n"
          + "\024FAILED_INDEPENDENTLY\020\002\022&\n"
          + "\"FAILED_DUE_TO_PREREQUISITE_FAILURE\020\003\022\030\n"
          + "\024FAILED_NO_CRAWL_DATA\020\004*V\n"
          + "\034AssetLinksCheckSeverityLevel\022\036\n"
          + "\032SEVERITY_LEVEL_UNSPECIFIED\020\000\022\t\n"
          + "\005ERROR\020\001\022\013\n"
          + "\007WARNING\020\002*p\n"
          + "\035AppLinkDomainValidationStatus\0221\n"
          + "-APP_LINK_DOMAIN_VALIDATION_STATUS_UNSPECIFIED\020\000\022"
          + "\013\n"
          + "\007CHECKED\020\001\022\017\n"
          + "\013NOT_CRAWLED\020\002B!\n"
          + "\035com.google.urlassistant.protoP\001b\006proto3"
    };
    // This assignment must come before the getDescriptor calls below, or those calls would read a
    // null field and throw. The empty dependency array means the schema is parsed without
    // resolving against any other proto file.
    descriptor =
        com.google.protobuf.Descriptors.FileDescriptor
            .internalBuildGeneratedFileFrom(
                descriptorData,
                new com.google.protobuf.Descriptors.FileDescriptor[] {
                });
    // Message types come back in the order they are declared in the serialized data, so index 0 is
    // the batch request. The indices 0 to 5 used below must keep that order if messages are added
    // or reordered.
    internal_static_google_internal_ads_deeplinkassistant_applinkvalidation_v1_BatchValidateAppLinkDomainsRequest_descriptor =
        getDescriptor().getMessageTypes().get(0);
    // The names are the camel-case forms of the fields in declaration order: package_name,
    // app_link_domains and supplemental_sha256_cert_fingerprints. The table matches them to the
    // descriptor's fields by position.
    internal_static_google_internal_ads_deeplinkassistant_applinkvalidation_v1_BatchValidateAppLinkDomainsRequest_fieldAccessorTable =
        new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_google_internal_ads_deeplinkassistant_applinkvalidation_v1_BatchValidateAppLinkDomainsRequest_descriptor,
            new String[] {
              "PackageName", "AppLinkDomains", "SupplementalSha256CertFingerprints",
            });
    // Index 1 is the batch response: a repeated validation result, the Play fingerprint
    // availability enum, and a deprecation flag.
    internal_static_google_internal_ads_deeplinkassistant_applinkvalidation_v1_BatchValidateAppLinkDomainsResponse_descriptor =
        getDescriptor().getMessageTypes().get(1);
    // The three names follow field numbers 1, 2 and 3, so IsDeprecated pairs with is_deprecated.
    internal_static_google_internal_ads_deeplinkassistant_applinkvalidation_v1_BatchValidateAppLinkDomainsResponse_fieldAccessorTable =
        new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_google_internal_ads_deeplinkassistant_applinkvalidation_v1_BatchValidateAppLinkDomainsResponse_descriptor,
            new String[] {
              "ValidationResult", "GooglePlayFingerprintsAvailability", "IsDeprecated",
            });
    // Index 2 is the single-domain request, which differs from the batch request only in holding
    // one app_link_domain string.
    internal_static_google_internal_ads_deeplinkassistant_applinkvalidation_v1_ValidateAppLinkDomainRequest_descriptor =
        getDescriptor().getMessageTypes().get(2);
    internal_static_google_internal_ads_deeplinkassistant_applinkvalidation_v1_ValidateAppLinkDomainRequest_fieldAccessorTable =
        new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_google_internal_ads_deeplinkassistant_applinkvalidation_v1_ValidateAppLinkDomainRequest_descriptor,
            new String[] {
              "PackageName", "AppLinkDomain", "SupplementalSha256CertFingerprints",
            });
    // Index 3 is the single-domain response, holding one validation result rather than a repeated
    // list.
    internal_static_google_internal_ads_deeplinkassistant_applinkvalidation_v1_ValidateAppLinkDomainResponse_descriptor =
        getDescriptor().getMessageTypes().get(3);
    // Only two names appear here because this response declares no deprecation field.
    internal_static_google_internal_ads_deeplinkassistant_applinkvalidation_v1_ValidateAppLinkDomainResponse_fieldAccessorTable =
        new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_google_internal_ads_deeplinkassistant_applinkvalidation_v1_ValidateAppLinkDomainResponse_descriptor,
            new String[] {
              "ValidationResult", "GooglePlayFingerprintsAvailability",
            });
    // Index 4 is the per-domain result that the responses at indices 1 and 3 embed.
    internal_static_google_internal_ads_deeplinkassistant_applinkvalidation_v1_AppLinkDomainValidationResult_descriptor =
        getDescriptor().getMessageTypes().get(4);
    // Six names cover five fields plus one oneof. Accessor names list the fields first, then the
    // oneofs. Because debug_message is a proto3 optional field, it sits inside a synthetic oneof
    // named _debug_message, whose camel-case name is also DebugMessage. That is why the name
    // appears twice.
    internal_static_google_internal_ads_deeplinkassistant_applinkvalidation_v1_AppLinkDomainValidationResult_fieldAccessorTable =
        new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_google_internal_ads_deeplinkassistant_applinkvalidation_v1_AppLinkDomainValidationResult_descriptor,
            new String[] {
              "DomainName", "PassedChecks", "FailedChecks", "Status", "DebugMessage", "DebugMessage",
            });
    // Index 5 is the per-check result that fills the passed and failed check lists of the message
    // at index 4.
    internal_static_google_internal_ads_deeplinkassistant_applinkvalidation_v1_AssetLinksCheckResult_descriptor =
        getDescriptor().getMessageTypes().get(5);
    // Each of these three fields holds an enum value: the check name, its result type and its
    // severity level. The table still pairs them by position, in the same order.
    internal_static_google_internal_ads_deeplinkassistant_applinkvalidation_v1_AssetLinksCheckResult_fieldAccessorTable =
        new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_google_internal_ads_deeplinkassistant_applinkvalidation_v1_AssetLinksCheckResult_descriptor,
            new String[] {
              "CheckName", "ResultType", "SeverityLevel",
            });
  }

  // @@protoc_insertion_point(outer_class_scope)
}
