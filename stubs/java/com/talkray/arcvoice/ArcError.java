// Stand-in for a voice chat SDK's error codes (only those the stand-in reports).
package com.talkray.arcvoice;

public enum ArcError {
    FILE_NOT_FOUND,
    FILE_IO_ERROR
}
