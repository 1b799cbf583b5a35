/*
 * Keeps a single tracker that, once started, scans tracked views on the main looper every 200 ms,
 * builds a JSON tree of their states and hands it to a ResultPublisher. Each scan is bracketed by
 * viewTracker.d() and viewTracker.e(). Between them it publishes a removal when viewTracker.c() is
 * non-empty, and an update when viewTracker.b() is non-empty or a clear otherwise. The tree is
 * built by the ViewProcessor calling visitChild for each child, which recurses through
 * dispatchVisit.
 */
package com.velladex.sdk.library.core.tracking;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.velladex.sdk.library.core.Clock;
import com.velladex.sdk.library.core.processor.ViewProcessor;
import com.velladex.sdk.library.core.tracking.queue.TaskQueue;
import com.velladex.sdk.library.core.utils.JsonUtils;
import com.velladex.sdk.library.core.utils.ViewUtils;
import com.startapp.android.publish.adsCommon.g.f;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class VisibilityTracker implements ViewProcessor.ChildVisitor {
    /**
     * Created eagerly; getInstance always returns this one object.
     */
    private static VisibilityTracker instance = new VisibilityTracker();
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null exactly while polling runs, so it doubles as the running flag checked by start and
     * pollTask.
     */
    private static Handler pollHandler = null;
    private ResultPublisher resultSender;
    private List<Object> pendingViews = new ArrayList<>();
    /**
     * Both are reset at the start of each scan; visitCount then grows by one for each trackable,
     * non-ignored view visited.
     */
    private int visitCount;
    private double startTime;
    private com.startapp.android.publish.adsCommon.j.a_2 viewTracker = new com.startapp.android.publish.adsCommon.j.a_2();
    private f traverserProvider = new f();

    // One pass over the tracked views, publishing the collected state.
    private static final Runnable scanTask = new Runnable() {
        @Override
        public final void run() {
            final VisibilityTracker visibilityTracker = VisibilityTracker.getInstance();
            visibilityTracker.visitCount = 0;
            visibilityTracker.startTime = Clock.now();
            visibilityTracker.viewTracker.d();
            // One timestamp is shared by the removal and the update published in this scan.
            double timestamp = Clock.now();
            ViewProcessor traverser = visibilityTracker.traverserProvider.a();
            if (visibilityTracker.viewTracker.c().size() > 0) {
                JSONObject removedState = traverser.getState(null);
                visibilityTracker.resultSender.publishRemoval(removedState, visibilityTracker.viewTracker.c(), timestamp);
            }
            // The tree starts from the root state with a null view and ROOT type, is finalised by
            // JsonUtils, and is then published together with viewTracker.b().
            if (visibilityTracker.viewTracker.b().size() > 0) {
                JSONObject rootState = traverser.getState(null);
                visibilityTracker.dispatchVisit(null, traverser, rootState, ViewType.ROOT);
                JsonUtils.finalizeRoot(rootState);
                visibilityTracker.resultSender.publishUpdate(rootState, visibilityTracker.viewTracker.b(), timestamp);
            } else {
                visibilityTracker.resultSender.clear();
            }
            visibilityTracker.viewTracker.e();
        }
    };

    // Reschedules the scan every 200 ms while polling is active.
    private static final Runnable pollTask = new Runnable() {
        @Override
        public final void run() {
            // The null check stops rescheduling once cancelPolling has cleared the handler;
            // otherwise each tick posts a scan and reschedules itself 200 ms later.
            if (VisibilityTracker.pollHandler != null) {
                VisibilityTracker.pollHandler.post(scanTask);
                VisibilityTracker.pollHandler.postDelayed(pollTask, 200);
            }
        }
    };

    VisibilityTracker() {
        this.resultSender = new ResultPublisher(new TaskQueue());
    }

    public static VisibilityTracker getInstance() {
        return instance;
    }

    /**
     * Calls while polling is active do nothing; the first scan runs right away and the next tick
     * follows after 200 ms.
     */
    public static void start() {
        if (pollHandler == null) {
            pollHandler = new Handler(Looper.getMainLooper());
            pollHandler.post(scanTask);
            pollHandler.postDelayed(pollTask, 200);
        }
    }

    public final void stop() {
        cancelPolling();
        this.pendingViews.clear();
        // Posted to the main looper so the clear runs after any scan already queued there, which
        // would otherwise publish again after it.
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                resultSender.clear();
            }
        });
    }

    @Override
    public final void visitChild(View view, ViewProcessor processor, JSONObject parentState) {
        boolean idFound;
        // Views that are not trackable, or whose type is IGNORED, are skipped together with their
        // subtrees.
        if (ViewUtils.isTrackable(view)) {
            int viewType = this.viewTracker.c(view);
            if (viewType != ViewType.IGNORED) {
                JSONObject state = processor.getState(view);
                JsonUtils.addChild(parentState, state);
                String viewId = this.viewTracker.a(view);
                // A non-null value from viewTracker.a(view) is stored as the state's ID,
                // viewTracker.f() is called and the subtree is not descended. Otherwise any list
                // from viewTracker.b(view) is added with putIds and the children are visited.
                if (viewId != null) {
                    JsonUtils.putId(state, viewId);
                    this.viewTracker.f();
                    idFound = true;
                } else {
                    idFound = false;
                }
                if (!idFound) {
                    ArrayList<String> ids = this.viewTracker.b(view);
                    if (ids != null) {
                        JsonUtils.putIds(state, ids);
                    }
                    dispatchVisit(view, processor, state, viewType);
                }
                this.visitCount++;
            }
        }
    }

    private void dispatchVisit(View view, ViewProcessor traverser, JSONObject visitData, int viewType) {
        // The last argument is true only for the root visit.
        traverser.iterateChildren(view, visitData, this, viewType == ViewType.ROOT);
    }

    /**
     * Unlike stop, this keeps pendingViews and the published results, so start can resume polling
     * later.
     */
    public static void pause() {
        cancelPolling();
    }

    private static void cancelPolling() {
        // After pollTask is removed and the field cleared, start can create a new handler; a
        // scanTask already posted is not removed and still runs once.
        Handler handler = pollHandler;
        if (handler != null) {
            handler.removeCallbacks(pollTask);
            pollHandler = null;
        }
    }
}
