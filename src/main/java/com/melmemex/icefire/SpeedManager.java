/*
 * Static entry points for speed-related calls whose bodies are all empty, so each call returns at
 * once with no effect, and the getters return no value.
 */
package com.melmemex.icefire;

public class SpeedManager {
    public static void SpeedInit(String platsuffix) {
    }

    public static void SpeedStart() {
    }

    public static void SpeedStop() {
    }

    public static void SpeedGetString(int key) {
    }

    public static void SpeedSetString(int key, String value) {
    }

    public static void SpeedGetLong(int key) {
    }

    public static void SpeedSetLong(int key, long value) {
    }

    public static void GetSpeedMessage() {

    }

    public static void SetGameServerIp(String ips) {
    }

    public static void GameBackground() {
    }

    public static void GameForeground() {
    }

    public static void IsNodeDetectSucceed() {
    }
}
