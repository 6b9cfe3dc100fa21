/*
 * Captures a snapshot of the device's current network: a type id (unknown, none, Wi-Fi, 2G, 3G or
 * LTE), a type name, and available and connected flags. fromContextWith reads the active network
 * from the ConnectivityManager returned by DeviceUtil and chooses a constructor for each case,
 * sending mobile networks through ofMobileSubtype. The private constructors chain down to the
 * four-argument one; the shorter ones always pass connected as true. Callers compare two snapshots
 * with isSameAs and show them with getDisplayName.
 */
package com.albetor.sdk.monitor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.albetor.sdk.util.DeviceUtil;

public final class PolicyEvent {
    private static int UNKNOWN_ID = -1;
    private static int NONE_ID = 0;
    private static int WIFI_ID = 1;
    private static int TYPE_2G_ID = 2;
    private static int TYPE_3G_ID = 3;
    private static int LTE_ID = 4;

    private static String UNKNOWN_NAME = "Unknown";

    private final boolean available;
    private final boolean connected;

    private final String typeName;
    private final int typeId;

    /**
     * Chains through the two- and three-argument constructors, so the result is Unknown and not
     * available, but connected is true.
     */
    public PolicyEvent() {
        this(UNKNOWN_ID, false);
    }

    private PolicyEvent(int typeId, String typeName, boolean available) {
        this(typeId, typeName, available, true);
    }

    /**
     * This is the only constructor where connected can be false; every shorter constructor passes
     * true.
     */
    private PolicyEvent(int typeId, String typeName, boolean available, boolean connected) {
        this.typeName = typeName;
        this.typeId = typeId;
        this.available = available;
        this.connected = connected;
    }

    private PolicyEvent(int typeId, boolean available) {
        this(typeId, typeNameOf(typeId), available);
    }

    /**
     * Maps the subtype codes reported by NetworkInfo.getSubtype to a generation. For example, 1
     * gives 2G named "GPRS" and 13 gives LTE named "LTE". An unlisted code such as 16 with the
     * name "wcdma" falls through to the name check and gives 3G.
     */
    public static PolicyEvent ofMobileSubtype(int mobileSubtype, String typeName) {
        switch (mobileSubtype) {
            case 0:
                return new PolicyEvent(UNKNOWN_ID, true);
            case 1:
                return new PolicyEvent(TYPE_2G_ID, "GPRS", true);
            case 2:
                return new PolicyEvent(TYPE_2G_ID, "EDGE", true);
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15:
            case 17:
                return new PolicyEvent(TYPE_3G_ID, true);
            case 4:
            case 7:
                return new PolicyEvent(TYPE_2G_ID, "CDMA", true);
            case 13:
                return new PolicyEvent(LTE_ID, true);
            default:
                // A null typeName throws here. When called from fromContextWith, that catch turns
                // the error into an Unknown, disconnected event.
                if (typeName.equalsIgnoreCase("TD-SCDMA") ||
                        typeName.equalsIgnoreCase("WCDMA") ||
                        typeName.equalsIgnoreCase("CDMA2000")) {
                    return new PolicyEvent(TYPE_3G_ID, true);
                }
                return new PolicyEvent(UNKNOWN_ID, true);
        }
    }

    public static PolicyEvent fromContext(Context context) {
        return fromContextWith(context, null);
    }

    public static PolicyEvent fromContextWith(Context context, com.google.a.a_2 options) {
        PolicyEvent policyEvent;
        try {
            ConnectivityManager connectivityManager = DeviceUtil.getConnectivityManager(context);
            if (connectivityManager == null) {
                policyEvent = new PolicyEvent(UNKNOWN_ID, false);
            } else {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // With no active network, or one that is not both available and connected, the
                // result is None with both flags false.
                if (networkInfo == null) {
                    policyEvent = new PolicyEvent(NONE_ID, typeNameOf(NONE_ID), false, false);
                } else if (networkInfo.isAvailable() && networkInfo.isConnected()) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        // Built with available false. Connected is still true, because the
                        // three-argument constructor supplies it. The name comes out as "WIFI".
                        policyEvent = new PolicyEvent(WIFI_ID, false);
                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        policyEvent = ofMobileSubtype(networkInfo.getSubtype(), networkInfo.getSubtypeName());
                    } else {
                        policyEvent = new PolicyEvent(UNKNOWN_ID, false);
                    }
                } else {
                    policyEvent = new PolicyEvent(NONE_ID, typeNameOf(NONE_ID), false, false);
                }
            }
        } catch (Throwable e) {
            // Any failure while querying, including a thrown error from ofMobileSubtype, yields
            // Unknown with both flags false.
            policyEvent = new PolicyEvent(UNKNOWN_ID, UNKNOWN_NAME, false, false);
        }
        return policyEvent;
    }

    /**
     * Id 2 falls to the default "Unknown". That is why every 2G case in ofMobileSubtype passes an
     * explicit name.
     */
    private static String typeNameOf(int typeId) {
        switch (typeId) {
            case -1:
                return "Unknown";
            case 0:
                return "None";
            case 1:
                return "WIFI";
            case 3:
                return "3G";
            case 4:
                return "LTE";
            default:
                return "Unknown";
        }
    }

    private boolean isWifi() {
        return this.typeId == WIFI_ID;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * Only the type id and the connected flag are compared. A GPRS and an EDGE snapshot therefore
     * count as the same, and availability differences are ignored.
     */
    public boolean isSameAs(PolicyEvent policyEvent) {
        return typeId == policyEvent.typeId && connected == policyEvent.connected;
    }

    public boolean isConnected() {
        return connected;
    }

    public int getTypeId() {
        return typeId;
    }

    public boolean isAvailable() {
        return available;
    }

    /**
     * Only the None id counts as no network, so an Unknown event (-1) still reports true.
     */
    public boolean hasNetwork() {
        return typeId != NONE_ID;
    }

    /**
     * Every 2G event displays as "2G" whatever its stored name. For example, an "EDGE" event shows
     * "2G", while a 3G event shows its stored "3G".
     */
    public String getDisplayName() {
        return typeId == TYPE_2G_ID ? "2G" : typeName;
    }
}
