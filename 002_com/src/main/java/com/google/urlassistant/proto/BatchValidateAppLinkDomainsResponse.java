/*
 * Holds one batch response made of a list of per-domain validation results, a
 * fingerprints-availability enum code and a deprecation flag, and converts it to and from the
 * protocol buffer wire format. Built messages are read through getters and written by writeTo. New
 * instances come only from the nested Builder: PARSER feeds input into a fresh Builder's
 * mergeFrom, and buildPartial then hands the builder's state to a new message. The Builder keeps
 * the repeated results either as a plain list or, once a nested-builder view is requested, in a
 * RepeatedFieldBuilderV3, and records which scalar fields were set in a bit mask. Serialized size
 * and hash code are computed once and cached on the message.
 */
package com.google.urlassistant.proto;

import java.util.List;

/**
 * Contains the validation information for Android App Link Domains.
 *
 * Protobuf type {@code
 * google.internal.ads.deeplinkassistant.applinkvalidation.v1.BatchValidateAppLinkDomainsResponse}
 */
public final class BatchValidateAppLinkDomainsResponse extends com.google.protobuf.GeneratedMessageV3 implements
    BatchValidateAppLinkDomainsResponseOrBuilder {
  private static final long serialVersionUID = 0L;
  // Use BatchValidateAppLinkDomainsResponse.newBuilder() to construct.
  private BatchValidateAppLinkDomainsResponse(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
    // Field initializers have already given the enum 0 and the flag false, but validationResult_
    // has no initializer and stays null until the builder's buildPartialRepeatedFields assigns it.
    super(builder);
  }
  private BatchValidateAppLinkDomainsResponse() {
    // Only the default and reflective instances come from this constructor; giving them the shared
    // empty list means getters, writeTo and hashCode never meet a null list.
    validationResult_ = java.util.Collections.emptyList();
    googlePlayFingerprintsAvailability_ = 0;
  }

  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    // Hands the reflection machinery an empty message with the same field values as
    // DEFAULT_INSTANCE.
    return new BatchValidateAppLinkDomainsResponse();
  }

  public static final com.google.protobuf.Descriptors.Descriptor getDescriptor() {
    // The descriptor lives in the outer AppLinkDomainValidation class; hashCode mixes it in, so
    // messages of different types rarely collide.
    return AppLinkDomainValidation.internal_static_google_internal_ads_deeplinkassistant_applinkvalidation_v1_BatchValidateAppLinkDomainsResponse_descriptor;
  }

  @Override
  protected FieldAccessorTable internalGetFieldAccessorTable() {
    // The accessor table is initialized on first use and binds reflective field access to this
    // class and its Builder together.
    return AppLinkDomainValidation.internal_static_google_internal_ads_deeplinkassistant_applinkvalidation_v1_BatchValidateAppLinkDomainsResponse_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            BatchValidateAppLinkDomainsResponse.class, Builder.class);
  }

  /**
   * On the wire, field 1 appears as tag (1 << 3) | 2 = 10, because each element is a
   * length-delimited message.
   */
  public static final int VALIDATION_RESULT_FIELD_NUMBER = 1;
  /**
   * Every getter below returns this list object itself rather than a copy.
   */
  @SuppressWarnings("serial")
  private List<AppLinkDomainValidationResult> validationResult_;
  /**
   * List of validation results for every domain.
   *
   * <code>repeated .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AppLinkDomainValidationResult validation_result = 1;</code>
   */
  public List<AppLinkDomainValidationResult> getValidationResultList() {
    return validationResult_;
  }
  /**
   * List of validation results for every domain.
   *
   * <code>repeated .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AppLinkDomainValidationResult validation_result = 1;</code>
   */
  public List<? extends AppLinkDomainValidationResultOrBuilder> 
      getValidationResultOrBuilderList() {
    return validationResult_;
  }
  /**
   * List of validation results for every domain.
   *
   * <code>repeated .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AppLinkDomainValidationResult validation_result = 1;</code>
   */
  public int getValidationResultCount() {
    // An empty response gives 0 here, and writeTo then emits nothing for field 1.
    return validationResult_.size();
  }
  /**
   * List of validation results for every domain.
   *
   * <code>repeated .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AppLinkDomainValidationResult validation_result = 1;</code>
   */
  public AppLinkDomainValidationResult getValidationResult(int index) {
    // The index goes straight to List.get, so an index outside 0..count-1 throws
    // IndexOutOfBoundsException.
    return validationResult_.get(index);
  }
  /**
   * List of validation results for every domain.
   *
   * <code>repeated .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AppLinkDomainValidationResult validation_result = 1;</code>
   */
  public AppLinkDomainValidationResultOrBuilder getValidationResultOrBuilder(
      int index) {
    return validationResult_.get(index);
  }

  /**
   * Field 2 is a varint, so its tag is (2 << 3) | 0 = 16.
   */
  public static final int GOOGLE_PLAY_FINGERPRINTS_AVAILABILITY_FIELD_NUMBER = 2;
  /**
   * Stored as the raw wire number rather than the enum, so a number the enum has no constant for
   * is still kept and written back out unchanged.
   */
  private int googlePlayFingerprintsAvailability_ = 0;
  /**
   * Whether Google Play Fingerprints are available for the given package.
   *
   * <code>.google.internal.ads.deeplinkassistant.applinkvalidation.v1.GooglePlayFingerprintsAvailability google_play_fingerprints_availability = 2;</code>
   * @return The enum numeric value on the wire for googlePlayFingerprintsAvailability.
   */
  @Override public int getGooglePlayFingerprintsAvailabilityValue() {
    // Returns the stored number even when the typed getter below would report UNRECOGNIZED.
    return googlePlayFingerprintsAvailability_;
  }
  /**
   * Whether Google Play Fingerprints are available for the given package.
   *
   * <code>.google.internal.ads.deeplinkassistant.applinkvalidation.v1.GooglePlayFingerprintsAvailability google_play_fingerprints_availability = 2;</code>
   * @return The googlePlayFingerprintsAvailability.
   */
  @Override public GooglePlayFingerprintsAvailability getGooglePlayFingerprintsAvailability() {
    // forNumber yields null for a number with no matching constant; such a number is reported as
    // UNRECOGNIZED, while getGooglePlayFingerprintsAvailabilityValue still returns it.
    GooglePlayFingerprintsAvailability result = GooglePlayFingerprintsAvailability.forNumber(googlePlayFingerprintsAvailability_);
    return result == null ? GooglePlayFingerprintsAvailability.UNRECOGNIZED : result;
  }

  /**
   * Field 3 is a varint too, giving tag (3 << 3) | 0 = 24.
   */
  public static final int IS_DEPRECATED_FIELD_NUMBER = 3;
  private boolean isDeprecated_ = false;
  /**
   * <pre>
   * This field is true when this API is deprecated.
   * </pre>
   *
   * <code>bool is_deprecated = 3;</code>
   * @return The isDeprecated.
   */
  @Override
  public boolean getIsDeprecated() {
    return isDeprecated_;
  }

  /**
   * Cache with three states: -1 means not yet checked, 1 means initialized and 0 means not
   * initialized; the message has no required fields, so the first check stores 1.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws java.io.IOException {
    // Writes one length-delimited entry per element in list order; an empty list writes nothing
    // for field 1.
    for (int i = 0; i < validationResult_.size(); i++) {
      output.writeMessage(1, validationResult_.get(i));
    }
    // A value equal to the UNSPECIFIED constant's number is left out, so the default costs no
    // bytes on the wire.
    if (googlePlayFingerprintsAvailability_ != GooglePlayFingerprintsAvailability.GOOGLE_PLAY_FINGERPRINTS_AVAILABILITY_UNSPECIFIED.getNumber()) {
      output.writeEnum(2, googlePlayFingerprintsAvailability_);
    }
    // False is the default for field 3 and is left out the same way, so only true reaches the
    // wire.
    if (isDeprecated_ != false) {
      output.writeBool(3, isDeprecated_);
    }
    // Fields read from unrecognized tags are written back last, which lets data from newer senders
    // survive a parse-and-write round trip.
    getUnknownFields().writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // memoizedSize comes from the base class and starts at -1; the message never changes after it
    // is built, so the first result stays valid.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    for (int i = 0; i < validationResult_.size(); i++) {
      // Example: one result whose body is 5 bytes costs 1 tag byte, 1 length byte and 5 body
      // bytes, which is 7. With the enum at 1 (tag 16 plus one varint byte, 2 bytes) and
      // isDeprecated true (2 bytes), the total is 11.
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(1, validationResult_.get(i));
    }
    if (googlePlayFingerprintsAvailability_ != GooglePlayFingerprintsAvailability.GOOGLE_PLAY_FINGERPRINTS_AVAILABILITY_UNSPECIFIED.getNumber()) {
      size += com.google.protobuf.CodedOutputStream
        .computeEnumSize(2, googlePlayFingerprintsAvailability_);
    }
    if (isDeprecated_ != false) {
      size += com.google.protobuf.CodedOutputStream
        .computeBoolSize(3, isDeprecated_);
    }
    // Unknown fields count toward the size as well, matching what writeTo emits.
    size += getUnknownFields().getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    // Any other type falls back to the base-class comparison instead of returning false directly.
    if (!(obj instanceof BatchValidateAppLinkDomainsResponse)) {
      return super.equals(obj);
    }
    BatchValidateAppLinkDomainsResponse other = (BatchValidateAppLinkDomainsResponse) obj;

    if (!getValidationResultList()
        .equals(other.getValidationResultList())) return false;
    // The raw numbers are compared, so two messages holding different unknown enum numbers are
    // unequal even though both report UNRECOGNIZED.
    if (googlePlayFingerprintsAvailability_ != other.googlePlayFingerprintsAvailability_) return false;
    if (getIsDeprecated()
        != other.getIsDeprecated()) return false;
    // Unknown fields take part in equality, so two messages parsed from different extra bytes are
    // not equal.
    if (!getUnknownFields().equals(other.getUnknownFields())) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Zero doubles as the "not computed" marker, so a hash that happens to come out as 0 is
    // recomputed on every call, with the same result each time.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    // The list contributes only when it is non-empty, while the enum and flag always mix in their
    // field numbers. With an empty list and enum 0, a running value h becomes 53 * (37 * h + 2) +
    // 0 after the enum step.
    if (getValidationResultCount() > 0) {
      hash = (37 * hash) + VALIDATION_RESULT_FIELD_NUMBER;
      hash = (53 * hash) + getValidationResultList().hashCode();
    }
    hash = (37 * hash) + GOOGLE_PLAY_FINGERPRINTS_AVAILABILITY_FIELD_NUMBER;
    hash = (53 * hash) + googlePlayFingerprintsAvailability_;
    hash = (37 * hash) + IS_DEPRECATED_FIELD_NUMBER;
    // hashBoolean turns the flag into a fixed int, so true and false hash differently.
    hash = (53 * hash) + com.google.protobuf.Internal.hashBoolean(
        getIsDeprecated());
    hash = (29 * hash) + getUnknownFields().hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * Each byte-based overload hands the bytes to PARSER, which throws
   * InvalidProtocolBufferException on malformed input and attaches whatever was read before the
   * failure.
   */
  public static BatchValidateAppLinkDomainsResponse parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static BatchValidateAppLinkDomainsResponse parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static BatchValidateAppLinkDomainsResponse parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static BatchValidateAppLinkDomainsResponse parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static BatchValidateAppLinkDomainsResponse parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static BatchValidateAppLinkDomainsResponse parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  /**
   * The stream overloads go through parseWithIOException, so a failure of the stream itself
   * reaches the caller as an IOException.
   */
  public static BatchValidateAppLinkDomainsResponse parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static BatchValidateAppLinkDomainsResponse parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Delimited parsing first reads a varint length prefix, so several messages written one after
   * another can be read back in turn from one stream.
   */
  public static BatchValidateAppLinkDomainsResponse parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static BatchValidateAppLinkDomainsResponse parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static BatchValidateAppLinkDomainsResponse parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static BatchValidateAppLinkDomainsResponse parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // DEFAULT_INSTANCE.toBuilder() takes the shortcut in toBuilder, so this returns a plain empty
    // Builder.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(BatchValidateAppLinkDomainsResponse prototype) {
    // Starts empty and merges the prototype in, so the new builder carries the prototype's list,
    // its non-zero enum and its true flag.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // Copying the default instance would add nothing, so an empty Builder is returned without a
    // merge.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // The parent lets a nested builder tell its enclosing builder about changes.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Contains the validation information for Android App Link Domains.
   *
   * Protobuf type {@code
   * google.internal.ads.deeplinkassistant.applinkvalidation.v1.BatchValidateAppLinkDomainsResponse}
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements
      BatchValidateAppLinkDomainsResponseOrBuilder {
    public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      // Same descriptor as the message's static getDescriptor.
      return AppLinkDomainValidation.internal_static_google_internal_ads_deeplinkassistant_applinkvalidation_v1_BatchValidateAppLinkDomainsResponse_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return AppLinkDomainValidation.internal_static_google_internal_ads_deeplinkassistant_applinkvalidation_v1_BatchValidateAppLinkDomainsResponse_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              BatchValidateAppLinkDomainsResponse.class, Builder.class);
    }

    // Construct using com.google.urlassistant.proto.BatchValidateAppLinkDomainsResponse.newBuilder()
    private Builder() {

    }

    private Builder(
        BuilderParent parent) {
      super(parent);

    }
    @Override
    public Builder clear() {
      // Both storage modes are reset. In field-builder mode validationResult_ stays null, because
      // the RepeatedFieldBuilderV3 remains the storage and is only emptied.
      super.clear();
      // Clearing all bits drops list ownership and marks fields 2 and 3 as not set, so
      // buildPartial0 copies nothing until they are set again.
      bitField0_ = 0;
      if (validationResultBuilder_ == null) {
        validationResult_ = java.util.Collections.emptyList();
      } else {
        validationResult_ = null;
        validationResultBuilder_.clear();
      }
      bitField0_ = (bitField0_ & ~0x00000001);
      googlePlayFingerprintsAvailability_ = 0;
      isDeprecated_ = false;
      return this;
    }

    @Override
    public com.google.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
      return AppLinkDomainValidation.internal_static_google_internal_ads_deeplinkassistant_applinkvalidation_v1_BatchValidateAppLinkDomainsResponse_descriptor;
    }

    @Override
    public BatchValidateAppLinkDomainsResponse getDefaultInstanceForType() {
      // Builders report the shared default instance, not a new empty message.
      return BatchValidateAppLinkDomainsResponse.getDefaultInstance();
    }

    @Override
    public BatchValidateAppLinkDomainsResponse build() {
      BatchValidateAppLinkDomainsResponse result = buildPartial();
      // isInitialized always returns true for this message, so in practice build returns the same
      // result as buildPartial.
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public BatchValidateAppLinkDomainsResponse buildPartial() {
      // The new message starts with the enum at 0, the flag false and a null list, and the next
      // two steps fill it in.
      BatchValidateAppLinkDomainsResponse result = new BatchValidateAppLinkDomainsResponse(this);
      // The list is always handed over. This step runs first and clears bit 0x1, so the test below
      // sees only bits 0x2 and 0x4.
      buildPartialRepeatedFields(result);
      if (bitField0_ != 0) { buildPartial0(result); }
      // Lets the base builder record that a message was produced from its current state.
      onBuilt();
      return result;
    }

    private void buildPartialRepeatedFields(BatchValidateAppLinkDomainsResponse result) {
      if (validationResultBuilder_ == null) {
        if (((bitField0_ & 0x00000001) != 0)) {
          // The message receives an unmodifiable view of the builder's own ArrayList. Clearing the
          // ownership bit forces the next builder mutation to copy first, so the built message
          // never sees later changes.
          validationResult_ = java.util.Collections.unmodifiableList(validationResult_);
          bitField0_ = (bitField0_ & ~0x00000001);
        }
        // With the bit already clear, the list is either the shared empty list or one borrowed
        // from another message, and is passed on as is.
        result.validationResult_ = validationResult_;
      } else {
        // In field-builder mode the nested builder produces the list for the message.
        result.validationResult_ = validationResultBuilder_.build();
      }
    }

    private void buildPartial0(BatchValidateAppLinkDomainsResponse result) {
      // Snapshot of the set-field bits. For example, 0x6 means both field 2 and field 3 were set.
      int from_bitField0_ = bitField0_;
      // Only fields flagged as set are copied. Unset fields keep the message's defaults of 0 and
      // false, the same values clear() writes, so the result is the same either way.
      if (((from_bitField0_ & 0x00000002) != 0)) {
        result.googlePlayFingerprintsAvailability_ = googlePlayFingerprintsAvailability_;
      }
      if (((from_bitField0_ & 0x00000004) != 0)) {
        result.isDeprecated_ = isDeprecated_;
      }
    }

    @Override
    public Builder clone() {
      // These overrides delegate unchanged; they only narrow the return type to this Builder so
      // calls can be chained.
      return super.clone();
    }
    @Override
    public Builder setField(
        com.google.protobuf.Descriptors.FieldDescriptor field,
        Object value) {
      return super.setField(field, value);
    }
    @Override
    public Builder clearField(
        com.google.protobuf.Descriptors.FieldDescriptor field) {
      return super.clearField(field);
    }
    @Override
    public Builder clearOneof(
        com.google.protobuf.Descriptors.OneofDescriptor oneof) {
      return super.clearOneof(oneof);
    }
    @Override
    public Builder setRepeatedField(
        com.google.protobuf.Descriptors.FieldDescriptor field,
        int index, Object value) {
      return super.setRepeatedField(field, index, value);
    }
    @Override
    public Builder addRepeatedField(
        com.google.protobuf.Descriptors.FieldDescriptor field,
        Object value) {
      return super.addRepeatedField(field, value);
    }
    @Override
    public Builder mergeFrom(com.google.protobuf.Message other) {
      // Messages of this exact type take the typed merge below; any other message goes through the
      // base class's descriptor-driven merge.
      if (other instanceof BatchValidateAppLinkDomainsResponse) {
        return mergeFrom((BatchValidateAppLinkDomainsResponse)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(BatchValidateAppLinkDomainsResponse other) {
      // Merging the default instance would change nothing, so it returns at once.
      if (other == BatchValidateAppLinkDomainsResponse.getDefaultInstance()) return this;
      if (validationResultBuilder_ == null) {
        // In list mode, an empty builder list simply adopts the other message's list without
        // copying and drops ownership. For example, adopting 3 results and then adding a 4th makes
        // ensureValidationResultIsMutable copy the 3 into a new ArrayList first.
        if (!other.validationResult_.isEmpty()) {
          if (validationResult_.isEmpty()) {
            validationResult_ = other.validationResult_;
            bitField0_ = (bitField0_ & ~0x00000001);
          } else {
            // A non-empty builder list is made private before the other message's elements are
            // appended after its own.
            ensureValidationResultIsMutable();
            validationResult_.addAll(other.validationResult_);
          }
          onChanged();
        }
      } else {
        if (!other.validationResult_.isEmpty()) {
          // An empty field builder is discarded and the other message's list is adopted directly.
          // A field builder is recreated only when alwaysUseFieldBuilders is on; otherwise the
          // builder goes back to list mode.
          if (validationResultBuilder_.isEmpty()) {
            validationResultBuilder_.dispose();
            validationResultBuilder_ = null;
            validationResult_ = other.validationResult_;
            bitField0_ = (bitField0_ & ~0x00000001);
            validationResultBuilder_ = 
              com.google.protobuf.GeneratedMessageV3.alwaysUseFieldBuilders ?
                 getValidationResultFieldBuilder() : null;
          } else {
            // A non-empty field builder appends the other message's elements after its own.
            validationResultBuilder_.addAllMessages(other.validationResult_);
          }
        }
      }
      // Only a non-zero enum is copied, so a merge never resets a set value back to 0. For
      // example, if this holds 2 and the other holds 0, the value stays 2; if the other holds 3,
      // it becomes 3.
      if (other.googlePlayFingerprintsAvailability_ != 0) {
        setGooglePlayFingerprintsAvailabilityValue(other.getGooglePlayFingerprintsAvailabilityValue());
      }
      // Likewise only true is copied, so once the flag is true a merge cannot turn it back to
      // false.
      if (other.getIsDeprecated() != false) {
        setIsDeprecated(other.getIsDeprecated());
      }
      // Unknown fields from the other message are merged into this builder's own set.
      this.mergeUnknownFields(other.getUnknownFields());
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      // The message has no required fields, so a builder is always ready to build.
      return true;
    }

    @Override
    public Builder mergeFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      // A null registry is rejected up front rather than being passed to nested message parsing.
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
      try {
        boolean done = false;
        while (!done) {
          // readTag returns 0 at the end of input, which the first case uses to stop the loop.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            // Tag 10 is field 1 with wire type 2. Each occurrence appends one element, so repeated
            // entries accumulate in input order, and a merge appends after any existing elements.
            case 10: {
              com.google.urlassistant.proto.AppLinkDomainValidationResult m =
                  input.readMessage(
                      com.google.urlassistant.proto.AppLinkDomainValidationResult.parser(),
                      extensionRegistry);
              if (validationResultBuilder_ == null) {
                ensureValidationResultIsMutable();
                validationResult_.add(m);
              } else {
                validationResultBuilder_.addMessage(m);
              }
              break;
            } // case 10
            case 16: {
              // The number is stored raw, even when the enum has no constant for it. The bit is
              // set even when 0 is read, so buildPartial0 copies it.
              googlePlayFingerprintsAvailability_ = input.readEnum();
              bitField0_ |= 0x00000002;
              break;
            } // case 16
            case 24: {
              // When field 3 appears more than once in the input, the last value read wins.
              isDeprecated_ = input.readBool();
              bitField0_ |= 0x00000004;
              break;
            } // case 24
            default: {
              // Any other tag, including a known field number with an unexpected wire type, goes
              // into the unknown-field set. A false return means an end-group tag was read, and
              // that ends this message.
              if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                done = true; // was an endgroup tag
              }
              break;
            } // default:
          } // switch (tag)
        } // while (!done)
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // unwrapIOException gives back the underlying stream IOException when one was wrapped, so
        // I/O failures are not reported as malformed data.
        throw e.unwrapIOException();
      } finally {
        // onChanged runs even when parsing fails, so parents are told about any fields that were
        // applied before the error.
        onChanged();
      } // finally
      return this;
    }
    /**
     * Bit 0x1 means validationResult_ is a private ArrayList this builder may change in place;
     * bits 0x2 and 0x4 mark fields 2 and 3 as explicitly set. For example, 0x5 means an owned list
     * with field 3 set.
     */
    private int bitField0_;

    /**
     * Starts as the shared immutable empty list, which must never be changed in place; the first
     * write replaces it with an owned copy.
     */
    private List<AppLinkDomainValidationResult> validationResult_ =
      java.util.Collections.emptyList();
    /**
     * Copy-on-write: the current elements are copied into a new ArrayList only when the builder
     * does not yet own the list, and later calls reuse that copy.
     */
    private void ensureValidationResultIsMutable() {
      if (!((bitField0_ & 0x00000001) != 0)) {
        validationResult_ = new java.util.ArrayList<AppLinkDomainValidationResult>(validationResult_);
        bitField0_ |= 0x00000001;
       }
    }

    /**
     * Null until a nested-builder view is requested. Once it exists it holds the elements and
     * validationResult_ is null, so every accessor below checks this field first.
     */
    private com.google.protobuf.RepeatedFieldBuilderV3<
        AppLinkDomainValidationResult, AppLinkDomainValidationResult.Builder, AppLinkDomainValidationResultOrBuilder> validationResultBuilder_;

    /**
     * List of validation results for every domain.
     *
     * <code>repeated .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AppLinkDomainValidationResult validation_result = 1;</code>
     */
    public List<AppLinkDomainValidationResult> getValidationResultList() {
      if (validationResultBuilder_ == null) {
        // The unmodifiable view stops callers from changing the list without the ownership bit
        // being checked.
        return java.util.Collections.unmodifiableList(validationResult_);
      } else {
        return validationResultBuilder_.getMessageList();
      }
    }
    /**
     * List of validation results for every domain.
     *
     * <code>repeated .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AppLinkDomainValidationResult validation_result = 1;</code>
     */
    public int getValidationResultCount() {
      if (validationResultBuilder_ == null) {
        return validationResult_.size();
      } else {
        // In field-builder mode the count comes from the nested builder, because validationResult_
        // is null there.
        return validationResultBuilder_.getCount();
      }
    }
    /**
     * List of validation results for every domain.
     *
     * <code>repeated .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AppLinkDomainValidationResult validation_result = 1;</code>
     */
    public AppLinkDomainValidationResult getValidationResult(int index) {
      if (validationResultBuilder_ == null) {
        return validationResult_.get(index);
      } else {
        return validationResultBuilder_.getMessage(index);
      }
    }
    /**
     * List of validation results for every domain.
     *
     * <code>repeated .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AppLinkDomainValidationResult validation_result = 1;</code>
     */
    public Builder setValidationResult(
        int index, AppLinkDomainValidationResult value) {
      if (validationResultBuilder_ == null) {
        // In list mode a null element is rejected before the list is copied or changed.
        if (value == null) {
          throw new NullPointerException();
        }
        ensureValidationResultIsMutable();
        // set replaces an existing position, so the index must be within 0..count-1.
        validationResult_.set(index, value);
        onChanged();
      } else {
        validationResultBuilder_.setMessage(index, value);
      }
      return this;
    }
    /**
     * List of validation results for every domain.
     *
     * <code>repeated .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AppLinkDomainValidationResult validation_result = 1;</code>
     */
    public Builder setValidationResult(
        int index, AppLinkDomainValidationResult.Builder builderForValue) {
      // The passed builder is built immediately, so later edits to that builder do not reach this
      // list.
      if (validationResultBuilder_ == null) {
        ensureValidationResultIsMutable();
        validationResult_.set(index, builderForValue.build());
        onChanged();
      } else {
        validationResultBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * List of validation results for every domain.
     *
     * <code>repeated .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AppLinkDomainValidationResult validation_result = 1;</code>
     */
    public Builder addValidationResult(AppLinkDomainValidationResult value) {
      // Appends at the end; getValidationResultCount grows by one.
      if (validationResultBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureValidationResultIsMutable();
        validationResult_.add(value);
        onChanged();
      } else {
        validationResultBuilder_.addMessage(value);
      }
      return this;
    }
    /**
     * List of validation results for every domain.
     *
     * <code>repeated .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AppLinkDomainValidationResult validation_result = 1;</code>
     */
    public Builder addValidationResult(
        int index, AppLinkDomainValidationResult value) {
      // Inserts before the current element at index, shifting later elements one place right; an
      // index equal to the count appends.
      if (validationResultBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureValidationResultIsMutable();
        validationResult_.add(index, value);
        onChanged();
      } else {
        validationResultBuilder_.addMessage(index, value);
      }
      return this;
    }
    /**
     * List of validation results for every domain.
     *
     * <code>repeated .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AppLinkDomainValidationResult validation_result = 1;</code>
     */
    public Builder addValidationResult(
        AppLinkDomainValidationResult.Builder builderForValue) {
      // As with setting, the passed builder is built into an immutable element at the time of the
      // call.
      if (validationResultBuilder_ == null) {
        ensureValidationResultIsMutable();
        validationResult_.add(builderForValue.build());
        onChanged();
      } else {
        validationResultBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }
    /**
     * List of validation results for every domain.
     *
     * <code>repeated .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AppLinkDomainValidationResult validation_result = 1;</code>
     */
    public Builder addValidationResult(
        int index, AppLinkDomainValidationResult.Builder builderForValue) {
      if (validationResultBuilder_ == null) {
        ensureValidationResultIsMutable();
        validationResult_.add(index, builderForValue.build());
        onChanged();
      } else {
        validationResultBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * List of validation results for every domain.
     *
     * <code>repeated .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AppLinkDomainValidationResult validation_result = 1;</code>
     */
    public Builder addAllValidationResult(
        Iterable<? extends AppLinkDomainValidationResult> values) {
      if (validationResultBuilder_ == null) {
        ensureValidationResultIsMutable();
        // The protobuf helper appends each element of the iterable, in iteration order, to the
        // owned list.
        com.google.protobuf.AbstractMessageLite.Builder.addAll(
            values, validationResult_);
        onChanged();
      } else {
        validationResultBuilder_.addAllMessages(values);
      }
      return this;
    }
    /**
     * List of validation results for every domain.
     *
     * <code>repeated .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AppLinkDomainValidationResult validation_result = 1;</code>
     */
    public Builder clearValidationResult() {
      if (validationResultBuilder_ == null) {
        // Goes back to the shared empty list and drops ownership instead of clearing in place; an
        // adopted list may belong to another message, and changing it in place would change that
        // message.
        validationResult_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000001);
        onChanged();
      } else {
        validationResultBuilder_.clear();
      }
      return this;
    }
    /**
     * List of validation results for every domain.
     *
     * <code>repeated .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AppLinkDomainValidationResult validation_result = 1;</code>
     */
    public Builder removeValidationResult(int index) {
      if (validationResultBuilder_ == null) {
        ensureValidationResultIsMutable();
        // Later elements shift one place left; an index outside 0..count-1 throws.
        validationResult_.remove(index);
        onChanged();
      } else {
        validationResultBuilder_.remove(index);
      }
      return this;
    }
    /**
     * List of validation results for every domain.
     *
     * <code>repeated .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AppLinkDomainValidationResult validation_result = 1;</code>
     */
    public AppLinkDomainValidationResult.Builder getValidationResultBuilder(
        int index) {
      // Calling this switches the builder to field-builder mode. The returned builder stays
      // attached, so edits made through it show up in later builds.
      return getValidationResultFieldBuilder().getBuilder(index);
    }
    /**
     * List of validation results for every domain.
     *
     * <code>repeated .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AppLinkDomainValidationResult validation_result = 1;</code>
     */
    public AppLinkDomainValidationResultOrBuilder getValidationResultOrBuilder(
        int index) {
      if (validationResultBuilder_ == null) {
        // Without a field builder, the stored message itself serves as the read-only view.
        return validationResult_.get(index);  } else {
        return validationResultBuilder_.getMessageOrBuilder(index);
      }
    }
    /**
     * List of validation results for every domain.
     *
     * <code>repeated .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AppLinkDomainValidationResult validation_result = 1;</code>
     */
    public List<? extends AppLinkDomainValidationResultOrBuilder> 
         getValidationResultOrBuilderList() {
      if (validationResultBuilder_ != null) {
        return validationResultBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(validationResult_);
      }
    }
    /**
     * List of validation results for every domain.
     *
     * <code>repeated .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AppLinkDomainValidationResult validation_result = 1;</code>
     */
    public AppLinkDomainValidationResult.Builder addValidationResultBuilder() {
      // Appends a default element and returns its builder for in-place editing; this also switches
      // to field-builder mode.
      return getValidationResultFieldBuilder().addBuilder(
          AppLinkDomainValidationResult.getDefaultInstance());
    }
    /**
     * List of validation results for every domain.
     *
     * <code>repeated .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AppLinkDomainValidationResult validation_result = 1;</code>
     */
    public AppLinkDomainValidationResult.Builder addValidationResultBuilder(
        int index) {
      return getValidationResultFieldBuilder().addBuilder(
          index, AppLinkDomainValidationResult.getDefaultInstance());
    }
    /**
     * List of validation results for every domain.
     *
     * <code>repeated .google.internal.ads.deeplinkassistant.applinkvalidation.v1.AppLinkDomainValidationResult validation_result = 1;</code>
     */
    public List<AppLinkDomainValidationResult.Builder> 
         getValidationResultBuilderList() {
      // The returned builders stay live: changing one changes the matching element of later
      // builds.
      return getValidationResultFieldBuilder().getBuilderList();
    }
    private com.google.protobuf.RepeatedFieldBuilderV3<
        AppLinkDomainValidationResult, AppLinkDomainValidationResult.Builder, AppLinkDomainValidationResultOrBuilder> 
        getValidationResultFieldBuilder() {
      if (validationResultBuilder_ == null) {
        // The current list and its ownership bit are handed over, so the field builder knows
        // whether it may change the list in place or must copy it first.
        validationResultBuilder_ = new com.google.protobuf.RepeatedFieldBuilderV3<
            AppLinkDomainValidationResult, AppLinkDomainValidationResult.Builder, AppLinkDomainValidationResultOrBuilder>(
                validationResult_,
                ((bitField0_ & 0x00000001) != 0),
                getParentForChildren(),
                isClean());
        // Nulling the list leaves the field builder as the only storage, which every accessor
        // relies on when choosing its branch.
        validationResult_ = null;
      }
      return validationResultBuilder_;
    }

    /**
     * Builder-side raw enum number; it becomes the message's value only when bit 0x2 is set.
     */
    private int googlePlayFingerprintsAvailability_ = 0;
    /**
     * Whether Google Play Fingerprints are available for the given package.
     *
     * <code>.google.internal.ads.deeplinkassistant.applinkvalidation.v1.GooglePlayFingerprintsAvailability google_play_fingerprints_availability = 2;</code>
     * @return The enum numeric value on the wire for googlePlayFingerprintsAvailability.
     */
    @Override public int getGooglePlayFingerprintsAvailabilityValue() {
      return googlePlayFingerprintsAvailability_;
    }
    /**
     * Whether Google Play Fingerprints are available for the given package.
     *
     * <code>.google.internal.ads.deeplinkassistant.applinkvalidation.v1.GooglePlayFingerprintsAvailability google_play_fingerprints_availability = 2;</code>
     * @param value The enum numeric value on the wire for googlePlayFingerprintsAvailability to set.
     * @return This builder for chaining.
     */
    public Builder setGooglePlayFingerprintsAvailabilityValue(int value) {
      // Any int is accepted without checking it against the enum. The bit is set even for 0, so
      // buildPartial0 copies the value.
      googlePlayFingerprintsAvailability_ = value;
      bitField0_ |= 0x00000002;
      onChanged();
      return this;
    }
    /**
     * Whether Google Play Fingerprints are available for the given package.
     *
     * <code>.google.internal.ads.deeplinkassistant.applinkvalidation.v1.GooglePlayFingerprintsAvailability google_play_fingerprints_availability = 2;</code>
     * @return The googlePlayFingerprintsAvailability.
     */
    @Override
    public GooglePlayFingerprintsAvailability getGooglePlayFingerprintsAvailability() {
      // Same mapping as the message getter: a number with no constant reads as UNRECOGNIZED.
      GooglePlayFingerprintsAvailability result = GooglePlayFingerprintsAvailability.forNumber(googlePlayFingerprintsAvailability_);
      return result == null ? GooglePlayFingerprintsAvailability.UNRECOGNIZED : result;
    }
    /**
     * Whether Google Play Fingerprints are available for the given package.
     *
     * <code>.google.internal.ads.deeplinkassistant.applinkvalidation.v1.GooglePlayFingerprintsAvailability google_play_fingerprints_availability = 2;</code>
     * @param value The googlePlayFingerprintsAvailability to set.
     * @return This builder for chaining.
     */
    public Builder setGooglePlayFingerprintsAvailability(GooglePlayFingerprintsAvailability value) {
      // The null check runs before any state changes, so a failed call leaves the builder
      // untouched.
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000002;
      // The constant's number is what gets stored, so a later build holds the same raw value that
      // getGooglePlayFingerprintsAvailabilityValue returns.
      googlePlayFingerprintsAvailability_ = value.getNumber();
      onChanged();
      return this;
    }
    /**
     * Whether Google Play Fingerprints are available for the given package.
     *
     * <code>.google.internal.ads.deeplinkassistant.applinkvalidation.v1.GooglePlayFingerprintsAvailability google_play_fingerprints_availability = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearGooglePlayFingerprintsAvailability() {
      // Clearing the bit and returning to 0 makes the built message carry the default, which
      // writeTo then leaves out.
      bitField0_ = (bitField0_ & ~0x00000002);
      googlePlayFingerprintsAvailability_ = 0;
      onChanged();
      return this;
    }

    /**
     * With no initializer, this starts false by Java's default for boolean fields.
     */
    private boolean isDeprecated_ ;
    /**
     * <pre>
     * This field is true when this API is deprecated.
     * </pre>
     *
     * <code>bool is_deprecated = 3;</code>
     * @return The isDeprecated.
     */
    @Override
    public boolean getIsDeprecated() {
      return isDeprecated_;
    }
    /**
     * <pre>
     * This field is true when this API is deprecated.
     * </pre>
     *
     * <code>bool is_deprecated = 3;</code>
     * @param value The isDeprecated to set.
     * @return This builder for chaining.
     */
    public Builder setIsDeprecated(boolean value) {
      
      isDeprecated_ = value;
      // Setting false still sets the bit, so buildPartial0 copies false explicitly.
      bitField0_ |= 0x00000004;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * This field is true when this API is deprecated.
     * </pre>
     *
     * <code>bool is_deprecated = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearIsDeprecated() {
      // Clears the set bit and restores false, so the field is left out of the next build's
      // output.
      bitField0_ = (bitField0_ & ~0x00000004);
      isDeprecated_ = false;
      onChanged();
      return this;
    }
    @Override
    public final Builder setUnknownFields(
        final com.google.protobuf.UnknownFieldSet unknownFields) {
      // Delegates unchanged; the final override only narrows the return type for chaining.
      return super.setUnknownFields(unknownFields);
    }

    @Override
    public final Builder mergeUnknownFields(
        final com.google.protobuf.UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }


    // @@protoc_insertion_point(builder_scope:google.internal.ads.deeplinkassistant.applinkvalidation.v1.BatchValidateAppLinkDomainsResponse)
  }

  // @@protoc_insertion_point(class_scope:google.internal.ads.deeplinkassistant.applinkvalidation.v1.BatchValidateAppLinkDomainsResponse)
  private static final BatchValidateAppLinkDomainsResponse DEFAULT_INSTANCE;
  static {
    // Created once when the class loads, through the no-arg constructor: an empty list, enum 0 and
    // flag false.
    DEFAULT_INSTANCE = new BatchValidateAppLinkDomainsResponse();
  }

  public static BatchValidateAppLinkDomainsResponse getDefaultInstance() {
    // Every call returns the same instance, which mergeFrom compares against by identity to skip
    // no-op merges.
    return DEFAULT_INSTANCE;
  }

  private static final com.google.protobuf.Parser<BatchValidateAppLinkDomainsResponse>
      PARSER = new com.google.protobuf.AbstractParser<BatchValidateAppLinkDomainsResponse>() {
    @Override
    public BatchValidateAppLinkDomainsResponse parsePartialFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // Each parse uses a new builder, so parses never share state.
      Builder builder = newBuilder();
      try {
        builder.mergeFrom(input, extensionRegistry);
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // A malformed-input error carries whatever fields were read before the failure, built
        // without any initialization check.
        throw e.setUnfinishedMessage(builder.buildPartial());
      } catch (com.google.protobuf.UninitializedMessageException e) {
        // A missing-field error is turned into an InvalidProtocolBufferException so callers face a
        // single exception type.
        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
      } catch (java.io.IOException e) {
        // Any other IOException is wrapped the same way and also carries the partial message.
        throw new com.google.protobuf.InvalidProtocolBufferException(e)
            .setUnfinishedMessage(builder.buildPartial());
      }
      // buildPartial skips the isInitialized check, which build would run, since this message has
      // no required fields.
      return builder.buildPartial();
    }
  };

  public static com.google.protobuf.Parser<BatchValidateAppLinkDomainsResponse> parser() {
    // Shared single parser instance; parsing state lives in each call's builder, not in the
    // parser.
    return PARSER;
  }

  @Override
  public com.google.protobuf.Parser<BatchValidateAppLinkDomainsResponse> getParserForType() {
    return PARSER;
  }

  @Override
  public BatchValidateAppLinkDomainsResponse getDefaultInstanceForType() {
    // Same shared instance as getDefaultInstance.
    return DEFAULT_INSTANCE;
  }

}
