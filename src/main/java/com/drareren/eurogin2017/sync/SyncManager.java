/*
 * Pulls conference data from a remote API with Volley and hands the parsed results to background
 * storage tasks. It also posts user actions such as logins, code checks, evaluations, questions,
 * notes and page views back to the server. One shared instance comes from getInstance, and syncAll
 * and syncEvaluations start batches of independent requests. Before a download starts, a named
 * sync flag is raised on the App object; failure paths lower it again and post a SyncStatusEvent
 * so listeners can refresh. Reference strings saved in App let syncReferences skip datasets whose
 * server reference is unchanged. The fetch methods save the new reference only after the data was
 * handed off.
 */
package com.drareren.eurogin2017.sync;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.data.Session;
import com.drareren.eurogin2017.data.Intervention;
import com.drareren.eurogin2017.data.MyVisitsResponse;
import com.drareren.eurogin2017.data.Tag;
import com.drareren.eurogin2017.data.Exhibitor;
import com.drareren.eurogin2017.data.Message;
import com.drareren.eurogin2017.data.Chairman;
import com.drareren.eurogin2017.data.Speaker;
import com.drareren.eurogin2017.database.Config;
import com.drareren.eurogin2017.database.EventDatabaseHelper;
import com.drareren.eurogin2017.database.FileListParser;
import com.drareren.eurogin2017.common.PersonName;
import com.drareren.eurogin2017.common.SyncStatusEvent;
import com.drareren.eurogin2017.response.Profile;
import com.drareren.eurogin2017.response.Response;
import com.drareren.eurogin2017.sync2.SaveAbstractsTask;
import com.drareren.eurogin2017.sync2.SyncRunner;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncManager {

    /**
     * Log tag for general messages; sync progress lines use the literal tag "SYNC-LOG" instead, so
     * the two streams can be filtered apart.
     */
    private static final String TAG = SyncManager.class.getSimpleName();
    /**
     * Created lazily by getInstance and then held in this static field, so every caller in the
     * process shares one object.
     */
    private static SyncManager instance;
    /**
     * Set to the App instance by getInstance; it is only passed to the SyncRunner builder that
     * stores messages.
     */
    private Context context;
    /**
     * Application object whose setSyncState flags record which downloads are in progress; the flag
     * names used here are plain string keys.
     */
    private App app;
    /**
     * Database helper from App.getDataStore; this field is used only by markEvaluationSent to
     * record evaluation sync status.
     */
    private EventDatabaseHelper database;
    /**
     * Shared Gson that maps the login, code-check, JSON-request and my-visits replies onto model
     * classes.
     */
    private Gson gson;

    /**
     * Private, so instances come only from getInstance; Gson and the App references are captured
     * once here and reused by every request.
     */
    private SyncManager(Context context) {
        this.gson = new Gson();
        this.context = context;
        this.app = App.getInstance();
        this.database = App.getDataStore();
    }

    /**
     * The first call builds the instance with the App singleton as its context, and every later
     * call returns that same object.
     */
    public static SyncManager getInstance() {
        if (instance == null) {
            instance = new SyncManager(App.getInstance());
        }
        return instance;
    }

    /**
     * Enqueues six independent requests in one go and returns at once. Their responses arrive
     * through Volley callbacks in whatever order the server answers, and no step here waits for
     * another to finish.
     */
    public void syncAll() {
        syncSecondSplash();
        syncReferences();
        syncMessages();
        syncPdfs();
        grabMyVisits();
        fetchAbstracts();
    }

    /**
     * Re-sends every locally stored evaluation that is still unsynced, sessions first and then
     * chairmen and speakers; each evaluation becomes its own POST.
     */
    public void syncEvaluations() {
        submitSessionEvaluations();
        submitSpeakerEvaluations();
    }

    /**
     * Delegates to grabMessages, so both names start the same download.
     */
    public void syncMessages() {
        grabMessages();
    }

    /**
     * Downloads the list of documents tied to the user's sign hash and hands the parsed file list
     * to a SyncRunner. Nothing happens when the sign hash is empty, so the sync_pdf flag is raised
     * only when a request really goes out.
     */
    public void syncPdfs() {
        String signHash = App.loadUser().getSignHash();
        Log.i(TAG, "get SignHash PDF ");
        if (!signHash.isEmpty()) {
            app.setSyncState("sync_pdf", true);
            try {
                // The hash becomes the tail of the URL, so it is URL-encoded first; if encoding
                // throws, the raw hash is used as is.
                signHash = URLEncoder.encode(signHash, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The encoded hash is appended directly to signHashUrl, with no separator added here.
            final String url = Config.ApiUrls.signHashUrl + signHash;
            Log.i(TAG, "Get all documents from " + url);
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.i(TAG, "Document Response: " + response);
                                JSONObject object = new JSONObject(response);
                                // A reply without a Files array stores nothing; in this method
                                // only a parse failure or a network error lowers the sync_pdf
                                // flag.
                                if (object.has("Files")) {
                                    JSONArray array = object.getJSONArray("Files");
                                    // parseFiles returns a raw ArrayList, which is passed
                                    // unchanged to the runner; the runner takes over storing the
                                    // files.
                                    ArrayList files = FileListParser.parseFiles(array);
                                    new SyncRunner.SyncRunnerBuilder()
                                            .setPdfFiles(files)
                                            .execute();
                                    Log.d(TAG, "PDF File list size = " + files.size());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Lowering the flag and posting SyncStatusEvent lets observers
                                // treat the PDF sync as finished even though it failed.
                                app.setSyncState("sync_pdf", false);
                                org.greenrobot.eventbus.EventBus.getDefault().post(new SyncStatusEvent());
                            }
                        }
                    },
                    new ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.i("SYNC-LOG", "Get Messages Error: " + error);
                            Log.i("SYNC-LOG", "Error time: " + error.getNetworkTimeMs());
                            app.setSyncState("sync_pdf", false);
                            org.greenrobot.eventbus.EventBus.getDefault().post(new SyncStatusEvent());
                        }
                    });
            // Uses the same policy as the other requests: a 5-second first timeout and one retry
            // (see retryPolicy).
            stringRequest.setRetryPolicy(retryPolicy());
            App.getRequestQueue().add(stringRequest);
        }
    }

    /**
     * Downloads push messages for the current user. The body is a bare JSON array, which
     * parseMessages turns into Message objects for the SyncRunner. This is the only SyncRunner
     * builder in the class that is built with a context.
     */
    public void grabMessages() {
        app.setSyncState("sync_messages", true);
        Log.i("SYNC-LOG", "grabMessages()");
        // withMobileHash adds the user's hash only when signed in, so a signed-out device requests
        // the same URL without it.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, withMobileHash(Config.ApiUrls.pushUrl),
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray array = new JSONArray(response);
                            ArrayList<Message> messages = parseMessages(array);
                            new SyncRunner.SyncRunnerBuilder(context)

                                    .setMessages(messages)

                                    .execute();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed body is handled like a network failure: the flag is
                            // lowered and a SyncStatusEvent is posted.
                            app.setSyncState("sync_messages", false);
                            org.greenrobot.eventbus.EventBus.getDefault().post(new SyncStatusEvent());
                        }
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("SYNC-LOG", "Get Messages Error: " + error);
                        Log.i("SYNC-LOG", "Error time: " + error.getNetworkTimeMs());
                        app.setSyncState("sync_messages", false);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new SyncStatusEvent());
                    }
                });
        stringRequest.setRetryPolicy(retryPolicy());
        App.getRequestQueue().add(stringRequest);
    }

    /**
     * Fetches the colour for the second splash screen and stores it through
     * App.setSecondSplashBackground. This request raises no sync flag and posts no event, so its
     * failures are only logged.
     */
    private void syncSecondSplash() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Config.ApiUrls.splashUrl,
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject secondSplash = new JSONObject(response);
                            // getString throws when BackgroundColor is absent, and the stored
                            // colour is then left as it was.
                            App.setSecondSplashBackground(secondSplash.getString("BackgroundColor"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i(TAG, "Second Splash Error: " + error);
                        Log.i(TAG, "Error time: " + error.getNetworkTimeMs());
                    }
                });
        stringRequest.setRetryPolicy(retryPolicy());
        App.getRequestQueue().add(stringRequest);
    }

    /**
     * Posts a question about one intervention. The intervention id, the question text and the push
     * token fill questionUrlFormat in that order. The server's raw reply or Volley's localized
     * error text goes to the callback.
     */
    public void postQuestion(String question, int interventionId, final ResponseCallback callback) {
        String notificationId = App.getPushToken();
        String url = String.format(Config.ApiUrls.questionUrlFormat, interventionId, question, notificationId);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        callback.onSuccess(response);
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley errors that carry no message give a null localized message here,
                        // so onError may receive null.
                        callback.onError(error.getLocalizedMessage());
                    }
                });
        stringRequest.setRetryPolicy(retryPolicy());
        App.getRequestQueue().add(stringRequest);
    }

    /**
     * Signs the user in with email and password. On success the profile is saved through
     * App.saveUser and a PersonName event is posted. The callback is called only on failure, with
     * the server's error message or Volley's error text.
     */
    public void login(String email, String password, final SimpleCallback callback) {
        try {
            if (email != null) {
                // A null email skips encoding, and String.format then writes it into the URL as
                // the text "null".
                email = URLEncoder.encode(email, "UTF-8");
            }
            password = URLEncoder.encode(password, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final String notificationHash = App.getPushToken();
        final String url = String.format(Config.ApiUrls.loginUrlFormat, email, password, notificationHash);
        // Logs the same URL with the password replaced by ***, so this log line does not carry the
        // password.
        Log.i(TAG, "Marlow @ login url: " + String.format(Config.ApiUrls.loginUrlFormat, email, "***", notificationHash));
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The body is parsed twice: first as Response to read the error message,
                        // then as Profile when that message is empty.
                        Response r = gson.fromJson(response, Response.class);
                        // TextUtils.isEmpty treats a missing (null) error message and an empty one
                        // alike, and both count as success.
                        if (TextUtils.isEmpty(r.getErrorMessage())) {
                            Profile profile = gson.fromJson(response, Profile.class);
                            App.saveUser(profile);
                            org.greenrobot.eventbus.EventBus.getDefault().post(new PersonName(profile.getFirstname(), profile.getLastname()));
                        } else {
                            Log.v(TAG, "login error: " + r.getErrorMessage());
                            callback.onResult(r.getErrorMessage());
                        }
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onResult(error.getLocalizedMessage());
                    }
                });
        stringRequest.setRetryPolicy(retryPolicy());
        App.getRequestQueue().add(stringRequest);
    }

    /**
     * URL-encodes the token, fills it into signinUrl and posts it through postJsonRequest. That
     * method reports the server's message or a failure to the callback.
     */
    public void fetchByToken(String token, final ResponseCallback callback) {
        try {
            token = URLEncoder.encode(token, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = String.format(Config.ApiUrls.signinUrl, token);
        postJsonRequest(url, callback);
    }

    /**
     * Follows the same flow as fetchByToken, but fills the encoded email into phoneUrl.
     */
    public void fetchByEmail(String email, final ResponseCallback callback) {
        try {
            email = URLEncoder.encode(email, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = String.format(Config.ApiUrls.phoneUrl, email);
        postJsonRequest(url, callback);
    }

    /**
     * Checks a code sent to the user. Success needs both an empty error message and a profile with
     * a non-empty sign hash; only then is the user saved and a PersonName event posted.
     */
    public void verifyCode(String email, String code, final SimpleCallback callback) {
        Log.i(TAG, "verifyCode: " + email);
        try {
            email = URLEncoder.encode(email, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Only the email is URL-encoded; the code goes into codeUrlFormat exactly as given.
        final String url = String.format(Config.ApiUrls.codeUrlFormat, email, code);
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Response r = gson.fromJson(response, Response.class);
                        if (r.getErrorMessage().isEmpty()){
                            Profile profile = gson.fromJson(response, Profile.class);

                            // A reply with no error message but no sign hash still counts as a
                            // failure, and the whole raw response is then passed to the callback.
                            if(profile != null && profile.getSignHash() != null && !profile.getSignHash().isEmpty()){
                                App.saveUser(profile);
                                org.greenrobot.eventbus.EventBus.getDefault().post(new PersonName(profile.getFirstname(), profile.getLastname()));
                            }else{
                                Log.v(TAG, "code error: " + response);
                                callback.onResult(response);
                            }

                        } else {
                            Log.v(TAG, "code error: " + r.getErrorMessage());
                            callback.onResult(r.getErrorMessage());
                        }
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.v(TAG, "code error: " + error.getLocalizedMessage());
                        callback.onResult(error.getLocalizedMessage());
                    }
                });
        request.setRetryPolicy(retryPolicy());
        App.getRequestQueue().add(request);
    }

    /**
     * Sends a POST with no body and expects a JSON object back. The object is turned back into a
     * string and read by Gson as Response. An empty error message passes getMessage to onSuccess;
     * any other message sends the fixed text "Failed" to onError, and network errors pass Volley's
     * message instead.
     */
    private void postJsonRequest(String url, final ResponseCallback callback) {
        // The null argument is the request body, so all data travels in the URL.
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, null,
                new Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Response r = gson.fromJson(response.toString(), Response.class);
                        if (r.getErrorMessage().isEmpty()) {
                            callback.onSuccess(r.getMessage());
                        } else {
                            Log.v(TAG, "login error: " + r);
                            callback.onError("Failed");
                        }
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i(TAG, "Post Json Request Error: " + error);
                        Log.i(TAG, "Error time: " + error.getNetworkTimeMs());
                        callback.onError(error.getLocalizedMessage());
                    }
                });
        stringRequest.setRetryPolicy(retryPolicy());
        App.getRequestQueue().add(stringRequest);
    }

    /**
     * Sends one evaluation and records the outcome in the database. A score above zero and a
     * non-empty comment each make the record worth sending. Example: evaluation 0 with comment
     * "Great talk" gives eval "" and comments "Great+talk", because URLEncoder turns spaces into
     * plus signs.
     */
    public void submitEvaluation(String type, String id, int evaluation, String comment) {
        // The device id is read straight from the push_token preference and defaults to an empty
        // string when none is stored.
        String deviceID = App.getPreferences().getString("push_token", "");

        boolean canSync = false;
        String eval = "";
        // Zero or a negative score means no score, and eval then stays empty in the URL.
        if (evaluation > 0) {
            eval = String.valueOf(evaluation);
            canSync = true;
        }
        String comments = "";
        if (!comment.isEmpty()) {
            try {
                comments = URLEncoder.encode(comment, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            canSync = true;
        }

        // Sync only data which has values other than default
        if (canSync) {
            // The query is built by hand with the fixed e=612 and device=android pairs; type and
            // id are inserted without encoding.
            String url = Config.ApiUrls.evalUrl +
                    "?e=612&device=android&deviceID=" + deviceID +
                    "&type=" + type + "&ID=" + id + "&eval=" + eval + "&comments=" + comments;

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Only a body exactly equal to "ok" stores status 1; any other body
                            // stores 0.
                            boolean result = response.equals("ok");
                            int syncStatus = 0;
                            if (result) {
                                syncStatus = 1;
                            }
                            markEvaluationSent(type, id, syncStatus);
                        }
                    },
                    new ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network failure also stores status 0 for this record.
                            markEvaluationSent(type, id, 0);
                        }
                    });
            App.getRequestQueue().add(stringRequest);
        } else if (!comment.isEmpty()) {
            markEvaluationSent(type, id, 0);
        }
    }

    /**
     * Downloads the user's saved sessions, faculties and exhibitors in one request and lets
     * MyVisitsResponse.storeData persist them. The three flags are raised together here and
     * lowered together on a network failure.
     */
    private void grabMyVisits() {
        app.setSyncState("sync_my_visits_sessions", true);
        app.setSyncState("sync_my_visits_faculties", true);
        app.setSyncState("sync_my_visits_exhibitors", true);
        String mh = App.loadUser().getSignHash();
        // Unlike withMobileHash, this checks the sign hash itself, and an empty hash leaves the
        // parameter off. Example: hash abc makes the URL myVisitsUrl followed by &mobilehash=abc.
        String mobilehashStr = mh.isEmpty() ? "" : String.format("&mobilehash=%s", mh);
        String url = Config.ApiUrls.myVisitsUrl + mobilehashStr;
        Log.i("SYNC-LOG", "grabMyVisits URL: " + url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "Grab My Visits A "+url);
                        // Gson maps the whole body onto MyVisitsResponse, and storeData then does
                        // the saving.
                        gson.fromJson(response, MyVisitsResponse.class).storeData();
                        Log.i(TAG, "Grab My Visits B "+url);
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i(TAG, "Grab My Visits C "+url);
                        Log.i("SYNC-LOG", "My Visits Error: " + error);
                        Log.i("SYNC-LOG", "Error time: " + error.getNetworkTimeMs());
                        app.setSyncState("sync_my_visits_sessions", false);
                        app.setSyncState("sync_my_visits_faculties", false);
                        app.setSyncState("sync_my_visits_exhibitors", false);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new SyncStatusEvent());
                        Log.i(TAG, "Grab My Visits D "+url);
                    }
                });
        stringRequest.setRetryPolicy(retryPolicy());
        App.getRequestQueue().add(stringRequest);
    }

    /**
     * Shared builder for the callback-style POSTs. The fixed pairs e=612, device=android and
     * deviceID come first, then each params entry as key=value, all joined by &. Values are used
     * as given, so callers encode free text first. Example: {session=42, action=delete} gives
     * destination?e=612&device=android&deviceID=<token>&session=42&action=delete, with the last
     * two in HashMap order.
     */
    private void sendPostRequest(String destination, Map<String, String> params,
                                 Listener<String> listener, ErrorListener errorListener) {
        List<String> parameters = new ArrayList<>();
        parameters.add("e=612");
        parameters.add("device=android");
        parameters.add("deviceID=" + App.getPushToken());
        for (Map.Entry<String, String> entry : params.entrySet()) {
            parameters.add(entry.getKey() + "=" + entry.getValue().toString());
        }
        String url = destination + "?" + TextUtils.join("&", parameters);
        Log.i(TAG, "stringPostRequest: " + url);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, listener, errorListener);
        stringRequest.setRetryPolicy(retryPolicy());
        App.getRequestQueue().add(stringRequest);
    }

    /**
     * Reports a page view to callbackUrl. The page name is URL-encoded before it enters the query,
     * and the response is only logged.
     */
    public void logPageView(String pageName) {
        try {
            pageName = URLEncoder.encode(pageName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map<String, String> parameters = new HashMap<>();
        parameters.put("page", pageName);
        sendPostRequest(Config.ApiUrls.callbackUrl, parameters,
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "onResponse: " + response);
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i(TAG, "Post Callback Error: " + error);
                        Log.i(TAG, "Error time: " + error.getNetworkTimeMs());
                    }
                });
    }

    /**
     * Adds a session to the user's visit list on the server, or removes it when add is false.
     * Nothing is sent without a sign hash. The hash is not put in the query; the device is
     * identified through the deviceID pair.
     */
    public void setSessionVisit(int id, boolean add) {
        String mobilehash = App.loadUser().getSignHash();
        if (!mobilehash.isEmpty()) {
            Map<String, String> parameters = new HashMap<>();
            parameters.put("session", Integer.toString(id));
            // Removal is marked only by the extra action=delete pair; an add sends the session id
            // alone.
            if (!add) {
                parameters.put("action", "delete");
            }
            sendPostRequest(Config.ApiUrls.callbackUrl, parameters,
                    new Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.i(TAG, "onResponse: " + response);
                        }
                    },
                    new ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.i(TAG, "Add session to visits Error: " + error);
                            Log.i(TAG, "Error time: " + error.getNetworkTimeMs());
                        }
                    });
        }
    }

    /**
     * Saves a free-text note for a session, with the note URL-encoded. Like setSessionVisit, it
     * does nothing without a sign hash and only logs the outcome.
     */
    public void addSessionNote(String id, String notes) {
        String mobilehash = App.loadUser().getSignHash();
        if (!mobilehash.isEmpty()) {
            Map<String, String> parameters = new HashMap<>();
            parameters.put("session", id);
            try {
                notes = URLEncoder.encode(notes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            parameters.put("note", notes);
            sendPostRequest(Config.ApiUrls.callbackUrl, parameters,
                    new Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.i(TAG, "onResponse: " + response);
                        }
                    },
                    new ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.i(TAG, "Add session note Error: " + error);
                            Log.i(TAG, "Error time: " + error.getNetworkTimeMs());
                        }
                    });
        }
    }

    /**
     * Routes the status by type: "speaker" updates the person record, and any other type updates
     * the session record.
     */
    private void markEvaluationSent(String type, String id, int sentStatus) {
        if (type.equals("speaker")) {
            database.setPersonSyncStatus(id, sentStatus);
        } else {
            database.setSessionSyncStatus(id, sentStatus);
        }
    }

    /**
     * Builds an Intervention from one JSON object. getString throws on the first missing key and
     * the remaining reads are skipped, so later fields keep their empty or -1 defaults. Id and
     * SessionId must be numeric text: an empty default makes Integer.parseInt throw
     * NumberFormatException, which is not a JSONException.
     */
    private Intervention parseIntervention(JSONObject json) {
        Intervention intervention = new Intervention();
        String id = "";
        String idSession = "";
        String title = "";
        String start = "";
        String finish = "";
        String abstr = "";
        String interactiveUrl = "";
        int ordre = -1;

        try {
            id = json.getString("Id");
            idSession = json.getString("SessionId");
            title = json.getString("Title");
            start = json.getString("Start");
            finish = json.getString("Finish");
            abstr = json.getString("Abstract");
            interactiveUrl = json.getString("InteractiveUrl");
            // Ordre may be JSON null, and the order then stays -1.
            if (!json.isNull("Ordre")) {
                ordre = json.getInt("Ordre");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        intervention.setInterventionId(Integer.parseInt(id));
        intervention.setSessionId(Integer.parseInt(idSession));
        intervention.setTitle(title);
        intervention.setStartTime(start);
        intervention.setEndTime(finish);
        intervention.setAbstract(abstr);
        intervention.setInteractiveUrl(interactiveUrl);
        intervention.setOrder(ordre);

        return intervention;
    }

    /**
     * Parses the elements in array order; getJSONObject throws JSONException when an element is
     * not an object, which aborts the whole list.
     */
    private ArrayList<Intervention> parseInterventions(JSONArray array) throws JSONException {
        ArrayList<Intervention> interventions = new ArrayList<>();
        for (int c = 0; c < array.length(); c++) {
            JSONObject json = array.getJSONObject(c);
            Intervention intervention = parseIntervention(json);

            interventions.add(intervention);
        }
        return interventions;
    }

    /**
     * Maps Id to the room name, Code to the building and Label to the floor; a missing key leaves
     * that field and every later one empty.
     */
    private Tag parseTag(JSONObject json) {
        String id = "";
        String building = "";
        String floor = "";

        try {
            id = json.getString("Id");
            building = json.getString("Code");
            floor = json.getString("Label");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Tag room = new Tag();
        room.setRoomName(id);
        room.setBuilding(building);
        room.setFloor(floor);
        return room;
    }

    /**
     * Follows the same pattern as parseInterventions: one Tag per array element, kept in array
     * order.
     */
    private ArrayList<Tag> parseTags(JSONArray array) throws JSONException {
        ArrayList<Tag> rooms = new ArrayList<>();
        for (int c = 0; c < array.length(); c++) {
            JSONObject json = array.getJSONObject(c);
            Tag room = parseTag(json);
            rooms.add(room);
        }
        return rooms;
    }

    /**
     * Builds a Session from one JSON object. Local names and setters do not follow the JSON keys,
     * so the mapping by key is: Id to facultyId, LabelTypeSession to name, Title to title, Date to
     * department, Start to office, Finish to building, Room to website, Number to email, Summary
     * to bio, InteractiveUrl to photo, LabelCategorySession to phone, LabelThemeSession to mobile,
     * and LogoUrl to fax.
     */
    private Session parseSession(JSONObject json) {
        ArrayList<String> topics = new ArrayList<>();
        String id = "";
        String name = "";
        String title = "";
        String words = "";
        String building = "";
        String website = "";
        String email = "";
        String bio = "";
        String photo = "";
        String phone = "";
        String fax = "";
        String mobile = "";
        int level = -1;
        String office = "";
        int votes = -1;
        int ratingid = -1;
        int minutes = -1;

        try {
            id = json.getString("Id");
            name = json.getString("LabelTypeSession");
            title = json.getString("Title");
            words = json.getString("Date");
            building = json.getString("Start");
            website = json.getString("Finish");
            email = json.getString("Room");
            bio = json.getString("Number");
            photo = json.getString("Summary");
            mobile = json.getString("InteractiveUrl");
            phone = json.getString("LabelCategorySession");
            fax = json.getString("LabelThemeSession");
            office = json.getString("LogoUrl");

            // The four numeric keys are optional. When one is JSON null, its field keeps -1: Ordre
            // gives minutes, IdCategorySession gives level, IdThemeSession gives votes and
            // IdTypeSession gives rating.
            if (!json.isNull("Ordre")) {
                minutes = json.getInt("Ordre");
            }

            if (!json.isNull("IdCategorySession")) {
                level = json.getInt("IdCategorySession");
            }

            if (!json.isNull("IdThemeSession")) {
                votes = json.getInt("IdThemeSession");
            }

            if (!json.isNull("IdTypeSession")) {
                ratingid = json.getInt("IdTypeSession");
            }

            // Only each tag's Id is kept, as text in the topics list. A missing Tags array throws
            // and leaves topics empty, while the fields read before it are kept.
            JSONArray tags = json.getJSONArray("Tags");
            for (int i = 0; i < tags.length(); i++) {
                JSONObject tag = tags.getJSONObject(i);
                Tag room = new Tag();
                room.setRoomName(tag.getString("Id"));
                topics.add(tag.getString("Id"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Session faculty = new Session();
        faculty.setFacultyId(Integer.parseInt(id));
        faculty.setName(name);
        faculty.setTitle(title);
        faculty.setDepartment(words);
        faculty.setOffice(building);
        faculty.setBuilding(website);
        faculty.setWebsite(email);
        faculty.setEmail(bio);
        faculty.setBio(photo);
        faculty.setPhoto(mobile);
        faculty.setTopics(topics);
        faculty.setLevel(level);
        faculty.setVotes(votes);
        faculty.setRating(ratingid);
        faculty.setMobile(fax);
        faculty.setPhone(phone);
        faculty.setFax(office);
        faculty.setMinutes(minutes);

        return faculty;
    }

    private ArrayList<Session> parseSessions(JSONArray array) throws JSONException {
        ArrayList<Session> sessions = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            Session session = parseSession(json);
            sessions.add(session);
        }
        return sessions;
    }

    /**
     * Maps chairman JSON onto Chairman by key: SessionId to sessionId, Quality to title, Lastname
     * to startDate, Firstname to endDate, Num to room, City to location, Country to speaker, Title
     * to summary and LogoUrl to place.
     */
    private Chairman parseChairman(JSONObject json) {
        String sessionId = "";
        String quality = "";
        String lastname = "";
        String firstname = "";
        String num = "";
        String city = "";
        String country = "";
        String title = "";
        String logoUrl = "";
        try {
            sessionId = json.getString("SessionId");
            quality = json.getString("Quality");
            lastname = json.getString("Lastname");
            firstname = json.getString("Firstname");
            num = json.getString("Num");
            city = json.getString("City");
            country = json.getString("Country");
            title = json.getString("Title");
            logoUrl = json.getString("LogoUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Chairman chairman = new Chairman();
        chairman.setSessionId(Integer.parseInt(sessionId));
        chairman.setTitle(quality);
        chairman.setStartDate(lastname);
        chairman.setEndDate(firstname);
        chairman.setRoom(num);
        chairman.setLocation(city);
        chairman.setSpeaker(country);
        chairman.setSummary(title);
        chairman.setPlace(logoUrl);
        return chairman;
    }

    private ArrayList<Chairman> parseChairmen(JSONArray array) throws JSONException {
        ArrayList<Chairman> chairmen = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            Chairman chairman = parseChairman(json);
            chairmen.add(chairman);
        }
        return chairmen;
    }

    /**
     * Uses the same key layout as parseChairman, except that InterventionId is stored through
     * setSessionId; the other fields go to the same setters.
     */
    private Speaker parseSpeaker(JSONObject json) {
        String interventionId = "";
        String quality = "";
        String lastname = "";
        String firstname = "";
        String num = "";
        String city = "";
        String country = "";
        String title = "";
        String logoUrl = "";

        try {
            interventionId = json.getString("InterventionId");
            quality = json.getString("Quality");
            lastname = json.getString("Lastname");
            firstname = json.getString("Firstname");
            num = json.getString("Num");
            city = json.getString("City");
            country = json.getString("Country");
            title = json.getString("Title");
            logoUrl = json.getString("LogoUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Speaker visitReport = new Speaker();
        visitReport.setSessionId(Integer.parseInt(interventionId));
        visitReport.setTitle(quality);
        visitReport.setStartDate(lastname);
        visitReport.setEndDate(firstname);
        visitReport.setRoom(num);
        visitReport.setLocation(city);
        visitReport.setSpeaker(country);
        visitReport.setSummary(title);
        visitReport.setPlace(logoUrl);
        return visitReport;
    }

    /**
     * Builds one Speaker per array element, in order; a non-object element aborts the whole list
     * with JSONException.
     */
    private ArrayList<Speaker> parseSpeakers(JSONArray array) throws JSONException {
        ArrayList<Speaker> speakers = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            Speaker visitReport = parseSpeaker(json);
            speakers.add(visitReport);
        }

        return speakers;
    }

    /**
     * Maps exhibitor JSON onto Exhibitor by key: ExhibitorId to sessionId, Firm to title,
     * ContactLastname to subtitle, ContactFirstname to date, ContactEmail to startTime,
     * ContactAddress to endTime, ContactZipCode to room, ContactCity to track, ContactCountry to
     * speakers, ContactPhone to description, StandName to level, StandX to tags, StandY to
     * language, LogoUrl to url, Url to format, LegalName to slides, Type to imageUrl, Description
     * to category and Parcours to code.
     */
    private Exhibitor parseExhibitor(JSONObject json) {
        int exhibitorId = -1;
        String firm = "";
        String contactLastname = "";
        String contactFirstname = "";
        String contactEmail = "";
        String contactAddress = "";
        String contactZipCode = "";
        String contactCity = "";
        String contactCountry = "";
        String contactPhone = "";
        String standName = "";
        String standX = "";
        String standY = "";
        String url = "";
        String format = "";
        String slides = "";
        String imageUrl = "";
        String description = "";
        String code = "";

        try {
            // ExhibitorId is read with getInt, so a missing id leaves -1 and skips every later
            // key, with no number parsing that could fail afterwards.
            exhibitorId = json.getInt("ExhibitorId");
            firm = json.getString("Firm");
            contactLastname = json.getString("ContactLastname");
            contactFirstname = json.getString("ContactFirstname");
            contactEmail = json.getString("ContactEmail");
            contactAddress = json.getString("ContactAddress");
            contactZipCode = json.getString("ContactZipCode");
            contactCity = json.getString("ContactCity");
            contactCountry = json.getString("ContactCountry");
            contactPhone = json.getString("ContactPhone");
            url = json.getString("LogoUrl");
            format = json.getString("Url");
            slides = json.getString("LegalName");
            imageUrl = json.getString("Type");
            description = json.getString("Description");
            code = json.getString("Parcours");

            // The stand keys are optional and stay empty when JSON null. They are read last, so
            // any earlier missing key also leaves them empty.
            if (!json.isNull("StandName")) {
                standName = json.getString("StandName");
            }
            if (!json.isNull("StandX")) {
                standX = json.getString("StandX");
            }
            if (!json.isNull("StandY")) {
                standY = json.getString("StandY");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Exhibitor session = new Exhibitor();
        session.setSessionId(exhibitorId);
        session.setTitle(firm);
        session.setSubtitle(contactLastname);
        session.setDate(contactFirstname);
        // Android's getString returns a JSON null as the text "null". For ContactEmail, Url and
        // LegalName that text is turned back into an empty string; the other fields keep "null" as
        // text.
        session.setStartTime(contactEmail.equalsIgnoreCase("null") ? "" : contactEmail);
        session.setEndTime(contactAddress);
        session.setRoom(contactZipCode);
        session.setTrack(contactCity);
        session.setSpeakers(contactCountry);
        session.setDescription(contactPhone);
        session.setLevel(standName);
        session.setTags(standX);
        session.setLanguage(standY);
        session.setUrl(url);
        session.setFormat(format.equalsIgnoreCase("null") ? "" : format);
        session.setSlides(slides.equalsIgnoreCase("null") ? "" : slides);
        session.setImageUrl(imageUrl);
        session.setCategory(description);
        session.setCode(code);
        return session;
    }

    private ArrayList<Exhibitor> parseExhibitors(JSONArray array) throws JSONException {
        ArrayList<Exhibitor> exhibitors = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            Exhibitor session = parseExhibitor(json);
            exhibitors.add(session);
        }

        return exhibitors;
    }

    /**
     * Stores Id as trackId, Message as trackName and Date as trackColor; every message gets order
     * 1.
     */
    private Message parseMessage(JSONObject json) {
        int id = -1;
        String message = "";
        String date = "";

        try {
            id = json.getInt("Id");
            message = json.getString("Message");
            date = json.getString("Date");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Message track = new Message();
        track.setTrackId(id);
        track.setTrackName(message);
        track.setTrackColor(date);
        track.setTrackOrder(1);
        return track;
    }

    /**
     * Builds one Message per array element in order, for grabMessages to pass to its SyncRunner.
     */
    private ArrayList<Message> parseMessages(JSONArray array) throws JSONException {
        ArrayList<Message> tracks = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            Message track = parseMessage(json);
            tracks.add(track);
        }

        return tracks;
    }

    /**
     * Reads the server's reference string for each dataset, compares it with the one saved in App
     * and starts a fetch only where they differ. Where nothing changed, the matching flags are
     * lowered and a SyncStatusEvent is posted at once, so listeners see those datasets as done
     * without a download.
     */
    private void syncReferences() {
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, Config.ApiUrls.apiFileUrl, null,
                new Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String tempSessionRef = response.getString("Sessions");
                            String tempInterventionRef = response.getString("Interventions");
                            String tempSpeakersRef = response.getString("Speakers");
                            String tempChairmenRef = response.getString("Chairmen");
                            String tempExhibitorsRef = response.getString("Exhibitors");
                            // getString throws when any of the six keys is absent, and every
                            // comparison below is then skipped; the error is only printed.
                            String tempSecondSplashRef = response.getString("SecondSplash");

                            // Sessions and interventions are decided on both references together:
                            // a change in either one fetches both datasets, and both are skipped
                            // only when both references match.
                            if (tempSessionRef.equals(App.getSessions())
                                    && tempInterventionRef.equals(App.getInterventions())) {
                                Log.i("SYNC-LOG", "Session no need update");
                                app.setSyncState("sync_sessions", false);
                                app.setSyncState("sync_tags", false);
                                org.greenrobot.eventbus.EventBus.getDefault().post(new SyncStatusEvent());
                            } else {
                                Log.i("SYNC-LOG", "Session should update");
                                // The new reference goes to fetchSessions, which saves it only
                                // after a successful parse; a failed fetch leaves the old
                                // reference, so the comparison differs again on the next run.
                                fetchSessions(tempSessionRef);
                            }
                            if (tempSessionRef.equals(App.getSessions())
                                    && tempInterventionRef.equals(App.getInterventions())) {
                                Log.i("SYNC-LOG", "Intervention no need update");
                                app.setSyncState("sync_interventions", false);
                                org.greenrobot.eventbus.EventBus.getDefault().post(new SyncStatusEvent());
                            } else {
                                Log.i("SYNC-LOG", "Intervention should update");
                                fetchInterventions(tempInterventionRef);
                            }
                            if (!tempExhibitorsRef.equals(App.getExhibitors())) {
                                Log.i("SYNC-LOG", "Exhibitor should update");
                                fetchExhibitors(tempExhibitorsRef);
                            } else {
                                Log.i("SYNC-LOG", "Exhibitor no need update");
                                app.setSyncState("sync_exhibitors", false);
                                org.greenrobot.eventbus.EventBus.getDefault().post(new SyncStatusEvent());
                            }
                            if (!tempSpeakersRef.equals(App.getSpeakers())) {
                                Log.i("SYNC-LOG", "Speaker should update");
                                fetchSpeakers(tempSpeakersRef);
                            } else {
                                Log.i("SYNC-LOG", "Speaker no need update");
                                app.setSyncState("sync_speakers", false);
                                org.greenrobot.eventbus.EventBus.getDefault().post(new SyncStatusEvent());
                            }
                            if (!tempChairmenRef.equals(App.getChairmen())) {
                                Log.i("SYNC-LOG", "Chairmen should update");
                                fetchChairmen(tempChairmenRef);
                            } else {
                                Log.i("SYNC-LOG", "Chairmen no need update");
                                app.setSyncState("sync_chairmen", false);
                                org.greenrobot.eventbus.EventBus.getDefault().post(new SyncStatusEvent());
                            }

                            Log.i("SYNC-LOG", "SecondSplash tempSecondSplashRef: " + tempSecondSplashRef);
                            // An empty splash reference clears the saved one. Otherwise a changed
                            // reference starts downloadSecondSplash, which saves the reference
                            // once the image arrives.
                            if (!tempSecondSplashRef.isEmpty()) {
                                if (!tempSecondSplashRef.equals(App.getSecondSplash())) {
                                    Log.i("SYNC-LOG", "SecondSplash should update");
                                    downloadSecondSplash(tempSecondSplashRef);
                                } else {
                                    Log.i("SYNC-LOG", "SecondSplash no need update");
                                }
                            } else {
                                Log.i("SYNC-LOG", "SecondSplash not needed");
                                App.setSecondSplash("");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i(TAG, "Update reference Error: " + error);
                        Log.i(TAG, "Error time: " + error.getNetworkTimeMs());
                    }
                });
        jsonRequest.setRetryPolicy(retryPolicy());
        App.getRequestQueue().add(jsonRequest);
    }

    /**
     * Downloads tags and sessions together from sessionsUrl. The url parameter is not the request
     * address but the reference string saved on success. Tags go to one SyncRunner and sessions to
     * another, and then the reference is saved.
     */
    private void fetchSessions(final String url) {
        app.setSyncState("sync_sessions", true);
        app.setSyncState("sync_tags", true);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, withMobileHash(Config.ApiUrls.sessionsUrl), null,
                new Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.i(TAG, "URL for sessions A "+withMobileHash(Config.ApiUrls.sessionsUrl));
                            // A missing Tags array also stops the sessions from being processed,
                            // because the exception skips the rest of the block.
                            JSONArray tagsArr = response.getJSONArray("Tags");
                            ArrayList<Tag> tags = parseTags(tagsArr);
                            new SyncRunner.SyncRunnerBuilder()
                                    .setTags(tags)
                                    .execute();
                            Log.v(TAG, "Tags list size = " + tags.size());

                            Log.i(TAG, "URL for sessions B "+withMobileHash(Config.ApiUrls.sessionsUrl));
                            JSONArray sessionsArr = response.getJSONArray("Sessions");
                            ArrayList<Session> sessions = parseSessions(sessionsArr);
                            new SyncRunner.SyncRunnerBuilder()
                                    .setSessions(sessions)
                                    .execute();
                            Log.v(TAG, "Sessions list size = " + sessions.size());

                            Log.i(TAG, "URL for sessions C "+withMobileHash(Config.ApiUrls.sessionsUrl));
                            // The reference is saved last, so a parse failure above keeps the old
                            // value and syncReferences fetches again next time.
                            App.setSessions(url);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            app.setSyncState("sync_sessions", false);
                            app.setSyncState("sync_tags", false);
                            org.greenrobot.eventbus.EventBus.getDefault().post(new SyncStatusEvent());
                        }
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("SYNC-LOG", "Sessions Error: " + error);
                        Log.i("SYNC-LOG", "Error time: " + error.getNetworkTimeMs());
                        app.setSyncState("sync_sessions", false);
                        app.setSyncState("sync_tags", false);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new SyncStatusEvent());
                    }
                });
        jsonRequest.setRetryPolicy(retryPolicy());
        App.getRequestQueue().add(jsonRequest);
    }

    /**
     * Downloads interventions as a bare JSON array from interventionsUrl, hands them to a
     * SyncRunner and then saves the reference passed in as url; that parameter never reaches the
     * request.
     */
    private void fetchInterventions(final String url) {
        app.setSyncState("sync_interventions", true);
        StringRequest jsonRequest = new StringRequest(Request.Method.GET, withMobileHash(Config.ApiUrls.interventionsUrl),
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.i(TAG, "URL for interventions A "+withMobileHash(Config.ApiUrls.interventionsUrl));
                            JSONArray interventionsArr = new JSONArray(response);
                            ArrayList<Intervention> interventions = parseInterventions(interventionsArr);
                            new SyncRunner.SyncRunnerBuilder()
                                    .setInterventions(interventions)
                                    .execute();
                            App.setInterventions(url);
                            Log.i(TAG, "URL for interventions B "+withMobileHash(Config.ApiUrls.interventionsUrl));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            app.setSyncState("sync_interventions", false);
                            org.greenrobot.eventbus.EventBus.getDefault().post(new SyncStatusEvent());
                        }
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("SYNC-LOG", "Intervention Error: " + error);
                        Log.i("SYNC-LOG", "Error time: " + error.getNetworkTimeMs());
                        app.setSyncState("sync_interventions", false);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new SyncStatusEvent());
                    }
                });
        jsonRequest.setRetryPolicy(retryPolicy());
        App.getRequestQueue().add(jsonRequest);
    }

    /**
     * Works like fetchInterventions, for chairmen: bare array, SyncRunner, then App.setChairmen
     * with the reference.
     */
    private void fetchChairmen(final String url) {
        app.setSyncState("sync_chairmen", true);
        StringRequest jsonRequest = new StringRequest(Request.Method.GET, withMobileHash(Config.ApiUrls.chairmenUrl),
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray chairmenArr = new JSONArray(response);
                            ArrayList<Chairman> chairmen = parseChairmen(chairmenArr);
                            new SyncRunner.SyncRunnerBuilder()
                                    .setChairmen(chairmen)
                                    .execute();
                            App.setChairmen(url);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            app.setSyncState("sync_chairmen", false);
                            org.greenrobot.eventbus.EventBus.getDefault().post(new SyncStatusEvent());
                        }
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("SYNC-LOG", "Chairmen Error: " + error);
                        Log.i("SYNC-LOG", "Error time: " + error.getNetworkTimeMs());
                        app.setSyncState("sync_chairmen", false);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new SyncStatusEvent());
                    }
                });
        jsonRequest.setRetryPolicy(retryPolicy());
        App.getRequestQueue().add(jsonRequest);
    }

    /**
     * Works like fetchInterventions, for speakers: the reference is saved through App.setSpeakers
     * only after parsing succeeds.
     */
    private void fetchSpeakers(final String url) {
        app.setSyncState("sync_speakers", true);
        StringRequest jsonRequest = new StringRequest(Request.Method.GET, withMobileHash(Config.ApiUrls.speakersUrl),
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray speakersArr = new JSONArray(response);
                            ArrayList<Speaker> speakers = parseSpeakers(speakersArr);
                            new SyncRunner.SyncRunnerBuilder()
                                    .setSpeakers(speakers)
                                    .execute();
                            App.setSpeakers(url);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            app.setSyncState("sync_speakers", false);
                            org.greenrobot.eventbus.EventBus.getDefault().post(new SyncStatusEvent());
                        }
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("SYNC-LOG", "Speaker Error: " + error);
                        Log.i("SYNC-LOG", "Error time: " + error.getNetworkTimeMs());
                        app.setSyncState("sync_speakers", false);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new SyncStatusEvent());
                    }
                });
        jsonRequest.setRetryPolicy(retryPolicy());
        App.getRequestQueue().add(jsonRequest);
    }

    /**
     * Works like fetchInterventions, for exhibitors: the reference is saved through
     * App.setExhibitors only after parsing succeeds.
     */
    private void fetchExhibitors(final String url) {
        app.setSyncState("sync_exhibitors", true);
        StringRequest jsonRequest = new StringRequest(Request.Method.GET, withMobileHash(Config.ApiUrls.exhibitorsUrl),
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray exhibitorsArr = new JSONArray(response);
                            ArrayList<Exhibitor> exhibitors = parseExhibitors(exhibitorsArr);
                            new SyncRunner.SyncRunnerBuilder()
                                    .setExhibitors(exhibitors)
                                    .execute();
                            App.setExhibitors(url);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            app.setSyncState("sync_exhibitors", false);
                            org.greenrobot.eventbus.EventBus.getDefault().post(new SyncStatusEvent());
                        }
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("SYNC-LOG", "Exhibitor Error: " + error);
                        Log.i("SYNC-LOG", "Error time: " + error.getNetworkTimeMs());
                        app.setSyncState("sync_exhibitors", false);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new SyncStatusEvent());
                    }
                });
        jsonRequest.setRetryPolicy(retryPolicy());
        App.getRequestQueue().add(jsonRequest);
    }

    /**
     * Downloads two payloads in sequence: the abstracts list first, then the abstracts themselves,
     * only once the list has arrived. Both raw strings go to SaveAbstractsTask, which does the
     * parsing. One error listener serves both requests, so a failure at either step lowers
     * sync_co_authors and posts a SyncStatusEvent.
     */
    private void fetchAbstracts() {
        app.setSyncState("sync_co_authors", true);
        final ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("SYNC-LOG", "Abstracts Error: " + error);
                Log.i("SYNC-LOG", "Error time: " + error.getNetworkTimeMs());
                app.setSyncState("sync_co_authors", false);
                org.greenrobot.eventbus.EventBus.getDefault().post(new SyncStatusEvent());
            }
        };
        StringRequest listRequest = new StringRequest(Request.Method.GET, withMobileHash(Config.ApiUrls.abstractsListUrl),
                new Listener<String>() {
                    @Override
                    public void onResponse(final String lists) {
                        StringRequest abstractsRequest = new StringRequest(Request.Method.GET, withMobileHash(Config.ApiUrls.abstractsUrl),
                                new Listener<String>() {
                                    @Override
                                    public void onResponse(String abstracts) {
                                        new SaveAbstractsTask(lists, abstracts).execute();
                                    }
                                }, errorListener);
                        abstractsRequest.setRetryPolicy(retryPolicy());
                        App.getRequestQueue().add(abstractsRequest);
                    }
                }, errorListener);
        listRequest.setRetryPolicy(retryPolicy());
        App.getRequestQueue().add(listRequest);
    }

    /**
     * Fetches the second splash image and, on success, records url as the current splash reference
     * and caches the bitmap under the key SecondSplash. With zero maximum width and height, Volley
     * decodes the image at its own size. A failure is only logged and the saved reference stays
     * unchanged, so the next syncReferences run tries again.
     */
    private void downloadSecondSplash(final String url) {
        com.android.volley.toolbox.ImageRequest imageRequest = new com.android.volley.toolbox.ImageRequest(Config.ApiUrls.splashFallbackUrl,
                new Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        Log.i("SYNC-LOG", "SecondSplash onResponse");
                        // The reference is saved only together with a downloaded bitmap, which
                        // keeps the saved value and the cached image in step.
                        App.setSecondSplash(url);
                        App.getInstance().putBitmap("SecondSplash", response);
                    }
        }, 0, 0, null, null,
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i(TAG, "Splash download error: " + error);
                        Log.i(TAG, "Error time: " + error.getNetworkTimeMs());
                    }
                });
        imageRequest.setRetryPolicy(retryPolicy());
        App.getRequestQueue().add(imageRequest);
    }

    private void submitSessionEvaluations() {
        // Each unsynced session sends its facultyId as the ID, its sortIndex as the score and its
        // quote as the comment.
        for (Session session : App.getDataStore().getUnsyncedSessions()) {
            //Sync session evaluation with server
            submitEvaluation("session", String.valueOf(session.getFacultyId()),
                    session.getSortIndex(), session.getQuote());
        }
    }

    /**
     * Each unsynced chairman or speaker sends its room value as the ID with its rating and
     * comment. The type is speaker, so markEvaluationSent updates the person record.
     */
    private void submitSpeakerEvaluations() {
        List<Chairman> members = App.getDataStore().getUnsyncedChairmenAndSpeakers();
        Log.v(TAG, "syncFacultyEvaluation: Chairman Size: " + members.size());
        for (Chairman member : members) {
            //Sync faculty evaluation with server
            submitEvaluation("speaker", member.getRoom(), member.getRating(), member.getComment());
        }
    }

    /**
     * Builds a fresh policy for each request: 5000 ms first timeout, one retry, backoff multiplier
     * 2. Volley grows the timeout by timeout times multiplier, so the retry waits 5000 + 10000 =
     * 15000 ms, about 20 seconds in all before the error listener runs. A new object each time
     * matters because DefaultRetryPolicy keeps its current timeout and retry count as mutable
     * state.
     */
    private com.android.volley.DefaultRetryPolicy retryPolicy() {
        return new com.android.volley.DefaultRetryPolicy(5000, 1, 2f);
    }

    // Appends the signed-in user's mobile hash to the given URL
    private static String withMobileHash(String url) {
        // isSignedIn decides, not the hash value. The hash is added unencoded after a leading &,
        // so the base URL needs a query part already. Example: base path?e=1 with hash abc gives
        // path?e=1&mobilehash=abc.
        return App.isSignedIn() ? url + String.format("&mobilehash=%s", App.loadUser().getSignHash()) : url;
    }

    /**
     * Two-outcome callback used by postQuestion and the postJsonRequest-based fetches. onSuccess
     * gets the reply text or the server's message; onError gets a failure description, which may
     * be Volley's localized message.
     */
    public interface ResponseCallback {
        void onSuccess(String response);
        void onError(String empty);
    }

    /**
     * Single-method callback. In this class onResult is called only on failure paths, with an
     * error message or the raw response text.
     */
    public interface SimpleCallback {
        void onResult(String result);
    }

}
