/*
 * Holds tracking switches, with session on and purchase and location off by default. load replaces
 * all three from a settings map through ConfigReader. Only session and location have getters.
 */
package com.inmobi.commons.settings;

import com.inmobi.commons.internal.ConfigReader;

import java.util.Map;

public class TrackingSettings {
  private boolean sessionEnabled = true;
  private boolean purchaseEnabled = false;
  private boolean locationEnabled = false;

  public boolean getSessionEnabled() {
    return sessionEnabled;
  }

  public boolean getLocationEnabled() {
    return locationEnabled;
  }

  public void load(Map settings) {
    this.sessionEnabled = ConfigReader.getBoolean(settings, "session");
    this.purchaseEnabled = ConfigReader.getBoolean(settings, "purchase");
    this.locationEnabled = ConfigReader.getBoolean(settings, "location");
  }
}
