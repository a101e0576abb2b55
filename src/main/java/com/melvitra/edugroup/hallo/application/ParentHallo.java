/*
 * Parent-flavour Application that extends the base with the user, pinboard and message data
 * sources and turns Firebase pushes into notifications. onCreate sets the static instance, lets
 * the base build configuration and web services through the overridden hooks, then creates the
 * data sources and, on API 26 and up, the three fixed notification channels. Each push goes to a
 * fresh ParentHalloCloudMessageParser. A RemoteMessage becomes a notification whose tap opens the
 * pinboard with the message on top. A Bundle is turned into the same intents, which are returned
 * to the caller.
 */
package com.melvitra.edugroup.hallo.application;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.melvitra.edugroup.hallo.BuildConfig;
import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.config.ParentFlavorConfig;
import com.melvitra.edugroup.hallo.data.source.MessageDataSource;
import com.melvitra.edugroup.hallo.data.source.MessageRepository;
import com.melvitra.edugroup.hallo.data.source.PinboardDataSource;
import com.melvitra.edugroup.hallo.data.source.PinboardRepository;
import com.melvitra.edugroup.hallo.data.source.UserDataSource;
import com.melvitra.edugroup.hallo.data.source.UserDataSourceFactory;
import com.melvitra.edugroup.hallo.messages.MessageActivity;
import com.melvitra.edugroup.hallo.pinboards.PinboardActivity;
import com.melvitra.edugroup.hallo.webservices.ParentWebServiceFactory;
import com.melvitra.edugroup.hallo.webservices.WebServices;
import com.melvitra.support.buildconfiguration.ConfigurationProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

public final class ParentHallo extends EdugroupHallo implements PushListener {

    public static final String CHANNEL_ANSWER = "reply";
    public static final String CHANNEL_DIRECT = "direct";
    public static final String CHANNEL_REMINDER = "reminder";


    /**
     * Set as the first step of onCreate; get() returns null before that.
     */
    private static ParentHallo instance;
    public static ParentHallo get(){
        return instance;
    }

    private UserDataSource userDataSource;
    private PinboardDataSource pinboardDataSource;
    private MessageDataSource messageDatasource;
    private WebServices webServices;

    /**
     * Appending this makes the tag differ per instance; the inner parser logs under the same tag.
     */
    protected final String TAG = "ParentHallo"+this;

    @Override
    public void onCreate() {
        // Set before super.onCreate so ParentHallo.get() is already valid while the base runs the
        // overridden configuration and web service hooks.
        instance = this;
        super.onCreate();

        // The data sources are created only after the base onCreate returns, so getUserId and the
        // data source getters must not be used before onCreate has finished.
        initializeUserDataSource();
        initializePinboardRepository();
        initializeMessageRepository();

        // NotificationChannel exists only from API 26, so older devices skip channel setup.
        if(android.os.Build.VERSION.SDK_INT >= 26){
            setupNotificationChannels();
        }
    }

    @Override
    public long getUserId() {
        // The base push code schedules the token update with this id, and onToken treats a value
        // above zero as a logged-in user.
        return userDataSource().getUaid();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage){
            new ParentHalloCloudMessageParser(ParentHallo.this).onCloudMessage(remoteMessage);
    }

    public Intent[] onCloudMessage(Bundle bundle){
        return new ParentHalloCloudMessageParser(ParentHallo.this).onCloudMessage(bundle);
    }

    private void setupNotificationChannels(){
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService can return null, in which case no channels are created.
        if(notificationManager == null) return;

        // The channels are created on every start; for an id that already exists, the platform
        // keeps its importance and only updates its name and description.
        for(String channel :  new String[]{CHANNEL_REMINDER,CHANNEL_DIRECT, CHANNEL_ANSWER}) {
            NotificationChannel notificationChannel;
            switch (channel){
                case CHANNEL_DIRECT:
                    notificationChannel = new NotificationChannel(
                            CHANNEL_DIRECT, "Nachricht", NotificationManager.IMPORTANCE_DEFAULT);
                    notificationChannel.setDescription(getString(R.string.notification_regular_description));
                    notificationChannel.enableLights(true);
                    notificationChannel.setShowBadge(true);
                    notificationManager.createNotificationChannel(notificationChannel);
                    break;
                case CHANNEL_REMINDER:
                    notificationChannel = new NotificationChannel(
                            CHANNEL_REMINDER, "Bestätigungs Erinnerung", NotificationManager.IMPORTANCE_DEFAULT);
                    notificationChannel.setDescription(getString(R.string.notification_reminder_description));
                    notificationChannel.enableLights(true);
                    notificationChannel.setShowBadge(true);
                    notificationManager.createNotificationChannel(notificationChannel);
                    break;
                case CHANNEL_ANSWER:
                    notificationChannel = new NotificationChannel(
                            CHANNEL_ANSWER, "Lehrer Antwort", NotificationManager.IMPORTANCE_DEFAULT);
                    notificationChannel.setDescription(getString(R.string.notification_answer_description));
                    notificationChannel.enableLights(true);
                    notificationChannel.setShowBadge(true);
                    notificationManager.createNotificationChannel(notificationChannel);
                    break;
            }
        }
    }

    private void initializePinboardRepository(){
        pinboardDataSource = PinboardRepository.getInstance();
    }
    private void initializeMessageRepository(){
        messageDatasource = MessageRepository.getInstance();
    }
    private void initializeUserDataSource() {
      // The user source is chosen as the SharedPreferences-backed type.
      userDataSource = UserDataSourceFactory.get(UserDataSourceFactory.Type.SHARED_PREFERENCE, this);
    }

    public UserDataSource userDataSource(){
        return userDataSource;
    }

    public PinboardDataSource pinboardDataSource() {
        return pinboardDataSource;
    }

    public MessageDataSource messageDataSource() {
        return messageDatasource;
    }

    @Override
    public WebServices webServices() {
        // Null until initializeWebservices has run during the base onCreate.
        return webServices;
    }

    @Override
    protected ConfigurationProvider initializeConfiguration() {
        // The flavour configuration wraps the value that BuildConfig holds for this build variant.
        return new ParentFlavorConfig(BuildConfig.CONFIGURATION);
    }

    @Override
    protected void initializeWebservices() {
        webServices = ParentWebServiceFactory.get(this);
    }

    /**
     * Inner class so it shares the outer TAG. channelId is the regular channel unless a payload
     * carries messagetype, and each push gets a new parser so the value does not carry over.
     */
    public class ParentHalloCloudMessageParser {
        private final Context context;
        private static final String KEY_ACTION = "action";
        public static final String ACTION_OPEN_MESSAGE = "open_message";
        private static final String KEY_MESSAGE_TYPE = "messagetype";
        public static final String KEY_MESSAGEID = "messageid";
        public static final String KEY_CHILDCODE = "childcode";
        public static final int PARENT_CLIENT_ID = 8020;
        private String channelId = CHANNEL_DIRECT;

        ParentHalloCloudMessageParser( Context context) {
            this.context = context;
        }

        /**
         * Reads only the data map. An action of open_message yields the same pinboard and message
         * intents a notification uses, with messageid and childcode passed on as given. An empty
         * map, a missing action or any other action gives null.
         */
        public Intent[] onCloudMessage(Bundle bundle){
            // Wrapping the Bundle in a RemoteMessage gives the same data map access as a received
            // push.
            RemoteMessage message = new RemoteMessage(bundle);
            Map<String, String> messageData = message.getData();
            if (messageData.size() > 0) {
                Log.d(TAG, "[onCloudMessage] Bundle From: " + message.getFrom());
                if (messageData.containsKey(KEY_ACTION)){
                    final String action = messageData.get(KEY_ACTION);
                    final String messageId = messageData.get(KEY_MESSAGEID);
                    final String childcode = messageData.get(KEY_CHILDCODE);
                    switch (action) {
                        case ACTION_OPEN_MESSAGE:{
                            return getMessageActivities(messageId, childcode);
                        }
                    }
                }
            } else {
                Log.d(TAG, "[onCloudMessage] Not a valid remote message bundle");
            }
            return null;

        }
        /**
         * Reads title and message with one URL decode each and collects action, messageid,
         * messagetype and childcode from the data map. It posts a notification only for the
         * open_message action; empty payloads and other actions only log.
         */
        public void onCloudMessage(RemoteMessage message) {
            final String defaultTitle = "Hallo!";
            Log.d(TAG, "[onMessageReceived] From: " + message.getFrom());

            String title = readString(message, "title");
            String text = readString(message, "message");
            String messageId = "";
            String childcode = "";

            // Missing keys keep these empty defaults, so a push without an action posts no
            // notification.
            String action = "";
            if (message.getData().size() > 0) {
                Log.d(TAG, "[onMessageReceived] Message data payload: " + message.getData());
                Map<String, String> data = message.getData();
                if (data.containsKey(KEY_ACTION)) action = data.get(KEY_ACTION).toString();
                if (data.containsKey(KEY_MESSAGEID)) messageId = data.get(KEY_MESSAGEID).toString();
                if (data.containsKey(KEY_MESSAGE_TYPE)) channelId = data.get(KEY_MESSAGE_TYPE).toString();
                // The child code is kept only when the decoded title does not contain "Lehrer";
                // otherwise the intent carries no child code.
                if (!title.contains("Lehrer") && data.containsKey(KEY_CHILDCODE)) childcode = data.get(KEY_CHILDCODE).toString();

            } else {
                Log.v(TAG, "[onMessageReceived] Empty data? What push should be received? Notfication:" + message.getNotification());
            }
            if (!TextUtils.isEmpty(action)) {
                Log.v(TAG, "[onMessageReceived] action: " + action);
                switch (action) {
                    case ACTION_OPEN_MESSAGE:
                        try {
                            // The text is decoded a second time here, after readString already
                            // decoded it once. Example: a raw value "A%2520B" becomes "A%20B" and
                            // then "A B". "100%25" becomes "100%", whose second decode throws and
                            // falls to the catch below.
                            sendNotification(!TextUtils.isEmpty(title) ? title : defaultTitle, URLDecoder.decode(text, "UTF-8"), messageId, childcode);
                            Log.v(TAG, "[onMessageReceived] Message gets decoded with UTF-8. Message is: " + URLDecoder.decode(text, "UTF-8"));
                        } catch (IllegalArgumentException e) {
                            // A "%" left by the first pass is no valid escape; the text stays as decoded once.
                            sendNotification(!TextUtils.isEmpty(title) ? title : defaultTitle, text, messageId, childcode);
                        } catch (UnsupportedEncodingException e) {
                            // Should be never invoked
                            sendNotification(!TextUtils.isEmpty(title) ? title : defaultTitle, URLDecoder.decode(text), messageId , childcode);
                            Log.v(TAG, "[onMessageReceived] UnsupportedEncodingException with UTF-8. Message is: " + URLDecoder.decode(text));
                        }
                        break;
                    default:
                        Log.w(TAG, "onMessageReceived] Not open message action! Is there a new action?! Action is: " + action);
                }

            }
        }

        /**
         * A missing key gives null, which URLDecoder rejects, and malformed escapes also throw.
         * Both cases return an empty string, so a missing title later falls back to "Hallo!".
         */
        private String readString(RemoteMessage message, String key){
            try {
                return URLDecoder.decode(message.getData().get(key), "UTF-8");
            } catch (Exception e){
                return "";
            }
        }

        /**
         * Builds the intents that open the given message on top of the pinboard.
         * @param messageId Message ID received.
         * @param childcode Child code, only added when not empty.
         */
        Intent[] getMessageActivities(String messageId, String childcode){

            // The message id is put on every intent, even when it is null.
            Intent messageIntent = new Intent(context, MessageActivity.class);
            messageIntent.putExtra(KEY_MESSAGEID, messageId);

            if(!TextUtils.isEmpty(childcode)) {
                messageIntent.putExtra(KEY_CHILDCODE, childcode);
            }
            messageIntent.setAction(ACTION_OPEN_MESSAGE);
            Intent pinboardIntent = new Intent(context, PinboardActivity.class);
            // In the array below the pinboard comes first and the message last, so the message
            // opens on top with the pinboard behind it. CLEAR_TASK on the first intent drops what
            // the task held before.
            pinboardIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

            return new Intent[]{pinboardIntent, messageIntent};
        }

        private void sendNotification(String title, String message, String messageId, String childcode) {
            Intent[] intents= getMessageActivities(messageId, childcode);
            // A request code per message gives each message's notification its own PendingIntent;
            // with FLAG_UPDATE_CURRENT a new push for the same message updates its extras.
            PendingIntent contentIntent = PendingIntent.getActivities(context,messageId.hashCode(),intents,getPendingIntentFlags());

            // channelId was set by onCloudMessage before this runs, either from messagetype or
            // from the direct default.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

            // From API 26 the channel's importance and sound settings take over from the priority
            // and sound set here. The big text style shows the full message when the notification
            // is expanded.
            builder
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setColor(ContextCompat.getColor(context, R.color.colorAccent))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message).setBigContentTitle(title).setSummaryText(message))
                    .setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setChannelId(channelId)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentIntent(contentIntent);

            Notification notification = builder.build();
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // A channel id not set up in onCreate gets a new channel with the app name and high
            // importance. The three set up in onCreate keep their own names.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel(channelId) == null){
                @SuppressLint("WrongConstant") NotificationChannel channel =
                        new NotificationChannel(channelId, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);

                notificationManager.createNotificationChannel(channel);
            }

            // The current time in milliseconds, cut to an int, is used as the id, so pushes posted
            // at different milliseconds get separate notifications instead of replacing one
            // another.
            notificationManager.notify((int) System.currentTimeMillis() /* ID of notification */, notification);
        }
        int getPendingIntentFlags() {
            // From API 31 a PendingIntent must state its mutability, so FLAG_MUTABLE is added
            // there; older levels get only FLAG_UPDATE_CURRENT.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
            } else {
                return PendingIntent.FLAG_UPDATE_CURRENT;
            }
        }
    }
}
