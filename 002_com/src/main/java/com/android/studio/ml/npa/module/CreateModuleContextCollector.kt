package com.android.studio.ml.npa.module

private const val MAX_REPORTED_MODULES = 25
private const val SOURCE_SET_MODULE_TYPE = "sourceSet"
private const val DIRECTORY_PROBE_NAME = "aiexclude-directory-probe"
