package com.melvitra.edugroup.hallo.webservices.model;

import com.google.gson.annotations.SerializedName;
import com.melvitra.support.webservices.ApiModel;

/**
 * A parent's account data: sent on registration (with the password), received in the auth data,
 * the profile and a pinboard's parent list.
 */
public class BaseUserData extends ApiModel {

  public static final int TYPE = 6002;

  @SerializedName("firstname")
  private String firstName;

  @SerializedName("lastname")
  private String lastName;

  @SerializedName("mail")
  private String mail;

  /**
   * Only set by the app for registration; the server never sends it.
   */
  @SerializedName("password")
  private String password;

  /**
   * Boxed, so a response without "validated" leaves this null and isValidated() then throws when
   * unboxed.
   */
  @SerializedName("validated")
  private Boolean validated;

  @SerializedName("email_notification")
  private Boolean emailNotification;

  public String getFirstName() {
    return firstName;
  }

  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  public String getLastName() {
    return lastName;
  }

  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

  public String getMail() {
    return mail;
  }

  public void setMail(String mail) {
    this.mail = mail;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public Boolean isValidated() {
    return validated;
  }

  public Boolean getEmailNotification() {
    return emailNotification;
  }

  /**
   * The password is left out of this text.
   */
  @Override
  public String toString() {
    return "BaseUserData{" +
        ", firstName='" + firstName + '\'' +
        ", lastName='" + lastName + '\'' +
        ", mail='" + mail + '\'' +
        ", validated=" + validated +
        ", emailNotification=" + emailNotification +
        '}';
  }
}
