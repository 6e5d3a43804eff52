package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's banner view; the app only names it as a field type.
 */
public class AdView {
}
