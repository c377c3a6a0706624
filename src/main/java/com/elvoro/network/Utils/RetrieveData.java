/*
 * Reports network bytes received and sent since the previous call, from device-wide TrafficStats
 * totals kept in two static fields; the list holds download, then upload.
 */
package com.elvoro.network.Utils;

import android.net.TrafficStats;

import java.util.ArrayList;
import java.util.List;

public class RetrieveData {
    static long totalDownload = 0;
    static long totalUpload = 0;

    public static List<Long> findData() {
        List<Long> list = new ArrayList<>();
        // Zero marks an unseeded total, so the first call returns deltas near 0; rx going from
        // 10,000 to 12,500 between calls gives a download of 2,500.
        if (totalDownload == 0) {
            totalDownload = TrafficStats.getTotalRxBytes();
        }
        if (totalUpload == 0) {
            totalUpload = TrafficStats.getTotalTxBytes();
        }
        long totalRxBytes = TrafficStats.getTotalRxBytes();
        long currentDownload = totalRxBytes - totalDownload;
        long totalTxBytes = TrafficStats.getTotalTxBytes();
        long currentUpload = totalTxBytes - totalUpload;
        totalDownload = totalRxBytes;
        totalUpload = totalTxBytes;
        list.add(currentDownload);
        list.add(currentUpload);
        return list;
    }
}
