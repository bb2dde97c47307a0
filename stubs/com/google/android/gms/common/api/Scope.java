// Plain stand-in for Google Play services' OAuth scope (only named as a type by the sign-in screen).
package com.google.android.gms.common.api;

public final class Scope {
}
