package com.galrivik.zoom.Common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Set;

import unnamed.DialogUtils;
import unnamed.ShareHelper;

/**
 * Receiver to know that user has completed the share. We don't have any option here, to interact
 * with the chosen app. To know which app user selected we will track that in this receiver.
 */
public class SharedPlatformReceiver extends BroadcastReceiver{
  @Override
  public void onReceive(Context context, Intent intent) {
    if (null != intent && null != intent.getExtras()) {
      // Every extra is examined, and each one overwrites the share source, so the last key
      // processed wins.
      Set<String> keys = intent.getExtras().keySet();
      for (String key : keys) {
        // Concatenation turns a null value into "null" instead of throwing.
        String source = "" + intent.getExtras().get(key);
        // Matching is a case-sensitive substring test, and the first match wins. A value matching
        // none of these names is passed on unchanged.
        if (source.contains("facebook")) {
          source = "Facebook";
        } else if (source.contains("Gmail")) {
          source = "Gmail";
        } else if (source.contains("Message")) {
          source = "Messaging";
        } else if (source.contains("twitter")) {
          source = "Twitter";
        } else if (source.contains("hangouts")) {
          source = "Hangouts";
        } else if (source.contains("bluetooth")) {
          source = "Bluetooth";
        } else if (source.contains("email")) {
          source = "Email";
        } else if (source.contains("plus")) {
          source = "Google+";
        } else if (source.contains("outlook")) {
          source = "Outlook";
        } else if (source.contains("whatsapp")) {
          source = "Whatsapp";
        }
        DialogUtils.setShareSource(source);
        ShareHelper.setArticleId(source);
      }
    }
  }
}
