/* Stand-in for AdMob's ad event listener type, which no registry serves; forwarders pass it on. */
package com.google.android.gms.internal.ads;

public interface rf0 {
}
