/*
 * A mutable record of one analytics event: the constructor fixes its event type, and setters fill
 * in identifiers, purchase details, session fields and times. Purchase type and status are kept as
 * enums but exchanged as ints. Their setters turn unknown ints into INVALID, and their getters
 * return INVALID's value while nothing is set. Credentials change only when both key and secret
 * are non-blank.
 */
package com.inmobi.commons.analytics;

public class AnalyticsEvent {

  /**
   * Set only by the constructor, since there is no setter; the session builders pass "ss" or "es".
   */
  private String eventType = null;
  private long sequence;
  private String accountId;
  private String clientId;
  private String networkId;
  private String deviceId;
  private String userId;
  private String adId;
  private String carrier;
  private String name;
  private String label;
  private PurchaseType purchaseType;
  private double price;
  private int quantity;
  private String currency;
  private String orderId;
  private String productId;
  private PurchaseStatus status;
  private String sessionId;
  /**
   * The end-session builder stores seconds here (currentTimeMillis / 1000), while the
   * start-session builder copies the stored session timestamp.
   */
  private long eventTime;
  private long endTime;
  private long sessionStartTime;
  /**
   * apiKey and apiSecret stay null until setCredentials accepts a pair.
   */
  private String apiKey = null;
  private String apiSecret = null;
  private String params;

  public AnalyticsEvent(String eventType) {
    this.eventType = eventType;
  }

  public long getSequence() {
    return sequence;
  }

  public void setSequence(long sequence) {
    this.sequence = sequence;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  /**
   * Falls back to INVALID's value (-1) when no type was ever set, so callers always get a defined
   * code instead of a null dereference.
   */
  public int getPurchaseType() {
    if (purchaseType == null)
      return PurchaseType.INVALID.getValue();
    return purchaseType.getValue();
  }

  /**
   * Maps the int to its constant by comparing against each enum value; for example 2 gives
   * SUBSCRIPTION, while 0 or 3 give INVALID, so getPurchaseType later reports -1.
   */
  public void setPurchaseType(int purchaseType) {
    if (PurchaseType.INAPP.getValue() == purchaseType)
      this.purchaseType = PurchaseType.INAPP;
    else if (PurchaseType.SUBSCRIPTION.getValue() == purchaseType)
      this.purchaseType = PurchaseType.SUBSCRIPTION;
    else
      this.purchaseType = PurchaseType.INVALID;
  }

  public double getPrice() {
    return price;
  }

  public void setPrice(double price) {
    this.price = price;
  }

  public int getQuantity() {
    return quantity;
  }

  public void setQuantity(int quantity) {
    this.quantity = quantity;
  }

  public String getCurrency() {
    return currency;
  }

  public void setCurrency(String currency) {
    this.currency = currency;
  }

  public String getOrderId() {
    return orderId;
  }

  public void setOrderId(String orderId) {
    this.orderId = orderId;
  }

  public String getProductId() {
    return productId;
  }

  public void setProductId(String productId) {
    this.productId = productId;
  }

  /**
   * An unset status reports INVALID's value rather than failing on the null field.
   */
  public int getStatus() {
    if (status == null)
      return PurchaseStatus.INVALID.getValue();

    return status.getValue();
  }

  /**
   * Any int that matches none of PURCHASED, REFUNDED or FAILED is stored as INVALID, so
   * out-of-range input is kept but marked.
   */
  public void setStatus(int status) {
    if (PurchaseStatus.PURCHASED.getValue() == status)
      this.status = PurchaseStatus.PURCHASED;
    else if (PurchaseStatus.REFUNDED.getValue() == status)
      this.status = PurchaseStatus.REFUNDED;
    else if (PurchaseStatus.FAILED.getValue() == status)
      this.status = PurchaseStatus.FAILED;
    else
      this.status = PurchaseStatus.INVALID;
  }

  public String getSessionId() {
    return sessionId;
  }

  public void setSessionId(String sessionId) {
    this.sessionId = sessionId;
  }

  public String getEventType() {
    return eventType;
  }

  public void setParams(String params) {
    this.params = params;
  }

  public String getParams() {
    return params;
  }

  public long getEventTime() {
    return eventTime;
  }

  public void setEventTime(long eventTime) {
    this.eventTime = eventTime;
  }

  public String getAccountId() {
    return accountId;
  }

  public void setAccountId(String accountId) {
    this.accountId = accountId;
  }

  public String getClientId() {
    return clientId;
  }

  public void setClientId(String clientId) {
    this.clientId = clientId;
  }

  public String getNetworkId() {
    return networkId;
  }

  public void setNetworkId(String networkId) {
    this.networkId = networkId;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getAdId() {
    return adId;
  }

  public void setAdId(String adId) {
    this.adId = adId;
  }

  public String getCarrier() {
    return carrier;
  }

  public void setCarrier(String carrier) {
    this.carrier = carrier;
  }

  /**
   * Returns without changing anything if either argument is null or blank after trimming, so
   * earlier credentials (or null) survive; for example ("k", "  ") is ignored. Accepted values are
   * stored untrimmed.
   */
  public void setCredentials(String apiKey, String apiSecret) {
    if (apiKey == null || apiSecret == null || "".equals(apiKey.trim())
        || "".equals(apiSecret.trim()))
      return;

    this.apiKey = apiKey;
    this.apiSecret = apiSecret;
  }

  public String getApiKey() {
    return apiKey;
  }

  public String getApiSecret() {
    return apiSecret;
  }

  public long getEndTime() {
    return endTime;
  }

  public void setEndTime(long endTime) {
    this.endTime = endTime;
  }

  public long getSessionStartTime() {
    return sessionStartTime;
  }

  public void setSessionStartTime(long sessionStartTime) {
    this.sessionStartTime = sessionStartTime;
  }
}
