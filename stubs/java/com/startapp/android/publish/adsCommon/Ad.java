// Stand-in for the StartApp SDK: serves no ad.
package com.startapp.android.publish.adsCommon;

public abstract class Ad {
}
