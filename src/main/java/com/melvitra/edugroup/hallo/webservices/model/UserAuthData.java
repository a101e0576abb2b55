/*
 * Gson-mapped login result carrying a user id, an auth token and the user's BaseUserData, tagged
 * with TYPE 6008. All fields come from JSON and are read through getters only.
 */
package com.melvitra.edugroup.hallo.webservices.model;

import com.google.gson.annotations.SerializedName;
import com.melvitra.support.webservices.ApiModel;

public class UserAuthData extends ApiModel {

  public static final int TYPE = 6008;

  @SerializedName("itemproviderid")
  private Integer itemProviderId;

  @SerializedName("detailtype")
  private Integer detailtype;

  @SerializedName("userid")
  private Long userID;

  @SerializedName("auth_token")
  private String authToken;

  @SerializedName("userdata")
  private BaseUserData userData;

  public Integer getItemProviderId() {
    return itemProviderId;
  }

  public Integer getDetailtype() {
    return detailtype;
  }

  /**
   * Unboxes the Long field, so it throws NullPointerException when userid was absent from the
   * JSON. Callers need a response that includes that key.
   */
  public long getUserID() {
    return userID;
  }

  public String getAuthToken() {
    return authToken;
  }

  public BaseUserData getUserData() {
    return userData;
  }

  @Override
  public String toString() {
    return "UserAuthData{" +
        ", itemProviderId=" + itemProviderId +
        ", detailtype=" + detailtype +
        ", userID=" + userID +
        ", authToken='" + authToken + '\'' +
        ", userData=" + userData +
        '}';
  }
}
