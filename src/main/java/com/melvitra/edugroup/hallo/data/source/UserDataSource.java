/*
 * Declares storage for the signed-in user's profile, validation state, email notification choice,
 * translation language and child name. It also holds the last cache refresh times that the message
 * and pinboard repositories pass to their loaders.
 */
package com.melvitra.edugroup.hallo.data.source;

/**
 * Interface for handling and storing user data.
 */
public interface UserDataSource {

    String getId();

    String getFirstName();

    String getEmail();

    boolean getEmailNotificationSetting();

    void emailNotificationSetting(boolean isActive);

    Long getUaid();

    String getUaidToken();

    /**
     * Stores the whole profile in one call; lastName is accepted here, but the interface has no
     * separate last-name getter, only getName.
     */
    void storeUser(String firstName, String lastName, String email, long uaid, String uaidToken,
                   boolean isValidated, boolean emailNotification);

    void setValidated(boolean isValidated);

    boolean isUserSignedIn();
    boolean isUserValidated();

    void clearUser();

    String getName();

    String getTranslationLanguage();

    String getTranslationLanguageCode();

    void storeTranslationLanguage(String language);

    void storeTranslationCode(String lanCode);

    void setChildName(String childName);

    String getChildName();

    long getLastPinboardCacheRefresh();

    void setLastPinboardCacheRefresh(long currentTimeMillis);

    long getLastMessageCacheRefresh();

    void setLastMessageCacheRefresh(long currentTimeMillis);
}
