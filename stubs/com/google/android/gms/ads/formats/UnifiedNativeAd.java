/*
 * Stand-in for Google Mobile Ads' UnifiedNativeAd: a type only, as the app just holds a reference.
 */
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
}
