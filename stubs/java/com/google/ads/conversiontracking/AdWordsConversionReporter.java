// Stand-in for an ad network's conversion reporter: logs the conversion instead of reporting it.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public class AdWordsConversionReporter {
    public static void reportWithConversionId(Context context, String conversionId, String label, String value, boolean repeatable) {
        Log.i("AdWordsConversion", "reportWithConversionId " + conversionId + " " + label + " " + value + " " + repeatable);
    }
}
