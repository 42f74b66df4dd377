package com.google.notifications.frontend.data;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;

public final class PreferenceSourceOuterClass {
    private PreferenceSourceOuterClass() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    private static Descriptors.FileDescriptor descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{"\n\u0017preference_source.proto\u0012\u001bnotifications.frontend.data*\u00ad\u0001\n\u0010PreferenceSource\u0012\u0016\n\u0012SOURCE_UNSPECIFIED\u0010\u0000\u0012\u0017\n\u0013EXPLICIT_PREFERENCE\u0010\u0001\u0012\u0014\n\u0010BEHAVIOR_DEFAULT\u0010\u0002\u0012\u0015\n\u0011BEHAVIOR_OVERRIDE\u0010\u0003\u0012\u0016\n\u0012REMOVED_PREFERENCE\u0010\u0004\u0012#\n\u001fNON_DYNAMIC_EXPLICIT_PREFERENCE\u0010\u0005B*\n&com.google.notifications.frontend.dataP\u0001b\u0006proto3"}, new Descriptors.FileDescriptor[0]
    );
}
