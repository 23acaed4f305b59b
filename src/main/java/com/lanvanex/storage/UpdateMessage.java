/*
 * Holds the update data the server returns as JSON: dialog text, remote version code, notification
 * title and text, and the number of days between checks.
 */
package com.lanvanex.storage;

import org.json.JSONException;
import org.json.JSONObject;

final class UpdateMessage {
    private String dialogMessage;
    private int versionCode;
    private String notifyTitle;
    private String notifyMessage;
    private int nextUpdateDays;

    public UpdateMessage() {
        parseJson(null);
    }

    /**
     * Null leaves every field as it was. Keys are read in the order dmsg, vc, nTitle, nMsg, nu, so
     * a missing or mistyped key stops parsing there. Fields before it take new values and fields
     * after it keep their old ones.
     */
    public final void parseJson(String json) {
        if (json == null)
            return;

        try {
            JSONObject jo = new JSONObject(json);
            this.dialogMessage = jo.getString("dmsg");
            this.versionCode = jo.getInt("vc");
            this.notifyTitle = jo.getString("nTitle");
            this.notifyMessage = jo.getString("nMsg");
            this.nextUpdateDays = jo.getInt("nu");

        } catch (JSONException e) {
        }
    }

    public final int getVersionCode() {
        return versionCode;
    }

    public final String getDialogMessage() {
        return dialogMessage;
    }

    public final String getNotifyMessage() {
        return notifyMessage;
    }

    public final String getNotifyTitle() {
        return notifyTitle;
    }

    /**
     * Zero days means one day. For example, nu = 3 gives 259,200,000 ms and nu = 0 gives
     * 86,400,000 ms.
     */
    public final long getIntervalMillis() {
        // defaultly one day
        return nextUpdateDays != 0 ? nextUpdateDays * 24L * 60 * 60 * 1000L : 1 * 24 * 60 * 60 * 1000L;
    }

    @Override
    public final String toString() {
        return "Update Message : " + dialogMessage + " \nLibVersion Code : " + versionCode + " " + "\nNotification Title : " + this.notifyTitle
                + "\nNotification Message : " + this.notifyMessage + "\nNext Update : " + this.nextUpdateDays;
    }

}
