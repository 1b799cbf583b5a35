// Stand-in for the ad SDK's tracking pieces that VisibilityTracker calls: tracks no view.
package com.velladex.sdk.library.core.processor;

import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

public class ViewProcessor {

    public interface ChildVisitor {
        void visitChild(View view, ViewProcessor processor, JSONObject parentState);
    }

    public JSONObject getState(View view) {
        return new JSONObject();
    }

    // The root (a null view) has no children here, as no view is tracked.
    public void iterateChildren(View view, JSONObject state, ChildVisitor visitor, boolean isRoot) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                visitor.visitChild(group.getChildAt(i), this, state);
        }
    }
}
