// Stand-in for a voice chat SDK's service regions.
package com.talkray.arcvoice;

public enum ArcRegion {
    BEIJING
}
