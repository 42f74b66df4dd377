/*
 * Holds one response record with two status enums, a repeated list of warning enums and four UTF-8
 * string fields, and converts it to and from the protobuf wire format. Values are assembled in the
 * nested Builder. The Builder tracks the fields it has touched in a bit mask and copies them into
 * an immutable message in buildPartial. Parsing goes through PARSER, which feeds a fresh Builder's
 * stream mergeFrom and then builds the result. Enum fields are stored as raw ints, so numbers the
 * nested enums do not know survive a round trip and read back as UNRECOGNIZED. The message must be
 * sized before it is written, because getSerializedSize caches the packed warning list's byte
 * length and writeTo reads that cached length.
 */
package com.google.urlassistant.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Protobuf type {@code
 * google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.GenerateAssetLinksDomainResponse}
 */
public final class GenerateAssetLinksDomainResponse extends GeneratedMessageV3
    implements
    // @@protoc_insertion_point(message_implements:google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.GenerateAssetLinksDomainResponse)
    GenerateAssetLinksDomainResponseOrBuilder {
    private static final long serialVersionUID = 0L;

    // Use GenerateAssetLinksDomainResponse.newBuilder() to construct.
    private GenerateAssetLinksDomainResponse(GeneratedMessageV3.Builder<?> builder) {
        // Field values are not copied here. buildPartial assigns them afterwards, and
        // fetchWarnings_ stays null until buildPartialRepeatedFields sets it.
        super(builder);
    }

    /**
     * Used for DEFAULT_INSTANCE and newInstance. It must set fetchWarnings_ because that field has
     * no initializer; the other assignments repeat the field initializers.
     */
    private GenerateAssetLinksDomainResponse() {
        jsonStatus_ = 0;
        fetchStatus_ = 0;
        fetchWarnings_ = java.util.Collections.emptyList();
        generatedContent_ = "";
        fetchedContent_ = "";
        url_ = "";
        domain_ = "";
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(UnusedPrivateParameter unused) {
        return new GenerateAssetLinksDomainResponse();
    }

    /**
     * The descriptor is read from a static field of Generator. Each nested enum's getDescriptor
     * picks its entry from this descriptor's enum types by position 0, 1 or 2, so those enums
     * depend on that order.
     */
    public static final com.google.protobuf.Descriptors.Descriptor getDescriptor() {
        return Generator
                .internal_static_google_internal_ads_deeplinkassistant_assetlinksgeneration_v1_GenerateAssetLinksDomainResponse_descriptor;
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        // Binds the reflective field accessors to this class and its Builder, which is what
        // setField, clearField and the other descriptor-based calls work through.
        return Generator
                .internal_static_google_internal_ads_deeplinkassistant_assetlinksgeneration_v1_GenerateAssetLinksDomainResponse_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        GenerateAssetLinksDomainResponse.class,
                        GenerateAssetLinksDomainResponse.Builder.class
                );
    }

    /**
     * Protobuf enum {@code
     * google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.GenerateAssetLinksDomainResponse.JsonStatus}
     */
    public enum JsonStatus implements ProtocolMessageEnum {
        /**
         * <code>JSON_STATUS_UNSPECIFIED = 0;</code>
         */
        JSON_STATUS_UNSPECIFIED(0),
        /**
         * <code>JSON_STATUS_VALID = 1;</code>
         */
        JSON_STATUS_VALID(1),
        /**
         * <code>JSON_STATUS_FIXED = 2;</code>
         */
        JSON_STATUS_FIXED(2),
        /**
         * <code>JSON_STATUS_INVALID_SCHEMA = 3;</code>
         */
        JSON_STATUS_INVALID_SCHEMA(3),
        /**
         * <code>JSON_STATUS_INVALID_SYNTAX = 4;</code>
         */
        JSON_STATUS_INVALID_SYNTAX(4),
        /**
         * <code>JSON_STATUS_EMPTY = 5;</code>
         */
        JSON_STATUS_EMPTY(5),
        /**
         * UNRECOGNIZED is not a wire value. It stands for any number that forNumber does not know,
         * and its -1 is never handed out, because getNumber throws for it.
         */
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>JSON_STATUS_UNSPECIFIED = 0;</code>
         */
        public static final int JSON_STATUS_UNSPECIFIED_VALUE = 0;
        /**
         * <code>JSON_STATUS_VALID = 1;</code>
         */
        public static final int JSON_STATUS_VALID_VALUE = 1;
        /**
         * <code>JSON_STATUS_FIXED = 2;</code>
         */
        public static final int JSON_STATUS_FIXED_VALUE = 2;
        /**
         * <code>JSON_STATUS_INVALID_SCHEMA = 3;</code>
         */
        public static final int JSON_STATUS_INVALID_SCHEMA_VALUE = 3;
        /**
         * <code>JSON_STATUS_INVALID_SYNTAX = 4;</code>
         */
        public static final int JSON_STATUS_INVALID_SYNTAX_VALUE = 4;
        /**
         * <code>JSON_STATUS_EMPTY = 5;</code>
         */
        public static final int JSON_STATUS_EMPTY_VALUE = 5;

        public final int getNumber() {
            // Stops the -1 placeholder from ever becoming a wire number. A setter such as
            // setJsonStatus(UNRECOGNIZED) therefore throws IllegalArgumentException here instead
            // of storing -1.
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @param value The numeric wire value of the corresponding enum entry.
         * @return The enum associated with the given numeric wire value.
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static JsonStatus valueOf(int value) {
            // Same lookup as forNumber, kept under the older name; the converter for fetch
            // warnings uses the FetchWarning form of it.
            return forNumber(value);
        }

        /**
         * @param value The numeric wire value of the corresponding enum entry.
         * @return The enum associated with the given numeric wire value.
         */
        public static JsonStatus forNumber(int value) {
            // Maps wire numbers 0 through 5 to constants. Any other number, for example 6 or -1,
            // returns null, and the message getters turn that null into UNRECOGNIZED.
            switch (value) {
                case 0:
                    return JSON_STATUS_UNSPECIFIED;
                case 1:
                    return JSON_STATUS_VALID;
                case 2:
                    return JSON_STATUS_FIXED;
                case 3:
                    return JSON_STATUS_INVALID_SCHEMA;
                case 4:
                    return JSON_STATUS_INVALID_SYNTAX;
                case 5:
                    return JSON_STATUS_EMPTY;
                default:
                    return null;
            }
        }

        public static com.google.protobuf.Internal.EnumLiteMap<JsonStatus> internalGetValueMap() {
            return internalValueMap;
        }

        /**
         * Lookup object for protobuf runtime code that resolves enum numbers generically. It
         * delegates to forNumber, so it also yields null for unknown numbers.
         */
        private static final com.google.protobuf.Internal.EnumLiteMap<
                JsonStatus> internalValueMap =
                new com.google.protobuf.Internal.EnumLiteMap<JsonStatus>() {
                    public JsonStatus findValueByNumber(int number) {
                        return JsonStatus.forNumber(number);
                    }
                };

        public final com.google.protobuf.Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            if (this == UNRECOGNIZED) {
                throw new IllegalStateException(
                        "Can't get the descriptor of an unrecognized enum value.");
            }
            // Uses ordinal() as the index into the descriptor's values. This works because the
            // constants are declared in wire order 0 to 5 and UNRECOGNIZED, the last constant, is
            // rejected first.
            return getDescriptor().getValues().get(ordinal());
        }

        public final com.google.protobuf.Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }

        public static final com.google.protobuf.Descriptors.EnumDescriptor getDescriptor() {
            // Index 0 ties this enum to the first enum type declared in the message descriptor.
            return GenerateAssetLinksDomainResponse.getDescriptor().getEnumTypes().get(0);
        }

        /**
         * Cached result of values(), so that valueOf(descriptor) does not allocate a new array on
         * each call.
         */
        private static final JsonStatus[] VALUES = values();

        public static JsonStatus valueOf(
                com.google.protobuf.Descriptors.EnumValueDescriptor desc) {
            // A descriptor that belongs to another enum type is rejected with
            // IllegalArgumentException before any index is read.
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
            }
            // Index -1 maps to UNRECOGNIZED. Any other index picks the constant at the same
            // position; for example, index 2 gives JSON_STATUS_FIXED.
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.getIndex()];
        }

        private final int value;

        private JsonStatus(int value) {
            this.value = value;
        }

        // @@protoc_insertion_point(enum_scope:google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.GenerateAssetLinksDomainResponse.JsonStatus)
    }

    /**
     * Protobuf enum {@code
     * google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.GenerateAssetLinksDomainResponse.FetchStatus}
     */
    public enum FetchStatus implements ProtocolMessageEnum {
        /**
         * <code>FETCH_STATUS_UNSPECIFIED = 0;</code>
         */
        FETCH_STATUS_UNSPECIFIED(0),
        /**
         * <code>FETCH_STATUS_SUCCEEDED = 1;</code>
         */
        FETCH_STATUS_SUCCEEDED(1),
        /**
         * <code>FETCH_STATUS_FAILED = 2;</code>
         */
        FETCH_STATUS_FAILED(2),
        /**
         * Placeholder for unknown fetch status numbers; like the JSON one, getNumber and
         * getValueDescriptor throw for it.
         */
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>FETCH_STATUS_UNSPECIFIED = 0;</code>
         */
        public static final int FETCH_STATUS_UNSPECIFIED_VALUE = 0;
        /**
         * <code>FETCH_STATUS_SUCCEEDED = 1;</code>
         */
        public static final int FETCH_STATUS_SUCCEEDED_VALUE = 1;
        /**
         * <code>FETCH_STATUS_FAILED = 2;</code>
         */
        public static final int FETCH_STATUS_FAILED_VALUE = 2;

        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @param value The numeric wire value of the corresponding enum entry.
         * @return The enum associated with the given numeric wire value.
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static FetchStatus valueOf(int value) {
            return forNumber(value);
        }

        /**
         * @param value The numeric wire value of the corresponding enum entry.
         * @return The enum associated with the given numeric wire value.
         */
        public static FetchStatus forNumber(int value) {
            // Only 0, 1 and 2 are known. Any other number, for example 3, returns null, which
            // getFetchStatus turns into UNRECOGNIZED.
            switch (value) {
                case 0:
                    return FETCH_STATUS_UNSPECIFIED;
                case 1:
                    return FETCH_STATUS_SUCCEEDED;
                case 2:
                    return FETCH_STATUS_FAILED;
                default:
                    return null;
            }
        }

        public static com.google.protobuf.Internal.EnumLiteMap<FetchStatus> internalGetValueMap() {
            return internalValueMap;
        }

        private static final com.google.protobuf.Internal.EnumLiteMap<
                FetchStatus> internalValueMap =
                new com.google.protobuf.Internal.EnumLiteMap<FetchStatus>() {
                    public FetchStatus findValueByNumber(int number) {
                        return FetchStatus.forNumber(number);
                    }
                };

        public final com.google.protobuf.Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            if (this == UNRECOGNIZED) {
                throw new IllegalStateException(
                        "Can't get the descriptor of an unrecognized enum value.");
            }
            // Ordinal indexing works because the three real constants come first, in wire order,
            // and UNRECOGNIZED is rejected above.
            return getDescriptor().getValues().get(ordinal());
        }

        public final com.google.protobuf.Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }

        public static final com.google.protobuf.Descriptors.EnumDescriptor getDescriptor() {
            // Index 1 ties this enum to the second enum type in the message descriptor.
            return GenerateAssetLinksDomainResponse.getDescriptor().getEnumTypes().get(1);
        }

        private static final FetchStatus[] VALUES = values();

        public static FetchStatus valueOf(
                com.google.protobuf.Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            // Positions line up with the declared constants; for example, index 1 gives
            // FETCH_STATUS_SUCCEEDED.
            return VALUES[desc.getIndex()];
        }

        private final int value;

        private FetchStatus(int value) {
            this.value = value;
        }

        // @@protoc_insertion_point(enum_scope:google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.GenerateAssetLinksDomainResponse.FetchStatus)
    }

    /**
     * Protobuf enum {@code
     * google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.GenerateAssetLinksDomainResponse.FetchWarning}
     */
    public enum FetchWarning implements ProtocolMessageEnum {
        /**
         * <code>FETCH_WARNING_UNSPECIFIED = 0;</code>
         */
        FETCH_WARNING_UNSPECIFIED(0),
        /**
         * <code>FETCH_WARNING_INCORRECT_CONTENT_TYPE = 1;</code>
         */
        FETCH_WARNING_INCORRECT_CONTENT_TYPE(1),
        /**
         * <code>FETCH_WARNING_URL_REDIRECTED = 2;</code>
         */
        FETCH_WARNING_URL_REDIRECTED(2),
        /**
         * <code>FETCH_WARNING_INVALID_SSL_CERTIFICATE = 3;</code>
         */
        FETCH_WARNING_INVALID_SSL_CERTIFICATE(3),
        /**
         * Placeholder for unknown warning numbers. The list adapter returns it for any stored
         * number that forNumber does not know.
         */
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>FETCH_WARNING_UNSPECIFIED = 0;</code>
         */
        public static final int FETCH_WARNING_UNSPECIFIED_VALUE = 0;
        /**
         * <code>FETCH_WARNING_INCORRECT_CONTENT_TYPE = 1;</code>
         */
        public static final int FETCH_WARNING_INCORRECT_CONTENT_TYPE_VALUE = 1;
        /**
         * <code>FETCH_WARNING_URL_REDIRECTED = 2;</code>
         */
        public static final int FETCH_WARNING_URL_REDIRECTED_VALUE = 2;
        /**
         * <code>FETCH_WARNING_INVALID_SSL_CERTIFICATE = 3;</code>
         */
        public static final int FETCH_WARNING_INVALID_SSL_CERTIFICATE_VALUE = 3;

        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @param value The numeric wire value of the corresponding enum entry.
         * @return The enum associated with the given numeric wire value.
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static FetchWarning valueOf(int value) {
            return forNumber(value);
        }

        /**
         * @param value The numeric wire value of the corresponding enum entry.
         * @return The enum associated with the given numeric wire value.
         */
        public static FetchWarning forNumber(int value) {
            // Known numbers are 0 through 3. Any other, for example 7, returns null, and the
            // converter below maps that null to UNRECOGNIZED.
            switch (value) {
                case 0:
                    return FETCH_WARNING_UNSPECIFIED;
                case 1:
                    return FETCH_WARNING_INCORRECT_CONTENT_TYPE;
                case 2:
                    return FETCH_WARNING_URL_REDIRECTED;
                case 3:
                    return FETCH_WARNING_INVALID_SSL_CERTIFICATE;
                default:
                    return null;
            }
        }

        public static com.google.protobuf.Internal.EnumLiteMap<FetchWarning> internalGetValueMap() {
            return internalValueMap;
        }

        private static final com.google.protobuf.Internal.EnumLiteMap<
                FetchWarning> internalValueMap =
                new com.google.protobuf.Internal.EnumLiteMap<FetchWarning>() {
                    public FetchWarning findValueByNumber(int number) {
                        return FetchWarning.forNumber(number);
                    }
                };

        public final com.google.protobuf.Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            if (this == UNRECOGNIZED) {
                throw new IllegalStateException(
                        "Can't get the descriptor of an unrecognized enum value.");
            }
            return getDescriptor().getValues().get(ordinal());
        }

        public final com.google.protobuf.Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }

        public static final com.google.protobuf.Descriptors.EnumDescriptor getDescriptor() {
            // Index 2 ties this enum to the third enum type in the message descriptor.
            return GenerateAssetLinksDomainResponse.getDescriptor().getEnumTypes().get(2);
        }

        private static final FetchWarning[] VALUES = values();

        public static FetchWarning valueOf(
                com.google.protobuf.Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            // Positions match the declaration order; for example, index 3 gives
            // FETCH_WARNING_INVALID_SSL_CERTIFICATE.
            return VALUES[desc.getIndex()];
        }

        private final int value;

        private FetchWarning(int value) {
            this.value = value;
        }

        // @@protoc_insertion_point(enum_scope:google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.GenerateAssetLinksDomainResponse.FetchWarning)
    }

    /**
     * The wire tags in the parser follow from these numbers as field shifted left by 3 OR wire
     * type. For example, field 1 as a varint is tag 8 and field 2 is tag 16.
     */
    public static final int JSON_STATUS_FIELD_NUMBER = 1;
    /**
     * Raw wire number, kept even when it names no JsonStatus constant. Zero is the default, and
     * writeTo and getSerializedSize skip it.
     */
    private int jsonStatus_ = 0;
    /**
     * <code>.google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.GenerateAssetLinksDomainResponse.JsonStatus
     * json_status = 1;</code>
     *
     * @return The enum numeric value on the wire for jsonStatus.
     */
    @Override
    public int getJsonStatusValue() {
        return jsonStatus_;
    }
    /**
     * <code>.google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.GenerateAssetLinksDomainResponse.JsonStatus
     * json_status = 1;</code>
     *
     * @return The jsonStatus.
     */
    @Override
    public JsonStatus getJsonStatus() {
        // A stored number with no constant, such as 9, comes back as UNRECOGNIZED rather than
        // null, while getJsonStatusValue still returns 9.
        JsonStatus result = JsonStatus.forNumber(jsonStatus_);
        return result == null ? JsonStatus.UNRECOGNIZED : result;
    }

    public static final int FETCH_STATUS_FIELD_NUMBER = 2;
    /**
     * Raw fetch status number. Unknown values are kept as they are, and 0 is the default that is
     * omitted on the wire.
     */
    private int fetchStatus_ = 0;
    /**
     * <code>.google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.GenerateAssetLinksDomainResponse.FetchStatus
     * fetch_status = 2;</code>
     *
     * @return The enum numeric value on the wire for fetchStatus.
     */
    @Override
    public int getFetchStatusValue() {
        return fetchStatus_;
    }
    /**
     * <code>.google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.GenerateAssetLinksDomainResponse.FetchStatus
     * fetch_status = 2;</code>
     *
     * @return The fetchStatus.
     */
    @Override
    public FetchStatus getFetchStatus() {
        FetchStatus result = FetchStatus.forNumber(fetchStatus_);
        // Same null-to-UNRECOGNIZED mapping as getJsonStatus, so callers never receive null.
        return result == null ? FetchStatus.UNRECOGNIZED : result;
    }

    public static final int FETCH_WARNINGS_FIELD_NUMBER = 3;
    /**
     * Raw warning numbers. After building, this may be the same unmodifiable or empty list the
     * producing builder holds, so the message never mutates it.
     */
    private List<Integer> fetchWarnings_;
    /**
     * Shared converter used by the list view and the index getter. An unknown number such as 7
     * becomes UNRECOGNIZED instead of null.
     */
    private static final com.google.protobuf.Internal.ListAdapter.Converter<
            Integer, FetchWarning> fetchWarnings_converter_ =
            new com.google.protobuf.Internal.ListAdapter.Converter<
                    Integer, FetchWarning>() {
                public FetchWarning convert(Integer from) {
                    @SuppressWarnings("deprecation")
                    FetchWarning result = FetchWarning.valueOf(from);
                    return result == null ? FetchWarning.UNRECOGNIZED : result;
                }
            };

    /**
     * <code>repeated .google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.GenerateAssetLinksDomainResponse
     * .FetchWarning fetch_warnings = 3;</code>
     *
     * @return A list containing the fetchWarnings.
     */
    @Override
    public List<FetchWarning> getFetchWarningsList() {
        // Returns a new read-only view over the raw list on each call. Elements are converted as
        // they are read, so the warnings themselves are not copied.
        return new com.google.protobuf.Internal.ListAdapter<
                Integer, FetchWarning>(fetchWarnings_, fetchWarnings_converter_);
    }
    /**
     * <code>repeated .google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.GenerateAssetLinksDomainResponse
     * .FetchWarning fetch_warnings = 3;</code>
     *
     * @return The count of fetchWarnings.
     */
    @Override
    public int getFetchWarningsCount() {
        return fetchWarnings_.size();
    }
    /**
     * <code>repeated .google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.GenerateAssetLinksDomainResponse
     * .FetchWarning fetch_warnings = 3;</code>
     *
     * @param index The index of the element to return.
     * @return The fetchWarnings at the given index.
     */
    @Override
    public FetchWarning getFetchWarnings(int index) {
        // An index outside the list throws from List.get before any conversion happens.
        return fetchWarnings_converter_.convert(fetchWarnings_.get(index));
    }
    /**
     * <code>repeated .google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.GenerateAssetLinksDomainResponse
     * .FetchWarning fetch_warnings = 3;</code>
     *
     * @return A list containing the enum numeric values on the wire for fetchWarnings.
     */
    @Override
    public List<Integer> getFetchWarningsValueList() {
        // Returns the stored list itself, without wrapping, so it carries whatever unmodifiable
        // list the builder handed over.
        return fetchWarnings_;
    }
    /**
     * <code>repeated .google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.GenerateAssetLinksDomainResponse
     * .FetchWarning fetch_warnings = 3;</code>
     *
     * @param index The index of the value to return.
     * @return The enum numeric value on the wire of fetchWarnings at the given index.
     */
    @Override
    public int getFetchWarningsValue(int index) {
        return fetchWarnings_.get(index);
    }

    /**
     * Byte length of the packed warning values, not counting the tag and the length prefix.
     * getSerializedSize writes it and writeTo reads it, so it is only meaningful after a size
     * computation.
     */
    private int fetchWarningsMemoizedSerializedSize;

    public static final int GENERATED_CONTENT_FIELD_NUMBER = 4;
    /**
     * Holds either a String or a ByteString. Each getter converts on demand and stores the
     * converted form back; the field is volatile so the stored reference is published to other
     * threads.
     */
    private volatile Object generatedContent_ = "";
    /**
     * <code>string generated_content = 4;</code>
     *
     * @return The generatedContent.
     */
    @Override
    public String getGeneratedContent() {
        Object ref = generatedContent_;
        // If the field already holds a String, it is returned directly. Bytes are decoded once and
        // the String is stored in their place, so later calls return the same object.
        if (ref instanceof String) {
            return (String) ref;
        } else {
            com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
            String s = bs.toStringUtf8();
            generatedContent_ = s;
            return s;
        }
    }
    /**
     * <code>string generated_content = 4;</code>
     *
     * @return The bytes for generatedContent.
     */
    @Override
    public com.google.protobuf.ByteString getGeneratedContentBytes() {
        Object ref = generatedContent_;
        if (ref instanceof String) {
            // Encoding stores the bytes in place of the String. As a result, alternating calls to
            // getGeneratedContent and getGeneratedContentBytes convert the value back and forth
            // each time.
            com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);
            generatedContent_ = b;
            return b;
        } else {
            return (com.google.protobuf.ByteString) ref;
        }
    }

    public static final int FETCHED_CONTENT_FIELD_NUMBER = 5;
    /**
     * Same String-or-ByteString storage and caching as generatedContent_.
     */
    private volatile Object fetchedContent_ = "";
    /**
     * <code>string fetched_content = 5;</code>
     *
     * @return The fetchedContent.
     */
    @Override
    public String getFetchedContent() {
        Object ref = fetchedContent_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
            String s = bs.toStringUtf8();
            fetchedContent_ = s;
            return s;
        }
    }
    /**
     * <code>string fetched_content = 5;</code>
     *
     * @return The bytes for fetchedContent.
     */
    @Override
    public com.google.protobuf.ByteString getFetchedContentBytes() {
        Object ref = fetchedContent_;
        if (ref instanceof String) {
            com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);
            fetchedContent_ = b;
            return b;
        } else {
            return (com.google.protobuf.ByteString) ref;
        }
    }

    public static final int URL_FIELD_NUMBER = 6;
    /**
     * Same String-or-ByteString storage and caching as generatedContent_; empty means not written.
     */
    private volatile Object url_ = "";
    /**
     * <code>string url = 6;</code>
     *
     * @return The url.
     */
    @Override
    public String getUrl() {
        Object ref = url_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
            String s = bs.toStringUtf8();
            url_ = s;
            return s;
        }
    }
    /**
     * <code>string url = 6;</code>
     *
     * @return The bytes for url.
     */
    @Override
    public com.google.protobuf.ByteString getUrlBytes() {
        Object ref = url_;
        if (ref instanceof String) {
            com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);
            url_ = b;
            return b;
        } else {
            return (com.google.protobuf.ByteString) ref;
        }
    }

    public static final int DOMAIN_FIELD_NUMBER = 7;
    /**
     * Same String-or-ByteString storage and caching as generatedContent_.
     */
    private volatile Object domain_ = "";
    /**
     * <code>string domain = 7;</code>
     *
     * @return The domain.
     */
    @Override
    public String getDomain() {
        Object ref = domain_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
            String s = bs.toStringUtf8();
            domain_ = s;
            return s;
        }
    }
    /**
     * <code>string domain = 7;</code>
     *
     * @return The bytes for domain.
     */
    @Override
    public com.google.protobuf.ByteString getDomainBytes() {
        Object ref = domain_;
        if (ref instanceof String) {
            com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);
            domain_ = b;
            return b;
        } else {
            return (com.google.protobuf.ByteString) ref;
        }
    }

    /**
     * -1 means not yet checked and 1 means initialized. Only 1 is ever stored, by isInitialized
     * below.
     */
    private byte memoizedIsInitialized = -1;

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }

        // There is nothing to verify, so the first call records 1 and every call returns true.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Called for its side effect. It fills fetchWarningsMemoizedSerializedSize, which the
        // packed length prefix below reads; on a message never sized, that field would still be 0.
        getSerializedSize();
        // Default values are skipped, so a message with json_status 0 writes nothing for field 1.
        if (jsonStatus_ != JsonStatus.JSON_STATUS_UNSPECIFIED.getNumber()) {
            output.writeEnum(1, jsonStatus_);
        }
        if (fetchStatus_ != FetchStatus.FETCH_STATUS_UNSPECIFIED.getNumber()) {
            output.writeEnum(2, fetchStatus_);
        }
        if (getFetchWarningsList().size() > 0) {
            // 26 is field 3 with wire type 2, that is (3 << 3) | 2. For warnings [1, 2] the bytes
            // written are 26, 2, 1, 2.
            output.writeUInt32NoTag(26);
            output.writeUInt32NoTag(fetchWarningsMemoizedSerializedSize);
        }
        // Writes only the values, with no per-element tag. With an empty list it writes nothing,
        // which matches the header skipped above.
        for (int i = 0; i < fetchWarnings_.size(); i++) {
            output.writeEnumNoTag(fetchWarnings_.get(i));
        }
        // Empty strings are omitted. writeString accepts the field whether it currently holds a
        // String or a ByteString.
        if (!isStringEmpty(generatedContent_)) {
            GeneratedMessageV3.writeString(output, 4, generatedContent_);
        }
        if (!isStringEmpty(fetchedContent_)) {
            GeneratedMessageV3.writeString(output, 5, fetchedContent_);
        }
        if (!isStringEmpty(url_)) {
            GeneratedMessageV3.writeString(output, 6, url_);
        }
        if (!isStringEmpty(domain_)) {
            GeneratedMessageV3.writeString(output, 7, domain_);
        }
        // Fields that were not recognized during parsing are written after the known ones, so they
        // survive a parse and reserialize.
        getUnknownFields().writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize comes from the base class and starts at -1. Because the message is
        // immutable, one computation serves every later call.
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        // Each non-default enum costs one tag byte plus its varint; for example, json_status 3
        // adds 2 bytes.
        if (jsonStatus_ != JsonStatus.JSON_STATUS_UNSPECIFIED.getNumber()) {
            size += CodedOutputStream.computeEnumSize(1, jsonStatus_);
        }
        if (fetchStatus_ != FetchStatus.FETCH_STATUS_UNSPECIFIED.getNumber()) {
            size += CodedOutputStream.computeEnumSize(2, fetchStatus_);
        }
        {
            // Packed encoding sizes the values first. For [1, 2], dataSize is 2, and the tag byte
            // and a 1-byte length varint bring the field to 4 bytes.
            int dataSize = 0;
            for (int i = 0; i < fetchWarnings_.size(); i++) {
                dataSize += CodedOutputStream.computeEnumSizeNoTag(fetchWarnings_.get(i));
            }
            size += dataSize;
            // The tag and length prefix are counted only when there is at least one warning, which
            // matches the condition in writeTo.
            if (!getFetchWarningsList().isEmpty()) {
                size += 1;
                size += CodedOutputStream.computeUInt32SizeNoTag(dataSize);
            }
            // Stored even when the list is empty, so writeTo always sees the figure from this
            // computation.
            fetchWarningsMemoizedSerializedSize = dataSize;
        }
        if (!isStringEmpty(generatedContent_)) {
            size += GeneratedMessageV3.computeStringSize(4, generatedContent_);
        }
        if (!isStringEmpty(fetchedContent_)) {
            size += GeneratedMessageV3.computeStringSize(5, fetchedContent_);
        }
        if (!isStringEmpty(url_)) {
            size += GeneratedMessageV3.computeStringSize(6, url_);
        }
        if (!isStringEmpty(domain_)) {
            size += GeneratedMessageV3.computeStringSize(7, domain_);
        }
        // Unknown fields are counted too, matching what writeTo emits.
        size += getUnknownFields().getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof GenerateAssetLinksDomainResponse)) {
            // Objects of another type fall back to the base-class comparison instead of returning
            // false directly.
            return super.equals(obj);
        }
        GenerateAssetLinksDomainResponse other = (GenerateAssetLinksDomainResponse) obj;

        // Enums are compared by raw number. Two messages holding different unknown numbers are
        // therefore unequal, even though both read as UNRECOGNIZED.
        if (jsonStatus_ != other.jsonStatus_) {
            return false;
        }
        if (fetchStatus_ != other.fetchStatus_) {
            return false;
        }
        // Compares the raw numbers in order, so [1, 2] and [2, 1] are not equal.
        if (!fetchWarnings_.equals(other.fetchWarnings_)) {
            return false;
        }
        // Compares through the String getters, so text stored as bytes equals the same text stored
        // as a String.
        if (!getGeneratedContent().equals(other.getGeneratedContent())) {
            return false;
        }
        if (!getFetchedContent().equals(other.getFetchedContent())) {
            return false;
        }
        if (!getUrl().equals(other.getUrl())) {
            return false;
        }
        if (!getDomain().equals(other.getDomain())) {
            return false;
        }
        if (!getUnknownFields().equals(other.getUnknownFields())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Zero marks "not computed", so a hash that happens to come out as 0 is recomputed on
        // every call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        // Mixes in the descriptor, then each field number followed by its value. Warnings are
        // mixed in only when non-empty, while the enums and strings are mixed in even at their
        // defaults.
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + JSON_STATUS_FIELD_NUMBER;
        hash = (53 * hash) + jsonStatus_;
        hash = (37 * hash) + FETCH_STATUS_FIELD_NUMBER;
        hash = (53 * hash) + fetchStatus_;
        if (getFetchWarningsCount() > 0) {
            hash = (37 * hash) + FETCH_WARNINGS_FIELD_NUMBER;
            hash = (53 * hash) + fetchWarnings_.hashCode();
        }
        hash = (37 * hash) + GENERATED_CONTENT_FIELD_NUMBER;
        hash = (53 * hash) + getGeneratedContent().hashCode();
        hash = (37 * hash) + FETCHED_CONTENT_FIELD_NUMBER;
        hash = (53 * hash) + getFetchedContent().hashCode();
        hash = (37 * hash) + URL_FIELD_NUMBER;
        hash = (53 * hash) + getUrl().hashCode();
        hash = (37 * hash) + DOMAIN_FIELD_NUMBER;
        hash = (53 * hash) + getDomain().hashCode();
        hash = (29 * hash) + getUnknownFields().hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Each byte-based overload delegates to PARSER, which parses and then checks initialization.
     */
    public static GenerateAssetLinksDomainResponse parseFrom(
            java.nio.ByteBuffer data
    ) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static GenerateAssetLinksDomainResponse parseFrom(
            java.nio.ByteBuffer data,
            ExtensionRegistryLite extensionRegistry
    ) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static GenerateAssetLinksDomainResponse parseFrom(com.google.protobuf.ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static GenerateAssetLinksDomainResponse parseFrom(
            com.google.protobuf.ByteString data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static GenerateAssetLinksDomainResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static GenerateAssetLinksDomainResponse parseFrom(
            byte[] data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * The stream forms go through parseWithIOException, so an I/O failure surfaces as the original
     * IOException rather than a wrapped parse error.
     */
    public static GenerateAssetLinksDomainResponse parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }
    public static GenerateAssetLinksDomainResponse parseFrom(
            InputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first and parses only that many bytes, so several messages can
     * follow one another in one stream.
     */
    public static GenerateAssetLinksDomainResponse parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }
    public static GenerateAssetLinksDomainResponse parseDelimitedFrom(
            InputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static GenerateAssetLinksDomainResponse parseFrom(CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }
    public static GenerateAssetLinksDomainResponse parseFrom(
            CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }
    public static Builder newBuilder() {
        // Starts from the default instance, whose toBuilder returns a blank Builder without
        // merging anything.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(GenerateAssetLinksDomainResponse prototype) {
        // Equivalent to a blank builder merged with prototype, so only the prototype's non-default
        // values and its warnings are set.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
        // Merging DEFAULT_INSTANCE would change nothing, so that case returns an empty builder
        // directly.
        return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(BuilderParent parent) {
        // The parent receives change notifications through onChanged, which every builder setter
        // calls.
        Builder builder = new Builder(parent);
        return builder;
    }
    /**
     * Protobuf type {@code
     * google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.GenerateAssetLinksDomainResponse}
     */
    public static final class Builder extends GeneratedMessageV3.Builder<Builder>
            implements
            // @@protoc_insertion_point(builder_implements:google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.GenerateAssetLinksDomainResponse)
            GenerateAssetLinksDomainResponseOrBuilder {
        public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
            return Generator
                    .internal_static_google_internal_ads_deeplinkassistant_assetlinksgeneration_v1_GenerateAssetLinksDomainResponse_descriptor;
        }

        @Override
        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return Generator
                    .internal_static_google_internal_ads_deeplinkassistant_assetlinksgeneration_v1_GenerateAssetLinksDomainResponse_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            GenerateAssetLinksDomainResponse.class,
                            GenerateAssetLinksDomainResponse.Builder.class
                    );
        }

        // Construct using
        // com.google.urlassistant.proto.GenerateAssetLinksDomainResponse.newBuilder()
        private Builder() {}

        private Builder(BuilderParent parent) {
            super(parent);
        }

        @Override
        public Builder clear() {
            // Returns every field to its default. It also drops ownership of the warnings list, so
            // the next add allocates a new ArrayList instead of touching a list that a built
            // message may share.
            super.clear();
            bitField0_ = 0;
            jsonStatus_ = 0;
            fetchStatus_ = 0;
            fetchWarnings_ = java.util.Collections.emptyList();
            bitField0_ = (bitField0_ & ~0x00000004);
            generatedContent_ = "";
            fetchedContent_ = "";
            url_ = "";
            domain_ = "";
            return this;
        }

        @Override
        public com.google.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
            return Generator
                    .internal_static_google_internal_ads_deeplinkassistant_assetlinksgeneration_v1_GenerateAssetLinksDomainResponse_descriptor;
        }

        @Override
        public GenerateAssetLinksDomainResponse getDefaultInstanceForType() {
            return GenerateAssetLinksDomainResponse.getDefaultInstance();
        }

        @Override
        public GenerateAssetLinksDomainResponse build() {
            // Builds, then checks. Since isInitialized here always returns true, the uninitialized
            // exception is not reached with this message type.
            GenerateAssetLinksDomainResponse result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public GenerateAssetLinksDomainResponse buildPartial() {
            // The new message starts with default field values from its initializers; the steps
            // below overwrite only what this builder set.
            GenerateAssetLinksDomainResponse result = new GenerateAssetLinksDomainResponse(this);
            // Runs before the bit check because the warnings list must be assigned in every case.
            // Without it, the message's list would stay null.
            buildPartialRepeatedFields(result);
            // With no field bit set, buildPartial0 is skipped. For example, a builder that only
            // added warnings reaches here with 0, because bit 0x4 was just cleared.
            if (bitField0_ != 0) {
                buildPartial0(result);
            }
            onBuilt();
            return result;
        }

        private void buildPartialRepeatedFields(GenerateAssetLinksDomainResponse result) {
            // If the builder owns a mutable copy, that copy is frozen as unmodifiable and
            // ownership is dropped. Message and builder then share one list, and any later builder
            // edit copies it first through ensureFetchWarningsIsMutable.
            if (((bitField0_ & 0x00000004) != 0)) {
                fetchWarnings_ = java.util.Collections.unmodifiableList(fetchWarnings_);
                bitField0_ = (bitField0_ & ~0x00000004);
            }
            result.fetchWarnings_ = fetchWarnings_;
        }

        /**
         * Copies only the fields whose bit is set: 0x1 json_status, 0x2 fetch_status, 0x8
         * generated_content, 0x10 fetched_content, 0x20 url and 0x40 domain. Bit 0x4 is handled in
         * buildPartialRepeatedFields.
         */
        private void buildPartial0(GenerateAssetLinksDomainResponse result) {
            int from_bitField0_ = bitField0_;
            if (((from_bitField0_ & 0x00000001) != 0)) {
                result.jsonStatus_ = jsonStatus_;
            }
            if (((from_bitField0_ & 0x00000002) != 0)) {
                result.fetchStatus_ = fetchStatus_;
            }
            if (((from_bitField0_ & 0x00000008) != 0)) {
                result.generatedContent_ = generatedContent_;
            }
            if (((from_bitField0_ & 0x00000010) != 0)) {
                result.fetchedContent_ = fetchedContent_;
            }
            if (((from_bitField0_ & 0x00000020) != 0)) {
                result.url_ = url_;
            }
            if (((from_bitField0_ & 0x00000040) != 0)) {
                result.domain_ = domain_;
            }
        }

        @Override
        public Builder clone() {
            return super.clone();
        }
        @Override
        public Builder setField(
                com.google.protobuf.Descriptors.FieldDescriptor field,
                Object value
        ) {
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
            // A message of this exact type takes the typed merge below; any other message goes
            // through the base class's reflective merge.
            if (other instanceof GenerateAssetLinksDomainResponse) {
                return mergeFrom((GenerateAssetLinksDomainResponse) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(GenerateAssetLinksDomainResponse other) {
            // Merging the shared default instance changes nothing, so it returns early by
            // identity.
            if (other == GenerateAssetLinksDomainResponse.getDefaultInstance()) {
                return this;
            }
            // A scalar or string from other replaces this builder's value only when other's value
            // is non-default. A 0 or empty value in other therefore never clears a value set here.
            if (other.jsonStatus_ != 0) {
                setJsonStatusValue(other.getJsonStatusValue());
            }
            if (other.fetchStatus_ != 0) {
                setFetchStatusValue(other.getFetchStatusValue());
            }
            if (!other.fetchWarnings_.isEmpty()) {
                // Warnings are appended, not replaced. An empty local list simply adopts other's
                // list and clears ownership, so no copy is made until the next local change.
                if (fetchWarnings_.isEmpty()) {
                    fetchWarnings_ = other.fetchWarnings_;
                    bitField0_ = (bitField0_ & ~0x00000004);
                } else {
                    // Otherwise the list is copied if needed and extended; for example, [1] merged
                    // with [2, 3] gives [1, 2, 3].
                    ensureFetchWarningsIsMutable();
                    fetchWarnings_.addAll(other.fetchWarnings_);
                }
                onChanged();
            }
            if (!other.getGeneratedContent().isEmpty()) {
                // Copies the raw stored object, String or ByteString, without converting it.
                generatedContent_ = other.generatedContent_;
                bitField0_ |= 0x00000008;
                onChanged();
            }
            if (!other.getFetchedContent().isEmpty()) {
                fetchedContent_ = other.fetchedContent_;
                bitField0_ |= 0x00000010;
                onChanged();
            }
            if (!other.getUrl().isEmpty()) {
                url_ = other.url_;
                bitField0_ |= 0x00000020;
                onChanged();
            }
            if (!other.getDomain().isEmpty()) {
                domain_ = other.domain_;
                bitField0_ |= 0x00000040;
                onChanged();
            }
            // Unknown fields from other are merged in as well, before the final change
            // notification.
            this.mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            // Nothing is checked, so build never rejects a builder, whatever its fields hold.
            return true;
        }

        @Override
        public Builder mergeFrom(
                CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            // A null registry is rejected up front with NullPointerException, before any bytes are
            // read.
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            try {
                boolean done = false;
                // Reads tags until tag 0, which marks the end of input or of the current limit, or
                // until an end-group tag ends the loop. Each tag is field << 3 | wire type; for
                // example, 34 is (4 << 3) | 2 for generated_content.
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0: {
                            done = true;
                            break;
                        }
                        case 8: {
                            // Stored raw without any range check, so a number such as 9 is kept
                            // and later reads as UNRECOGNIZED.
                            jsonStatus_ = input.readEnum();
                            bitField0_ |= 0x00000001;
                            break;
                        } // case 8
                        case 16: {
                            fetchStatus_ = input.readEnum();
                            bitField0_ |= 0x00000002;
                            break;
                        } // case 16
                        // Tag 24 is one unpacked warning value, and tag 26 below is the packed
                        // form. Both append to the same list, so an input that mixes the two
                        // encodings keeps every value in order.
                        case 24: {
                            int tmpRaw = input.readEnum();
                            ensureFetchWarningsIsMutable();
                            fetchWarnings_.add(tmpRaw);
                            break;
                        } // case 24
                        case 26: {
                            // The length prefix gives the byte size of the packed block. A length
                            // of 0 adds nothing.
                            int length = input.readRawVarint32();
                            // pushLimit confines reads to that block, so the inner loop stops at
                            // its end. popLimit then restores the outer limit.
                            int oldLimit = input.pushLimit(length);
                            while (input.getBytesUntilLimit() > 0) {
                                int tmpRaw = input.readEnum();
                                ensureFetchWarningsIsMutable();
                                fetchWarnings_.add(tmpRaw);
                            }
                            input.popLimit(oldLimit);
                            break;
                        } // case 26
                        case 34: {
                            // readStringRequireUtf8 rejects invalid UTF-8 with
                            // InvalidProtocolBufferException, so parsed strings are always held as
                            // String.
                            generatedContent_ = input.readStringRequireUtf8();
                            bitField0_ |= 0x00000008;
                            break;
                        } // case 34
                        case 42: {
                            fetchedContent_ = input.readStringRequireUtf8();
                            bitField0_ |= 0x00000010;
                            break;
                        } // case 42
                        case 50: {
                            url_ = input.readStringRequireUtf8();
                            bitField0_ |= 0x00000020;
                            break;
                        } // case 50
                        case 58: {
                            domain_ = input.readStringRequireUtf8();
                            bitField0_ |= 0x00000040;
                            break;
                        } // case 58
                        default: {
                            // Unrecognized tags are kept as unknown fields. parseUnknownField
                            // returns false only for an end-group tag, which ends this message.
                            if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                done = true; // was an endgroup tag
                            }
                            break;
                        } // default:
                    } // switch (tag)
                } // while (!done)
            } catch (InvalidProtocolBufferException e) {
                // If the parse error wraps an IOException, that IOException is thrown instead.
                throw e.unwrapIOException();
            } finally {
                // Runs on success and on failure alike. Fields read before an error stay in the
                // builder, which PARSER relies on to attach a partial message.
                onChanged();
            } // finally
            return this;
        }

        /**
         * Bit layout is listed at buildPartial0. Bit 0x4 means this builder owns a private mutable
         * warnings list, not that any warnings are present.
         */
        private int bitField0_;

        private int jsonStatus_ = 0;
        /**
         * <code>.google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.GenerateAssetLinksDomainResponse
         * .JsonStatus json_status = 1;</code>
         *
         * @return The enum numeric value on the wire for jsonStatus.
         */
        @Override
        public int getJsonStatusValue() {
            return jsonStatus_;
        }
        /**
         * <code>.google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.GenerateAssetLinksDomainResponse
         * .JsonStatus json_status = 1;</code>
         *
         * @param value The enum numeric value on the wire for jsonStatus to set.
         * @return This builder for chaining.
         */
        public Builder setJsonStatusValue(int value) {
            // Accepts any int, including numbers with no JsonStatus constant; they are kept and
            // read back as UNRECOGNIZED.
            jsonStatus_ = value;
            bitField0_ |= 0x00000001;
            onChanged();
            return this;
        }
        /**
         * <code>.google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.GenerateAssetLinksDomainResponse
         * .JsonStatus json_status = 1;</code>
         *
         * @return The jsonStatus.
         */
        @Override
        public JsonStatus getJsonStatus() {
            JsonStatus result = JsonStatus.forNumber(jsonStatus_);
            return result == null ? JsonStatus.UNRECOGNIZED : result;
        }
        /**
         * <code>.google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.GenerateAssetLinksDomainResponse
         * .JsonStatus json_status = 1;</code>
         *
         * @param value The jsonStatus to set.
         * @return This builder for chaining.
         */
        public Builder setJsonStatus(JsonStatus value) {
            // Null throws here. Passing UNRECOGNIZED throws IllegalArgumentException from
            // getNumber, so only real constants can be stored through this setter.
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000001;
            jsonStatus_ = value.getNumber();
            onChanged();
            return this;
        }
        /**
         * <code>.google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.GenerateAssetLinksDomainResponse
         * .JsonStatus json_status = 1;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearJsonStatus() {
            // Clearing the bit means buildPartial0 leaves the message's default 0 in place.
            bitField0_ = (bitField0_ & ~0x00000001);
            jsonStatus_ = 0;
            onChanged();
            return this;
        }

        private int fetchStatus_ = 0;
        /**
         * <code>.google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.GenerateAssetLinksDomainResponse
         * .FetchStatus fetch_status = 2;</code>
         *
         * @return The enum numeric value on the wire for fetchStatus.
         */
        @Override
        public int getFetchStatusValue() {
            return fetchStatus_;
        }
        /**
         * <code>.google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.GenerateAssetLinksDomainResponse
         * .FetchStatus fetch_status = 2;</code>
         *
         * @param value The enum numeric value on the wire for fetchStatus to set.
         * @return This builder for chaining.
         */
        public Builder setFetchStatusValue(int value) {
            // Accepts any int without checking it; unknown numbers read back as UNRECOGNIZED.
            fetchStatus_ = value;
            bitField0_ |= 0x00000002;
            onChanged();
            return this;
        }
        /**
         * <code>.google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.GenerateAssetLinksDomainResponse
         * .FetchStatus fetch_status = 2;</code>
         *
         * @return The fetchStatus.
         */
        @Override
        public FetchStatus getFetchStatus() {
            FetchStatus result = FetchStatus.forNumber(fetchStatus_);
            return result == null ? FetchStatus.UNRECOGNIZED : result;
        }
        /**
         * <code>.google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.GenerateAssetLinksDomainResponse
         * .FetchStatus fetch_status = 2;</code>
         *
         * @param value The fetchStatus to set.
         * @return This builder for chaining.
         */
        public Builder setFetchStatus(FetchStatus value) {
            // Null throws here, and UNRECOGNIZED throws from getNumber below.
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000002;
            fetchStatus_ = value.getNumber();
            onChanged();
            return this;
        }
        /**
         * <code>.google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.GenerateAssetLinksDomainResponse
         * .FetchStatus fetch_status = 2;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearFetchStatus() {
            bitField0_ = (bitField0_ & ~0x00000002);
            fetchStatus_ = 0;
            onChanged();
            return this;
        }

        private List<Integer> fetchWarnings_ = java.util.Collections.emptyList();
        /**
         * Copy-on-write. The first mutation after adoption, clearing or building copies the
         * current list into a new ArrayList and sets bit 0x4; later mutations reuse that copy
         * until build or mergeFrom drops ownership again.
         */
        private void ensureFetchWarningsIsMutable() {
            if (!((bitField0_ & 0x00000004) != 0)) {
                fetchWarnings_ = new ArrayList<Integer>(fetchWarnings_);
                bitField0_ |= 0x00000004;
            }
        }
        /**
         * <code>repeated .google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.GenerateAssetLinksDomainResponse
         * .FetchWarning fetch_warnings = 3;</code>
         *
         * @return A list containing the fetchWarnings.
         */
        @Override
        public List<FetchWarning> getFetchWarningsList() {
            // The view wraps the list object current at this call. A later copy in
            // ensureFetchWarningsIsMutable replaces that list, and the view keeps showing the old
            // one.
            return new com.google.protobuf.Internal.ListAdapter<
                    Integer, FetchWarning>(fetchWarnings_, fetchWarnings_converter_);
        }
        /**
         * <code>repeated .google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.GenerateAssetLinksDomainResponse
         * .FetchWarning fetch_warnings = 3;</code>
         *
         * @return The count of fetchWarnings.
         */
        @Override
        public int getFetchWarningsCount() {
            return fetchWarnings_.size();
        }
        /**
         * <code>repeated .google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.GenerateAssetLinksDomainResponse
         * .FetchWarning fetch_warnings = 3;</code>
         *
         * @param index The index of the element to return.
         * @return The fetchWarnings at the given index.
         */
        @Override
        public FetchWarning getFetchWarnings(int index) {
            return fetchWarnings_converter_.convert(fetchWarnings_.get(index));
        }
        /**
         * <code>repeated .google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.GenerateAssetLinksDomainResponse
         * .FetchWarning fetch_warnings = 3;</code>
         *
         * @param index The index to set the value at.
         * @param value The fetchWarnings to set.
         * @return This builder for chaining.
         */
        public Builder setFetchWarnings(int index, FetchWarning value) {
            // Replaces an existing position and throws for an index outside the current size. Null
            // and UNRECOGNIZED both throw before the list changes.
            if (value == null) {
                throw new NullPointerException();
            }
            ensureFetchWarningsIsMutable();
            fetchWarnings_.set(index, value.getNumber());
            onChanged();
            return this;
        }
        /**
         * <code>repeated .google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.GenerateAssetLinksDomainResponse
         * .FetchWarning fetch_warnings = 3;</code>
         *
         * @param value The fetchWarnings to add.
         * @return This builder for chaining.
         */
        public Builder addFetchWarnings(FetchWarning value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureFetchWarningsIsMutable();
            fetchWarnings_.add(value.getNumber());
            onChanged();
            return this;
        }
        /**
         * <code>repeated .google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.GenerateAssetLinksDomainResponse
         * .FetchWarning fetch_warnings = 3;</code>
         *
         * @param values The fetchWarnings to add.
         * @return This builder for chaining.
         */
        public Builder addAllFetchWarnings(Iterable<? extends FetchWarning> values) {
            // Elements are converted one at a time, so a null or UNRECOGNIZED element throws after
            // the earlier ones have already been appended.
            ensureFetchWarningsIsMutable();
            for (FetchWarning value : values) {
                fetchWarnings_.add(value.getNumber());
            }
            onChanged();
            return this;
        }
        /**
         * <code>repeated .google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.GenerateAssetLinksDomainResponse
         * .FetchWarning fetch_warnings = 3;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearFetchWarnings() {
            // Installs the shared empty list rather than clearing in place, because the current
            // list may be shared with a built message.
            fetchWarnings_ = java.util.Collections.emptyList();
            bitField0_ = (bitField0_ & ~0x00000004);
            onChanged();
            return this;
        }
        /**
         * <code>repeated .google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.GenerateAssetLinksDomainResponse
         * .FetchWarning fetch_warnings = 3;</code>
         *
         * @return A list containing the enum numeric values on the wire for fetchWarnings.
         */
        @Override
        public List<Integer> getFetchWarningsValueList() {
            // Read-only wrapper over the current list. It reflects later edits only while that
            // same list object stays in place.
            return java.util.Collections.unmodifiableList(fetchWarnings_);
        }
        /**
         * <code>repeated .google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.GenerateAssetLinksDomainResponse
         * .FetchWarning fetch_warnings = 3;</code>
         *
         * @param index The index of the value to return.
         * @return The enum numeric value on the wire of fetchWarnings at the given index.
         */
        @Override
        public int getFetchWarningsValue(int index) {
            return fetchWarnings_.get(index);
        }
        /**
         * <code>repeated .google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.GenerateAssetLinksDomainResponse
         * .FetchWarning fetch_warnings = 3;</code>
         *
         * @param index The index to set the value at.
         * @param value The enum numeric value on the wire for fetchWarnings to set.
         * @return This builder for chaining.
         */
        public Builder setFetchWarningsValue(int index, int value) {
            // Raw numbers are not checked. Any int, for example 42, is stored and later reads as
            // UNRECOGNIZED.
            ensureFetchWarningsIsMutable();
            fetchWarnings_.set(index, value);
            onChanged();
            return this;
        }
        /**
         * <code>repeated .google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.GenerateAssetLinksDomainResponse
         * .FetchWarning fetch_warnings = 3;</code>
         *
         * @param value The enum numeric value on the wire for fetchWarnings to add.
         * @return This builder for chaining.
         */
        public Builder addFetchWarningsValue(int value) {
            ensureFetchWarningsIsMutable();
            fetchWarnings_.add(value);
            onChanged();
            return this;
        }
        /**
         * <code>repeated .google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.GenerateAssetLinksDomainResponse
         * .FetchWarning fetch_warnings = 3;</code>
         *
         * @param values The enum numeric values on the wire for fetchWarnings to add.
         * @return This builder for chaining.
         */
        public Builder addAllFetchWarningsValue(Iterable<Integer> values) {
            ensureFetchWarningsIsMutable();
            // Each element is unboxed, so a null element throws NullPointerException after the
            // earlier values have been appended.
            for (int value : values) {
                fetchWarnings_.add(value);
            }
            onChanged();
            return this;
        }

        private Object generatedContent_ = "";
        /**
         * <code>string generated_content = 4;</code>
         *
         * @return The generatedContent.
         */
        public String getGeneratedContent() {
            // Same decode-and-store caching as the message getter, with the ByteString case tested
            // first; here the field is not volatile.
            Object ref = generatedContent_;
            if (!(ref instanceof String)) {
                com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
                String s = bs.toStringUtf8();
                generatedContent_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <code>string generated_content = 4;</code>
         *
         * @return The bytes for generatedContent.
         */
        @Override
        public com.google.protobuf.ByteString getGeneratedContentBytes() {
            Object ref = generatedContent_;
            if (ref instanceof String) {
                com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);
                generatedContent_ = b;
                return b;
            } else {
                return (com.google.protobuf.ByteString) ref;
            }
        }
        /**
         * <code>string generated_content = 4;</code>
         *
         * @param value The generatedContent to set.
         * @return This builder for chaining.
         */
        public Builder setGeneratedContent(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Stores the String as given; the bit makes buildPartial0 copy it into the message.
            generatedContent_ = value;
            bitField0_ |= 0x00000008;
            onChanged();
            return this;
        }
        /**
         * <code>string generated_content = 4;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearGeneratedContent() {
            // Resets to the default instance's value, which is the empty string, and clears the
            // bit so the message keeps its own default.
            generatedContent_ = getDefaultInstance().getGeneratedContent();
            bitField0_ = (bitField0_ & ~0x00000008);
            onChanged();
            return this;
        }
        /**
         * <code>string generated_content = 4;</code>
         *
         * @param value The bytes for generatedContent to set.
         * @return This builder for chaining.
         */
        public Builder setGeneratedContentBytes(
                com.google.protobuf.ByteString value
        ) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Bytes that are not valid UTF-8 are rejected with IllegalArgumentException before
            // anything is stored, so getGeneratedContent can always decode the field.
            checkByteStringIsUtf8(value);
            generatedContent_ = value;
            bitField0_ |= 0x00000008;
            onChanged();
            return this;
        }

        private Object fetchedContent_ = "";
        /**
         * <code>string fetched_content = 5;</code>
         *
         * @return The fetchedContent.
         */
        public String getFetchedContent() {
            Object ref = fetchedContent_;
            if (!(ref instanceof String)) {
                com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
                String s = bs.toStringUtf8();
                fetchedContent_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <code>string fetched_content = 5;</code>
         *
         * @return The bytes for fetchedContent.
         */
        @Override
        public com.google.protobuf.ByteString getFetchedContentBytes() {
            Object ref = fetchedContent_;
            if (ref instanceof String) {
                com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);
                fetchedContent_ = b;
                return b;
            } else {
                return (com.google.protobuf.ByteString) ref;
            }
        }
        /**
         * <code>string fetched_content = 5;</code>
         *
         * @param value The fetchedContent to set.
         * @return This builder for chaining.
         */
        public Builder setFetchedContent(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Stores the String as given and sets bit 0x10 so that buildPartial0 copies it.
            fetchedContent_ = value;
            bitField0_ |= 0x00000010;
            onChanged();
            return this;
        }
        /**
         * <code>string fetched_content = 5;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearFetchedContent() {
            fetchedContent_ = getDefaultInstance().getFetchedContent();
            bitField0_ = (bitField0_ & ~0x00000010);
            onChanged();
            return this;
        }
        /**
         * <code>string fetched_content = 5;</code>
         *
         * @param value The bytes for fetchedContent to set.
         * @return This builder for chaining.
         */
        public Builder setFetchedContentBytes(
                com.google.protobuf.ByteString value
        ) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Same UTF-8 check as setGeneratedContentBytes, applied before the field or its bit
            // changes.
            checkByteStringIsUtf8(value);
            fetchedContent_ = value;
            bitField0_ |= 0x00000010;
            onChanged();
            return this;
        }

        private Object url_ = "";
        /**
         * <code>string url = 6;</code>
         *
         * @return The url.
         */
        public String getUrl() {
            Object ref = url_;
            if (!(ref instanceof String)) {
                com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
                String s = bs.toStringUtf8();
                url_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <code>string url = 6;</code>
         *
         * @return The bytes for url.
         */
        @Override
        public com.google.protobuf.ByteString getUrlBytes() {
            Object ref = url_;
            if (ref instanceof String) {
                com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);
                url_ = b;
                return b;
            } else {
                return (com.google.protobuf.ByteString) ref;
            }
        }
        /**
         * <code>string url = 6;</code>
         *
         * @param value The url to set.
         * @return This builder for chaining.
         */
        public Builder setUrl(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Stores the String as given and sets bit 0x20 so that buildPartial0 copies it.
            url_ = value;
            bitField0_ |= 0x00000020;
            onChanged();
            return this;
        }
        /**
         * <code>string url = 6;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearUrl() {
            // Resets to the empty default and clears bit 0x20.
            url_ = getDefaultInstance().getUrl();
            bitField0_ = (bitField0_ & ~0x00000020);
            onChanged();
            return this;
        }
        /**
         * <code>string url = 6;</code>
         *
         * @param value The bytes for url to set.
         * @return This builder for chaining.
         */
        public Builder setUrlBytes(
                com.google.protobuf.ByteString value
        ) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Invalid UTF-8 is rejected before the value is stored.
            checkByteStringIsUtf8(value);
            url_ = value;
            bitField0_ |= 0x00000020;
            onChanged();
            return this;
        }

        private Object domain_ = "";
        /**
         * <code>string domain = 7;</code>
         *
         * @return The domain.
         */
        public String getDomain() {
            Object ref = domain_;
            if (!(ref instanceof String)) {
                com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
                String s = bs.toStringUtf8();
                domain_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <code>string domain = 7;</code>
         *
         * @return The bytes for domain.
         */
        @Override
        public com.google.protobuf.ByteString getDomainBytes() {
            Object ref = domain_;
            if (ref instanceof String) {
                com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);
                domain_ = b;
                return b;
            } else {
                return (com.google.protobuf.ByteString) ref;
            }
        }
        /**
         * <code>string domain = 7;</code>
         *
         * @param value The domain to set.
         * @return This builder for chaining.
         */
        public Builder setDomain(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Stores the String as given and sets bit 0x40 so that buildPartial0 copies it.
            domain_ = value;
            bitField0_ |= 0x00000040;
            onChanged();
            return this;
        }
        /**
         * <code>string domain = 7;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearDomain() {
            domain_ = getDefaultInstance().getDomain();
            bitField0_ = (bitField0_ & ~0x00000040);
            onChanged();
            return this;
        }
        /**
         * <code>string domain = 7;</code>
         *
         * @param value The bytes for domain to set.
         * @return This builder for chaining.
         */
        public Builder setDomainBytes(
                com.google.protobuf.ByteString value
        ) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Invalid UTF-8 is rejected before the value is stored.
            checkByteStringIsUtf8(value);
            domain_ = value;
            bitField0_ |= 0x00000040;
            onChanged();
            return this;
        }

        @Override
        public final Builder setUnknownFields(final UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }

        // @@protoc_insertion_point(builder_scope:google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.GenerateAssetLinksDomainResponse)
    }

    // @@protoc_insertion_point(class_scope:google.internal.ads.deeplinkassistant.assetlinksgeneration.v1.GenerateAssetLinksDomainResponse)
    private static final GenerateAssetLinksDomainResponse DEFAULT_INSTANCE;
    static {
        // Built with the no-argument constructor, so every field holds its default. newBuilder,
        // toBuilder and the typed mergeFrom all compare against this single instance by identity.
        DEFAULT_INSTANCE = new GenerateAssetLinksDomainResponse();
    }

    public static GenerateAssetLinksDomainResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final Parser<GenerateAssetLinksDomainResponse> PARSER =
            new AbstractParser<GenerateAssetLinksDomainResponse>() {
                @Override
                public GenerateAssetLinksDomainResponse parsePartialFrom(
                        CodedInputStream input,
                        ExtensionRegistryLite extensionRegistry
                ) throws InvalidProtocolBufferException {
                    // Parsing always starts from a fresh builder, so no state carries over between
                    // parses.
                    Builder builder = newBuilder();
                    try {
                        builder.mergeFrom(input, extensionRegistry);
                    } catch (InvalidProtocolBufferException e) {
                        // For malformed input, the fields read so far are built into a partial
                        // message and attached to the exception, so callers can see what was
                        // parsed.
                        throw e.setUnfinishedMessage(builder.buildPartial());
                    } catch (UninitializedMessageException e) {
                        // Uninitialized-message and plain I/O errors are turned into
                        // InvalidProtocolBufferException, with the same kind of partial message
                        // attached.
                        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
                    } catch (IOException e) {
                        throw new InvalidProtocolBufferException(e).setUnfinishedMessage(builder.buildPartial());
                    }
                    // buildPartial skips the initialization check. The library's parseFrom methods
                    // perform that check after parsePartialFrom returns.
                    return builder.buildPartial();
                }
            };

    /**
     * Shared parser instance; the parseFrom overloads above all delegate to it.
     */
    public static Parser<GenerateAssetLinksDomainResponse> parser() {
        return PARSER;
    }

    @Override
    public Parser<GenerateAssetLinksDomainResponse> getParserForType() {
        return PARSER;
    }

    @Override
    public GenerateAssetLinksDomainResponse getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }
}
