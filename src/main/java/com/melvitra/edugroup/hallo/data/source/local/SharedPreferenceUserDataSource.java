/*
 * Keeps the signed-in user's profile, token, settings, translation language, child name and two
 * cache refresh timestamps in the default SharedPreferences. storeUser writes the profile in one
 * edit and raises the signed-in flag, while clearUser removes those keys together with the refresh
 * times and child name. Every write ends with apply, so the new value is readable at once and
 * reaches disk in the background. Getters fall back to fixed defaults when a key is absent, and
 * isUserSignedIn also carries a token over from an older key.
 */
package com.melvitra.edugroup.hallo.data.source.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.melvitra.edugroup.hallo.data.source.UserDataSource;

public class SharedPreferenceUserDataSource implements UserDataSource {

	private static final String TAG = "SharedPrefUserStorage";
	private final SharedPreferences sharedPreferences;

	private static final String KEY_USER_SIGNED_IN = "signed-in";
	private static final String KEY_UAID = "uaid";
	private static final String KEY_TOKEN = "uaidToken";
	private static final String KEY_FNAME = "fname";
	private static final String KEY_LNAME = "lname";
	private static final String KEY_EMAIL = "email";
	private static final String KEY_VALIDATED = "validated";
	/**
	 * DataLoader writes Date().getTime() values under these two keys and picks which one to update
	 * by comparing its lastRefresh with the stored pinboard value.
	 */
	private static final String KEY_PB_REFRESH = "pb_refresh";
	private static final String KEY_MSG_REFRESH = "msg_refresh";

	private static final String KEY_SETTING_EMAIL = "email-notification";
	private static final String KEY_CHILD_NAME = "child_name";
	private static final String KEY_LANGUAGE = "language";
	private static final String KEY_LANGUAGE_CODE = "languagecode";


	public SharedPreferenceUserDataSource(Context context) {
		this(PreferenceManager.getDefaultSharedPreferences(context));
	}

	private SharedPreferenceUserDataSource(SharedPreferences sharedPreferences) {
		this.sharedPreferences = sharedPreferences;
	}

	@Override
	public void storeUser(String fName, String lName, String email, long uaid,
	                      String token, boolean isValidated, boolean notificationEmail) {

		// One editor holds all fields, so the whole profile and the signed-in flag become visible
		// together on apply.
		sharedPreferences
				.edit()
				.putBoolean(KEY_USER_SIGNED_IN, true)
				.putString(KEY_TOKEN, token)
				.putLong(KEY_UAID, uaid)
				.putString(KEY_FNAME, fName)
				.putString(KEY_LNAME, lName)
				.putString(KEY_EMAIL, email)
				.putBoolean(KEY_VALIDATED, isValidated)
				.putBoolean(KEY_SETTING_EMAIL, notificationEmail)
				.apply();
	}

	@Override
	public void clearUser() {
		// The translation language keys are left in place, so they survive sign-out; with the
		// refresh keys gone, both getters return 0, which DataLoader treats as a forced reload.
		sharedPreferences.edit()
				.remove(KEY_USER_SIGNED_IN)
				.remove(KEY_UAID)
				.remove(KEY_TOKEN)
				.remove(KEY_EMAIL)
				.remove(KEY_FNAME)
				.remove(KEY_LNAME)
				.remove(KEY_VALIDATED)
				.remove(KEY_SETTING_EMAIL)
				.remove(KEY_PB_REFRESH)
				.remove(KEY_MSG_REFRESH)
				.remove(KEY_CHILD_NAME)
				.apply();
	}

	@Override
	public void emailNotificationSetting(boolean setting) {
		sharedPreferences
				.edit()
				.putBoolean(KEY_SETTING_EMAIL, setting)
				.apply();

		// Logged on every call, whatever the value.
		Log.v(TAG, "Email Notification setting set to: " + setting);
	}

	@Override
	public void setValidated(boolean validated) {
		sharedPreferences.edit()
				.putBoolean(KEY_VALIDATED, validated)
				.apply();
	}

	@Override
	public void storeTranslationLanguage(String text) {
		sharedPreferences.edit()
				.putString(KEY_LANGUAGE, text)
				.apply();
	}

	@Override
	public void storeTranslationCode(String text) {
		sharedPreferences.edit()
				.putString(KEY_LANGUAGE_CODE, text)
				.apply();
	}

	@Override
	public void setLastPinboardCacheRefresh(long value) {
		sharedPreferences.edit()
				.putLong(KEY_PB_REFRESH, value)
				.apply();
	}

	@Override
	public void setLastMessageCacheRefresh(long value) {
		sharedPreferences.edit()
				.putLong(KEY_MSG_REFRESH, value)
				.apply();
	}

	@Override
	public void setChildName(String name) {
		sharedPreferences.edit()
				.putString(KEY_CHILD_NAME, name)
				.apply();
	}

	@Override
	public boolean isUserSignedIn() {
		// Only storeUser sets this flag to true, and clearUser removes it, so a missing key reads
		// as signed out.
		boolean userSignedIn = sharedPreferences.getBoolean(KEY_USER_SIGNED_IN, false);

		if (userSignedIn) {
			// A token stored under the legacy key "token" is copied to KEY_TOKEN
			// when no value is stored under KEY_TOKEN yet.
			String outdatedValue = sharedPreferences.getString("token", null);
			String newValue = sharedPreferences.getString(KEY_TOKEN, null);

			// TextUtils.isEmpty is true for null and for an empty string; the old key is never
			// removed, but once KEY_TOKEN holds a value the copy is skipped.
			if (!TextUtils.isEmpty(outdatedValue) &&  TextUtils.isEmpty(newValue)) {
				sharedPreferences.edit().putString(KEY_TOKEN, outdatedValue).apply();
			}
		}

		return userSignedIn;
	}

	@Override
	public boolean isUserValidated() {
		return sharedPreferences.getBoolean(KEY_VALIDATED, false);
	}

	@Override
	public Long getUaid() {
		// Autoboxed from a long read with default 0, so an absent id gives 0 and not null.
		return sharedPreferences.getLong(KEY_UAID, 0);
	}

	@Override
	public String getId() {
		// Reads the same key as getUaid, so an absent id gives the string "0".
		return String.valueOf(sharedPreferences.getLong(KEY_UAID,0));
	}

	@Override
	public String getUaidToken() {
		return sharedPreferences.getString(KEY_TOKEN, "");
	}

	@Override
	public String getFirstName() {
		return sharedPreferences.getString(KEY_FNAME, "");
	}

	@Override
	public String getName() {
		return sharedPreferences.getString(KEY_LNAME, "");
	}

	@Override
	public String getEmail() {
		return sharedPreferences.getString(KEY_EMAIL, "");
	}

	@Override
	public boolean getEmailNotificationSetting() {
		// Defaults to true, so email notification counts as on until a value is stored.
		return sharedPreferences.getBoolean(KEY_SETTING_EMAIL, true);
	}

	@Override
	public String getTranslationLanguage() {
		return sharedPreferences.getString(KEY_LANGUAGE, "");
	}

	@Override
	public String getTranslationLanguageCode() {
		return sharedPreferences.getString(KEY_LANGUAGE_CODE, "");
	}

	@Override
	public long getLastPinboardCacheRefresh() {
		// 0 when never set, which DataLoader reads as no refresh yet.
		return sharedPreferences.getLong(KEY_PB_REFRESH, 0);
	}

	@Override
	public long getLastMessageCacheRefresh() {
		return sharedPreferences.getLong(KEY_MSG_REFRESH, 0);
	}

	@Override
	public String getChildName() {
		// Unlike the other string getters, the default here is null rather than an empty string.
		return sharedPreferences.getString(KEY_CHILD_NAME, null);
	}
}
