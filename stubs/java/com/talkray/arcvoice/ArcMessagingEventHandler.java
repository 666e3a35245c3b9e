// Stand-in for a voice chat SDK's voice message (audio file) callbacks.
package com.talkray.arcvoice;

public interface ArcMessagingEventHandler {
    void onAudioFileUploadSuccess(String audioFileURL, String path);

    void onAudioFileUploadFailure(String path, ArcError arcError);

    void onAudioFileDownloadSuccess(String audioFileURL, String filePath);

    void onAudioFileDownloadFailure(String audioFileURL, String filePath, ArcError arcError, Exception exception);
}
