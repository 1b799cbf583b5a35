// Stand-in for the ad SDK's tracking pieces that VisibilityTracker calls: nothing is queued.
package com.velladex.sdk.library.core.tracking.queue;

public class TaskQueue {
}
