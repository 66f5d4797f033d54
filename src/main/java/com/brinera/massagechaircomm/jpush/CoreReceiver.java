/*
 * A broadcast receiver that reads JPush broadcasts and only writes them to the log.
 */
package com.brinera.massagechaircomm.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

public class CoreReceiver extends BroadcastReceiver {
  private static final String TAG = "Luxcon-push";

  @Override
  public void onReceive(Context context, Intent intent) {
    // The action is compared against three JPush actions in turn. The registration, custom-message
    // and notification cases each read their own extras from the bundle. Any other action is
    // logged as unknown, with no other effect.
    String tAction = intent.getAction();
    Bundle tBundle = intent.getExtras();

    if (tAction.equals(JPushInterface.ACTION_REGISTRATION_ID)) {
      String tRegistrationId = tBundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
      // The registration id is only logged here, not stored.
      Log.i(TAG, "极光推送注册id: " + tRegistrationId);
    } else if (tAction.equals(JPushInterface.ACTION_MESSAGE_RECEIVED)) {
      String tTitle = tBundle.getString(JPushInterface.EXTRA_TITLE);
      String tMessage = tBundle.getString(JPushInterface.EXTRA_MESSAGE);
      String tExtra = tBundle.getString(JPushInterface.EXTRA_EXTRA);

      // Custom messages carry EXTRA_MESSAGE.
      Log.i(TAG, String.format("极光透传消息, Title: %s; Message: %s; Extra: %s", tTitle, tMessage, tExtra));
    } else if (tAction.equals(JPushInterface.ACTION_NOTIFICATION_RECEIVED)) {
      String tTitle = tBundle.getString(JPushInterface.EXTRA_TITLE);
      String tAlert = tBundle.getString(JPushInterface.EXTRA_ALERT);
      String tExtra = tBundle.getString(JPushInterface.EXTRA_EXTRA);

      // Notifications carry EXTRA_ALERT instead of EXTRA_MESSAGE.
      Log.i(TAG, String.format("极光通知栏消息, Title: %s; Alert: %s; Extra: %s", tTitle, tAlert, tExtra));
    } else {
      Log.i(TAG, String.format("极光未知消息, Action: %s", tAction));
    }
  }

}
