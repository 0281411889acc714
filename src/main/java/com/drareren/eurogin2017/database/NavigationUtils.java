package com.drareren.eurogin2017.database;

import android.content.Context;
import android.content.Intent;
import android.support.v4.b.ac;
import android.support.v4.b.r;
import android.support.v4.b.w;

import com.drareren.eurogin2017.R;
import com.drareren.eurogin2017.activities.WebViewActivity;
import com.drareren.eurogin2017.dialog.MessageDialog;

public class NavigationUtils
{

    /**
     * Opens the page inside the app only when online. When offline, it shows the offline message
     * with an empty title instead.
     */
    public static void openWebPage(Context context, String title, String link, w fragManager)
    {
        boolean isOnline = NetworkUtils.isOnline(context);
        if (isOnline == true)
        {
            Intent detailIntent = new Intent(context, WebViewActivity.class);
            // Any reader of this intent must use these two exact keys.
            detailIntent.putExtra("key-web-view-title", title);
            detailIntent.putExtra("key-web-view-url", link);
            context.startActivity(detailIntent);
        }
        else
        {
            NavigationUtils.showMessageDialog("", context.getString(R.string.offline_message), fragManager);
        }
    }

    /**
     * MessageDialog.TAG is used both to look up the previous dialog and to show the new one, so
     * the two must stay the same tag.
     */
    public static void showMessageDialog(String title, String message, w fragmentManager)
    {
        ac fragmentTransaction = NavigationUtils.beginTransaction(MessageDialog.TAG, fragmentManager);
        MessageDialog dialog = MessageDialog.newInstance();
        dialog.setTitleAndMessage(title, message);
        dialog.a(fragmentTransaction, MessageDialog.TAG);
    }

    /**
     * A fragment already registered under the tag is passed to the transaction only when one is
     * found.
     */
    public static ac beginTransaction(String tag, w fragmentManager)
    {
        ac fragmentTransaction = fragmentManager.a();
        r prevFragment = fragmentManager.a(tag);
        if (prevFragment != null)
        {
            fragmentTransaction.a(prevFragment);
        }
        fragmentTransaction.a((String) null);
        return fragmentTransaction;
    }
}
