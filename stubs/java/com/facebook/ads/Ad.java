// Stand-in for the Audience Network SDK's Ad, not the real SDK.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
