/*
 * Stand-in for the Crashlytics kit that HexApp hands to Fabric; it reports nothing anywhere.
 */
package com.crashlytics.android;

/**
 * No members, unlike Fabric's Crashlytics kit, which offers logException.
 */
public final class Crashlytics {

}
