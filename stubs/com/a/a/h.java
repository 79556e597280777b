/*
 * Stand-in for the Crashlytics kit that HexApp hands to Fabric; it reports nothing anywhere.
 */
package com.a.a;

public final class h {

}
