/*
 * Watches the device's default network through a ConnectivityManager callback and reports changes
 * to native code by calling onNetworkStateChanged from a Handler on the context's main looper. The
 * callback never calls native code itself; it posts messages, and the queue absorbs bursts of
 * events. A lost network is reported after 3000 ms unless a new network becomes available first.
 * Link-address or DNS changes are reported after 3000 ms, and each newer change restarts that
 * wait. start registers the callback and stop unregisters it and drops anything still queued.
 */
package com.evrizo.engine;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.util.List;

public class NetworkMonitor {
    private static final String LOG_TAG = "NetworkMonitor";
    /**
     * Static, so start and stop calls on every NetworkMonitor instance in the process serialize on
     * one lock, not just calls on the same instance.
     */
    private static final Object LIFECYCLE_SYNC = new Object();

    /**
     * Message codes for mHandler. Each one ends in the same native call; the code only changes the
     * log text and which pending messages the callback cancels.
     */
    private static final int MSG_NETWORK_LOST = 0;
    private static final int MSG_NETWORK_AVAILABLE = 1;
    private static final int MSG_NETWORK_PROPERTIES_CHANGED = 2;

    private Context mContext;
    /**
     * True only after registerDefaultNetworkCallback was reached; it keeps start from registering
     * the callback twice and stop from unregistering one that was never registered.
     */
    private volatile boolean mStarted = false;
    /**
     * One callback instance is reused across start/stop cycles, so unregisterNetworkCallback in
     * stop receives exactly the object that start registered.
     */
    private SystemNetworkCallback mSystemNetworkCallback;
    private Handler mHandler;

    /**
     * Receives default-network events and turns them into messages on mHandler. It also remembers
     * the last link addresses and DNS servers so onLinkPropertiesChanged can tell a real change
     * from a repeat.
     */
    class SystemNetworkCallback extends ConnectivityManager.NetworkCallback {
        /**
         * Null means no baseline yet for the current network, so the first onLinkPropertiesChanged
         * after onAvailable or onLost only records values and never schedules a report.
         */
        private List<LinkAddress> mCurrentLinkAddresses = null;
        private List<InetAddress> mCurrentDnsServers = null;

        /**
         * Names indexed by the value of TelephonyManager.getDataNetworkType and used only for
         * logging; a value past the last entry throws inside the try in onLinkPropertiesChanged
         * and is logged as an error.
         */
        private final String[] mNetworkTypeNames = {
            "UNKNOWN",
            "GPRS",
            "EDGE",
            "UMTS",
            "CDMA",
            "EVDO_0",
            "EVDO_A",
            "1XRTT",
            "HSDPA",
            "HSUPA",
            "HSPA",
            "IDEN",
            "EVDO_B",
            "LTE",
            "EHRPD",
            "HSPAP",
            "GSM",
            "TD_SCDMA",
            "IWLAN",
            "LTE_CA",
            "NR"
        };

        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            Logger.info(LOG_TAG + ": NetworkCallback - onAvailable " + network);
            // forget the last seen link properties of the previous network
            mCurrentLinkAddresses = null;
            mCurrentDnsServers = null;
            // remove queued NetworkLost messages
            if (mHandler.hasMessages(MSG_NETWORK_LOST)) {
                Logger.info(LOG_TAG + ": NetworkCallback - onAvailable: removing pending NetworkLost messages");
                mHandler.removeMessages(MSG_NETWORK_LOST);
            }
            // remove queued NetworkPropertiesChanged messages
            if (mHandler.hasMessages(MSG_NETWORK_PROPERTIES_CHANGED)) {
                Logger.info(LOG_TAG + ": NetworkCallback - onAvailable: removing pending LinkPropertiesChanged messages");
                mHandler.removeMessages(MSG_NETWORK_PROPERTIES_CHANGED);
            }
            mHandler.sendEmptyMessage(MSG_NETWORK_AVAILABLE);
        }

        @Override
        public void onLosing(Network network, int maxMsToLive) {
            super.onLosing(network, maxMsToLive);
            Logger.info(LOG_TAG + ": NetworkCallback - onLosing " + network + ", " + maxMsToLive);
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            Logger.info(LOG_TAG + ": NetworkCallback - onLost " + network);
            // Reset the baseline so comparisons start over when the next network's properties
            // arrive.
            mCurrentLinkAddresses = null;
            mCurrentDnsServers = null;
            // remove queued NetworkPropertiesChanged messages
            if (mHandler.hasMessages(MSG_NETWORK_PROPERTIES_CHANGED)) {
                Logger.info(LOG_TAG + ": NetworkCallback - onLost: removing pending LinkPropertiesChanged messages");
                mHandler.removeMessages(MSG_NETWORK_PROPERTIES_CHANGED);
            }
            // Small delay before reporting the lost network
            mHandler.sendEmptyMessageDelayed(MSG_NETWORK_LOST, 3000);
        }

        @Override
        public void onUnavailable() {
            super.onUnavailable();
            Logger.info(LOG_TAG + ": NetworkCallback - onUnavailable");
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            Logger.info(LOG_TAG + ": NetworkCallback - onCapabilitiesChanged " + network + ", " + networkCapabilities);
        }

        @Override
        public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
            super.onLinkPropertiesChanged(network, linkProperties);

            // Logs the cellular data type only when READ_PHONE_STATE is granted, which
            // getDataNetworkType requires; any failure here is logged and does not stop the
            // link-properties handling below.
            try {
                if (mContext.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    final TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                    final int dataNetworkType = telephonyManager.getDataNetworkType();
                    Logger.info(LOG_TAG + ": NetworkCallback - onLinkPropertiesChanged - current dataNetworkType = " + mNetworkTypeNames[dataNetworkType]);
                }
            } catch (final Exception ex) {
                Logger.error(LOG_TAG + ": NetworkCallback - onLinkPropertiesChanged: Exception occurred while trying to determine data network type: " + ex);
            }

            Logger.info(LOG_TAG + ": NetworkCallback - onLinkPropertiesChanged " + network + ", " + linkProperties);

            // Set when either list differs from the stored one; a difference only counts when a
            // previous value exists, so the first callback per network just seeds the baseline.
            boolean shouldCheckNetwork = false;
            try {
                final List<LinkAddress> linkAddresses = linkProperties.getLinkAddresses();
                final List<InetAddress> dnsServers = linkProperties.getDnsServers();

                // Check for changed link addresses
                if (mCurrentLinkAddresses != null && !mCurrentLinkAddresses.equals(linkAddresses)) {
                    Logger.info(LOG_TAG + ": NetworkCallback - onLinkPropertiesChanged: link addresses changed");
                    shouldCheckNetwork = true;
                }
                // Stored even when unchanged so the next callback compares against the latest
                // values.
                mCurrentLinkAddresses = linkAddresses;

                // Check for changed DNS servers
                if (mCurrentDnsServers != null && !mCurrentDnsServers.equals(dnsServers)) {
                    Logger.info(LOG_TAG + ": NetworkCallback - onLinkPropertiesChanged: DNS servers changed");
                    shouldCheckNetwork = true;
                }
                mCurrentDnsServers = dnsServers;

                // Each new change cancels the pending report and restarts the 3000 ms wait, so
                // changes at t=0, 1 s and 2 s produce a single report at about t=5 s.
                if (shouldCheckNetwork) {
                    // remove queued NetworkPropertiesChanged messages
                    if (mHandler.hasMessages(MSG_NETWORK_PROPERTIES_CHANGED)) {
                        Logger.info(LOG_TAG + ": NetworkCallback - onLinkPropertiesChanged: removing pending LinkPropertiesChanged messages");
                        mHandler.removeMessages(MSG_NETWORK_PROPERTIES_CHANGED);
                    }

                    // Report the change after a short delay
                    mHandler.sendEmptyMessageDelayed(MSG_NETWORK_PROPERTIES_CHANGED, 3000);
                } else {
                    Logger.info(LOG_TAG + ": NetworkCallback - onLinkPropertiesChanged: Neither link addresses nor DNS changed, not triggering network check.");
                }
            } catch (final Exception ex) {
                Logger.error(LOG_TAG + ": NetworkCallback - onLinkPropertiesChanged: Exception while trying to decide network recheck: " + ex);
            }
        }
    }


    /**
     * Builds the callback and a Handler on the context's main looper, so onNetworkStateChanged
     * always runs on the main thread; nothing is registered until start is called.
     */
    public NetworkMonitor(Context context) {
        mContext = context;

        mSystemNetworkCallback = new SystemNetworkCallback();
        mHandler = new Handler(context.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // All three messages funnel into the same native notification; any other code is
                // ignored but still reported as handled by returning true.
                switch (msg.what) {
                    case MSG_NETWORK_LOST:
                    case MSG_NETWORK_AVAILABLE:
                    case MSG_NETWORK_PROPERTIES_CHANGED: {
                        String what;
                        if (msg.what == MSG_NETWORK_LOST) {
                            what = "NetworkLost";
                        } else if (msg.what == MSG_NETWORK_AVAILABLE) {
                            what = "NetworkAvailable";
                        } else {
                            what = "NetworkPropertiesChanged";
                        }
                        Logger.info(LOG_TAG + ": handling " + what + " message");
                        onNetworkStateChanged();
                        break;
                    }
                }

                return true;
            }
        });
    }

    /**
     * Registers the default-network callback only on API level 24 (Nougat) and later. On older
     * versions, or if no ConnectivityManager is returned, mStarted stays false and a later start
     * tries again.
     */
    public void start() {
        synchronized (LIFECYCLE_SYNC) {
            if (!mStarted) {
                Logger.info(LOG_TAG + ": Starting NetworkMonitor");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (connectivityManager != null) {
                        connectivityManager.registerDefaultNetworkCallback(mSystemNetworkCallback);
                        mStarted = true;
                    }
                } else {
                    Logger.error(LOG_TAG + ": Error registering DefaultNetworkCallback, Android OS version too old");
                }
            }
        }
    }

    /**
     * Does nothing unless start registered the callback. mStarted is cleared only after
     * unregistering, so a missing ConnectivityManager leaves the monitor marked as started.
     */
    public void stop() {
        synchronized (LIFECYCLE_SYNC) {
            if (mStarted) {
                Logger.info(LOG_TAG + ": Stopping NetworkMonitor");

                ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    connectivityManager.unregisterNetworkCallback(mSystemNetworkCallback);
                    // Changes queued with a delay are not reported once monitoring stops.
                    mHandler.removeCallbacksAndMessages(null);
                    mStarted = false;
                }
            }
        }
    }

    /**
     * Implemented in native code; called on the main looper for every lost, available or
     * property-changed message.
     */
    private native void onNetworkStateChanged();
}
