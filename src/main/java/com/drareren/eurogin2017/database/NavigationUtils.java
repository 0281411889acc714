/*
 * Opens links in the in-app web view and shows message dialogs. openWebPage checks connectivity
 * first and falls back to showMessageDialog with an offline notice. Dialogs go through
 * beginTransaction, which removes any fragment that already has the same tag, so repeated calls do
 * not stack copies.
 */
package com.drareren.eurogin2017.database;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.drareren.eurogin2017.R;
import com.drareren.eurogin2017.activities.WebViewActivity;
import com.drareren.eurogin2017.dialog.MessageDialog;

public class NavigationUtils
{

    public static void openWebPage(Context context, String title, String link, FragmentManager fragManager)
    {
        boolean isOnline = NetworkUtils.isOnline(context);
        if (isOnline)
        {
            Intent detailIntent = new Intent(context, WebViewActivity.class);
            detailIntent.putExtra("key-web-view-title", title);
            detailIntent.putExtra("key-web-view-url", link);
            context.startActivity(detailIntent);
        }
        else
        {
            // Uses an empty title; the text comes from the offline_message string resource.
            NavigationUtils.showMessageDialog("", context.getString(R.string.offline_message), fragManager);
        }
    }

    public static void showMessageDialog(String title, String message, FragmentManager fragmentManager)
    {
        FragmentTransaction fragmentTransaction = NavigationUtils.beginTransaction(MessageDialog.TAG, fragmentManager);
        MessageDialog dialog = MessageDialog.newInstance();
        dialog.setTitleAndMessage(title, message);
        dialog.show(fragmentTransaction, MessageDialog.TAG);
    }

    public static FragmentTransaction beginTransaction(String tag, FragmentManager fragmentManager)
    {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Removing the earlier fragment in the same transaction leaves at most one fragment per
        // tag.
        Fragment prevFragment = fragmentManager.findFragmentByTag(tag);
        if (prevFragment != null)
        {
            fragmentTransaction.remove(prevFragment);
        }
        // Putting the transaction on the back stack lets Back reverse it, which also restores a
        // removed fragment.
        fragmentTransaction.addToBackStack(null);
        return fragmentTransaction;
    }
}
