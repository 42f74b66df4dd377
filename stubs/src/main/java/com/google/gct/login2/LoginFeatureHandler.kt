// Stand-in for the sign-in plug-in's handler type: what a feature hands the sign-in flow to (the plug-in calls nothing on it here).
package com.google.gct.login2

interface LoginFeatureHandler
