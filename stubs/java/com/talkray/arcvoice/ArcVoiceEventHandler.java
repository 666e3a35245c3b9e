// Stand-in for a voice chat SDK's session callbacks.
package com.talkray.arcvoice;

import java.util.Map;

public interface ArcVoiceEventHandler {
    void onRegister();

    void onCallConnected();

    void onCallDisconnected();

    // member id -> Boolean muted
    void onCallStatusUpdate(Map memberStatusMap);

    void onError(ArcError arcError);
}
