/*
 * Runs a started service that holds one PubNub subscription on the session's listener channel and
 * reacts to incoming JSON messages. The first onStartCommand starts a companion service, builds
 * the session manager, then creates the client and subscribes; later start commands reuse that
 * client. Each message's "a" field selects the action: a booking fetch, storing drop data or
 * appointment status, and then either a status-bar notification when the app is not in the
 * foreground or a broadcast to the screens. onDestroy unsubscribes, releases the client and stops
 * the companion service.
 */
package com.app.utility;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.app.youtowdriver.ArrivedActivity;
import com.app.youtowdriver.MainActivity;
import com.app.youtowdriver.R;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.enums.PNStatusCategory;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;

import java.util.Arrays;

import org.json.JSONObject;

public class LocationService extends Service {

	/**
	 * Recreated on every start command; the configuration builder, the listener and onDestroy read
	 * keys, ids and the channel name from it.
	 */
	private SessionManager sessionMgr;
	/**
	 * Null until the first onStartCommand; that null check is what stops later start commands from
	 * subscribing again.
	 */
	private PubNub pubNub;
	private PNConfiguration pnConfiguration;


    @Override
	public void onCreate() {
			super.onCreate();
			// Only builds the intent; the companion service is started in onStartCommand and
			// stopped in onDestroy and onTaskRemoved.
			serviceIntent = new Intent(this, MyService.class);
		}

		@Override
		public IBinder onBind(Intent arg0) {
			// Returning null means clients can start this service but never bind to it.
			return null;
		}

		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			startService(serviceIntent);

			// Must be assigned before getPubnubConfiguration runs, because that method reads keys
			// and ids from it.
			sessionMgr = new SessionManager(this);

			// Without this guard each restart would add another listener, and every message would
			// be handled once per listener.
			if (pubNub == null) {
				pnConfiguration = getPubnubConfiguration();
				pubNub = getPubnubInstance();
				subscribe();
			}

			// If the system kills the process, the service is not recreated until something starts
			// it again.
			return START_NOT_STICKY;
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			try {
				// Leaves the same channel that subscribe joined, then releases the client;
				// exceptions are only printed, so the companion service below is still stopped.
				pubNub.unsubscribe().channels(Arrays.asList(sessionMgr.getListenerChannel()))
						.execute();
				pubNub.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
			stopService(serviceIntent);
		}

		@Override
		public void onTaskRemoved(Intent rootIntent) {
			Log.i("LocationService", "onTaskRemoved called");
			// Swiping the app out of recents stops both this service and the companion one.
			stopService(serviceIntent);
			stopSelf();
		}



		/**
		 * Static, so every instance of this class shares it; each onCreate replaces it.
		 */
		private static Intent serviceIntent = null;

		private PNConfiguration getPubnubConfiguration() {
			PNConfiguration pnConfig = new PNConfiguration();

			pnConfig.setPublishKey(sessionMgr.getPUBKEY());
			pnConfig.setSubscribeKey(sessionMgr.getSUBKEY());
			// The UUID is "M_" followed by the id from the session, so an id of 42 gives "M_42" in
			// presence events.
			pnConfig.setUuid("M_"+sessionMgr.getMID());

			// Presence timeout of 30 seconds with a heartbeat every 10 seconds, so a silent client
			// is dropped after about half a minute.
			pnConfig.setPresenceTimeoutWithCustomInterval(30, 10);
			// When the app.server system property is set, the client connects to that origin over
			// plain HTTP instead of the default.
			if (System.getProperty("app.server") != null) pnConfig.setOrigin(System.getProperty("app.server")).setSecure(false);
			return pnConfig;
		}

	/**
	 * Synchronized so that concurrent callers cannot create two clients; it also builds the
	 * configuration if it is still missing.
	 */
	public synchronized PubNub getPubnubInstance() {
		if (pubNub == null) {
			if (pnConfiguration == null) {
				pnConfiguration = getPubnubConfiguration();
			}
			pubNub = new PubNub(pnConfiguration);
		}
		return pubNub;
	}

    /**
     * Posts a notification whose tap target depends on a: "15" opens PopupActivity, "16" opens
     * ArrivedActivity, and anything else opens MainActivity.
     */
    private void sendNotification(String message,String a) {
        int icon = R.drawable.ic_launcher;
        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = new Notification(icon, message, when);
        String title = getString(R.string.youtowdriver_reminder);



        Intent notificationIntent;
        if("15".equals(a)) {
            notificationIntent = new Intent(this, PopupActivity.class);
        }else if("16".equals(a)){
            notificationIntent = new Intent(this, ArrivedActivity.class);
        } else {
            notificationIntent = new Intent(this, MainActivity.class);

        }
        notificationIntent.putExtra("Type", "1");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT means each call replaces the extras of the
        // previous pending intent, and ONE_SHOT lets it fire only once.
        PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        Bitmap bm = BitmapFactory.decodeResource(this.getResources(),R.drawable.ic_launcher);

        NotificationCompat.BigTextStyle bigTextStyle =new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(getResources().getString(R.string.youtowdriver_reminder));
        bigTextStyle.setBigContentTitle(title);


        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentIntent(intent)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setContentTitle(title)
                        .setAutoCancel(true)
                        .setContentText(message)
                        .setLargeIcon(bm)
                        .setStyle(bigTextStyle)
        ;

        mBuilder.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.bubble_sound));

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(0, mBuilder.build());
    }

	private void subscribe() {

		Utility.printLog("LocationService", "PK subscribe()");
		try {
			// withPresence also delivers join and leave events to the presence callback; a failure
			// here is printed, and the listener is still attached below.
			pubNub.subscribe().withPresence().channels(Arrays.asList(sessionMgr.getListenerChannel()))
					  .execute();
		} catch (Exception e) {

			e.printStackTrace();
		}



		pubNub.addListener(new SubscribeCallback() {

					@Override
					public void status(PubNub pubnub, PNStatus status) {
						if (status.getCategory() == PNStatusCategory.PNUnexpectedDisconnectCategory) {
							// Reconnects after an unexpected drop only while a network is
							// available.
							if (Utility.isNetworkAvailable(LocationService.this)) {
								pubNub.reconnect();
							}
						} else if (status.getCategory() == PNStatusCategory.PNConnectedCategory) {
							Utility.printLog("LocationService", "subscribe() PNConnectedCategory :");

						} else if (status.getCategory() == PNStatusCategory.PNReconnectedCategory) {
							Utility.printLog("LocationService", "subscribe() PNReconnectedCategory :");

						} else if (status.getCategory() == PNStatusCategory.PNDecryptionErrorCategory) {
							Utility.printLog("LocationService", "subscribe() PNDecryptionErrorCategory :");
						}
						else if (status.getCategory() == PNStatusCategory.PNTimeoutCategory) {
							Utility.printLog("LocationService", "subscribe() PNConnectedCategory :");
							// A timeout always triggers a reconnect, whatever the network state.
							pubnub.reconnect();
						}
					}

					@Override
					public void message(PubNub pubnub, PNMessageResult message) {


						Utility.printLog("LocationService", "message " + message.getMessage().toString());

						try {
							// Any parse error or missing field jumps to the catch at the end, so
							// that message is dropped.
							JSONObject jsonObject = new JSONObject(String.valueOf(message.getMessage()));
							// Read once per message; each branch below uses it to choose between a
							// notification and a broadcast.
							boolean isAppInBackground = isApplicationSentToBackground(LocationService.this);



							VariableConstants.TIPA = jsonObject.get("a").toString();

							if (jsonObject.get("a").toString().equals("9")) {
								VariableConstants.TIP_MESSAGE = jsonObject.get("msg").toString();
								
								// The flag lets only the first "9" after a ping broadcast; a later
								// "11" or "51" ping sets it back to true.
								if(VariableConstants.TIP_FLAG){
									VariableConstants.TIP_FLAG = false;

									Intent broadcastIntent = new Intent("com.towtray.driver.push");
									broadcastIntent.putExtra("action","9");
									LocationService.this.sendBroadcast(broadcastIntent);
								}

							}
							if ("11".equals(jsonObject.getString("a"))|| "51".equals(jsonObject.get("a"))) {

								//responce to Ping
									VariableConstants.TIP_FLAG = true;

									Utility.printLog("LocationService", " LocationService PubNub subscribe sendResponsePubnub :" + jsonObject.get("a"));
									String bookingId = (String) jsonObject.get("bid");
									Utility.printLog("LocationService", " LocationService PubNub subscribe successCallback  try bookingId: " + bookingId);

									// The booking is fetched only when bid differs from the value
									// stored in the session, so repeated pings for the same
									// booking send no new request.
									if(sessionMgr.getmGetBookingApiLastBid() != jsonObject.getLong("bid")){
										GetBookingHelper getBookingHelper = new GetBookingHelper(LocationService.this);
										getBookingHelper.mGetBooking(jsonObject.getLong("bid"),  jsonObject.getString("PingId"));
									}



							} else if ("16".equals(jsonObject.get("a")) || jsonObject.get("a").equals(16)) {
							// Drop location update

                            String dropAdrress =  (String )jsonObject.get("adr");
                            String dropLocation = (String)jsonObject.get("ltg");
                            // ltg holds "lat,lng", so "12.9,77.6" stores "12.9" as latitude and
                            // "77.6" as longitude; a value without a comma throws and is caught.
                            String arr[] = dropLocation.split(",");
                            sessionMgr.setDropAdr(dropAdrress);
                            sessionMgr.setDropLat(arr[0]);
                            sessionMgr.setDropLong(arr[1]);

							if(isAppInBackground) {
                                sendNotification(getResources().getString(R.string.pubnub_notification_barmessage), "16");
                            }else{
                                Intent homeIntent = new Intent("com.driver.ziride.intent.action.PUBNUB_MESSAGE");
                                homeIntent.putExtra("MESSAGE_PUBNUB", message.getMessage().toString());
                                sendBroadcast(homeIntent);
                            }
						}
						else if ("10".equals(jsonObject.getString("a"))) {
							sessionMgr.setAppointmentStatus(4);

							if (isAppInBackground) {
								sendNotification(getResources().getString(R.string.pubnub_notification_barmessage), "10");
							} else {
								// If PopupActivity is showing, MainActivity is relaunched in a
								// cleared task to replace it before the broadcast is sent.
								boolean isVisible = PopupActivity.isVisible;
								if (isVisible) {
									Intent intent = new Intent(LocationService.this, MainActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											 | Intent.FLAG_ACTIVITY_SINGLE_TOP
											 | Intent.FLAG_ACTIVITY_CLEAR_TOP
											 | Intent.FLAG_ACTIVITY_CLEAR_TASK);
									startActivity(intent);
								}

								Intent homeIntent = new Intent("com.driver.ziride.intent.action.PUBNUB_MESSAGE");
								homeIntent.putExtra("MESSAGE_PUBNUB", message.getMessage().toString());
								sendBroadcast(homeIntent);

							}
						} else if (jsonObject.getInt("a") == 14) {
							if (isAppInBackground) {
								sendNotification(getResources().getString(R.string.pubnub_notification_barmessage), "10");
							} else {
								Intent homeIntent = new Intent("com.driver.ziride.intent.action.PUBNUB_MESSAGE");
								homeIntent.putExtra("MESSAGE_PUBNUB", message.getMessage().toString());
								sendBroadcast(homeIntent);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}


			}

			@Override
					public void presence(PubNub pubnub, PNPresenceEventResult presence) {
				Utility.printLog("MyPubnubTest LocationService", "presence " + presence.getEvent());
			}
		});
	}
	
	public static boolean isApplicationSentToBackground(final Context context) {
		ActivityManager.RunningAppProcessInfo state = new ActivityManager.RunningAppProcessInfo();
		// This fills in the importance of the current process; any value other than
		// IMPORTANCE_FOREGROUND, such as visible or cached, counts as background.
		ActivityManager.getMyMemoryState(state);
		return state.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
	}

	}
