/*
 * Callback that receives one call's media statistics, from packet loss and jitter to MOS and
 * bitrate.
 */
package com.evrizo.engine.sdk;

public interface MediaStatsUpdatedListener {
    void onMediaStatsUpdated(Call call, int packetLoss, double jitter, double packetLossRate, int packetsSent, long bytesSend, int packetReceived,
                             long bytesReceived, double roundTripTime, double mos, double bitrate);
}
