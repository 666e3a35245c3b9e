// Stand-in for a voice chat SDK's session states.
package com.talkray.arcvoice;

public enum ArcSessionState {
    DISCONNECTED,
    CONNECTED
}
