/*
 * Gson-mapped model for a banner with a title, text and a banner_id, each filled from the JSON key
 * in its @SerializedName annotation. It keeps the numeric tag 6010 in TYPE beside the type the
 * ApiModel base reports, and getType returns that reported type as text.
 */
package com.melvitra.edugroup.hallo.webservices.model;

import com.google.gson.annotations.SerializedName;
import com.melvitra.support.webservices.ApiModel;

public class BannerData extends ApiModel {

  public static final int TYPE = 6010;

  @SerializedName("title")
  private String title;

  @SerializedName("text")
  private String text;

  @SerializedName("banner_id")
  private String bannerId;

  /**
   * Returns the base model's type() as a decimal string, so a type of 6010 gives "6010".
   */
  public String getType() {
    return String.valueOf(super.type());
  }

  public String getTitle() {
    return title;
  }

  public String getText() {
    return text;
  }

  public String getBannerId() {
    return bannerId;
  }

  @Override
  public String toString() {
    return "BannerData{" +
        ", type=" + super.type() +
        ", title='" + title + '\'' +
        ", text='" + text + '\'' +
        ", bannerId='" + bannerId +
        '}';
  }
}
