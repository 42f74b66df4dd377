/*
 * Defines an immutable protobuf message that records one domain's validation outcome: a domain
 * name, lists of passed and failed AssetLinksCheckResult entries, a numeric status enum and an
 * optional debug string. A mutable Builder creates it. The Builder is filled by setters and
 * merges, or by PARSER reading wire bytes through Builder.mergeFrom, and buildPartial then hands
 * the builder's values to a new message. The builder tracks which fields are set and which lists
 * it owns in bit flags. It shares lists with built messages copy-on-write, so in list mode a later
 * builder edit copies the list before changing it. Serialization, size, equality and hashing on
 * the message all skip proto3 defaults the same way, and size and hash are memoized.
 */
package com.google.urlassistant.proto;

import com.google.protobuf.Message;

import java.io.IOException;
import java.util.List;

/**
 *
 *
 * <pre>
 * The result of an asset link check
 * </pre>
 *
 * Protobuf type {@code
 * google.internal.ads.deeplinkassistant.applinkvalidation.v1.AppLinkDomainValidationResult}
 */
public final class AppLinkDomainValidationResult extends com.google.protobuf.GeneratedMessageV3
    implements
    // @@protoc_insertion_point(message_implements:google.internal.ads.deeplinkassistant.applinkvalidation.v1.AppLinkDomainValidationResult)
    AppLinkDomainValidationResultOrBuilder {
  /**
   * Fixed serialization version for the Java Serializable contract inherited through the message
   * base class.
   */
  private static final long serialVersionUID = 0L;

  // Use AppLinkDomainValidationResult.newBuilder() to construct.
  private AppLinkDomainValidationResult(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
    // Used by Builder.buildPartial. The superclass carries over the builder's unknown fields. The
    // declared fields stay at their initializers until the caller fills them; the two lists have
    // no initializer and stay null until buildPartialRepeatedFields sets them.
    super(builder);
  }

  /**
   * Builds the empty state held by DEFAULT_INSTANCE: both lists are the shared immutable empty
   * list, both strings are empty and status is 0, with no presence bit set.
   */
  private AppLinkDomainValidationResult() {
    domainName_ = "";
    passedChecks_ = java.util.Collections.emptyList();
    failedChecks_ = java.util.Collections.emptyList();
    status_ = 0;
    debugMessage_ = "";
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(UnusedPrivateParameter unused) {
    // Lets the protobuf runtime make a fresh empty instance through the private constructor; the
    // parameter only gives this hook a distinct signature.
    return new AppLinkDomainValidationResult();
  }

  public static final com.google.protobuf.Descriptors.Descriptor getDescriptor() {
    // The descriptor lives on the AppLinkDomainValidation outer class and is shared by every
    // instance and by the Builder.
    return AppLinkDomainValidation
        .internal_static_google_internal_ads_deeplinkassistant_applinkvalidation_v1_AppLinkDomainValidationResult_descriptor;
  }

  @Override
  protected FieldAccessorTable internalGetFieldAccessorTable() {
    // ensureFieldAccessorsInitialized fills the reflection accessor table on first use and binds
    // it to this class and its Builder; later calls reuse the same table.
    return AppLinkDomainValidation
        .internal_static_google_internal_ads_deeplinkassistant_applinkvalidation_v1_AppLinkDomainValidationResult_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            AppLinkDomainValidationResult.class, AppLinkDomainValidationResult.Builder.class);
  }

  /**
   * Presence bits for the built message. Only bit 0x1 is used, marking that debug_message was set,
   * even to an empty string.
   */
  private int bitField0_;
  /**
   * Field numbers from the schema tag each value on the wire and are also mixed into hashCode.
   */
  public static final int DOMAIN_NAME_FIELD_NUMBER = 1;

  /**
   * Holds either a String or a UTF-8 ByteString. Each accessor converts on demand and caches the
   * converted form back, which is why the field is typed Object and volatile.
   */
  @SuppressWarnings("serial")
  private volatile Object domainName_ = "";
  /**
   *
   *
   * <pre>
   * The domain for this check
   * </pre>
   *
   * <code>string domain_name = 1;</code>
   *
   * @return The domainName.
   */
  @Override
  public String getDomainName() {
    // A cached String is returned as is. A ByteString, as left by setDomainNameBytes or a prior
    // getDomainNameBytes call, is decoded once as UTF-8 and stored back, so later calls skip the
    // decoding.
    Object ref = domainName_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
      String s = bs.toStringUtf8();
      domainName_ = s;
      return s;
    }
  }
  /**
   *
   *
   * <pre>
   * The domain for this check
   * </pre>
   *
   * <code>string domain_name = 1;</code>
   *
   * @return The bytes for domainName.
   */
  @Override
  public com.google.protobuf.ByteString getDomainNameBytes() {
    // Mirror of getDomainName: it encodes a String once as UTF-8 and caches the ByteString.
    // Alternating String and bytes reads therefore keep replacing the cached form.
    Object ref = domainName_;
    if (ref instanceof String) {
      com.google.protobuf.ByteString b =
          com.google.protobuf.ByteString.copyFromUtf8((String) ref);
      domainName_ = b;
      return b;
    } else {
      return (com.google.protobuf.ByteString) ref;
    }
  }

  public static final int PASSED_CHECKS_FIELD_NUMBER = 2;

  /**
   * Set only by Builder.buildPartialRepeatedFields. In list mode it is the builder's list wrapped
   * unmodifiable, or an empty list; otherwise it is whatever the field builder's build returns.
   */
  @SuppressWarnings("serial")
  private List<AssetLinksCheckResult> passedChecks_;
  /**
   *
   *
   * <pre>
   * List of all checks that passed
   * </pre>
   *
   * <code>
   * repeated .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AssetLinksCheckResult
   * passed_checks = 2;
   * </code>
   */
  @Override
  public List<AssetLinksCheckResult> getPassedChecksList() {
    // Returns the stored list itself with no copy. Both list getters hand out the same object,
    // typed for plain messages or for OrBuilder readers.
    return passedChecks_;
  }
  /**
   *
   *
   * <pre>
   * List of all checks that passed
   * </pre>
   *
   * <code>
   * repeated .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AssetLinksCheckResult
   * passed_checks = 2;
   * </code>
   */
  @Override
  public List<? extends AssetLinksCheckResultOrBuilder> getPassedChecksOrBuilderList() {
    return passedChecks_;
  }
  /**
   *
   *
   * <pre>
   * List of all checks that passed
   * </pre>
   *
   * <code>
   * repeated .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AssetLinksCheckResult
   * passed_checks = 2;
   * </code>
   */
  @Override
  public int getPassedChecksCount() {
    // Counts straight from the stored list, so an unset repeated field reports 0, not null.
    return passedChecks_.size();
  }
  /**
   *
   *
   * <pre>
   * List of all checks that passed
   * </pre>
   *
   * <code>
   * repeated .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AssetLinksCheckResult
   * passed_checks = 2;
   * </code>
   */
  @Override
  public AssetLinksCheckResult getPassedChecks(int index) {
    // Bounds checking is left to the list, so an index outside 0 to count minus one throws
    // IndexOutOfBoundsException.
    return passedChecks_.get(index);
  }
  /**
   *
   *
   * <pre>
   * List of all checks that passed
   * </pre>
   *
   * <code>
   * repeated .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AssetLinksCheckResult
   * passed_checks = 2;
   * </code>
   */
  @Override
  public AssetLinksCheckResultOrBuilder getPassedChecksOrBuilder(int index) {
    return passedChecks_.get(index);
  }

  public static final int FAILED_CHECKS_FIELD_NUMBER = 3;

  /**
   * Same storage rules as passedChecks_, holding the failed checks instead.
   */
  @SuppressWarnings("serial")
  private List<AssetLinksCheckResult> failedChecks_;
  /**
   *
   *
   * <pre>
   * List of all checks that failed
   * </pre>
   *
   * <code>
   * repeated .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AssetLinksCheckResult
   * failed_checks = 3;
   * </code>
   */
  @Override
  public List<AssetLinksCheckResult> getFailedChecksList() {
    return failedChecks_;
  }
  /**
   *
   *
   * <pre>
   * List of all checks that failed
   * </pre>
   *
   * <code>
   * repeated .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AssetLinksCheckResult
   * failed_checks = 3;
   * </code>
   */
  @Override
  public List<? extends AssetLinksCheckResultOrBuilder> getFailedChecksOrBuilderList() {
    return failedChecks_;
  }
  /**
   *
   *
   * <pre>
   * List of all checks that failed
   * </pre>
   *
   * <code>
   * repeated .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AssetLinksCheckResult
   * failed_checks = 3;
   * </code>
   */
  @Override
  public int getFailedChecksCount() {
    // Like getPassedChecksCount, an empty failed list reports 0, and hashCode and writeTo then
    // skip the field entirely.
    return failedChecks_.size();
  }
  /**
   *
   *
   * <pre>
   * List of all checks that failed
   * </pre>
   *
   * <code>
   * repeated .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AssetLinksCheckResult
   * failed_checks = 3;
   * </code>
   */
  @Override
  public AssetLinksCheckResult getFailedChecks(int index) {
    return failedChecks_.get(index);
  }
  /**
   *
   *
   * <pre>
   * List of all checks that failed
   * </pre>
   *
   * <code>
   * repeated .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AssetLinksCheckResult
   * failed_checks = 3;
   * </code>
   */
  @Override
  public AssetLinksCheckResultOrBuilder getFailedChecksOrBuilder(int index) {
    return failedChecks_.get(index);
  }

  public static final int STATUS_FIELD_NUMBER = 4;
  /**
   * Raw wire number of the status enum, kept as an int so values this enum does not define survive
   * a parse and a re-serialize.
   */
  private int status_ = 0;
  /**
   *
   *
   * <pre>
   * The status of the asset link
   * </pre>
   *
   * <code>
   * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AppLinkDomainValidationStatus
   * status = 4;
   * </code>
   *
   * @return The enum numeric value on the wire for status.
   */
  @Override
  public int getStatusValue() {
    return status_;
  }
  /**
   *
   *
   * <pre>
   * The status of the asset link
   * </pre>
   *
   * <code>
   * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AppLinkDomainValidationStatus
   * status = 4;
   * </code>
   *
   * @return The status.
   */
  @Override
  public AppLinkDomainValidationStatus getStatus() {
    // forNumber returns null for numbers the enum does not define. Those map to UNRECOGNIZED,
    // while getStatusValue still gives the raw number.
    AppLinkDomainValidationStatus result =
        AppLinkDomainValidationStatus.forNumber(status_);
    return result == null ? AppLinkDomainValidationStatus.UNRECOGNIZED : result;
  }

  /**
   * debug_message is declared optional, so unlike the other fields it has explicit presence
   * tracked by a bit.
   */
  public static final int DEBUG_MESSAGE_FIELD_NUMBER = 5;

  @SuppressWarnings("serial")
  private volatile Object debugMessage_ = "";
  /**
   *
   *
   * <pre>
   * Debug information
   * </pre>
   *
   * <code>optional string debug_message = 5;</code>
   *
   * @return Whether the debugMessage field is set.
   */
  @Override
  public boolean hasDebugMessage() {
    // Presence comes from the bit, not the content, so a debug message set to the empty string
    // still reports true and is still serialized.
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   *
   *
   * <pre>
   * Debug information
   * </pre>
   *
   * <code>optional string debug_message = 5;</code>
   *
   * @return The debugMessage.
   */
  @Override
  public String getDebugMessage() {
    // Same lazy String/ByteString caching as getDomainName. With the presence bit unset this
    // returns the empty default.
    Object ref = debugMessage_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
      String s = bs.toStringUtf8();
      debugMessage_ = s;
      return s;
    }
  }
  /**
   *
   *
   * <pre>
   * Debug information
   * </pre>
   *
   * <code>optional string debug_message = 5;</code>
   *
   * @return The bytes for debugMessage.
   */
  @Override
  public com.google.protobuf.ByteString getDebugMessageBytes() {
    // Encodes once and caches, as getDomainNameBytes does, so the two getters share one cache slot
    // in debugMessage_.
    Object ref = debugMessage_;
    if (ref instanceof String) {
      com.google.protobuf.ByteString b =
          com.google.protobuf.ByteString.copyFromUtf8((String) ref);
      debugMessage_ = b;
      return b;
    } else {
      return (com.google.protobuf.ByteString) ref;
    }
  }

  /**
   * Cache for isInitialized: -1 means not yet computed and 1 means initialized. Nothing in this
   * class stores 0.
   */
  private byte memoizedIsInitialized = -1;

  @Override
  public final boolean isInitialized() {
    // With no required fields there is nothing to check, so the first call records 1 and every
    // call returns true.
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output) throws IOException {
    // Proto3 rule: an empty domain name is the default and is left off the wire, so a reader sees
    // it as empty either way.
    if (!com.google.protobuf.GeneratedMessageV3.isStringEmpty(domainName_)) {
      com.google.protobuf.GeneratedMessageV3.writeString(output, 1, domainName_);
    }
    // Each list element goes out as its own length-delimited record under the same field number.
    // Passed checks are written before failed checks, each in list order.
    for (int i = 0; i < passedChecks_.size(); i++) {
      output.writeMessage(2, passedChecks_.get(i));
    }
    for (int i = 0; i < failedChecks_.size(); i++) {
      output.writeMessage(3, failedChecks_.get(i));
    }
    // A status equal to the UNSPECIFIED number counts as default and is omitted. Any other value,
    // including one the enum lacks, is written as its raw number.
    if (status_
        != AppLinkDomainValidationStatus
            .APP_LINK_DOMAIN_VALIDATION_STATUS_UNSPECIFIED
            .getNumber()) {
      output.writeEnum(4, status_);
    }
    // debug_message follows explicit presence: it is written whenever bit 0x1 is set, regardless
    // of its text.
    if (((bitField0_ & 0x00000001) != 0)) {
      com.google.protobuf.GeneratedMessageV3.writeString(output, 5, debugMessage_);
    }
    // Unknown fields kept from parsing are written last, so fields this class does not know are
    // passed on in the output.
    getUnknownFields().writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // memoizedSize comes from the base class, with -1 meaning not yet computed. Caching is sound
    // because the message cannot change after build.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    // These conditions must match writeTo exactly, or the precomputed size would disagree with the
    // bytes written. For example, a two-character domain name counts 1 tag byte, 1 length byte and
    // 2 data bytes, 4 in all.
    if (!com.google.protobuf.GeneratedMessageV3.isStringEmpty(domainName_)) {
      size +=
          com.google.protobuf.GeneratedMessageV3.computeStringSize(1, domainName_);
    }
    for (int i = 0; i < passedChecks_.size(); i++) {
      size += com.google.protobuf.CodedOutputStream.computeMessageSize(2, passedChecks_.get(i));
    }
    for (int i = 0; i < failedChecks_.size(); i++) {
      size += com.google.protobuf.CodedOutputStream.computeMessageSize(3, failedChecks_.get(i));
    }
    if (status_
        != AppLinkDomainValidationStatus
            .APP_LINK_DOMAIN_VALIDATION_STATUS_UNSPECIFIED
            .getNumber()) {
      size += com.google.protobuf.CodedOutputStream.computeEnumSize(4, status_);
    }
    if (((bitField0_ & 0x00000001) != 0)) {
      size +=
          com.google.protobuf.GeneratedMessageV3.computeStringSize(5, debugMessage_);
    }
    // Unknown fields add their own encoded size, matching their write at the end of writeTo.
    size += getUnknownFields().getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @Override
  public boolean equals(final Object obj) {
    // Identity short-circuits. A non-matching type goes to the base class's descriptor-driven
    // comparison instead of the field checks below.
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof AppLinkDomainValidationResult)) {
      return super.equals(obj);
    }
    AppLinkDomainValidationResult other = (AppLinkDomainValidationResult) obj;

    // Fields are compared by value in schema order. Status is compared by raw number, so two
    // different undefined numbers are unequal even though both read as UNRECOGNIZED.
    if (!getDomainName().equals(other.getDomainName())) return false;
    if (!getPassedChecksList().equals(other.getPassedChecksList())) return false;
    if (!getFailedChecksList().equals(other.getFailedChecksList())) return false;
    if (status_ != other.status_) return false;
    // Presence must match before contents do: an unset debug message and one set to the empty
    // string are unequal, though both read as empty.
    if (hasDebugMessage() != other.hasDebugMessage()) return false;
    if (hasDebugMessage()) {
      if (!getDebugMessage().equals(other.getDebugMessage())) return false;
    }
    // Unknown fields count too, so two parses that differ only in unrecognized fields are not
    // equal.
    if (!getUnknownFields().equals(other.getUnknownFields())) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // memoizedHashCode is 0 until computed, so a hash that happens to come out as 0 is recomputed
    // on each call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Each included field mixes in its field number and then its value. Empty lists are skipped
    // and the debug message counts only when present, matching what equals compares; status is
    // always mixed in, even at 0.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + DOMAIN_NAME_FIELD_NUMBER;
    hash = (53 * hash) + getDomainName().hashCode();
    if (getPassedChecksCount() > 0) {
      hash = (37 * hash) + PASSED_CHECKS_FIELD_NUMBER;
      hash = (53 * hash) + getPassedChecksList().hashCode();
    }
    if (getFailedChecksCount() > 0) {
      hash = (37 * hash) + FAILED_CHECKS_FIELD_NUMBER;
      hash = (53 * hash) + getFailedChecksList().hashCode();
    }
    hash = (37 * hash) + STATUS_FIELD_NUMBER;
    hash = (53 * hash) + status_;
    if (hasDebugMessage()) {
      hash = (37 * hash) + DEBUG_MESSAGE_FIELD_NUMBER;
      hash = (53 * hash) + getDebugMessage().hashCode();
    }
    // Unknown fields are hashed last, since equals also compares them.
    hash = (29 * hash) + getUnknownFields().hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * All buffer and array parseFrom overloads delegate to PARSER, which throws
   * InvalidProtocolBufferException on malformed input with the partly built message attached.
   */
  public static AppLinkDomainValidationResult parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }

  public static AppLinkDomainValidationResult parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  public static AppLinkDomainValidationResult parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }

  public static AppLinkDomainValidationResult parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  public static AppLinkDomainValidationResult parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }

  public static AppLinkDomainValidationResult parseFrom(
      byte[] data, com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  public static AppLinkDomainValidationResult parseFrom(java.io.InputStream input)
      throws IOException {
    // Stream variants go through parseWithIOException, so an underlying I/O failure surfaces as a
    // plain IOException rather than as a parse error.
    return com.google.protobuf.GeneratedMessageV3.parseWithIOException(
        PARSER, input);
  }

  public static AppLinkDomainValidationResult parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return com.google.protobuf.GeneratedMessageV3.parseWithIOException(
        PARSER, input, extensionRegistry);
  }

  public static AppLinkDomainValidationResult parseDelimitedFrom(java.io.InputStream input)
      throws IOException {
    // Reads a varint length prefix first and parses only that many bytes, so several messages can
    // follow one another on one stream. At end of stream it returns null.
    return com.google.protobuf.GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
  }

  public static AppLinkDomainValidationResult parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    // Same length-prefixed framing as the overload above, with extensions resolved through the
    // given registry.
    return com.google.protobuf.GeneratedMessageV3.parseDelimitedWithIOException(
        PARSER, input, extensionRegistry);
  }

  public static AppLinkDomainValidationResult parseFrom(
      com.google.protobuf.CodedInputStream input) throws IOException {
    return com.google.protobuf.GeneratedMessageV3.parseWithIOException(
        PARSER, input);
  }

  public static AppLinkDomainValidationResult parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return com.google.protobuf.GeneratedMessageV3.parseWithIOException(
        PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() {
    return newBuilder();
  }

  public static Builder newBuilder() {
    // Starting from DEFAULT_INSTANCE makes toBuilder take its fast path and return an empty
    // Builder.
    return DEFAULT_INSTANCE.toBuilder();
  }

  public static Builder newBuilder(AppLinkDomainValidationResult prototype) {
    // Copies every non-default or present field of prototype into a fresh builder through the
    // typed mergeFrom, sharing its lists until the builder modifies them.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  @Override
  public Builder toBuilder() {
    // The default instance has nothing to merge, so it skips mergeFrom. Any other message is
    // merged into a fresh Builder field by field.
    return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      com.google.protobuf.GeneratedMessageV3.BuilderParent parent) {
    // Used when this message is edited as a nested child; the builder reports its changes to the
    // parent through onChanged.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   *
   *
   * <pre>
   * The result of an asset link check
   * </pre>
   *
   * Protobuf type {@code
   * google.internal.ads.deeplinkassistant.applinkvalidation.v1.AppLinkDomainValidationResult}
   */
  public static final class Builder extends com.google.protobuf.GeneratedMessageV3.Builder<Builder>
      implements
      // @@protoc_insertion_point(builder_implements:google.internal.ads.deeplinkassistant.applinkvalidation.v1.AppLinkDomainValidationResult)
      AppLinkDomainValidationResultOrBuilder {
    /**
     * Returns the same descriptor as the message class, reachable from the Builder type alone.
     */
    public static final com.google.protobuf.Descriptors.Descriptor getDescriptor() {
      return AppLinkDomainValidation
          .internal_static_google_internal_ads_deeplinkassistant_applinkvalidation_v1_AppLinkDomainValidationResult_descriptor;
    }

    @Override
    protected FieldAccessorTable internalGetFieldAccessorTable() {
      return AppLinkDomainValidation
          .internal_static_google_internal_ads_deeplinkassistant_applinkvalidation_v1_AppLinkDomainValidationResult_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              AppLinkDomainValidationResult.class, AppLinkDomainValidationResult.Builder.class);
    }

    // Construct using
    // com.google.urlassistant.proto.AppLinkDomainValidationResult.newBuilder()
    private Builder() {}

    private Builder(com.google.protobuf.GeneratedMessageV3.BuilderParent parent) {
      // Parent-linked constructor used by newBuilderForType(BuilderParent).
      super(parent);
    }

    @Override
    public Builder clear() {
      // Resets to the empty state. A list held in a field builder is cleared there and the plain
      // list is left null, so only one of the pair is in use. Without a field builder, the shared
      // empty list is restored and ownership is dropped.
      super.clear();
      bitField0_ = 0;
      domainName_ = "";
      if (passedChecksBuilder_ == null) {
        passedChecks_ = java.util.Collections.emptyList();
      } else {
        passedChecks_ = null;
        passedChecksBuilder_.clear();
      }
      bitField0_ = (bitField0_ & ~0x00000002);
      if (failedChecksBuilder_ == null) {
        failedChecks_ = java.util.Collections.emptyList();
      } else {
        failedChecks_ = null;
        failedChecksBuilder_.clear();
      }
      bitField0_ = (bitField0_ & ~0x00000004);
      status_ = 0;
      debugMessage_ = "";
      return this;
    }

    @Override
    public com.google.protobuf.Descriptors.Descriptor getDescriptorForType() {
      return AppLinkDomainValidation
          .internal_static_google_internal_ads_deeplinkassistant_applinkvalidation_v1_AppLinkDomainValidationResult_descriptor;
    }

    @Override
    public AppLinkDomainValidationResult getDefaultInstanceForType() {
      // Gives the shared empty message, which is also what newBuilder starts from.
      return AppLinkDomainValidationResult.getDefaultInstance();
    }

    @Override
    public AppLinkDomainValidationResult build() {
      // buildPartial does the work. Since isInitialized on this message always returns true, the
      // exception branch is not reached.
      AppLinkDomainValidationResult result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public AppLinkDomainValidationResult buildPartial() {
      // Repeated fields are handled first; in list mode this also clears their ownership bits.
      // buildPartial0 runs only when some bit is set, because with none set the new message
      // already holds the defaults from its field initializers.
      AppLinkDomainValidationResult result =
          new AppLinkDomainValidationResult(this);
      buildPartialRepeatedFields(result);
      if (bitField0_ != 0) {
        buildPartial0(result);
      }
      onBuilt();
      return result;
    }

    private void buildPartialRepeatedFields(AppLinkDomainValidationResult result) {
      // In list mode the owned ArrayList is wrapped unmodifiable and ownership is given up, so the
      // message and builder share one read-only list and any later builder edit copies it first.
      // In field-builder mode the field builder produces the list.
      if (passedChecksBuilder_ == null) {
        if (((bitField0_ & 0x00000002) != 0)) {
          passedChecks_ = java.util.Collections.unmodifiableList(passedChecks_);
          bitField0_ = (bitField0_ & ~0x00000002);
        }
        result.passedChecks_ = passedChecks_;
      } else {
        result.passedChecks_ = passedChecksBuilder_.build();
      }
      if (failedChecksBuilder_ == null) {
        if (((bitField0_ & 0x00000004) != 0)) {
          failedChecks_ = java.util.Collections.unmodifiableList(failedChecks_);
          bitField0_ = (bitField0_ & ~0x00000004);
        }
        result.failedChecks_ = failedChecks_;
      } else {
        result.failedChecks_ = failedChecksBuilder_.build();
      }
    }

    private void buildPartial0(AppLinkDomainValidationResult result) {
      // Copies only fields whose builder bit is set, and renumbers presence: builder bit 0x10 for
      // debug_message becomes message bit 0x1. For example, builder bits 0x19 (domain, status,
      // debug) copy all three fields and leave result bits at 0x1. The message keeps no presence
      // bits for domain or status.
      int from_bitField0_ = bitField0_;
      if (((from_bitField0_ & 0x00000001) != 0)) {
        result.domainName_ = domainName_;
      }
      if (((from_bitField0_ & 0x00000008) != 0)) {
        result.status_ = status_;
      }
      int to_bitField0_ = 0;
      if (((from_bitField0_ & 0x00000010) != 0)) {
        result.debugMessage_ = debugMessage_;
        to_bitField0_ |= 0x00000001;
      }
      result.bitField0_ |= to_bitField0_;
    }

    @Override
    public Builder clone() {
      return super.clone();
    }

    @Override
    public Builder setField(
        com.google.protobuf.Descriptors.FieldDescriptor field, Object value) {
      // These reflective mutators, like clone, only delegate to the base class, which routes
      // through the field accessor table back into this builder's typed accessors.
      return super.setField(field, value);
    }

    @Override
    public Builder clearField(com.google.protobuf.Descriptors.FieldDescriptor field) {
      return super.clearField(field);
    }

    @Override
    public Builder clearOneof(com.google.protobuf.Descriptors.OneofDescriptor oneof) {
      return super.clearOneof(oneof);
    }

    @Override
    public Builder setRepeatedField(
        com.google.protobuf.Descriptors.FieldDescriptor field, int index, Object value) {
      return super.setRepeatedField(field, index, value);
    }

    @Override
    public Builder addRepeatedField(
        com.google.protobuf.Descriptors.FieldDescriptor field, Object value) {
      return super.addRepeatedField(field, value);
    }

    @Override
    public Builder mergeFrom(Message other) {
      // A typed argument takes the field-by-field merge below. Any other Message goes to the base
      // class's descriptor-driven merge.
      if (other instanceof AppLinkDomainValidationResult) {
        return mergeFrom((AppLinkDomainValidationResult) other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(AppLinkDomainValidationResult other) {
      // Merging the default instance would change nothing, so it returns at once.
      if (other == AppLinkDomainValidationResult.getDefaultInstance())
        return this;
      // Singular proto3 fields overwrite only when the other side holds a non-default value: a
      // non-empty domain name or a non-zero status. Merging a message with an empty domain name
      // keeps this builder's current one.
      if (!other.getDomainName().isEmpty()) {
        domainName_ = other.domainName_;
        bitField0_ |= 0x00000001;
        onChanged();
      }
      if (passedChecksBuilder_ == null) {
        // Lists append. If this builder's list is empty, it adopts the other message's list
        // without copying and drops ownership, so a later edit copies it first; otherwise it takes
        // an owned copy and appends. For example, 2 existing passed checks plus 3 incoming give 5,
        // existing ones first.
        if (!other.passedChecks_.isEmpty()) {
          if (passedChecks_.isEmpty()) {
            passedChecks_ = other.passedChecks_;
            bitField0_ = (bitField0_ & ~0x00000002);
          } else {
            ensurePassedChecksIsMutable();
            passedChecks_.addAll(other.passedChecks_);
          }
          onChanged();
        }
      } else {
        if (!other.passedChecks_.isEmpty()) {
          // In field-builder mode, an empty field builder is disposed and the other list is
          // adopted as in list mode. A new field builder is created right away only when
          // alwaysUseFieldBuilders is set. A non-empty field builder appends the messages instead.
          if (passedChecksBuilder_.isEmpty()) {
            passedChecksBuilder_.dispose();
            passedChecksBuilder_ = null;
            passedChecks_ = other.passedChecks_;
            bitField0_ = (bitField0_ & ~0x00000002);
            passedChecksBuilder_ =
                com.google.protobuf.GeneratedMessageV3.alwaysUseFieldBuilders
                    ? getPassedChecksFieldBuilder()
                    : null;
          } else {
            passedChecksBuilder_.addAllMessages(other.passedChecks_);
          }
        }
      }
      if (failedChecksBuilder_ == null) {
        if (!other.failedChecks_.isEmpty()) {
          if (failedChecks_.isEmpty()) {
            failedChecks_ = other.failedChecks_;
            bitField0_ = (bitField0_ & ~0x00000004);
          } else {
            ensureFailedChecksIsMutable();
            failedChecks_.addAll(other.failedChecks_);
          }
          onChanged();
        }
      } else {
        if (!other.failedChecks_.isEmpty()) {
          // Same adopt-or-append handling as the passed checks, applied to the failed list and its
          // ownership bit 0x4.
          if (failedChecksBuilder_.isEmpty()) {
            failedChecksBuilder_.dispose();
            failedChecksBuilder_ = null;
            failedChecks_ = other.failedChecks_;
            bitField0_ = (bitField0_ & ~0x00000004);
            failedChecksBuilder_ =
                com.google.protobuf.GeneratedMessageV3.alwaysUseFieldBuilders
                    ? getFailedChecksFieldBuilder()
                    : null;
          } else {
            failedChecksBuilder_.addAllMessages(other.failedChecks_);
          }
        }
      }
      // The zero test uses the raw number, and setStatusValue also sets the builder's status bit
      // 0x8.
      if (other.status_ != 0) {
        setStatusValue(other.getStatusValue());
      }
      // debug_message merges by presence, so an explicitly empty debug message from other still
      // replaces this one and sets bit 0x10.
      if (other.hasDebugMessage()) {
        debugMessage_ = other.debugMessage_;
        bitField0_ |= 0x00000010;
        onChanged();
      }
      // Unknown fields are merged too, and a final onChanged reports the merge to any parent even
      // when only unknown fields changed.
      this.mergeUnknownFields(other.getUnknownFields());
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      // No required fields exist, so a builder is always complete.
      return true;
    }

    @Override
    public Builder mergeFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws IOException {
      // A null registry is rejected before any bytes are read.
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
      try {
        boolean done = false;
        while (!done) {
          // Each tag packs the field number and wire type as (number << 3) | type. readTag returns
          // 0 at end of input, which ends the loop.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            // 10 = (1 << 3) | 2: field 1, length-delimited. readStringRequireUtf8 throws on
            // invalid UTF-8. A repeated occurrence overwrites the earlier one, so the last one
            // wins.
            case 10:
              {
                domainName_ = input.readStringRequireUtf8();
                bitField0_ |= 0x00000001;
                break;
              } // case 10
            // 18 = (2 << 3) | 2. Each occurrence appends one parsed check to the passed list
            // through whichever mode is active, so the records need not be contiguous.
            case 18:
              {
                AssetLinksCheckResult m =
                    input.readMessage(
                        AssetLinksCheckResult.parser(), extensionRegistry);
                if (passedChecksBuilder_ == null) {
                  ensurePassedChecksIsMutable();
                  passedChecks_.add(m);
                } else {
                  passedChecksBuilder_.addMessage(m);
                }
                break;
              } // case 18
            // 26 = (3 << 3) | 2: the failed list, handled the same way as tag 18.
            case 26:
              {
                AssetLinksCheckResult m =
                    input.readMessage(
                        AssetLinksCheckResult.parser(), extensionRegistry);
                if (failedChecksBuilder_ == null) {
                  ensureFailedChecksIsMutable();
                  failedChecks_.add(m);
                } else {
                  failedChecksBuilder_.addMessage(m);
                }
                break;
              } // case 26
            // 32 = (4 << 3) | 0, a varint. The number is stored as read, even if the enum lacks
            // it, and the status bit is set.
            case 32:
              {
                status_ = input.readEnum();
                bitField0_ |= 0x00000008;
                break;
              } // case 32
            // 42 = (5 << 3) | 2. Setting bit 0x10 gives the built message presence even for an
            // empty string.
            case 42:
              {
                debugMessage_ = input.readStringRequireUtf8();
                bitField0_ |= 0x00000010;
                break;
              } // case 42
            // Other tags go to the unknown field set, including a known field number arriving with
            // an unexpected wire type, such as 8 for field 1 as a varint. parseUnknownField
            // returns false on an end-group tag, which ends this message.
            default:
              {
                if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                  done = true; // was an endgroup tag
                }
                break;
              } // default:
          } // switch (tag)
        } // while (!done)
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // unwrapIOException rethrows the underlying IOException if one was wrapped; otherwise it
        // rethrows the parse exception itself.
        throw e.unwrapIOException();
      } finally {
        // onChanged runs even on failure, so a parent is told about whatever was merged before the
        // error.
        onChanged();
      } // finally
      return this;
    }

    /**
     * Builder bits: 0x1 domain set, 0x2 passed list owned and mutable, 0x4 failed list owned, 0x8
     * status set, 0x10 debug message set. They differ from the message's bitField0_, and
     * buildPartial0 translates between them.
     */
    private int bitField0_;

    /**
     * Same String-or-ByteString holder as in the message, converted lazily by the getters below.
     */
    private Object domainName_ = "";
    /**
     *
     *
     * <pre>
     * The domain for this check
     * </pre>
     *
     * <code>string domain_name = 1;</code>
     *
     * @return The domainName.
     */
    public String getDomainName() {
      // The branches are in the opposite order from the message's getter but behave the same,
      // caching the decoded String.
      Object ref = domainName_;
      if (!(ref instanceof String)) {
        com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        domainName_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     *
     *
     * <pre>
     * The domain for this check
     * </pre>
     *
     * <code>string domain_name = 1;</code>
     *
     * @return The bytes for domainName.
     */
    public com.google.protobuf.ByteString getDomainNameBytes() {
      Object ref = domainName_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b =
            com.google.protobuf.ByteString.copyFromUtf8((String) ref);
        domainName_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }
    /**
     *
     *
     * <pre>
     * The domain for this check
     * </pre>
     *
     * <code>string domain_name = 1;</code>
     *
     * @param value The domainName to set.
     * @return This builder for chaining.
     */
    public Builder setDomainName(String value) {
      // Null is rejected. The bit records the set even for an empty string, so buildPartial0
      // copies it.
      if (value == null) {
        throw new NullPointerException();
      }
      domainName_ = value;
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }
    /**
     *
     *
     * <pre>
     * The domain for this check
     * </pre>
     *
     * <code>string domain_name = 1;</code>
     *
     * @return This builder for chaining.
     */
    public Builder clearDomainName() {
      // Restores the default instance's value, the empty string, and clears bit 0x1.
      domainName_ = getDefaultInstance().getDomainName();
      bitField0_ = (bitField0_ & ~0x00000001);
      onChanged();
      return this;
    }
    /**
     *
     *
     * <pre>
     * The domain for this check
     * </pre>
     *
     * <code>string domain_name = 1;</code>
     *
     * @param value The bytes for domainName to set.
     * @return This builder for chaining.
     */
    public Builder setDomainNameBytes(com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      // The bytes must be valid UTF-8 because domain_name is a string field; invalid input is
      // rejected before anything is stored.
      checkByteStringIsUtf8(value);
      domainName_ = value;
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }

    /**
     * Starts as the shared immutable empty list. Bit 0x2 says whether this builder owns a private
     * ArrayList it may change in place.
     */
    private List<AssetLinksCheckResult> passedChecks_ =
        java.util.Collections.emptyList();

    private void ensurePassedChecksIsMutable() {
      // Copy-on-write: the first change after construction, after a merge that adopted another
      // list, or after a build that handed the list out makes a private copy. Later changes reuse
      // it until ownership is dropped again.
      if (!((bitField0_ & 0x00000002) != 0)) {
        passedChecks_ = new java.util.ArrayList<AssetLinksCheckResult>(passedChecks_);
        bitField0_ |= 0x00000002;
      }
    }

    /**
     * Once created, this field builder holds the elements and passedChecks_ stays null, so every
     * accessor chooses its branch by testing this field.
     */
    private com.google.protobuf.RepeatedFieldBuilderV3<
            AssetLinksCheckResult,
            AssetLinksCheckResult.Builder,
            AssetLinksCheckResultOrBuilder>
        passedChecksBuilder_;

    /**
     *
     *
     * <pre>
     * List of all checks that passed
     * </pre>
     *
     * <code>
     * repeated
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AssetLinksCheckResult
     * passed_checks = 2;
     * </code>
     */
    public List<AssetLinksCheckResult> getPassedChecksList() {
      if (passedChecksBuilder_ == null) {
        // Returns a read-only view, not a copy. It follows in-place edits, but not a later
        // copy-on-write replacement of the list.
        return java.util.Collections.unmodifiableList(passedChecks_);
      } else {
        return passedChecksBuilder_.getMessageList();
      }
    }
    /**
     *
     *
     * <pre>
     * List of all checks that passed
     * </pre>
     *
     * <code>
     * repeated
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AssetLinksCheckResult
     * passed_checks = 2;
     * </code>
     */
    public int getPassedChecksCount() {
      if (passedChecksBuilder_ == null) {
        return passedChecks_.size();
      } else {
        return passedChecksBuilder_.getCount();
      }
    }
    /**
     *
     *
     * <pre>
     * List of all checks that passed
     * </pre>
     *
     * <code>
     * repeated
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AssetLinksCheckResult
     * passed_checks = 2;
     * </code>
     */
    public AssetLinksCheckResult getPassedChecks(int index) {
      if (passedChecksBuilder_ == null) {
        return passedChecks_.get(index);
      } else {
        return passedChecksBuilder_.getMessage(index);
      }
    }
    /**
     *
     *
     * <pre>
     * List of all checks that passed
     * </pre>
     *
     * <code>
     * repeated
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AssetLinksCheckResult
     * passed_checks = 2;
     * </code>
     */
    public Builder setPassedChecks(int index, AssetLinksCheckResult value) {
      if (passedChecksBuilder_ == null) {
        // Null is checked here only in list mode; in field-builder mode the value goes to
        // setMessage as is.
        if (value == null) {
          throw new NullPointerException();
        }
        // The copy must come before set, or a list still shared with a built message or the empty
        // singleton would be written to.
        ensurePassedChecksIsMutable();
        passedChecks_.set(index, value);
        onChanged();
      } else {
        passedChecksBuilder_.setMessage(index, value);
      }
      return this;
    }
    /**
     *
     *
     * <pre>
     * List of all checks that passed
     * </pre>
     *
     * <code>
     * repeated
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AssetLinksCheckResult
     * passed_checks = 2;
     * </code>
     */
    public Builder setPassedChecks(
        int index, AssetLinksCheckResult.Builder builderForValue) {
      if (passedChecksBuilder_ == null) {
        ensurePassedChecksIsMutable();
        // The builder argument is built at call time, so later edits to it are not seen here.
        passedChecks_.set(index, builderForValue.build());
        onChanged();
      } else {
        passedChecksBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     *
     *
     * <pre>
     * List of all checks that passed
     * </pre>
     *
     * <code>
     * repeated
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AssetLinksCheckResult
     * passed_checks = 2;
     * </code>
     */
    public Builder addPassedChecks(AssetLinksCheckResult value) {
      if (passedChecksBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensurePassedChecksIsMutable();
        passedChecks_.add(value);
        onChanged();
      } else {
        passedChecksBuilder_.addMessage(value);
      }
      return this;
    }
    /**
     *
     *
     * <pre>
     * List of all checks that passed
     * </pre>
     *
     * <code>
     * repeated
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AssetLinksCheckResult
     * passed_checks = 2;
     * </code>
     */
    public Builder addPassedChecks(int index, AssetLinksCheckResult value) {
      if (passedChecksBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensurePassedChecksIsMutable();
        // Inserts before the element at index and shifts later ones. An index equal to the count
        // appends; any other index outside the range throws IndexOutOfBoundsException.
        passedChecks_.add(index, value);
        onChanged();
      } else {
        passedChecksBuilder_.addMessage(index, value);
      }
      return this;
    }
    /**
     *
     *
     * <pre>
     * List of all checks that passed
     * </pre>
     *
     * <code>
     * repeated
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AssetLinksCheckResult
     * passed_checks = 2;
     * </code>
     */
    public Builder addPassedChecks(
        AssetLinksCheckResult.Builder builderForValue) {
      if (passedChecksBuilder_ == null) {
        ensurePassedChecksIsMutable();
        passedChecks_.add(builderForValue.build());
        onChanged();
      } else {
        passedChecksBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }
    /**
     *
     *
     * <pre>
     * List of all checks that passed
     * </pre>
     *
     * <code>
     * repeated
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AssetLinksCheckResult
     * passed_checks = 2;
     * </code>
     */
    public Builder addPassedChecks(
        int index, AssetLinksCheckResult.Builder builderForValue) {
      if (passedChecksBuilder_ == null) {
        ensurePassedChecksIsMutable();
        passedChecks_.add(index, builderForValue.build());
        onChanged();
      } else {
        passedChecksBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     *
     *
     * <pre>
     * List of all checks that passed
     * </pre>
     *
     * <code>
     * repeated
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AssetLinksCheckResult
     * passed_checks = 2;
     * </code>
     */
    public Builder addAllPassedChecks(
        Iterable<? extends AssetLinksCheckResult> values) {
      if (passedChecksBuilder_ == null) {
        ensurePassedChecksIsMutable();
        // Appends every element of values to the owned list in iteration order.
        com.google.protobuf.AbstractMessageLite.Builder.addAll(values, passedChecks_);
        onChanged();
      } else {
        passedChecksBuilder_.addAllMessages(values);
      }
      return this;
    }
    /**
     *
     *
     * <pre>
     * List of all checks that passed
     * </pre>
     *
     * <code>
     * repeated
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AssetLinksCheckResult
     * passed_checks = 2;
     * </code>
     */
    public Builder clearPassedChecks() {
      if (passedChecksBuilder_ == null) {
        // Swaps in the shared empty list instead of clearing in place, so no list object handed
        // out earlier is modified.
        passedChecks_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000002);
        onChanged();
      } else {
        passedChecksBuilder_.clear();
      }
      return this;
    }
    /**
     *
     *
     * <pre>
     * List of all checks that passed
     * </pre>
     *
     * <code>
     * repeated
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AssetLinksCheckResult
     * passed_checks = 2;
     * </code>
     */
    public Builder removePassedChecks(int index) {
      if (passedChecksBuilder_ == null) {
        ensurePassedChecksIsMutable();
        // Copies first if the list is shared, then removes. An out-of-range index throws
        // IndexOutOfBoundsException.
        passedChecks_.remove(index);
        onChanged();
      } else {
        passedChecksBuilder_.remove(index);
      }
      return this;
    }
    /**
     *
     *
     * <pre>
     * List of all checks that passed
     * </pre>
     *
     * <code>
     * repeated
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AssetLinksCheckResult
     * passed_checks = 2;
     * </code>
     */
    public AssetLinksCheckResult.Builder getPassedChecksBuilder(int index) {
      // Asking for a nested builder switches this field to field-builder mode, where the returned
      // builder is edited in place as part of this one.
      return getPassedChecksFieldBuilder().getBuilder(index);
    }
    /**
     *
     *
     * <pre>
     * List of all checks that passed
     * </pre>
     *
     * <code>
     * repeated
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AssetLinksCheckResult
     * passed_checks = 2;
     * </code>
     */
    public AssetLinksCheckResultOrBuilder getPassedChecksOrBuilder(int index) {
      // In field-builder mode this may return a live nested builder rather than a built message,
      // which is why the return type is the OrBuilder interface.
      if (passedChecksBuilder_ == null) {
        return passedChecks_.get(index);
      } else {
        return passedChecksBuilder_.getMessageOrBuilder(index);
      }
    }
    /**
     *
     *
     * <pre>
     * List of all checks that passed
     * </pre>
     *
     * <code>
     * repeated
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AssetLinksCheckResult
     * passed_checks = 2;
     * </code>
     */
    public List<? extends AssetLinksCheckResultOrBuilder>
        getPassedChecksOrBuilderList() {
      if (passedChecksBuilder_ != null) {
        return passedChecksBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(passedChecks_);
      }
    }
    /**
     *
     *
     * <pre>
     * List of all checks that passed
     * </pre>
     *
     * <code>
     * repeated
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AssetLinksCheckResult
     * passed_checks = 2;
     * </code>
     */
    public AssetLinksCheckResult.Builder addPassedChecksBuilder() {
      // Appends a new element starting from AssetLinksCheckResult's default instance and returns
      // its builder for filling in.
      return getPassedChecksFieldBuilder()
          .addBuilder(AssetLinksCheckResult.getDefaultInstance());
    }
    /**
     *
     *
     * <pre>
     * List of all checks that passed
     * </pre>
     *
     * <code>
     * repeated
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AssetLinksCheckResult
     * passed_checks = 2;
     * </code>
     */
    public AssetLinksCheckResult.Builder addPassedChecksBuilder(int index) {
      return getPassedChecksFieldBuilder()
          .addBuilder(index, AssetLinksCheckResult.getDefaultInstance());
    }
    /**
     *
     *
     * <pre>
     * List of all checks that passed
     * </pre>
     *
     * <code>
     * repeated
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AssetLinksCheckResult
     * passed_checks = 2;
     * </code>
     */
    public List<AssetLinksCheckResult.Builder>
        getPassedChecksBuilderList() {
      // Also forces field-builder mode, since a list of editable builders exists only there.
      return getPassedChecksFieldBuilder().getBuilderList();
    }

    private com.google.protobuf.RepeatedFieldBuilderV3<
            AssetLinksCheckResult,
            AssetLinksCheckResult.Builder,
            AssetLinksCheckResultOrBuilder>
        getPassedChecksFieldBuilder() {
      if (passedChecksBuilder_ == null) {
        // Hands the current list and its ownership flag to the new field builder, with isClean
        // telling it whether the current state has already been built. The plain list is then
        // nulled, so only the field builder holds the data.
        passedChecksBuilder_ =
            new com.google.protobuf.RepeatedFieldBuilderV3<
                AssetLinksCheckResult,
                AssetLinksCheckResult.Builder,
                AssetLinksCheckResultOrBuilder>(
                passedChecks_,
                ((bitField0_ & 0x00000002) != 0),
                getParentForChildren(),
                isClean());
        passedChecks_ = null;
      }
      return passedChecksBuilder_;
    }

    private List<AssetLinksCheckResult> failedChecks_ =
        java.util.Collections.emptyList();

    private void ensureFailedChecksIsMutable() {
      // Copy-on-write for the failed list, keyed on ownership bit 0x4 rather than 0x2.
      if (!((bitField0_ & 0x00000004) != 0)) {
        failedChecks_ = new java.util.ArrayList<AssetLinksCheckResult>(failedChecks_);
        bitField0_ |= 0x00000004;
      }
    }

    private com.google.protobuf.RepeatedFieldBuilderV3<
            AssetLinksCheckResult,
            AssetLinksCheckResult.Builder,
            AssetLinksCheckResultOrBuilder>
        failedChecksBuilder_;

    /**
     *
     *
     * <pre>
     * List of all checks that failed
     * </pre>
     *
     * <code>
     * repeated
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AssetLinksCheckResult
     * failed_checks = 3;
     * </code>
     */
    public List<AssetLinksCheckResult> getFailedChecksList() {
      if (failedChecksBuilder_ == null) {
        // As for the passed list, a read-only view that does not follow a later copy-on-write
        // replacement.
        return java.util.Collections.unmodifiableList(failedChecks_);
      } else {
        return failedChecksBuilder_.getMessageList();
      }
    }
    /**
     *
     *
     * <pre>
     * List of all checks that failed
     * </pre>
     *
     * <code>
     * repeated
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AssetLinksCheckResult
     * failed_checks = 3;
     * </code>
     */
    public int getFailedChecksCount() {
      if (failedChecksBuilder_ == null) {
        return failedChecks_.size();
      } else {
        return failedChecksBuilder_.getCount();
      }
    }
    /**
     *
     *
     * <pre>
     * List of all checks that failed
     * </pre>
     *
     * <code>
     * repeated
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AssetLinksCheckResult
     * failed_checks = 3;
     * </code>
     */
    public AssetLinksCheckResult getFailedChecks(int index) {
      if (failedChecksBuilder_ == null) {
        return failedChecks_.get(index);
      } else {
        return failedChecksBuilder_.getMessage(index);
      }
    }
    /**
     *
     *
     * <pre>
     * List of all checks that failed
     * </pre>
     *
     * <code>
     * repeated
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AssetLinksCheckResult
     * failed_checks = 3;
     * </code>
     */
    public Builder setFailedChecks(int index, AssetLinksCheckResult value) {
      if (failedChecksBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureFailedChecksIsMutable();
        // The list is copied first if shared. In field-builder mode the null check above is
        // skipped.
        failedChecks_.set(index, value);
        onChanged();
      } else {
        failedChecksBuilder_.setMessage(index, value);
      }
      return this;
    }
    /**
     *
     *
     * <pre>
     * List of all checks that failed
     * </pre>
     *
     * <code>
     * repeated
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AssetLinksCheckResult
     * failed_checks = 3;
     * </code>
     */
    public Builder setFailedChecks(
        int index, AssetLinksCheckResult.Builder builderForValue) {
      if (failedChecksBuilder_ == null) {
        ensureFailedChecksIsMutable();
        failedChecks_.set(index, builderForValue.build());
        onChanged();
      } else {
        failedChecksBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     *
     *
     * <pre>
     * List of all checks that failed
     * </pre>
     *
     * <code>
     * repeated
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AssetLinksCheckResult
     * failed_checks = 3;
     * </code>
     */
    public Builder addFailedChecks(AssetLinksCheckResult value) {
      if (failedChecksBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureFailedChecksIsMutable();
        failedChecks_.add(value);
        onChanged();
      } else {
        failedChecksBuilder_.addMessage(value);
      }
      return this;
    }
    /**
     *
     *
     * <pre>
     * List of all checks that failed
     * </pre>
     *
     * <code>
     * repeated
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AssetLinksCheckResult
     * failed_checks = 3;
     * </code>
     */
    public Builder addFailedChecks(int index, AssetLinksCheckResult value) {
      if (failedChecksBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureFailedChecksIsMutable();
        // Same insertion rules as addPassedChecks(int, value): an index equal to the count
        // appends.
        failedChecks_.add(index, value);
        onChanged();
      } else {
        failedChecksBuilder_.addMessage(index, value);
      }
      return this;
    }
    /**
     *
     *
     * <pre>
     * List of all checks that failed
     * </pre>
     *
     * <code>
     * repeated
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AssetLinksCheckResult
     * failed_checks = 3;
     * </code>
     */
    public Builder addFailedChecks(
        AssetLinksCheckResult.Builder builderForValue) {
      if (failedChecksBuilder_ == null) {
        ensureFailedChecksIsMutable();
        failedChecks_.add(builderForValue.build());
        onChanged();
      } else {
        failedChecksBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }
    /**
     *
     *
     * <pre>
     * List of all checks that failed
     * </pre>
     *
     * <code>
     * repeated
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AssetLinksCheckResult
     * failed_checks = 3;
     * </code>
     */
    public Builder addFailedChecks(
        int index, AssetLinksCheckResult.Builder builderForValue) {
      if (failedChecksBuilder_ == null) {
        ensureFailedChecksIsMutable();
        failedChecks_.add(index, builderForValue.build());
        onChanged();
      } else {
        failedChecksBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     *
     *
     * <pre>
     * List of all checks that failed
     * </pre>
     *
     * <code>
     * repeated
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AssetLinksCheckResult
     * failed_checks = 3;
     * </code>
     */
    public Builder addAllFailedChecks(
        Iterable<? extends AssetLinksCheckResult> values) {
      if (failedChecksBuilder_ == null) {
        ensureFailedChecksIsMutable();
        // Appends every element of values to the owned failed list in iteration order.
        com.google.protobuf.AbstractMessageLite.Builder.addAll(values, failedChecks_);
        onChanged();
      } else {
        failedChecksBuilder_.addAllMessages(values);
      }
      return this;
    }
    /**
     *
     *
     * <pre>
     * List of all checks that failed
     * </pre>
     *
     * <code>
     * repeated
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AssetLinksCheckResult
     * failed_checks = 3;
     * </code>
     */
    public Builder clearFailedChecks() {
      if (failedChecksBuilder_ == null) {
        // Restores the shared empty list and drops ownership bit 0x4 without touching the old
        // list.
        failedChecks_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000004);
        onChanged();
      } else {
        failedChecksBuilder_.clear();
      }
      return this;
    }
    /**
     *
     *
     * <pre>
     * List of all checks that failed
     * </pre>
     *
     * <code>
     * repeated
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AssetLinksCheckResult
     * failed_checks = 3;
     * </code>
     */
    public Builder removeFailedChecks(int index) {
      if (failedChecksBuilder_ == null) {
        ensureFailedChecksIsMutable();
        // Copies first if shared, then removes the element at index.
        failedChecks_.remove(index);
        onChanged();
      } else {
        failedChecksBuilder_.remove(index);
      }
      return this;
    }
    /**
     *
     *
     * <pre>
     * List of all checks that failed
     * </pre>
     *
     * <code>
     * repeated
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AssetLinksCheckResult
     * failed_checks = 3;
     * </code>
     */
    public AssetLinksCheckResult.Builder getFailedChecksBuilder(int index) {
      // Switches the failed list to field-builder mode, as getPassedChecksBuilder does for the
      // passed list.
      return getFailedChecksFieldBuilder().getBuilder(index);
    }
    /**
     *
     *
     * <pre>
     * List of all checks that failed
     * </pre>
     *
     * <code>
     * repeated
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AssetLinksCheckResult
     * failed_checks = 3;
     * </code>
     */
    public AssetLinksCheckResultOrBuilder getFailedChecksOrBuilder(int index) {
      if (failedChecksBuilder_ == null) {
        return failedChecks_.get(index);
      } else {
        return failedChecksBuilder_.getMessageOrBuilder(index);
      }
    }
    /**
     *
     *
     * <pre>
     * List of all checks that failed
     * </pre>
     *
     * <code>
     * repeated
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AssetLinksCheckResult
     * failed_checks = 3;
     * </code>
     */
    public List<? extends AssetLinksCheckResultOrBuilder>
        getFailedChecksOrBuilderList() {
      if (failedChecksBuilder_ != null) {
        return failedChecksBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(failedChecks_);
      }
    }
    /**
     *
     *
     * <pre>
     * List of all checks that failed
     * </pre>
     *
     * <code>
     * repeated
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AssetLinksCheckResult
     * failed_checks = 3;
     * </code>
     */
    public AssetLinksCheckResult.Builder addFailedChecksBuilder() {
      return getFailedChecksFieldBuilder()
          .addBuilder(AssetLinksCheckResult.getDefaultInstance());
    }
    /**
     *
     *
     * <pre>
     * List of all checks that failed
     * </pre>
     *
     * <code>
     * repeated
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AssetLinksCheckResult
     * failed_checks = 3;
     * </code>
     */
    public AssetLinksCheckResult.Builder addFailedChecksBuilder(int index) {
      return getFailedChecksFieldBuilder()
          .addBuilder(index, AssetLinksCheckResult.getDefaultInstance());
    }
    /**
     *
     *
     * <pre>
     * List of all checks that failed
     * </pre>
     *
     * <code>
     * repeated
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AssetLinksCheckResult
     * failed_checks = 3;
     * </code>
     */
    public List<AssetLinksCheckResult.Builder>
        getFailedChecksBuilderList() {
      return getFailedChecksFieldBuilder().getBuilderList();
    }

    private com.google.protobuf.RepeatedFieldBuilderV3<
            AssetLinksCheckResult,
            AssetLinksCheckResult.Builder,
            AssetLinksCheckResultOrBuilder>
        getFailedChecksFieldBuilder() {
      if (failedChecksBuilder_ == null) {
        // Hands over the failed list with its ownership flag 0x4, then nulls the plain list so the
        // field builder is the only holder.
        failedChecksBuilder_ =
            new com.google.protobuf.RepeatedFieldBuilderV3<
                AssetLinksCheckResult,
                AssetLinksCheckResult.Builder,
                AssetLinksCheckResultOrBuilder>(
                failedChecks_,
                ((bitField0_ & 0x00000004) != 0),
                getParentForChildren(),
                isClean());
        failedChecks_ = null;
      }
      return failedChecksBuilder_;
    }

    /**
     * Raw status number. Bit 0x8 records that it was set, which decides whether buildPartial0
     * copies it.
     */
    private int status_ = 0;
    /**
     *
     *
     * <pre>
     * The status of the asset link
     * </pre>
     *
     * <code>
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AppLinkDomainValidationStatus
     * status = 4;
     * </code>
     *
     * @return The enum numeric value on the wire for status.
     */
    @Override
    public int getStatusValue() {
      return status_;
    }
    /**
     *
     *
     * <pre>
     * The status of the asset link
     * </pre>
     *
     * <code>
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AppLinkDomainValidationStatus
     * status = 4;
     * </code>
     *
     * @param value The enum numeric value on the wire for status to set.
     * @return This builder for chaining.
     */
    public Builder setStatusValue(int value) {
      // Accepts any int, including numbers the enum does not define; getStatus then reports
      // UNRECOGNIZED for them.
      status_ = value;
      bitField0_ |= 0x00000008;
      onChanged();
      return this;
    }
    /**
     *
     *
     * <pre>
     * The status of the asset link
     * </pre>
     *
     * <code>
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AppLinkDomainValidationStatus
     * status = 4;
     * </code>
     *
     * @return The status.
     */
    @Override
    public AppLinkDomainValidationStatus getStatus() {
      AppLinkDomainValidationStatus result =
          AppLinkDomainValidationStatus.forNumber(status_);
      // Same mapping as the message's getStatus: an undefined number reads as UNRECOGNIZED.
      return result == null ? AppLinkDomainValidationStatus.UNRECOGNIZED : result;
    }
    /**
     *
     *
     * <pre>
     * The status of the asset link
     * </pre>
     *
     * <code>
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AppLinkDomainValidationStatus
     * status = 4;
     * </code>
     *
     * @param value The status to set.
     * @return This builder for chaining.
     */
    public Builder setStatus(AppLinkDomainValidationStatus value) {
      // Null is rejected before any state changes; otherwise the enum's wire number is stored.
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000008;
      status_ = value.getNumber();
      onChanged();
      return this;
    }
    /**
     *
     *
     * <pre>
     * The status of the asset link
     * </pre>
     *
     * <code>
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AppLinkDomainValidationStatus
     * status = 4;
     * </code>
     *
     * @return This builder for chaining.
     */
    public Builder clearStatus() {
      // Resets to 0 and drops the set bit, so a later build leaves the message at its default
      // status.
      bitField0_ = (bitField0_ & ~0x00000008);
      status_ = 0;
      onChanged();
      return this;
    }

    private Object debugMessage_ = "";
    /**
     *
     *
     * <pre>
     * Debug information
     * </pre>
     *
     * <code>optional string debug_message = 5;</code>
     *
     * @return Whether the debugMessage field is set.
     */
    public boolean hasDebugMessage() {
      // Tests builder bit 0x10, which buildPartial0 turns into the message's bit 0x1.
      return ((bitField0_ & 0x00000010) != 0);
    }
    /**
     *
     *
     * <pre>
     * Debug information
     * </pre>
     *
     * <code>optional string debug_message = 5;</code>
     *
     * @return The debugMessage.
     */
    public String getDebugMessage() {
      // Lazy UTF-8 decode with caching, as in getDomainName. Without the presence bit it still
      // returns the empty default.
      Object ref = debugMessage_;
      if (!(ref instanceof String)) {
        com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        debugMessage_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     *
     *
     * <pre>
     * Debug information
     * </pre>
     *
     * <code>optional string debug_message = 5;</code>
     *
     * @return The bytes for debugMessage.
     */
    public com.google.protobuf.ByteString getDebugMessageBytes() {
      // Encodes once and caches the ByteString in the same slot as the String form.
      Object ref = debugMessage_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b =
            com.google.protobuf.ByteString.copyFromUtf8((String) ref);
        debugMessage_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }
    /**
     *
     *
     * <pre>
     * Debug information
     * </pre>
     *
     * <code>optional string debug_message = 5;</code>
     *
     * @param value The debugMessage to set.
     * @return This builder for chaining.
     */
    public Builder setDebugMessage(String value) {
      // Null is rejected. Any string, even an empty one, sets presence bit 0x10.
      if (value == null) {
        throw new NullPointerException();
      }
      debugMessage_ = value;
      bitField0_ |= 0x00000010;
      onChanged();
      return this;
    }
    /**
     *
     *
     * <pre>
     * Debug information
     * </pre>
     *
     * <code>optional string debug_message = 5;</code>
     *
     * @return This builder for chaining.
     */
    public Builder clearDebugMessage() {
      // Restores the empty default and drops presence, so a built message reports hasDebugMessage
      // false and omits the field on the wire.
      debugMessage_ = getDefaultInstance().getDebugMessage();
      bitField0_ = (bitField0_ & ~0x00000010);
      onChanged();
      return this;
    }
    /**
     *
     *
     * <pre>
     * Debug information
     * </pre>
     *
     * <code>optional string debug_message = 5;</code>
     *
     * @param value The bytes for debugMessage to set.
     * @return This builder for chaining.
     */
    public Builder setDebugMessageBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      // Same UTF-8 validation as setDomainNameBytes, applied before the value or its bit is
      // stored.
      checkByteStringIsUtf8(value);
      debugMessage_ = value;
      bitField0_ |= 0x00000010;
      onChanged();
      return this;
    }

    @Override
    public final Builder setUnknownFields(
        final com.google.protobuf.UnknownFieldSet unknownFields) {
      // Both unknown-field hooks only delegate to the base builder. The typed mergeFrom uses
      // mergeUnknownFields to carry over another message's unknown fields.
      return super.setUnknownFields(unknownFields);
    }

    @Override
    public final Builder mergeUnknownFields(
        final com.google.protobuf.UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }

    // @@protoc_insertion_point(builder_scope:google.internal.ads.deeplinkassistant.applinkvalidation.v1.AppLinkDomainValidationResult)
  }

  // @@protoc_insertion_point(class_scope:google.internal.ads.deeplinkassistant.applinkvalidation.v1.AppLinkDomainValidationResult)
  private static final AppLinkDomainValidationResult DEFAULT_INSTANCE;

  static {
    // Created once at class load with all defaults. newBuilder, toBuilder and getDefaultInstance
    // rely on it, and mergeFrom compares against it by identity.
    DEFAULT_INSTANCE = new AppLinkDomainValidationResult();
  }

  public static AppLinkDomainValidationResult getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Parses through a fresh Builder. On failure it attaches the partly built message to the thrown
   * InvalidProtocolBufferException, so callers can inspect what was read.
   */
  private static final com.google.protobuf.Parser<AppLinkDomainValidationResult> PARSER =
      new com.google.protobuf.AbstractParser<AppLinkDomainValidationResult>() {
        @Override
        public AppLinkDomainValidationResult parsePartialFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
          Builder builder = newBuilder();
          try {
            builder.mergeFrom(input, extensionRegistry);
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Each failure kind, including uninitialized-message and plain I/O errors, is
            // converted to InvalidProtocolBufferException, so callers handle one exception type.
            throw e.setUnfinishedMessage(builder.buildPartial());
          } catch (com.google.protobuf.UninitializedMessageException e) {
            throw e.asInvalidProtocolBufferException()
                .setUnfinishedMessage(builder.buildPartial());
          } catch (IOException e) {
            throw new com.google.protobuf.InvalidProtocolBufferException(e)
                .setUnfinishedMessage(builder.buildPartial());
          }
          // buildPartial skips the initialization check, which for this message always passes
          // anyway.
          return builder.buildPartial();
        }
      };

  /**
   * The anonymous parser holds no fields of its own, so one instance serves all callers.
   */
  public static com.google.protobuf.Parser<AppLinkDomainValidationResult> parser() {
    return PARSER;
  }

  @Override
  public com.google.protobuf.Parser<AppLinkDomainValidationResult> getParserForType() {
    return PARSER;
  }

  @Override
  public AppLinkDomainValidationResult getDefaultInstanceForType() {
    // Matches the static getDefaultInstance, for code that holds only an instance.
    return DEFAULT_INSTANCE;
  }
}
