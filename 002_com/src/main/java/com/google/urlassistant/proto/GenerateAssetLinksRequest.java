package com.google.urlassistant.proto;

import com.google.protobuf.Parser;

import java.util.List;

/**
 *
 *
 * <pre>
 * Request data type for the Asset Links generation API call.
 * </pre>
 *
 * Protobuf type {@code
 * google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.GenerateAssetLinksRequest}
 */
public final class GenerateAssetLinksRequest extends com.google.protobuf.GeneratedMessageV3
    implements
    // @@protoc_insertion_point(message_implements:google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.GenerateAssetLinksRequest)
    GenerateAssetLinksRequestOrBuilder {
  private static final long serialVersionUID = 0L;
  // Use GenerateAssetLinksRequest.newBuilder() to construct.
  private GenerateAssetLinksRequest(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }

  /**
   * These are the empty defaults used by the default instance and by newInstance.
   */
  private GenerateAssetLinksRequest() {
    packageName_ = "";
    domains_ = com.google.protobuf.LazyStringArrayList.emptyList();
    supplementalSha256CertFingerprints_ = com.google.protobuf.LazyStringArrayList.emptyList();
    relations_ = java.util.Collections.emptyList();
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(UnusedPrivateParameter unused) {
    return new GenerateAssetLinksRequest();
  }

  public static final com.google.protobuf.Descriptors.Descriptor getDescriptor() {
    return AssetLinksGenerationFrontEndServiceOuterClass
        .internal_static_google_internal_ads_deeplinkassistant_assetlinksgeneration_v1_GenerateAssetLinksRequest_descriptor;
  }

  @Override
  protected FieldAccessorTable internalGetFieldAccessorTable() {
    // The field accessors used for reflection are set up on first use.
    return AssetLinksGenerationFrontEndServiceOuterClass
        .internal_static_google_internal_ads_deeplinkassistant_assetlinksgeneration_v1_GenerateAssetLinksRequest_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            GenerateAssetLinksRequest.class, Builder.class);
  }

  public static final int PACKAGE_NAME_FIELD_NUMBER = 1;
  private volatile Object packageName_ = "";
  /**
   *
   *
   * <pre>
   * The qualified name of the package e.g. com.example.test.
   * </pre>
   *
   * <code>string package_name = 1;</code>
   *
   * @return The packageName.
   */
  @Override
  public String getPackageName() {
    // The field holds either a String or the UTF-8 bytes read during parsing. The decoded String
    // replaces the bytes so later calls skip decoding, and volatile makes the swap visible to
    // other threads.
    Object ref = packageName_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      com.google.protobuf.ByteString bs =
          (com.google.protobuf.ByteString) ref;
      String s = bs.toStringUtf8();
      packageName_ = s;
      return s;
    }
  }
  /**
   *
   *
   * <pre>
   * The qualified name of the package e.g. com.example.test.
   * </pre>
   *
   * <code>string package_name = 1;</code>
   *
   * @return The bytes for packageName.
   */
  @Override
  public com.google.protobuf.ByteString getPackageNameBytes() {
    // The string is encoded once and the bytes are kept for later writes. getPackageName turns
    // them back into a String when asked.
    Object ref = packageName_;
    if (ref instanceof String) {
      com.google.protobuf.ByteString b =
          com.google.protobuf.ByteString.copyFromUtf8((String) ref);
      packageName_ = b;
      return b;
    } else {
      return (com.google.protobuf.ByteString) ref;
    }
  }

  public static final int DOMAINS_FIELD_NUMBER = 2;
  private com.google.protobuf.LazyStringArrayList domains_ =
      com.google.protobuf.LazyStringArrayList.emptyList();
  /**
   *
   *
   * <pre>
   * Domain names to be included in the generated assetlinks.json.
   * </pre>
   *
   * <code>repeated string domains = 2;</code>
   *
   * @return A list containing the domains.
   */
  public com.google.protobuf.ProtocolStringList getDomainsList() {
    return domains_;
  }
  /**
   *
   *
   * <pre>
   * Domain names to be included in the generated assetlinks.json.
   * </pre>
   *
   * <code>repeated string domains = 2;</code>
   *
   * @return The count of domains.
   */
  public int getDomainsCount() {
    return domains_.size();
  }
  /**
   *
   *
   * <pre>
   * Domain names to be included in the generated assetlinks.json.
   * </pre>
   *
   * <code>repeated string domains = 2;</code>
   *
   * @param index The index of the element to return.
   * @return The domains at the given index.
   */
  public String getDomains(int index) {
    return domains_.get(index);
  }
  /**
   *
   *
   * <pre>
   * Domain names to be included in the generated assetlinks.json.
   * </pre>
   *
   * <code>repeated string domains = 2;</code>
   *
   * @param index The index of the value to return.
   * @return The bytes of the domains at the given index.
   */
  public com.google.protobuf.ByteString getDomainsBytes(int index) {
    return domains_.getByteString(index);
  }

  public static final int SUPPLEMENTAL_SHA256_CERT_FINGERPRINTS_FIELD_NUMBER = 3;
  private com.google.protobuf.LazyStringArrayList supplementalSha256CertFingerprints_ =
      com.google.protobuf.LazyStringArrayList.emptyList();
  /**
   *
   *
   * <pre>
   * SHA256 fingerprints to be added to the assetlinks.json.
   * </pre>
   *
   * <code>repeated string supplemental_sha256_cert_fingerprints = 3;</code>
   *
   * @return A list containing the supplementalSha256CertFingerprints.
   */
  public com.google.protobuf.ProtocolStringList getSupplementalSha256CertFingerprintsList() {
    return supplementalSha256CertFingerprints_;
  }
  /**
   *
   *
   * <pre>
   * SHA256 fingerprints to be added to the assetlinks.json.
   * </pre>
   *
   * <code>repeated string supplemental_sha256_cert_fingerprints = 3;</code>
   *
   * @return The count of supplementalSha256CertFingerprints.
   */
  public int getSupplementalSha256CertFingerprintsCount() {
    return supplementalSha256CertFingerprints_.size();
  }
  /**
   *
   *
   * <pre>
   * SHA256 fingerprints to be added to the assetlinks.json.
   * </pre>
   *
   * <code>repeated string supplemental_sha256_cert_fingerprints = 3;</code>
   *
   * @param index The index of the element to return.
   * @return The supplementalSha256CertFingerprints at the given index.
   */
  public String getSupplementalSha256CertFingerprints(int index) {
    return supplementalSha256CertFingerprints_.get(index);
  }
  /**
   *
   *
   * <pre>
   * SHA256 fingerprints to be added to the assetlinks.json.
   * </pre>
   *
   * <code>repeated string supplemental_sha256_cert_fingerprints = 3;</code>
   *
   * @param index The index of the value to return.
   * @return The bytes of the supplementalSha256CertFingerprints at the given index.
   */
  public com.google.protobuf.ByteString getSupplementalSha256CertFingerprintsBytes(int index) {
    return supplementalSha256CertFingerprints_.getByteString(index);
  }

  public static final int RELATIONS_FIELD_NUMBER = 4;
  private List<Integer> relations_;
  /**
   * The message and its builder share this converter. It holds no state, so one instance serves
   * every list.
   */
  private static final com.google.protobuf.Internal.ListAdapter.Converter<Integer, Relation>
          relations_converter_ =
          new com.google.protobuf.Internal.ListAdapter.Converter<Integer, Relation>() {
            @Override
            public Relation convert(Integer from) {
              Relation result = Relation.forNumber(from);
              // A number with no matching constant maps to UNRECOGNIZED instead of null, so list
              // views never contain null. The raw number stays available through
              // getRelationsValue.
              return result == null ? Relation.UNRECOGNIZED : result;
            }
          };
  /**
   *
   *
   * <pre>
   * Relation types to be added to the assetlinks.json.
   * </pre>
   *
   * <code>repeated .google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.Relation relations = 4;</code>
   *
   * @return A list containing the relations.
   */
  public List<Relation> getRelationsList() {
    // Each call returns a new view over relations_. The view converts elements as they are read
    // and does not copy the list.
    return new com.google.protobuf.Internal.ListAdapter<Integer, Relation>(relations_, relations_converter_);
  }
  /**
   *
   *
   * <pre>
   * Relation types to be added to the assetlinks.json.
   * </pre>
   *
   * <code>repeated .google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.Relation relations = 4;</code>
   *
   * @return The count of relations.
   */
  public int getRelationsCount() {
    return relations_.size();
  }
  /**
   *
   *
   * <pre>
   * Relation types to be added to the assetlinks.json.
   * </pre>
   *
   * <code>repeated .google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.Relation relations = 4;</code>
   *
   * @param index The index of the element to return.
   * @return The relations at the given index.
   */
  public Relation getRelations(int index) {
    return relations_converter_.convert(relations_.get(index));
  }
  /**
   *
   *
   * <pre>
   * Relation types to be added to the assetlinks.json.
   * </pre>
   *
   * <code>repeated .google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.Relation relations = 4;</code>
   *
   * @return A list containing the enum numeric values on the wire for relations.
   */
  public List<Integer> getRelationsValueList() {
    return relations_;
  }
  /**
   *
   *
   * <pre>
   * Relation types to be added to the assetlinks.json.
   * </pre>
   *
   * <code>repeated .google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.Relation relations = 4;</code>
   *
   * @param index The index of the value to return.
   * @return The enum numeric value on the wire of relations at the given index.
   */
  public int getRelationsValue(int index) {
    return relations_.get(index);
  }

  /**
   * getSerializedSize fills this and writeTo reads it, so it holds a valid value only after the
   * size has been computed.
   */
  private int relationsMemoizedSerializedSize;

  /**
   * This stays -1 until the first isInitialized call.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    // No field is required, so this check always ends true. The byte only caches the answer: -1
    // unknown, 1 yes, 0 no.
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output) throws java.io.IOException {
    // Computing the size first fills relationsMemoizedSerializedSize, which the packed length
    // prefix below relies on. Writing without this call could emit a stale or zero length for the
    // relations block.
    getSerializedSize();
    if (!isStringEmpty(packageName_)) {
      // proto3 treats an empty string as unset, so it is not written.
      com.google.protobuf.GeneratedMessageV3.writeString(output, 1, packageName_);
    }
    // Every element is written under its own tag, including empty strings.
    for (int i = 0; i < domains_.size(); i++) {
      com.google.protobuf.GeneratedMessageV3.writeString(output, 2, domains_.getRaw(i));
    }
    for (int i = 0; i < supplementalSha256CertFingerprints_.size(); i++) {
      com.google.protobuf.GeneratedMessageV3.writeString(output, 3, supplementalSha256CertFingerprints_.getRaw(i));
    }
    if (getRelationsList().size() > 0) {
      // 34 is the tag for field 4 with wire type 2 ((4 << 3) | 2). Relations therefore go out as
      // one packed block: the tag, the byte length, then the bare enum varints. Nothing is written
      // for an empty list.
      output.writeUInt32NoTag(34);
      output.writeUInt32NoTag(relationsMemoizedSerializedSize);
    }
    for (int i = 0; i < relations_.size(); i++) {
      output.writeEnumNoTag(relations_.get(i));
    }
    getUnknownFields().writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // A memoizedSize of -1 means the size is not yet computed. The message does not change, so the
    // first result is reused.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (!isStringEmpty(packageName_)) {
      size += com.google.protobuf.GeneratedMessageV3.computeStringSize(1, packageName_);
    }
    {
      int dataSize = 0;
      for (int i = 0; i < domains_.size(); i++) {
        dataSize += computeStringSizeNoTag(domains_.getRaw(i));
      }
      size += dataSize;
      // Tags 18 and 26 each fit in one byte, so every element adds exactly one tag byte. For
      // example, one domain "a.com" costs 1 tag + 1 length + 5 data = 7 bytes.
      size += 1 * getDomainsList().size();
    }
    {
      int dataSize = 0;
      for (int i = 0; i < supplementalSha256CertFingerprints_.size(); i++) {
        dataSize += computeStringSizeNoTag(supplementalSha256CertFingerprints_.getRaw(i));
      }
      size += dataSize;
      size += 1 * getSupplementalSha256CertFingerprintsList().size();
    }
    {
      int dataSize = 0;
      for (int i = 0; i < relations_.size(); i++) {
        dataSize += com.google.protobuf.CodedOutputStream.computeEnumSizeNoTag(relations_.get(i));
      }
      size += dataSize;
      // A non-empty packed list adds one byte for tag 34 plus the varint length. For example,
      // relations [1, 2] give dataSize 2, so the block costs 1 + 1 + 2 = 4 bytes.
      if (!getRelationsList().isEmpty()) {  size += 1;
        size += com.google.protobuf.CodedOutputStream
                  .computeUInt32SizeNoTag(dataSize);
      }
      // writeTo writes this value as the packed length prefix and does not recompute it.
      relationsMemoizedSerializedSize = dataSize;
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
    if (!(obj instanceof GenerateAssetLinksRequest)) {
      // Objects of another type fall back to the base class comparison.
      return super.equals(obj);
    }
    GenerateAssetLinksRequest other = (GenerateAssetLinksRequest) obj;

    if (!getPackageName().equals(other.getPackageName())) return false;
    if (!getDomainsList().equals(other.getDomainsList())) return false;
    if (!getSupplementalSha256CertFingerprintsList()
        .equals(other.getSupplementalSha256CertFingerprintsList())) return false;
    // Raw numbers are compared here. Two different unrecognized values therefore differ, even
    // though both read as UNRECOGNIZED.
    if (!relations_.equals(other.relations_)) return false;
    if (!getUnknownFields().equals(other.getUnknownFields())) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // A hash of 0 means not yet computed, so a message whose hash really is 0 recomputes it on
    // every call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + PACKAGE_NAME_FIELD_NUMBER;
    hash = (53 * hash) + getPackageName().hashCode();
    // Empty repeated fields add nothing to the hash. The package name is always mixed in, even
    // when it is empty.
    if (getDomainsCount() > 0) {
      hash = (37 * hash) + DOMAINS_FIELD_NUMBER;
      hash = (53 * hash) + getDomainsList().hashCode();
    }
    if (getSupplementalSha256CertFingerprintsCount() > 0) {
      hash = (37 * hash) + SUPPLEMENTAL_SHA256_CERT_FINGERPRINTS_FIELD_NUMBER;
      hash = (53 * hash) + getSupplementalSha256CertFingerprintsList().hashCode();
    }
    if (getRelationsCount() > 0) {
      hash = (37 * hash) + RELATIONS_FIELD_NUMBER;
      hash = (53 * hash) + relations_.hashCode();
    }
    hash = (29 * hash) + getUnknownFields().hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  public static GenerateAssetLinksRequest parseFrom(
      java.nio.ByteBuffer data) throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }

  public static GenerateAssetLinksRequest parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  public static GenerateAssetLinksRequest parseFrom(
      com.google.protobuf.ByteString data) throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }

  public static GenerateAssetLinksRequest parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  public static GenerateAssetLinksRequest parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }

  public static GenerateAssetLinksRequest parseFrom(
      byte[] data, com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  public static GenerateAssetLinksRequest parseFrom(java.io.InputStream input) throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3.parseWithIOException(PARSER, input);
  }

  public static GenerateAssetLinksRequest parseFrom(
      java.io.InputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
  }

  public static GenerateAssetLinksRequest parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    // This reads a varint length prefix first, then exactly that many bytes as one message.
    return com.google.protobuf.GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
  }

  public static GenerateAssetLinksRequest parseDelimitedFrom(
      java.io.InputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3.parseDelimitedWithIOException(
        PARSER, input, extensionRegistry);
  }

  public static GenerateAssetLinksRequest parseFrom(
      com.google.protobuf.CodedInputStream input) throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3.parseWithIOException(PARSER, input);
  }

  public static GenerateAssetLinksRequest parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() {
    return newBuilder();
  }

  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }

  public static Builder newBuilder(GenerateAssetLinksRequest prototype) {
    // The prototype's set fields are merged over an empty builder.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  @Override
  public Builder toBuilder() {
    // The default instance has nothing to merge, so a fresh builder is enough.
    return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(com.google.protobuf.GeneratedMessageV3.BuilderParent parent) {
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   *
   *
   * <pre>
   * Request data type for the Asset Links generation API call.
   * </pre>
   *
   * Protobuf type {@code
   * google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.GenerateAssetLinksRequest}
   */
  public static final class Builder extends com.google.protobuf.GeneratedMessageV3.Builder<Builder>
      implements
      // @@protoc_insertion_point(builder_implements:google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.GenerateAssetLinksRequest)
      GenerateAssetLinksRequestOrBuilder {
    public static final com.google.protobuf.Descriptors.Descriptor getDescriptor() {
      return AssetLinksGenerationFrontEndServiceOuterClass
          .internal_static_google_internal_ads_deeplinkassistant_assetlinksgeneration_v1_GenerateAssetLinksRequest_descriptor;
    }

    @Override
    protected FieldAccessorTable internalGetFieldAccessorTable() {
      return AssetLinksGenerationFrontEndServiceOuterClass
          .internal_static_google_internal_ads_deeplinkassistant_assetlinksgeneration_v1_GenerateAssetLinksRequest_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              GenerateAssetLinksRequest.class, Builder.class);
    }

    // Construct using com.google.urlassistant.proto.GenerateAssetLinksRequest.newBuilder()
    private Builder() {}

    private Builder(BuilderParent parent) {
      super(parent);
    }

    @Override
    public Builder clear() {
      super.clear();
      // This clears all presence bits and relations ownership, so the empty lists below are shared
      // constants that must be copied before use.
      bitField0_ = 0;
      packageName_ = "";
      domains_ = com.google.protobuf.LazyStringArrayList.emptyList();
      supplementalSha256CertFingerprints_ = com.google.protobuf.LazyStringArrayList.emptyList();
      relations_ = java.util.Collections.emptyList();
      bitField0_ = (bitField0_ & ~0x00000008);
      return this;
    }

    @Override
    public com.google.protobuf.Descriptors.Descriptor getDescriptorForType() {
      return AssetLinksGenerationFrontEndServiceOuterClass
          .internal_static_google_internal_ads_deeplinkassistant_assetlinksgeneration_v1_GenerateAssetLinksRequest_descriptor;
    }

    @Override
    public GenerateAssetLinksRequest getDefaultInstanceForType() {
      return GenerateAssetLinksRequest.getDefaultInstance();
    }

    @Override
    public GenerateAssetLinksRequest build() {
      GenerateAssetLinksRequest result = buildPartial();
      // isInitialized is always true for this message, so build never throws here.
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public GenerateAssetLinksRequest buildPartial() {
      GenerateAssetLinksRequest result = new GenerateAssetLinksRequest(this);
      buildPartialRepeatedFields(result);
      // With no bit set, the result keeps the empty defaults from its field initializers.
      if (bitField0_ != 0) {
        buildPartial0(result);
      }
      onBuilt();
      return result;
    }

    private void buildPartialRepeatedFields(GenerateAssetLinksRequest result) {
      if (((bitField0_ & 0x00000008) != 0)) {
        // After this step the built message and the builder share one list. Wrapping it read-only
        // and clearing the bit makes the next builder change copy first, so the message never sees
        // later edits.
        relations_ = java.util.Collections.unmodifiableList(relations_);
        bitField0_ = (bitField0_ & ~0x00000008);
      }
      // Relations are handed over on every build, even when empty, because buildPartial0 has no
      // presence bit for them.
      result.relations_ = relations_;
    }

    private void buildPartial0(GenerateAssetLinksRequest result) {
      int from_bitField0_ = bitField0_;
      if (((from_bitField0_ & 0x00000001) != 0)) {
        result.packageName_ = packageName_;
      }
      if (((from_bitField0_ & 0x00000002) != 0)) {
        // The list is frozen and shared, not copied. ensureDomainsIsMutable then finds it
        // unmodifiable and copies it before the builder's next change.
        domains_.makeImmutable();
        result.domains_ = domains_;
      }
      if (((from_bitField0_ & 0x00000004) != 0)) {
        supplementalSha256CertFingerprints_.makeImmutable();
        result.supplementalSha256CertFingerprints_ = supplementalSha256CertFingerprints_;
      }
    }

    @Override
    public Builder clone() {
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
        int index,
        Object value) {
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
      // A message of the same type takes the typed path. Any other message goes through the
      // generic descriptor-based merge.
      if (other instanceof GenerateAssetLinksRequest) {
        return mergeFrom((GenerateAssetLinksRequest) other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(GenerateAssetLinksRequest other) {
      // Merging the default instance changes nothing, so this also skips the unknown-field merge
      // and the change notification.
      if (other == GenerateAssetLinksRequest.getDefaultInstance()) return this;
      // An empty package name counts as unset, so it never overwrites a value already in the
      // builder. The repeated fields below are appended, not replaced.
      if (!other.getPackageName().isEmpty()) {
        packageName_ = other.packageName_;
        bitField0_ |= 0x00000001;
        onChanged();
      }
      if (!other.domains_.isEmpty()) {
        if (domains_.isEmpty()) {
          // An empty local list is replaced by the other message's list without copying. Later
          // changes copy it first, because it is no longer modifiable.
          domains_ = other.domains_;
          bitField0_ |= 0x00000002;
        } else {
          ensureDomainsIsMutable();
          domains_.addAll(other.domains_);
        }
        onChanged();
      }
      if (!other.supplementalSha256CertFingerprints_.isEmpty()) {
        if (supplementalSha256CertFingerprints_.isEmpty()) {
          supplementalSha256CertFingerprints_ = other.supplementalSha256CertFingerprints_;
          bitField0_ |= 0x00000004;
        } else {
          ensureSupplementalSha256CertFingerprintsIsMutable();
          supplementalSha256CertFingerprints_.addAll(other.supplementalSha256CertFingerprints_);
        }
        onChanged();
      }
      if (!other.relations_.isEmpty()) {
        if (relations_.isEmpty()) {
          relations_ = other.relations_;
          // The adopted list belongs to the other message, so the ownership bit is cleared and the
          // next change copies it.
          bitField0_ = (bitField0_ & ~0x00000008);
        } else {
          ensureRelationsIsMutable();
          relations_.addAll(other.relations_);
        }
        onChanged();
      }
      this.mergeUnknownFields(other.getUnknownFields());
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      return true;
    }

    @Override
    public Builder mergeFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      // A null registry is rejected up front rather than when the first unknown field is read.
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            // Tag 0 marks the end of the input.
            case 0:
              done = true;
              break;
            // A tag is (field number << 3) | wire type. Tags 10, 18 and 26 are fields 1 to 3 as
            // length-delimited strings, and 32 is field 4 as a single varint.
            case 10:
              {
                // Input that is not valid UTF-8 is rejected here rather than stored.
                packageName_ = input.readStringRequireUtf8();
                bitField0_ |= 0x00000001;
                break;
              } // case 10
            case 18:
              {
                String s = input.readStringRequireUtf8();
                ensureDomainsIsMutable();
                domains_.add(s);
                break;
              } // case 18
            case 26:
              {
                String s = input.readStringRequireUtf8();
                ensureSupplementalSha256CertFingerprintsIsMutable();
                supplementalSha256CertFingerprints_.add(s);
                break;
              } // case 26
            case 32:
              {
                // Values are stored as raw numbers, unknown ones included. getRelations maps an
                // unknown number to UNRECOGNIZED, while getRelationsValue still returns the number
                // itself.
                int rawValue = input.readEnum();
                ensureRelationsIsMutable();
                relations_.add(rawValue);
                break;
              } // case 32
            // Field 4 is accepted both packed (tag 34) and one value per tag (tag 32, above).
            // Either encoding parses to the same list.
            case 34:
              {
                int length = input.readRawVarint32();
                // The limit keeps enum reads inside the declared length. popLimit restores the
                // outer limit so the fields that follow parse normally.
                int oldLimit = input.pushLimit(length);
                while (input.getBytesUntilLimit() > 0) {
                  int rawValue = input.readEnum();
                  ensureRelationsIsMutable();
                  relations_.add(rawValue);
                }
                input.popLimit(oldLimit);
                break;
              } // case 34
            default:
              {
                // Unknown fields are kept, and writeTo writes them back out. parseUnknownField
                // returns false only for an end-group tag, which ends this message.
                if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                  done = true; // was an endgroup tag
                }
                break;
              } // default:
          } // switch (tag)
        } // while (!done)
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        throw e.unwrapIOException();
      } finally {
        // This also runs on failure, so listeners learn of fields that were merged before the
        // error.
        onChanged();
      } // finally
      return this;
    }

    /**
     * Bits 0x1, 0x2 and 0x4 mark the package name, domains and fingerprints as set, and they
     * decide what buildPartial0 copies into the result. Bit 0x8 means something else: relations_
     * is an ArrayList this builder may change in place. When 0x8 is clear, the list may be shared
     * and must be copied before any change.
     */
    private int bitField0_;

    private Object packageName_ = "";
    /**
     *
     *
     * <pre>
     * The qualified name of the package e.g. com.example.test.
     * </pre>
     *
     * <code>string package_name = 1;</code>
     *
     * @return The packageName.
     */
    public String getPackageName() {
      Object ref = packageName_;
      if (!(ref instanceof String)) {
        com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        packageName_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     *
     *
     * <pre>
     * The qualified name of the package e.g. com.example.test.
     * </pre>
     *
     * <code>string package_name = 1;</code>
     *
     * @return The bytes for packageName.
     */
    public com.google.protobuf.ByteString getPackageNameBytes() {
      Object ref = packageName_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b =
            com.google.protobuf.ByteString.copyFromUtf8((String) ref);
        packageName_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }
    /**
     *
     *
     * <pre>
     * The qualified name of the package e.g. com.example.test.
     * </pre>
     *
     * <code>string package_name = 1;</code>
     *
     * @param value The packageName to set.
     * @return This builder for chaining.
     */
    public Builder setPackageName(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      packageName_ = value;
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }
    /**
     *
     *
     * <pre>
     * The qualified name of the package e.g. com.example.test.
     * </pre>
     *
     * <code>string package_name = 1;</code>
     *
     * @return This builder for chaining.
     */
    public Builder clearPackageName() {
      // This resets the field to the default "" and drops the presence bit, so buildPartial0 will
      // not copy it.
      packageName_ = getDefaultInstance().getPackageName();
      bitField0_ = (bitField0_ & ~0x00000001);
      onChanged();
      return this;
    }
    /**
     *
     *
     * <pre>
     * The qualified name of the package e.g. com.example.test.
     * </pre>
     *
     * <code>string package_name = 1;</code>
     *
     * @param value The bytes for packageName to set.
     * @return This builder for chaining.
     */
    public Builder setPackageNameBytes(com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      // Bytes that are not valid UTF-8 are rejected before they are stored.
      checkByteStringIsUtf8(value);
      packageName_ = value;
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }

    private com.google.protobuf.LazyStringArrayList domains_ =
        com.google.protobuf.LazyStringArrayList.emptyList();

    /**
     * The presence bit is set even when no copy is needed, so every mutation path marks domains as
     * set.
     */
    private void ensureDomainsIsMutable() {
      if (!domains_.isModifiable()) {
        domains_ = new com.google.protobuf.LazyStringArrayList(domains_);
      }
      bitField0_ |= 0x00000002;
    }
    /**
     *
     *
     * <pre>
     * Domain names to be included in the generated assetlinks.json.
     * </pre>
     *
     * <code>repeated string domains = 2;</code>
     *
     * @return A list containing the domains.
     */
    public com.google.protobuf.ProtocolStringList getDomainsList() {
      // The list is frozen before it is returned, so callers cannot change builder state through
      // it. The next add or set then works on a copy.
      domains_.makeImmutable();
      return domains_;
    }
    /**
     *
     *
     * <pre>
     * Domain names to be included in the generated assetlinks.json.
     * </pre>
     *
     * <code>repeated string domains = 2;</code>
     *
     * @return The count of domains.
     */
    public int getDomainsCount() {
      return domains_.size();
    }
    /**
     *
     *
     * <pre>
     * Domain names to be included in the generated assetlinks.json.
     * </pre>
     *
     * <code>repeated string domains = 2;</code>
     *
     * @param index The index of the element to return.
     * @return The domains at the given index.
     */
    public String getDomains(int index) {
      return domains_.get(index);
    }
    /**
     *
     *
     * <pre>
     * Domain names to be included in the generated assetlinks.json.
     * </pre>
     *
     * <code>repeated string domains = 2;</code>
     *
     * @param index The index of the value to return.
     * @return The bytes of the domains at the given index.
     */
    public com.google.protobuf.ByteString getDomainsBytes(int index) {
      return domains_.getByteString(index);
    }
    /**
     *
     *
     * <pre>
     * Domain names to be included in the generated assetlinks.json.
     * </pre>
     *
     * <code>repeated string domains = 2;</code>
     *
     * @param index The index to set the value at.
     * @param value The domains to set.
     * @return This builder for chaining.
     */
    public Builder setDomains(int index, String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureDomainsIsMutable();
      domains_.set(index, value);
      bitField0_ |= 0x00000002;
      onChanged();
      return this;
    }
    /**
     *
     *
     * <pre>
     * Domain names to be included in the generated assetlinks.json.
     * </pre>
     *
     * <code>repeated string domains = 2;</code>
     *
     * @param value The domains to add.
     * @return This builder for chaining.
     */
    public Builder addDomains(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureDomainsIsMutable();
      domains_.add(value);
      bitField0_ |= 0x00000002;
      onChanged();
      return this;
    }
    /**
     *
     *
     * <pre>
     * Domain names to be included in the generated assetlinks.json.
     * </pre>
     *
     * <code>repeated string domains = 2;</code>
     *
     * @param values The domains to add.
     * @return This builder for chaining.
     */
    public Builder addAllDomains(Iterable<String> values) {
      ensureDomainsIsMutable();
      com.google.protobuf.AbstractMessageLite.Builder.addAll(values, domains_);
      bitField0_ |= 0x00000002;
      onChanged();
      return this;
    }
    /**
     *
     *
     * <pre>
     * Domain names to be included in the generated assetlinks.json.
     * </pre>
     *
     * <code>repeated string domains = 2;</code>
     *
     * @return This builder for chaining.
     */
    public Builder clearDomains() {
      domains_ = com.google.protobuf.LazyStringArrayList.emptyList();
      bitField0_ = (bitField0_ & ~0x00000002);
      onChanged();
      return this;
    }
    /**
     *
     *
     * <pre>
     * Domain names to be included in the generated assetlinks.json.
     * </pre>
     *
     * <code>repeated string domains = 2;</code>
     *
     * @param value The bytes of the domains to add.
     * @return This builder for chaining.
     */
    public Builder addDomainsBytes(com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      checkByteStringIsUtf8(value);
      ensureDomainsIsMutable();
      domains_.add(value);
      bitField0_ |= 0x00000002;
      onChanged();
      return this;
    }

    private com.google.protobuf.LazyStringArrayList supplementalSha256CertFingerprints_ =
        com.google.protobuf.LazyStringArrayList.emptyList();

    private void ensureSupplementalSha256CertFingerprintsIsMutable() {
      if (!supplementalSha256CertFingerprints_.isModifiable()) {
        supplementalSha256CertFingerprints_ =
            new com.google.protobuf.LazyStringArrayList(supplementalSha256CertFingerprints_);
      }
      bitField0_ |= 0x00000004;
    }
    /**
     *
     *
     * <pre>
     * SHA256 fingerprints to be added to the assetlinks.json.
     * </pre>
     *
     * <code>repeated string supplemental_sha256_cert_fingerprints = 3;</code>
     *
     * @return A list containing the supplementalSha256CertFingerprints.
     */
    public com.google.protobuf.ProtocolStringList getSupplementalSha256CertFingerprintsList() {
      // The list is frozen before it is returned, so callers cannot change builder state through
      // it. The next add or set then works on a copy.
      supplementalSha256CertFingerprints_.makeImmutable();
      return supplementalSha256CertFingerprints_;
    }
    /**
     *
     *
     * <pre>
     * SHA256 fingerprints to be added to the assetlinks.json.
     * </pre>
     *
     * <code>repeated string supplemental_sha256_cert_fingerprints = 3;</code>
     *
     * @return The count of supplementalSha256CertFingerprints.
     */
    public int getSupplementalSha256CertFingerprintsCount() {
      return supplementalSha256CertFingerprints_.size();
    }
    /**
     *
     *
     * <pre>
     * SHA256 fingerprints to be added to the assetlinks.json.
     * </pre>
     *
     * <code>repeated string supplemental_sha256_cert_fingerprints = 3;</code>
     *
     * @param index The index of the element to return.
     * @return The supplementalSha256CertFingerprints at the given index.
     */
    public String getSupplementalSha256CertFingerprints(int index) {
      return supplementalSha256CertFingerprints_.get(index);
    }
    /**
     *
     *
     * <pre>
     * SHA256 fingerprints to be added to the assetlinks.json.
     * </pre>
     *
     * <code>repeated string supplemental_sha256_cert_fingerprints = 3;</code>
     *
     * @param index The index of the value to return.
     * @return The bytes of the supplementalSha256CertFingerprints at the given index.
     */
    public com.google.protobuf.ByteString getSupplementalSha256CertFingerprintsBytes(int index) {
      return supplementalSha256CertFingerprints_.getByteString(index);
    }
    /**
     *
     *
     * <pre>
     * SHA256 fingerprints to be added to the assetlinks.json.
     * </pre>
     *
     * <code>repeated string supplemental_sha256_cert_fingerprints = 3;</code>
     *
     * @param index The index to set the value at.
     * @param value The supplementalSha256CertFingerprints to set.
     * @return This builder for chaining.
     */
    public Builder setSupplementalSha256CertFingerprints(int index, String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureSupplementalSha256CertFingerprintsIsMutable();
      supplementalSha256CertFingerprints_.set(index, value);
      bitField0_ |= 0x00000004;
      onChanged();
      return this;
    }
    /**
     *
     *
     * <pre>
     * SHA256 fingerprints to be added to the assetlinks.json.
     * </pre>
     *
     * <code>repeated string supplemental_sha256_cert_fingerprints = 3;</code>
     *
     * @param value The supplementalSha256CertFingerprints to add.
     * @return This builder for chaining.
     */
    public Builder addSupplementalSha256CertFingerprints(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureSupplementalSha256CertFingerprintsIsMutable();
      supplementalSha256CertFingerprints_.add(value);
      bitField0_ |= 0x00000004;
      onChanged();
      return this;
    }
    /**
     *
     *
     * <pre>
     * SHA256 fingerprints to be added to the assetlinks.json.
     * </pre>
     *
     * <code>repeated string supplemental_sha256_cert_fingerprints = 3;</code>
     *
     * @param values The supplementalSha256CertFingerprints to add.
     * @return This builder for chaining.
     */
    public Builder addAllSupplementalSha256CertFingerprints(Iterable<String> values) {
      ensureSupplementalSha256CertFingerprintsIsMutable();
      com.google.protobuf.AbstractMessageLite.Builder.addAll(values, supplementalSha256CertFingerprints_);
      bitField0_ |= 0x00000004;
      onChanged();
      return this;
    }
    /**
     *
     *
     * <pre>
     * SHA256 fingerprints to be added to the assetlinks.json.
     * </pre>
     *
     * <code>repeated string supplemental_sha256_cert_fingerprints = 3;</code>
     *
     * @return This builder for chaining.
     */
    public Builder clearSupplementalSha256CertFingerprints() {
      supplementalSha256CertFingerprints_ = com.google.protobuf.LazyStringArrayList.emptyList();
      bitField0_ = (bitField0_ & ~0x00000004);
      onChanged();
      return this;
    }
    /**
     *
     *
     * <pre>
     * SHA256 fingerprints to be added to the assetlinks.json.
     * </pre>
     *
     * <code>repeated string supplemental_sha256_cert_fingerprints = 3;</code>
     *
     * @param value The bytes of the supplementalSha256CertFingerprints to add.
     * @return This builder for chaining.
     */
    public Builder addSupplementalSha256CertFingerprintsBytes(com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      checkByteStringIsUtf8(value);
      ensureSupplementalSha256CertFingerprintsIsMutable();
      supplementalSha256CertFingerprints_.add(value);
      bitField0_ |= 0x00000004;
      onChanged();
      return this;
    }

    private List<Integer> relations_ = java.util.Collections.emptyList();

    /**
     * Ownership follows bit 0x8, not the list's type. Copying whenever the bit is clear keeps the
     * builder from changing a list that a built message or another message still holds.
     */
    private void ensureRelationsIsMutable() {
      if (!((bitField0_ & 0x00000008) != 0)) {
        relations_ = new java.util.ArrayList<Integer>(relations_);
        bitField0_ |= 0x00000008;
      }
    }
    /**
     *
     *
     * <pre>
     * Relation types to be added to the assetlinks.json.
     * </pre>
     *
     * <code>repeated .google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.Relation relations = 4;</code>
     *
     * @return A list containing the relations.
     */
    public List<Relation> getRelationsList() {
      return new com.google.protobuf.Internal.ListAdapter<Integer, Relation>(
          relations_, relations_converter_);
    }
    /**
     *
     *
     * <pre>
     * Relation types to be added to the assetlinks.json.
     * </pre>
     *
     * <code>repeated .google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.Relation relations = 4;</code>
     *
     * @return The count of relations.
     */
    public int getRelationsCount() {
      return relations_.size();
    }
    /**
     *
     *
     * <pre>
     * Relation types to be added to the assetlinks.json.
     * </pre>
     *
     * <code>repeated .google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.Relation relations = 4;</code>
     *
     * @param index The index of the element to return.
     * @return The relations at the given index.
     */
    public Relation getRelations(int index) {
      return relations_converter_.convert(relations_.get(index));
    }
    /**
     *
     *
     * <pre>
     * Relation types to be added to the assetlinks.json.
     * </pre>
     *
     * <code>repeated .google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.Relation relations = 4;</code>
     *
     * @param index The index to set the value at.
     * @param value The relations to set.
     * @return This builder for chaining.
     */
    public Builder setRelations(int index, Relation value) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureRelationsIsMutable();
      // Only the number is stored. Relations have no presence bit, so bitField0_ changes only
      // through the copy in ensureRelationsIsMutable.
      relations_.set(index, value.getNumber());
      onChanged();
      return this;
    }
    /**
     *
     *
     * <pre>
     * Relation types to be added to the assetlinks.json.
     * </pre>
     *
     * <code>repeated .google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.Relation relations = 4;</code>
     *
     * @param value The relations to add.
     * @return This builder for chaining.
     */
    public Builder addRelations(Relation value) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureRelationsIsMutable();
      relations_.add(value.getNumber());
      onChanged();
      return this;
    }
    /**
     *
     *
     * <pre>
     * Relation types to be added to the assetlinks.json.
     * </pre>
     *
     * <code>repeated .google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.Relation relations = 4;</code>
     *
     * @param values The relations to add.
     * @return This builder for chaining.
     */
    public Builder addAllRelations(Iterable<? extends Relation> values) {
      ensureRelationsIsMutable();
      // A null element throws NullPointerException in getNumber, and the elements before it stay
      // added.
      for (Relation value : values) {
        relations_.add(value.getNumber());
      }
      onChanged();
      return this;
    }
    /**
     *
     *
     * <pre>
     * Relation types to be added to the assetlinks.json.
     * </pre>
     *
     * <code>repeated .google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.Relation relations = 4;</code>
     *
     * @return This builder for chaining.
     */
    public Builder clearRelations() {
      relations_ = java.util.Collections.emptyList();
      bitField0_ = (bitField0_ & ~0x00000008);
      onChanged();
      return this;
    }
    /**
     *
     *
     * <pre>
     * Relation types to be added to the assetlinks.json.
     * </pre>
     *
     * <code>repeated .google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.Relation relations = 4;</code>
     *
     * @return A list containing the enum numeric values on the wire for relations.
     */
    public List<Integer> getRelationsValueList() {
      // This returns a read-only view of the builder's current list, so callers cannot change
      // builder state through it.
      return java.util.Collections.unmodifiableList(relations_);
    }
    /**
     *
     *
     * <pre>
     * Relation types to be added to the assetlinks.json.
     * </pre>
     *
     * <code>repeated .google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.Relation relations = 4;</code>
     *
     * @param index The index of the value to return.
     * @return The enum numeric value on the wire of relations at the given index.
     */
    public int getRelationsValue(int index) {
      return relations_.get(index);
    }
    /**
     *
     *
     * <pre>
     * Relation types to be added to the assetlinks.json.
     * </pre>
     *
     * <code>repeated .google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.Relation relations = 4;</code>
     *
     * @param index The index of the value to set.
     * @param value The enum numeric value on the wire of relations to set.
     * @return This builder for chaining.
     */
    public Builder setRelationsValue(int index, int value) {
      // Any int is accepted, including numbers with no constant. getRelations then returns
      // UNRECOGNIZED for that position.
      ensureRelationsIsMutable();
      relations_.set(index, value);
      onChanged();
      return this;
    }
    /**
     *
     *
     * <pre>
     * Relation types to be added to the assetlinks.json.
     * </pre>
     *
     * <code>repeated .google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.Relation relations = 4;</code>
     *
     * @param value The enum numeric value on the wire for relations to add.
     * @return This builder for chaining.
     */
    public Builder addRelationsValue(int value) {
      ensureRelationsIsMutable();
      relations_.add(value);
      onChanged();
      return this;
    }
    /**
     *
     *
     * <pre>
     * Relation types to be added to the assetlinks.json.
     * </pre>
     *
     * <code>repeated .google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.Relation relations = 4;</code>
     *
     * @param values The enum numeric values on the wire for relations to add.
     * @return This builder for chaining.
     */
    public Builder addAllRelationsValue(Iterable<Integer> values) {
      ensureRelationsIsMutable();
      // A null element fails while unboxing, and the values before it stay added.
      for (int value : values) {
        relations_.add(value);
      }
      onChanged();
      return this;
    }

    @Override
    public final Builder setUnknownFields(
        final com.google.protobuf.UnknownFieldSet unknownFields) {
      return super.setUnknownFields(unknownFields);
    }

    @Override
    public final Builder mergeUnknownFields(
        final com.google.protobuf.UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }

    // @@protoc_insertion_point(builder_scope:google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.GenerateAssetLinksRequest)
  }

  // @@protoc_insertion_point(class_scope:google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.GenerateAssetLinksRequest)
  private static final GenerateAssetLinksRequest DEFAULT_INSTANCE;

  static {
    // The default instance is built once with every field empty. toBuilder and mergeFrom compare
    // against it by identity.
    DEFAULT_INSTANCE = new GenerateAssetLinksRequest();
  }

  public static GenerateAssetLinksRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final Parser<GenerateAssetLinksRequest> PARSER =
      new com.google.protobuf.AbstractParser<GenerateAssetLinksRequest>() {
        @Override
        public GenerateAssetLinksRequest parsePartialFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
          Builder builder = newBuilder();
          try {
            builder.mergeFrom(input, extensionRegistry);
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // The partly filled message is attached to the exception so callers can see what was
            // read before the failure.
            throw e.setUnfinishedMessage(builder.buildPartial());
          } catch (com.google.protobuf.UninitializedMessageException e) {
            throw e.asInvalidProtocolBufferException()
                .setUnfinishedMessage(builder.buildPartial());
          } catch (java.io.IOException e) {
            // Other I/O failures are wrapped, so this parser only throws
            // InvalidProtocolBufferException.
            throw new com.google.protobuf.InvalidProtocolBufferException(e)
                .setUnfinishedMessage(builder.buildPartial());
          }
          // buildPartial is used rather than build, so parsing never fails an initialization
          // check. This message has no required fields anyway.
          return builder.buildPartial();
        }
      };

  public static Parser<GenerateAssetLinksRequest> parser() {
    return PARSER;
  }

  @Override
  public Parser<GenerateAssetLinksRequest> getParserForType() {
    return PARSER;
  }

  @Override
  public GenerateAssetLinksRequest getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }
}
