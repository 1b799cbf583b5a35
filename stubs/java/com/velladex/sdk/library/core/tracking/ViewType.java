// Stand-in for the ad SDK's tracking pieces that VisibilityTracker calls.
package com.velladex.sdk.library.core.tracking;

public final class ViewType {
    public static final int ROOT = 0;
    public static final int IGNORED = 1;
}
