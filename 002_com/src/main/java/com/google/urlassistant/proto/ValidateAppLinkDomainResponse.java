/*
 * Holds an immutable protobuf message with two fields: an optional nested validation result (field
 * 1) and an enum stored as its raw int (field 2). Values are set on the nested Builder, which
 * tracks which fields were touched in its own bit mask. buildPartial then copies those fields into
 * a new message. PARSER reads the wire format by creating a Builder, running
 * Builder.mergeFrom(CodedInputStream, ...) over the input, and returning buildPartial. If parsing
 * fails, the partly built message is attached to the exception. Serialized size and hash code are
 * cached on the message because it never changes after it is built.
 */
package com.google.urlassistant.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 *
 *
 * <pre>
 * Response message for ValidateAppLinkDomainRequest.
 * </pre>
 *
 * Protobuf type {@code
 * google.internal.ads.deeplinkassistant.applinkvalidation.v1.ValidateAppLinkDomainResponse}
 */
public final class ValidateAppLinkDomainResponse extends GeneratedMessageV3
    implements
    // @@protoc_insertion_point(message_implements:google.internal.ads.deeplinkassistant.applinkvalidation.v1.ValidateAppLinkDomainResponse)
        ValidateAppLinkDomainResponseOrBuilder {
  private static final long serialVersionUID = 0L;
  // Use ValidateAppLinkDomainResponse.newBuilder() to construct.
  private ValidateAppLinkDomainResponse(GeneratedMessageV3.Builder<?> builder) {
    // Fields stay at their Java defaults here; Builder.buildPartial0 assigns them directly on the
    // new object right after this constructor returns.
    super(builder);
  }
  private ValidateAppLinkDomainResponse() {
    // Used only for DEFAULT_INSTANCE and newInstance, so those instances carry enum number 0 and
    // no nested result.
    googlePlayFingerprintsAvailability_ = 0;
  }

  /**
   * Reflection hook in the protobuf runtime for creating a fresh empty instance; the parameter
   * only selects this overload.
   */
  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(UnusedPrivateParameter unused) {
    return new ValidateAppLinkDomainResponse();
  }

  /**
   * The descriptor lives in the AppLinkDomainValidation holder class, which is shared by every
   * message type of this schema.
   */
  public static final com.google.protobuf.Descriptors.Descriptor getDescriptor() {
    return AppLinkDomainValidation
        .internal_static_google_internal_ads_deeplinkassistant_applinkvalidation_v1_ValidateAppLinkDomainResponse_descriptor;
  }

  @Override
  protected FieldAccessorTable internalGetFieldAccessorTable() {
    // ensureFieldAccessorsInitialized binds the reflective accessors on first use, so calling this
    // repeatedly is cheap.
    return AppLinkDomainValidation
        .internal_static_google_internal_ads_deeplinkassistant_applinkvalidation_v1_ValidateAppLinkDomainResponse_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            ValidateAppLinkDomainResponse.class, Builder.class);
  }

  /**
   * Only bit 0x1 (validation result present) is ever set on a built message; the enum field has no
   * presence bit here and counts as present when nonzero.
   */
  private int bitField0_;
  public static final int VALIDATION_RESULT_FIELD_NUMBER = 1;
  /**
   * May be null when the field was never set; every getter substitutes the default instance, so
   * callers never see null.
   */
  private AppLinkDomainValidationResult validationResult_;
  /**
   *
   *
   * <pre>
   * The validation result.
   * </pre>
   *
   * <code>
   * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.
   * AppLinkDomainValidationResult validation_result = 1;
   * </code>
   *
   * @return Whether the validationResult field is set.
   */
  @Override
  public boolean hasValidationResult() {
    // Presence comes from the bit, not from the reference. A result that was set to an empty
    // message still reports true.
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   *
   *
   * <pre>
   * The validation result.
   * </pre>
   *
   * <code>
   * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.
   * AppLinkDomainValidationResult validation_result = 1;
   * </code>
   *
   * @return The validationResult.
   */
  @Override
  public AppLinkDomainValidationResult getValidationResult() {
    // Returns the shared default instance when unset, so reading an unset field never throws and
    // allocates nothing.
    return validationResult_ == null
        ? AppLinkDomainValidationResult.getDefaultInstance()
        : validationResult_;
  }
  /**
   *
   *
   * <pre>
   * The validation result.
   * </pre>
   *
   * <code>
   * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.
   * AppLinkDomainValidationResult validation_result = 1;
   * </code>
   */
  @Override
  public AppLinkDomainValidationResultOrBuilder getValidationResultOrBuilder() {
    // The stored value is an immutable message, so the same object serves as its own read-only
    // view.
    return validationResult_ == null
        ? AppLinkDomainValidationResult.getDefaultInstance()
        : validationResult_;
  }

  public static final int GOOGLE_PLAY_FINGERPRINTS_AVAILABILITY_FIELD_NUMBER = 2;
  /**
   * Holds the enum's wire number rather than a constant, so numbers that the local enum does not
   * define survive parsing and re-serialization.
   */
  private int googlePlayFingerprintsAvailability_ = 0;
  /**
   *
   *
   * <pre>
   * Whether fingerprints from Google Play are available.
   * </pre>
   *
   * <code>
   * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.
   * GooglePlayFingerprintsAvailability google_play_fingerprints_availability =
   * 2;
   * </code>
   *
   * @return The enum numeric value on the wire for
   *     googlePlayFingerprintsAvailability.
   */
  @Override
  public int getGooglePlayFingerprintsAvailabilityValue() {
    // Returns the raw number unchanged, including numbers the enum type does not know.
    return googlePlayFingerprintsAvailability_;
  }
  /**
   *
   *
   * <pre>
   * Whether fingerprints from Google Play are available.
   * </pre>
   *
   * <code>
   * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.
   * GooglePlayFingerprintsAvailability google_play_fingerprints_availability =
   * 2;
   * </code>
   *
   * @return The googlePlayFingerprintsAvailability.
   */
  @Override
  public GooglePlayFingerprintsAvailability getGooglePlayFingerprintsAvailability() {
    // forNumber returns null for an undefined number, and the getter maps that to UNRECOGNIZED.
    // For example, a stored 99 reads as UNRECOGNIZED here while the value getter still returns 99.
    GooglePlayFingerprintsAvailability result =
        GooglePlayFingerprintsAvailability.forNumber(googlePlayFingerprintsAvailability_);
    return result == null ? GooglePlayFingerprintsAvailability.UNRECOGNIZED : result;
  }

  /**
   * Cached result: -1 means not yet computed, 0 false, 1 true.
   */
  private byte memoizedIsInitialized = -1;

  @Override
  public final boolean isInitialized() {
    // The message has no required fields, so the first call records 1 and every later call takes
    // the early return.
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) {
      return true;
    }
    if (isInitialized == 0) {
      return false;
    }
    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(CodedOutputStream output) throws IOException {
    // Field 1 is written whenever its presence bit is set, even if the nested message is empty.
    // This keeps "set to empty" distinct from "unset" on the wire.
    if (((bitField0_ & 0x00000001) != 0)) {
      output.writeMessage(1, getValidationResult());
    }
    // Field 2 is skipped when it equals the UNSPECIFIED number, so a default enum adds no bytes to
    // the output.
    if (googlePlayFingerprintsAvailability_
        != GooglePlayFingerprintsAvailability.GOOGLE_PLAY_FINGERPRINTS_AVAILABILITY_UNSPECIFIED
            .getNumber()) {
      output.writeEnum(2, googlePlayFingerprintsAvailability_);
    }
    // Unknown fields are written after the known ones, so data from newer senders survives a
    // parse-and-write round trip.
    getUnknownFields().writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // memoizedSize belongs to the base class and holds -1 until the first computation. Caching is
    // valid because the message never changes.
    int size = memoizedSize;
    if (size != -1) {
      return size;
    }

    size = 0;
    if (((bitField0_ & 0x00000001) != 0)) {
      // computeMessageSize counts the tag, the length prefix and the nested message's own size.
      size += CodedOutputStream.computeMessageSize(1, getValidationResult());
    }
    if (googlePlayFingerprintsAvailability_
        != GooglePlayFingerprintsAvailability.GOOGLE_PLAY_FINGERPRINTS_AVAILABILITY_UNSPECIFIED
            .getNumber()) {
      // The same condition as in writeTo keeps the computed size equal to the bytes actually
      // written.
      size += CodedOutputStream.computeEnumSize(2, googlePlayFingerprintsAvailability_);
    }
    size += getUnknownFields().getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
      return true;
    }
    // Any other object, including a different message type, is handed to the base class
    // comparison.
    if (!(obj instanceof ValidateAppLinkDomainResponse)) {
      return super.equals(obj);
    }
    ValidateAppLinkDomainResponse other = (ValidateAppLinkDomainResponse) obj;

    // Presence is compared before content, so an unset result and an empty but set result are not
    // equal.
    if (hasValidationResult() != other.hasValidationResult()) {
      return false;
    }
    if (hasValidationResult()) {
      if (!getValidationResult().equals(other.getValidationResult())) {
        return false;
      }
    }
    // Raw numbers are compared, so two different unrecognized numbers are unequal even though both
    // read as UNRECOGNIZED.
    if (googlePlayFingerprintsAvailability_ != other.googlePlayFingerprintsAvailability_) {
      return false;
    }
    // Unknown fields take part in equality, so messages that differ only in unrecognized data are
    // unequal.
    if (!getUnknownFields().equals(other.getUnknownFields())) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Zero stands for "not yet computed". A hash that really works out to 0 is recomputed on every
    // call, but the result is the same each time.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // The field number is mixed in before each value, so equal values in different fields hash
    // differently. Field 2 is always mixed in, even when it is 0, which matches equals comparing
    // it unconditionally.
    int hash = 19;
    hash = (41 * hash) + getDescriptor().hashCode();
    if (hasValidationResult()) {
      hash = (37 * hash) + VALIDATION_RESULT_FIELD_NUMBER;
      hash = (53 * hash) + getValidationResult().hashCode();
    }
    hash = (37 * hash) + GOOGLE_PLAY_FINGERPRINTS_AVAILABILITY_FIELD_NUMBER;
    hash = (53 * hash) + googlePlayFingerprintsAvailability_;
    hash = (29 * hash) + getUnknownFields().hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  public static ValidateAppLinkDomainResponse parseFrom(ByteBuffer data)
      throws InvalidProtocolBufferException {
    // Parsing from an in-memory buffer reports malformed input as InvalidProtocolBufferException.
    return PARSER.parseFrom(data);
  }

  public static ValidateAppLinkDomainResponse parseFrom(
      ByteBuffer data, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  public static ValidateAppLinkDomainResponse parseFrom(ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }

  public static ValidateAppLinkDomainResponse parseFrom(
      ByteString data, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  public static ValidateAppLinkDomainResponse parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }

  public static ValidateAppLinkDomainResponse parseFrom(
      byte[] data, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  public static ValidateAppLinkDomainResponse parseFrom(InputStream input) throws IOException {
    // The stream overloads go through parseWithIOException, which lets real I/O failures escape as
    // IOException instead of wrapping them.
    return GeneratedMessageV3.parseWithIOException(PARSER, input);
  }

  public static ValidateAppLinkDomainResponse parseFrom(
      InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
    return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
  }

  public static ValidateAppLinkDomainResponse parseDelimitedFrom(InputStream input)
      throws IOException {
    // Reads a varint length prefix first and then exactly that many bytes, so several messages can
    // be read one after another from one stream.
    return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
  }

  public static ValidateAppLinkDomainResponse parseDelimitedFrom(
      InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
    return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }

  public static ValidateAppLinkDomainResponse parseFrom(CodedInputStream input) throws IOException {
    // The caller keeps ownership of the CodedInputStream; parsing stops at end of input or at an
    // end-group tag.
    return GeneratedMessageV3.parseWithIOException(PARSER, input);
  }

  public static ValidateAppLinkDomainResponse parseFrom(
      CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
    return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() {
    return newBuilder();
  }

  public static Builder newBuilder() {
    // Going through DEFAULT_INSTANCE.toBuilder takes the shortcut below and yields an empty
    // builder without merging.
    return DEFAULT_INSTANCE.toBuilder();
  }

  public static Builder newBuilder(ValidateAppLinkDomainResponse prototype) {
    // Merges the prototype into an empty builder, so only the prototype's set or nonzero fields
    // are copied.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  @Override
  public Builder toBuilder() {
    // Merging the default instance would change nothing, so that case skips mergeFrom entirely.
    return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(BuilderParent parent) {
    // A builder with a parent reports its changes upward, so an enclosing builder knows that its
    // child was modified.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   *
   *
   * <pre>
   * Response message for ValidateAppLinkDomainRequest.
   * </pre>
   *
   * Protobuf type {@code
   * google.internal.ads.deeplinkassistant.applinkvalidation.v1.ValidateAppLinkDomainResponse}
   */
  public static final class Builder
      extends GeneratedMessageV3.Builder<Builder>
      implements
      // @@protoc_insertion_point(builder_implements:google.internal.ads.deeplinkassistant.applinkvalidation.v1.ValidateAppLinkDomainResponse)
          ValidateAppLinkDomainResponseOrBuilder {
    public static final com.google.protobuf.Descriptors.Descriptor getDescriptor() {
      return AppLinkDomainValidation
          .internal_static_google_internal_ads_deeplinkassistant_applinkvalidation_v1_ValidateAppLinkDomainResponse_descriptor;
    }

    @Override
    protected FieldAccessorTable internalGetFieldAccessorTable() {
      return AppLinkDomainValidation
          .internal_static_google_internal_ads_deeplinkassistant_applinkvalidation_v1_ValidateAppLinkDomainResponse_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              ValidateAppLinkDomainResponse.class, Builder.class);
    }

    // Construct using
    // com.google.urlassistant.proto.ValidateAppLinkDomainResponse.newBuilder()
    private Builder() {
      // Runs in both constructors, so the alwaysUseFieldBuilders setting applies no matter how the
      // builder is created.
      maybeForceBuilderInitialization();
    }

    private Builder(BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }

    private void maybeForceBuilderInitialization() {
      // When the flag is set, the nested field builder is created up front instead of on first
      // access.
      if (ValidateAppLinkDomainResponse.alwaysUseFieldBuilders) {
        getValidationResultFieldBuilder();
      }
    }

    @Override
    public Builder clear() {
      super.clear();
      // Resets both presence bits; the nested builder is disposed below so it stops reporting
      // changes to this builder.
      bitField0_ = 0;
      validationResult_ = null;
      if (validationResultBuilder_ != null) {
        validationResultBuilder_.dispose();
        validationResultBuilder_ = null;
      }
      // Zero is the enum number assigned by the no-arg constructor, so a cleared builder matches
      // the default instance.
      googlePlayFingerprintsAvailability_ = 0;
      return this;
    }

    @Override
    public com.google.protobuf.Descriptors.Descriptor
    getDescriptorForType() {
      return AppLinkDomainValidation
          .internal_static_google_internal_ads_deeplinkassistant_applinkvalidation_v1_ValidateAppLinkDomainResponse_descriptor;
    }

    @Override
    public ValidateAppLinkDomainResponse getDefaultInstanceForType() {
      return ValidateAppLinkDomainResponse.getDefaultInstance();
    }

    @Override
    public ValidateAppLinkDomainResponse build() {
      // isInitialized on this message always returns true, so build never throws and gives the
      // same result as buildPartial.
      ValidateAppLinkDomainResponse result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public ValidateAppLinkDomainResponse buildPartial() {
      // If no bit is set, the new message keeps its defaults and buildPartial0 is skipped.
      ValidateAppLinkDomainResponse result = new ValidateAppLinkDomainResponse(this);
      if (bitField0_ != 0) {
        buildPartial0(result);
      }
      // onBuilt lets the base class mark this builder clean, so later edits are reported to a
      // parent again.
      onBuilt();
      return result;
    }

    private void buildPartial0(ValidateAppLinkDomainResponse result) {
      // The builder's bits are translated into the message's bits. Only 0x1 is carried over; bit
      // 0x2 only decides whether the enum value is copied.
      int from_bitField0_ = bitField0_;
      int to_bitField0_ = 0;
      if (((from_bitField0_ & 0x00000001) != 0)) {
        // When a nested builder exists it holds the current value and is built now. Otherwise the
        // stored message reference is shared with the result.
        result.validationResult_ =
            validationResultBuilder_ == null
                ? validationResult_
                : validationResultBuilder_.build();
        to_bitField0_ |= 0x00000001;
      }
      if (((from_bitField0_ & 0x00000002) != 0)) {
        result.googlePlayFingerprintsAvailability_ = googlePlayFingerprintsAvailability_;
      }
      result.bitField0_ |= to_bitField0_;
    }

    @Override
    public Builder clone() {
      // These overrides only narrow the return type to Builder so calls can be chained; the
      // behaviour is the base class's.
      return super.clone();
    }
    @Override
    public Builder setField(
        com.google.protobuf.Descriptors.FieldDescriptor field, Object value) {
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
        int index,
        Object value) {
      return super.setRepeatedField(field, index, value);
    }
    @Override
    public Builder addRepeatedField(
        com.google.protobuf.Descriptors.FieldDescriptor field, Object value) {
      return super.addRepeatedField(field, value);
    }
    @Override
    public Builder mergeFrom(Message other) {
      // Messages of this exact type take the field-by-field path below; any other message is
      // merged reflectively by the base class.
      if (other instanceof ValidateAppLinkDomainResponse) {
        return mergeFrom((ValidateAppLinkDomainResponse) other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(ValidateAppLinkDomainResponse other) {
      // Merging the default instance would change nothing, so it returns early before touching
      // unknown fields or onChanged.
      if (other == ValidateAppLinkDomainResponse.getDefaultInstance())
        return this;
      if (other.hasValidationResult()) {
        // The nested result is merged recursively, not replaced, when this builder already holds a
        // non-default one.
        mergeValidationResult(other.getValidationResult());
      }
      // A zero enum in the source never overwrites. For example, if this builder holds 3 and the
      // other message holds 0, the builder keeps 3.
      if (other.googlePlayFingerprintsAvailability_ != 0) {
        setGooglePlayFingerprintsAvailabilityValue(
            other.getGooglePlayFingerprintsAvailabilityValue());
      }
      // Unknown fields from both sides are combined rather than replaced.
      mergeUnknownFields(other.getUnknownFields());
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      return true;
    }

    @Override
    public Builder mergeFrom(
        CodedInputStream input, ExtensionRegistryLite extensionRegistry)
        throws IOException {
      // A null registry is rejected before any input is read.
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
      try {
        boolean done = false;
        while (!done) {
          // A tag is (field number << 3) | wire type, and readTag returns 0 at end of input. So 10
          // is field 1 with wire type 2 (length-delimited), and 16 is field 2 with wire type 0
          // (varint).
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            case 10:
              {
                // Reading into the existing nested builder means repeated occurrences of field 1
                // are merged, as the wire format requires, instead of the last one winning.
                input.readMessage(
                    getValidationResultFieldBuilder().getBuilder(), extensionRegistry);
                bitField0_ |= 0x00000001;
                break;
              } // case 10
            case 16:
              {
                // For this scalar field the last occurrence wins. readEnum returns the raw number,
                // so undefined values are kept.
                googlePlayFingerprintsAvailability_ = input.readEnum();
                bitField0_ |= 0x00000002;
                break;
              } // case 16
            default:
              {
                // Unrecognized tags are stored as unknown fields; a false return means an
                // end-group tag closed the current group.
                if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                  done = true; // was an endgroup tag
                }
                break;
              } // default:
          } // switch (tag)
        } // while (!done)
      } catch (InvalidProtocolBufferException e) {
        // unwrapIOException rethrows the underlying IOException when the parse error only wrapped
        // one, so callers see the original I/O failure.
        throw e.unwrapIOException();
      } finally {
        // Runs on failure too, so a parent builder learns about fields that were merged before the
        // error.
        onChanged();
      } // finally
      return this;
    }

    /**
     * Bit 0x1 marks the validation result as set and bit 0x2 marks the enum as explicitly set;
     * buildPartial0 reads both.
     */
    private int bitField0_;

    /**
     * Only one of these two holds the value at a time. Once the field builder exists,
     * validationResult_ is nulled and the builder is the source of truth.
     */
    private AppLinkDomainValidationResult validationResult_;
    private SingleFieldBuilderV3<AppLinkDomainValidationResult,
        AppLinkDomainValidationResult.Builder, AppLinkDomainValidationResultOrBuilder> validationResultBuilder_;
    /**
     *
     *
     * <pre>
     * The validation result.
     * </pre>
     *
     * <code>
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.
     * AppLinkDomainValidationResult validation_result = 1;
     * </code>
     *
     * @return Whether the validationResult field is set.
     */
    public boolean hasValidationResult() {
      return ((bitField0_ & 0x00000001) != 0);
    }
    /**
     *
     *
     * <pre>
     * The validation result.
     * </pre>
     *
     * <code>
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.
     * AppLinkDomainValidationResult validation_result = 1;
     * </code>
     *
     * @return The validationResult.
     */
    public AppLinkDomainValidationResult getValidationResult() {
      // With a nested builder present, its current state is returned, which reflects edits made
      // through getValidationResultBuilder.
      if (validationResultBuilder_ == null) {
        return validationResult_ == null
            ? AppLinkDomainValidationResult.getDefaultInstance()
            : validationResult_;
      } else {
        return validationResultBuilder_.getMessage();
      }
    }
    /**
     *
     *
     * <pre>
     * The validation result.
     * </pre>
     *
     * <code>
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.
     * AppLinkDomainValidationResult validation_result = 1;
     * </code>
     */
    public Builder setValidationResult(AppLinkDomainValidationResult value) {
      if (validationResultBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        // The reference is stored without copying; this is sound because messages are immutable.
        validationResult_ = value;
      } else {
        validationResultBuilder_.setMessage(value);
      }
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }
    /**
     *
     *
     * <pre>
     * The validation result.
     * </pre>
     *
     * <code>
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.
     * AppLinkDomainValidationResult validation_result = 1;
     * </code>
     */
    public Builder setValidationResult(AppLinkDomainValidationResult.Builder builderForValue) {
      if (validationResultBuilder_ == null) {
        // build takes a snapshot, so later changes to builderForValue do not reach this builder.
        validationResult_ = builderForValue.build();
      } else {
        validationResultBuilder_.setMessage(builderForValue.build());
      }
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }
    /**
     *
     *
     * <pre>
     * The validation result.
     * </pre>
     *
     * <code>
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.
     * AppLinkDomainValidationResult validation_result = 1;
     * </code>
     */
    public Builder mergeValidationResult(AppLinkDomainValidationResult value) {
      if (validationResultBuilder_ == null) {
        // Merging happens only into a value that is set and non-default. Otherwise the incoming
        // message replaces the field by reference, which avoids building from an empty value.
        if (((bitField0_ & 0x00000001) != 0)
            && validationResult_ != null
            && validationResult_
            != AppLinkDomainValidationResult.getDefaultInstance()) {
          getValidationResultBuilder().mergeFrom(value);
        } else {
          validationResult_ = value;
        }
      } else {
        validationResultBuilder_.mergeFrom(value);
      }
      if (validationResult_ != null) {
        bitField0_ |= 0x00000001;
        onChanged();
      }
      return this;
    }
    /**
     *
     *
     * <pre>
     * The validation result.
     * </pre>
     *
     * <code>
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.
     * AppLinkDomainValidationResult validation_result = 1;
     * </code>
     */
    public Builder clearValidationResult() {
      // Clearing drops both storage forms and disposes the nested builder, so hasValidationResult
      // returns false afterwards.
      bitField0_ = (bitField0_ & ~0x00000001);
      validationResult_ = null;
      if (validationResultBuilder_ != null) {
        validationResultBuilder_.dispose();
        validationResultBuilder_ = null;
      }
      onChanged();
      return this;
    }
    /**
     *
     *
     * <pre>
     * The validation result.
     * </pre>
     *
     * <code>
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.
     * AppLinkDomainValidationResult validation_result = 1;
     * </code>
     */
    public AppLinkDomainValidationResult.Builder getValidationResultBuilder() {
      // The field is marked set before any edit. Just calling this makes hasValidationResult true
      // and causes an empty message to be serialized.
      bitField0_ |= 0x00000001;
      onChanged();
      return getValidationResultFieldBuilder().getBuilder();
    }
    /**
     *
     *
     * <pre>
     * The validation result.
     * </pre>
     *
     * <code>
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.
     * AppLinkDomainValidationResult validation_result = 1;
     * </code>
     */
    public AppLinkDomainValidationResultOrBuilder getValidationResultOrBuilder() {
      if (validationResultBuilder_ != null) {
        // The nested builder's view reflects pending edits without building a message.
        return validationResultBuilder_.getMessageOrBuilder();
      } else {
        return validationResult_ == null
            ? AppLinkDomainValidationResult.getDefaultInstance()
            : validationResult_;
      }
    }
    /**
     *
     *
     * <pre>
     * The validation result.
     * </pre>
     *
     * <code>
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.
     * AppLinkDomainValidationResult validation_result = 1;
     * </code>
     */
    private SingleFieldBuilderV3<AppLinkDomainValidationResult,
        AppLinkDomainValidationResult.Builder,
        AppLinkDomainValidationResultOrBuilder> getValidationResultFieldBuilder() {
      if (validationResultBuilder_ == null) {
        // The field builder starts from the current value, or from the default instance if none is
        // set. It is attached to this builder as parent and receives the builder's clean state.
        validationResultBuilder_ =
            new SingleFieldBuilderV3<
                AppLinkDomainValidationResult,
                AppLinkDomainValidationResult.Builder,
                AppLinkDomainValidationResultOrBuilder>(
                getValidationResult(), getParentForChildren(), isClean());
        // From this point the field builder owns the value; keeping validationResult_ as well
        // would leave two copies that could diverge.
        validationResult_ = null;
      }
      return validationResultBuilder_;
    }

    /**
     * Raw wire number with 0 as the start value, kept separately from bit 0x2 so an explicit set
     * can be told apart from no set.
     */
    private int googlePlayFingerprintsAvailability_ = 0;
    /**
     *
     *
     * <pre>
     * Whether fingerprints from Google Play are available.
     * </pre>
     *
     * <code>
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.
     * GooglePlayFingerprintsAvailability google_play_fingerprints_availability =
     * 2;
     * </code>
     *
     * @return The enum numeric value on the wire for
     *     googlePlayFingerprintsAvailability.
     */
    @Override
    public int getGooglePlayFingerprintsAvailabilityValue() {
      return googlePlayFingerprintsAvailability_;
    }
    /**
     *
     *
     * <pre>
     * Whether fingerprints from Google Play are available.
     * </pre>
     *
     * <code>
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.
     * GooglePlayFingerprintsAvailability google_play_fingerprints_availability =
     * 2;
     * </code>
     *
     * @param value The enum numeric value on the wire for
     *     googlePlayFingerprintsAvailability to set.
     * @return This builder for chaining.
     */
    public Builder setGooglePlayFingerprintsAvailabilityValue(int value) {
      // Any int is accepted without checking it against the enum, so numbers the enum does not
      // define can be stored and serialized.
      googlePlayFingerprintsAvailability_ = value;
      bitField0_ |= 0x00000002;
      onChanged();
      return this;
    }
    /**
     *
     *
     * <pre>
     * Whether fingerprints from Google Play are available.
     * </pre>
     *
     * <code>
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.
     * GooglePlayFingerprintsAvailability google_play_fingerprints_availability =
     * 2;
     * </code>
     *
     * @return The googlePlayFingerprintsAvailability.
     */
    @Override
    public GooglePlayFingerprintsAvailability getGooglePlayFingerprintsAvailability() {
      GooglePlayFingerprintsAvailability result =
          GooglePlayFingerprintsAvailability.forNumber(googlePlayFingerprintsAvailability_);
      // Undefined numbers read as UNRECOGNIZED, matching the message-side getter.
      return result == null ? GooglePlayFingerprintsAvailability.UNRECOGNIZED : result;
    }
    /**
     *
     *
     * <pre>
     * Whether fingerprints from Google Play are available.
     * </pre>
     *
     * <code>
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.
     * GooglePlayFingerprintsAvailability google_play_fingerprints_availability =
     * 2;
     * </code>
     *
     * @param value The googlePlayFingerprintsAvailability to set.
     * @return This builder for chaining.
     */
    public Builder setGooglePlayFingerprintsAvailability(
        GooglePlayFingerprintsAvailability value) {
      // Null is rejected before the bit is set, so a failed call leaves the builder unchanged.
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000002;
      googlePlayFingerprintsAvailability_ = value.getNumber();
      onChanged();
      return this;
    }
    /**
     *
     *
     * <pre>
     * Whether fingerprints from Google Play are available.
     * </pre>
     *
     * <code>
     * .google.internal.ads.deeplinkassistant.applinkvalidation.v1.
     * GooglePlayFingerprintsAvailability google_play_fingerprints_availability =
     * 2;
     * </code>
     *
     * @return This builder for chaining.
     */
    public Builder clearGooglePlayFingerprintsAvailability() {
      // Clearing restores 0 and drops the bit, so buildPartial0 no longer copies this field.
      bitField0_ = (bitField0_ & ~0x00000002);
      googlePlayFingerprintsAvailability_ = 0;
      onChanged();
      return this;
    }

    @Override
    public final Builder setUnknownFields(
        final UnknownFieldSet unknownFields) {
      // Declared final so this type keeps the base handling of unknown fields; it only narrows the
      // return type.
      return super.setUnknownFields(unknownFields);
    }

    @Override
    public final Builder mergeUnknownFields(
        final UnknownFieldSet unknownFields) {
      // Combines the given unknown fields with those already held, rather than replacing them.
      return super.mergeUnknownFields(unknownFields);
    }

    // @@protoc_insertion_point(builder_scope:google.internal.ads.deeplinkassistant.applinkvalidation.v1.ValidateAppLinkDomainResponse)
  }

  // @@protoc_insertion_point(class_scope:google.internal.ads.deeplinkassistant.applinkvalidation.v1.ValidateAppLinkDomainResponse)
  private static final ValidateAppLinkDomainResponse DEFAULT_INSTANCE;
  static {
    // Built once when the class loads and shared by every caller; it backs newBuilder, equality
    // shortcuts and unset getters.
    DEFAULT_INSTANCE = new ValidateAppLinkDomainResponse();
  }

  public static ValidateAppLinkDomainResponse getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final Parser<ValidateAppLinkDomainResponse> PARSER =
      new AbstractParser<ValidateAppLinkDomainResponse>() {
        @Override
        public ValidateAppLinkDomainResponse parsePartialFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
          // Each parse gets a fresh builder, so concurrent parses share no state.
          Builder builder = newBuilder();
          try {
            builder.mergeFrom(input, extensionRegistry);
          } catch (InvalidProtocolBufferException e) {
            // The partly parsed message is attached to the exception so callers can inspect what
            // was read before the failure.
            throw e.setUnfinishedMessage(builder.buildPartial());
          } catch (UninitializedMessageException e) {
            // A missing-field error is turned into the parse exception type; it cannot occur here
            // in practice because this message has no required fields.
            throw e.asInvalidProtocolBufferException()
                .setUnfinishedMessage(builder.buildPartial());
          } catch (IOException e) {
            // Any other I/O error is wrapped so this method only throws
            // InvalidProtocolBufferException.
            throw new InvalidProtocolBufferException(e)
                .setUnfinishedMessage(builder.buildPartial());
          }
          // buildPartial skips the initialization check, which build would also pass for this
          // message.
          return builder.buildPartial();
        }
      };

  public static Parser<ValidateAppLinkDomainResponse> parser() {
    // Returns the shared stateless parser, which can be used from several threads.
    return PARSER;
  }

  @Override
  public Parser<ValidateAppLinkDomainResponse> getParserForType() {
    return PARSER;
  }

  @Override
  public ValidateAppLinkDomainResponse getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }
}
