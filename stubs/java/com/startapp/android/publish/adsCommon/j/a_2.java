// Stand-in for the ad SDK's tracking pieces that VisibilityTracker calls: the set of tracked views, always empty.
package com.startapp.android.publish.adsCommon.j;

import android.view.View;

import com.velladex.sdk.library.core.tracking.ViewType;

import java.util.ArrayList;
import java.util.HashSet;

public class a_2 {
    private HashSet<String> removedIds = new HashSet<String>();
    private HashSet<String> updatedIds = new HashSet<String>();

    // Start of a pass: no view is tracked, so nothing is added or removed.
    public void d() {
        removedIds.clear();
        updatedIds.clear();
    }

    public HashSet<String> c() {
        return removedIds;
    }

    public HashSet<String> b() {
        return updatedIds;
    }

    // End of a pass.
    public void e() {
        removedIds.clear();
        updatedIds.clear();
    }

    public int c(View view) {
        return ViewType.IGNORED;
    }

    public String a(View view) {
        return null;
    }

    public void f() {
    }

    public ArrayList<String> b(View view) {
        return null;
    }
}
