// Stand-in for the ad request of Google's ads SDK, which is not served here: it carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
}
