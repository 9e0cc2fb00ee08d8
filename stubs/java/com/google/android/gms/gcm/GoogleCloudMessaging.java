/*
 * Stand-in for the push service's client class, which no package registry serves.
 * LoginActivity only declares a field of this type, so it has no members.
 */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
}
