package com.google.android.gms.internal.ads;

/** Stand-in for AdMob's ad event listener type, which no registry serves; forwarders pass it on. */
public interface rf0 {
}
