/*
 * Declares read accessors for a configuration-update request and its builder: a
 * ProfilingManagerConfig and a FieldMask, each with a presence check and two getters.
 */
package com.google.firebase.crashlytics.v1main;

import com.google.protobuf.FieldMask;
import com.google.protobuf.FieldMaskOrBuilder;
import com.google.protobuf.MessageOrBuilder;

public interface UpdateProfilingManagerConfigRequestOrBuilder extends MessageOrBuilder {

  boolean hasProfilingManagerConfig();

  ProfilingManagerConfig getProfilingManagerConfig();

  ProfilingManagerConfigOrBuilder getProfilingManagerConfigOrBuilder();

  boolean hasUpdateMask();

  FieldMask getUpdateMask();

  FieldMaskOrBuilder getUpdateMaskOrBuilder();
}
