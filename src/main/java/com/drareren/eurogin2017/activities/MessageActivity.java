/*
 * Lists the stored messages in a vertical RecyclerView and marks them all read on opening. The
 * list reloads on an UpdateUIEvent and again each time the new-message listener, which is assigned
 * to the inherited field newMessageListener, is called. Back, either the toolbar button or the
 * system key, opens Home in a fresh task unless App.isInProgress() was true when the screen was
 * created.
 */
package com.drareren.eurogin2017.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.MainActivity;
import com.drareren.eurogin2017.R;
import com.drareren.eurogin2017.common.UpdateUIEvent;
import com.drareren.eurogin2017.data.Message;
import com.drareren.eurogin2017.database.EventDatabaseHelper;
import com.drareren.eurogin2017.callbacks.BooleanCallback;
import com.drareren.eurogin2017.model.MessageAdapter;

import java.util.ArrayList;

/**
 * Activity for fetching a list of message objects in
 * order to display them in a recycler view.
 */
public class MessageActivity extends MainActivity {

    /**
     * The adapter is built around this list. The listener refills the same list in place, while
     * onUpdateUIEvent replaces it and passes the new list to the adapter through setMessages.
     */
    private ArrayList<Message> messages;
    private EventDatabaseHelper dataStore;
    private MessageAdapter adapter;

    private boolean homeIsRunning = false;

    @Override
    public void onUpdateUIEvent(UpdateUIEvent event) {
        super.onUpdateUIEvent(event);
        messages = dataStore.getAllMessages();
        adapter.setMessages(messages);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        // Clears the new-message flag and marks every stored message read before the list is
        // loaded.
        App.setNewMessage(false);
        App.getDataStore().markMessagesRead();

        // Must be assigned before setupMessageList, which loads the messages from
        // dataStore.
        dataStore = App.getDataStore();

        setupActionBar(1, getString(R.string.messages));
        setupMessageList();

        searchButton.setVisibility(View.GONE);
        notificationButton.setVisibility(View.GONE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.setBackNavigation(true);
                openHomeIfNotRunning();
                finish();
            }
        });

        // Assigned to a field inherited from MainActivity; this activity never calls it itself.
        newMessageListener = createMessagesListener();
        // When App.isInProgress() is true, openHomeIfNotRunning does not start Home on Back.
        homeIsRunning = App.isInProgress();
    }

    @Override
    public void onBackPressed() {
        // Home is started before super.onBackPressed finishes this activity.
        openHomeIfNotRunning();
        super.onBackPressed();
    }

    private void setupMessageList() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview_messages);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        messages = dataStore.getAllMessages();
        adapter = new MessageAdapter(messages);
        recyclerView.setAdapter(adapter);
    }

    private void openHomeIfNotRunning() {
        if (!homeIsRunning) {
            Intent intent = new Intent(MessageActivity.this, HomeActivity.class);
            // NEW_TASK together with CLEAR_TASK removes the existing task, so Home becomes its
            // only activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    private BooleanCallback createMessagesListener() {
        return new BooleanCallback() {
            @Override
            public void onResult(boolean result) {
                // Clearing and then adding keeps the list object the adapter holds, so
                // notifyDataSetChanged alone redraws the rows.
                if (!messages.isEmpty()) messages.clear();
                App.setNewMessage(false);
                messages.addAll(dataStore.getAllMessages());
                adapter.notifyDataSetChanged();
            }
        };
    }
}
