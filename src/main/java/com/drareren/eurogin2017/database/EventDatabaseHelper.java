/*
 * Keeps the app's local SQLite copy of the event in fifteen tables: sessions, interventions,
 * chairmen, speakers, exhibitors, tags and their links to sessions, messages, abstracts with their
 * option, co-author and sub-theme tables, visit notes, and the PDF list. The insert and update
 * methods write incoming data. The set and clear methods write the user's own marks (favorite,
 * note, rating, comment, visit flag, sync status) into columns that the update methods never
 * touch. Reads run raw SQL and turn rows into objects through the private cursorTo methods. Some
 * of those methods run further queries for each row: tag ids for every session, and sub-themes and
 * authors for every abstract. Each public method gets the database from the helper itself, so no
 * set-up is needed beyond the constructor. Raising the schema version makes onUpgrade drop and
 * rebuild every table.
 */
package com.drareren.eurogin2017.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.drareren.eurogin2017.data.Session;
import com.drareren.eurogin2017.data.Intervention;
import com.drareren.eurogin2017.data.Note;
import com.drareren.eurogin2017.data.Tag;
import com.drareren.eurogin2017.data.Exhibitor;
import com.drareren.eurogin2017.data.PdfFile;
import com.drareren.eurogin2017.data.Message;
import com.drareren.eurogin2017.data.Chairman;
import com.drareren.eurogin2017.data.Speaker;
import com.drareren.eurogin2017.model.entity.Coauthor;
import com.drareren.eurogin2017.model.entity.Option;
import com.drareren.eurogin2017.model.entity.Person;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * SQLite store for the event app. Each table has a model class named after its rows, whose fields
 * carry the columns under other names; Note holds visit notes, and the entity Abstract
 * holds abstracts. The cursorTo methods and the matching insert and update methods must keep the
 * same field mapping.
 */
public class EventDatabaseHelper extends SQLiteOpenHelper {

    // Table names
    private static final String TABLE_SESSION = "session";
    /**
     * Each of these names is shared by its CREATE statement, the DROP list in onUpgrade and every
     * query below, so a table is renamed through its constant alone.
     */
    private static final String TABLE_TAG = "tag";
    private static final String TABLE_INTERVENTION = "intervention";
    private static final String TABLE_CHAIRMEN = "chairmen";
    private static final String TABLE_SPEAKER = "speaker";
    private static final String TABLE_EXHIBITOR = "exhibitor";
    /**
     * Link table between sessions and tags: each row pairs a session's SessionId with a tag's text
     * tag_id.
     */
    private static final String TABLE_SESSION_TAG = "session_tag";
    private static final String TABLE_MESSAGE = "message";
    private static final String TABLE_ABSTRACTS = "abstracts";
    /**
     * co_authors holds one row per person. abstract_authors links those persons to abstracts, and
     * abstract_info holds the Type, Theme and SubTheme options that abstracts point to by id.
     */
    private static final String TABLE_CO_AUTHORS = "co_authors";
    private static final String TABLE_ABSTRACT_INFO = "abstract_info";
    private static final String TABLE_ABSTRACT_AUTHORS = "abstract_authors";
    /**
     * my_visits holds free-text visit notes keyed by an item id and a type string, and is read
     * back as Note objects.
     */
    private static final String TABLE_MY_VISITS = "my_visits";
    /**
     * abstract_sub_theme links an abstract id to one sub-theme option id per row.
     */
    private static final String TABLE_ABSTRACT_SUB_THEME = "abstract_sub_theme";
    private static final String TABLE_PDF_FILES = "pdf_files";

    // Table columns
    private static final String COLUMN_ID = "Id";

    /**
     * SessionId is the session's id as carried in the data, separate from the local Id key. The
     * chairmen and intervention tables use the same column name to point at a session.
     */
    private static final String COLUMN_SESSION_ID = "SessionId";
    /**
     * LabelTypeSession holds the session type label. getSessionTypeLabels lists its distinct
     * values, and the SEARCH_SESSION_TYPES search matches against it.
     */
    private static final String COLUMN_SESSION_NAME = "LabelTypeSession";
    private static final String COLUMN_TITLE = "Title";
    /**
     * Date, Start and Finish are TEXT columns, so sorting and the 13:00 split in the period
     * queries compare them character by character.
     */
    private static final String COLUMN_DATE = "Date";
    private static final String COLUMN_START = "Start";
    private static final String COLUMN_FINISH = "Finish";
    private static final String COLUMN_ROOM = "Room";
    private static final String COLUMN_NUMBER = "Number";
    private static final String COLUMN_SUMMARY = "Summary";
    private static final String COLUMN_INTERACTIVE_URL = "InteractiveUrl";
    /**
     * favorite, note, rating, rateSyncStatus and comment recur in the session, chairmen, speaker
     * and exhibitor tables. No update method writes them, so they survive when the rest of a row
     * is refreshed.
     */
    private static final String COLUMN_FAVORITE = "favorite";
    private static final String COLUMN_NOTE = "note";
    private static final String COLUMN_RATING = "rating";
    /**
     * The unsynced queries compare rateSyncStatus with 0. In this class only setSessionSyncStatus
     * and setPersonSyncStatus write it, so a freshly inserted row holds NULL.
     */
    private static final String COLUMN_RATE_SYNC_STATUS = "rateSyncStatus";
    private static final String COLUMN_COMMENT = "comment";
    /**
     * The three Id…Session columns hold integer ids and the two Label…Session columns hold text.
     * Only insertSession writes them, so updateSession keeps whatever they already held.
     */
    private static final String COLUMN_ID_CATEGORY_SESSION = "IdCategorySession";
    private static final String COLUMN_ID_THEME_SESSION = "IdThemeSession";
    private static final String COLUMN_ID_TYPE_SESSION = "IdTypeSession";
    private static final String COLUMN_LABEL_CATEGORY_SESSION = "LabelCategorySession";
    private static final String COLUMN_LABEL_THEME_SESSION = "LabelThemeSession";
    private static final String COLUMN_LOGO_URL = "LogoUrl";
    /**
     * Ordre is an integer position. The session listings use it as a sort key after date and
     * times, and the intervention listing uses it as the first key.
     */
    private static final String COLUMN_ORDRE = "Ordre";
    /**
     * isMyVisit is the visit flag of the session table only. Chairmen, speakers and exhibitors use
     * is_my_visits instead, which is why setMyVisit and clearMyVisit pick the column by type.
     */
    private static final String COLUMN_IS_MY_VISIT = "isMyVisit";

    /**
     * tag_id is the tag's text id, distinct from the tag table's local autoincrement Id. The
     * session_tag links and all tag lookups use this text value.
     */
    private static final String COLUMN_TAG_ID = "tag_id";
    private static final String COLUMN_CODE = "Code";
    private static final String COLUMN_LABEL = "Label";

    /**
     * Intervention_id is the intervention's own id. Speaker rows point to it through
     * InterventionId, and lookups, updates and deletes of interventions match on it.
     */
    private static final String COLUMN_INTERVENTION_ID = "Intervention_id";
    private static final String COLUMN_ABSTRACT = "Abstract";

    private static final String COLUMN_QUALITY = "Quality";
    private static final String COLUMN_LASTNAME = "Lastname";
    private static final String COLUMN_FIRSTNAME = "Firstname";
    /**
     * Num is a text person number. One person can have rows in several sessions and interventions,
     * and the person-level setters treat every row with the same Num, in both tables, as that
     * person.
     */
    private static final String COLUMN_NUM = "Num";
    private static final String COLUMN_CITY = "City";
    private static final String COLUMN_COUNTRY = "Country";
    private static final String COLUMN_IS_MY_VISITS = "is_my_visits";

    /**
     * InterventionId plays in the speaker table the part that SessionId plays in chairmen, and it
     * sits in the same second column position that the UNION queries rely on.
     */
    private static final String COLUMN_INTERVENTION_SPEAKER_ID = "InterventionId";

    /**
     * ExhibitorId is the exhibitor's own id. Every exhibitor lookup, update and delete matches on
     * it rather than on the local Id.
     */
    private static final String COLUMN_EXHIBITOR_ID = "ExhibitorId";
    private static final String COLUMN_FIRM = "Firm";
    private static final String COLUMN_LEGAL_NAME = "LegalName";
    private static final String COLUMN_CONTACT_LASTNAME = "ContactLastname";
    private static final String COLUMN_CONTACT_FIRSTNAME = "ContactFirstname";
    private static final String COLUMN_CONTACT_EMAIL = "ContactEmail";
    private static final String COLUMN_CONTACT_ADDRESS = "ContactAddress";
    private static final String COLUMN_CONTACT_ZIP_CODE = "ContactZipCode";
    private static final String COLUMN_CONTACT_CITY = "ContactCity";
    private static final String COLUMN_CONTACT_COUNTRY = "ContactCountry";
    private static final String COLUMN_CONTACT_PHONE = "ContactPhone";
    private static final String COLUMN_STAND_NAME = "StandName";
    /**
     * StandX and StandY are stored as TEXT like every other exhibitor field except the ids and the
     * integer user columns.
     */
    private static final String COLUMN_STAND_X = "StandX";
    private static final String COLUMN_STAND_Y = "StandY";
    private static final String COLUMN_URL = "Url";

    /**
     * COLUMN_TYPE holds the same string as COLUMN_ABSTRACT_TYPE and COLUMN_NOTES_TYPE, so all
     * three name a column called Type in their own tables.
     */
    private static final String COLUMN_TYPE = "Type";
    private static final String COLUMN_FIGURES = "Figures";
    private static final String COLUMN_PARCOURS = "Parcours";
    private static final String COLUMN_DESCRIPTION = "Description";

    private static final String COLUMN_MESSAGE = "Message";
    /**
     * is_new holds MESSAGE_NEW or MESSAGE_OLD. countNewMessages counts any nonzero value as new.
     */
    private static final String COLUMN_NEW = "is_new";

    /**
     * This shares its string with COLUMN_NUMBER, so abstracts and sessions both have a Number
     * column, reached through different constants.
     */
    private static final String COLUMN_ABSTRACT_NUMBER = "Number";
    /**
     * Category, Type and Theme hold integer option ids. The abstract searches match Type and Theme
     * against the Id column of abstract_info.
     */
    private static final String COLUMN_ABSTRACT_CATEGORY = "Category";
    private static final String COLUMN_ABSTRACT_TYPE = "Type";
    private static final String COLUMN_ABSTRACT_THEME = "Theme";
    private static final String COLUMN_ABSTRACT_SUB_THEMES = "SubThemes";
    private static final String COLUMN_ABSTRACT_CO_AUTHORS = "CoAuthors";
    /**
     * CoAuthorMain and CoAuthorPresenter hold integer person ids and are read back as plain ints
     * by cursorToAbstract.
     */
    private static final String COLUMN_ABSTRACT_CO_AUTHOR_MAIN = "CoAuthorMain";
    private static final String COLUMN_ABSTRACT_CO_AUTHOR_PRESENTER = "CoAuthorPresenter";
    /**
     * Area1 to Area10 are ten text sections of an abstract. The free-text abstract search tests
     * every one of them with LIKE.
     */
    private static final String COLUMN_ABSTRACT_AREA_1 = "Area1";
    private static final String COLUMN_ABSTRACT_AREA_2 = "Area2";
    private static final String COLUMN_ABSTRACT_AREA_3 = "Area3";
    private static final String COLUMN_ABSTRACT_AREA_4 = "Area4";
    private static final String COLUMN_ABSTRACT_AREA_5 = "Area5";
    private static final String COLUMN_ABSTRACT_AREA_6 = "Area6";
    private static final String COLUMN_ABSTRACT_AREA_7 = "Area7";
    private static final String COLUMN_ABSTRACT_AREA_8 = "Area8";
    private static final String COLUMN_ABSTRACT_AREA_9 = "Area9";
    private static final String COLUMN_ABSTRACT_AREA_10 = "Area10";

    /**
     * RowNumber is the autoincrement key of abstract_authors and my_visits. Duplicates of the same
     * logical row are governed by each table's UNIQUE clause, not by this key.
     */
    private static final String COLUMN_ROW = "RowNumber";

    /**
     * These repeat the strings of COLUMN_FIRSTNAME and COLUMN_LASTNAME, so both pairs name the
     * same SQL columns. co_authors is written through these, chairmen and speakers through the
     * others.
     */
    private static final String COLUMN_FIRST_NAME = "Firstname";
    private static final String COLUMN_LAST_NAME = "Lastname";
    private static final String COLUMN_EMAIL = "Email";
    private static final String COLUMN_AFFILIATION = "Affiliation";

    /**
     * Id appears under several constants: COLUMN_ID, this one, COLUMN_ABSTRACT_AUTHOR_ID and
     * COLUMN_NOTES_NOTE_ID. They must stay equal, because my_visits is created with
     * COLUMN_ABSTRACT_AUTHOR_ID but queried with COLUMN_NOTES_NOTE_ID.
     */
    private static final String COLUMN_ABSTRACT_INFO_ID = "Id";
    private static final String COLUMN_ABSTRACT_INFO_LABEL = "Label";
    /**
     * ClassType stores one of the CLASS_TYPE strings and lets the single abstract_info table hold
     * the type, theme and sub-theme option lists side by side.
     */
    private static final String COLUMN_ABSTRACT_INFO_CLASS_TYPE = "ClassType";

    /**
     * In abstract_authors, Id is the co-author's id and AbstractId is the abstract the author
     * belongs to.
     */
    private static final String COLUMN_ABSTRACT_AUTHOR_ID = "Id";
    private static final String COLUMN_ABSTRACT_AUTHOR_ABSTRACT_ID = "AbstractId";
    /**
     * A bare Order would be the SQL keyword ORDER. The trailing underscore keeps the name a plain
     * identifier that needs no quoting in the CREATE statement.
     */
    private static final String COLUMN_ABSTRACT_AUTHOR_ORDER = "Order_";

    /**
     * In my_visits, Id is the visited item's id, Notes is the text and Type is the item kind.
     * cursorToMyVisit puts Type into the Note's author field.
     */
    private static final String COLUMN_NOTES_NOTE_ID = "Id";
    private static final String COLUMN_NOTES_NOTES = "Notes";
    private static final String COLUMN_NOTES_TYPE = "Type";

    private static final String COLUMN_ABSTRACT_SUB_THEME_ROW = "rowId";
    private static final String COLUMN_ABSTRACT_SUB_THEME_ABSTRACT_ID ="AbstractId";
    private static final String COLUMN_ABSTRACT_SUB_THEME_ID = "SubThemeID";

    /**
     * The PDF key ID is TEXT, unlike the integer keys of the other tables. Lookups bind it or
     * quote it as a string.
     */
    private static final String COLUMN_PDF_ID = "ID";
    private static final String COLUMN_PDF_TITLE = "Title";
    private static final String COLUMN_PDF_MODIFICATION_DATE = "ModificationDate";
    /**
     * insertPdfFile writes an empty string into Last_ModificationDate, and updatePdfFile later
     * copies the model's phone field into it.
     */
    private static final String COLUMN_PDF_LAST_MODIFICATION_DATE = "Last_ModificationDate";
    private static final String COLUMN_PDF_FILENAME = "FileName";
    private static final String COLUMN_PDF_FILE_URL = "FileUrl";

    // Query values
    private static final String COMMA_SEP = ", ";

    /**
     * These select the branch of getAbstractsBySearch. search runs the free-text query, and the
     * other three each match one abstract_info label exactly. Any other string, and any call with
     * an empty keyword, lists every abstract.
     */
    private static final String TYPE_SEARCH = "search";
    private static final String TYPE_TYPE = "Type";
    private static final String TYPE_THEME = "Theme";
    private static final String TYPE_SUB_THEME = "SubTheme";

    /**
     * These are the values stored in abstract_info's ClassType. The label branches of
     * getAbstractsBySearch put them into the SQL as quoted literals, so rows must be inserted with
     * exactly these strings to be found.
     */
    private static final String CLASS_TYPE_TYPE = "Type";
    private static final String CLASS_TYPE_THEME = "Theme";
    private static final String CLASS_TYPE_SUB_THEME = "SubTheme";

    /**
     * These flag values are written into the integer visit and favorite columns. The "my" queries
     * test against the same constants, so changing a value leaves rows already stored under the
     * old one unmatched.
     */
    private static final int MY_VISITS_TRUE = 1;
    private static final int MY_VISITS_FALSE = 0;
    private static final int FAVORITE_TRUE = 1;
    /**
     * A rating above this counts as a user mark in getMySessions and getMyChairmenAndSpeakers.
     */
    private static final int RATING_ZERO = 0;
    /**
     * These are the two is_new values: markMessagesRead turns MESSAGE_NEW into MESSAGE_OLD.
     */
    private static final int MESSAGE_OLD = 0;
    private static final int MESSAGE_NEW = 1;

    /**
     * These type strings drive the switches in setMyVisit and clearMyVisit. faculty addresses the
     * chairmen and speaker rows of a person by Num.
     */
    private static final String MY_VISIT_TYPE_SESSION = "session";
    private static final String MY_VISIT_TYPE_PERSON = "faculty";
    private static final String MY_VISIT_TYPE_EXHIBITOR = "exhibitor";

    /**
     * These codes are the ones searchSessions accepts. Any other int matches no case, leaves the
     * cursor null and yields an empty list.
     */
    private static final int SEARCH_SESSION_TYPES = 200;
    private static final int SEARCH_TOPICS = 201;
    private static final int SEARCH_SESSION_ROOM = 202;
    private static final int SEARCH_ALL = 204;


    /**
     * In the session table, Id is a local INTEGER PRIMARY KEY that insertSession leaves for SQLite
     * to assign. Lookups, updates and deletes go by SessionId or Number, and neither is declared
     * unique.
     */
    private static final String CREATE_TABLE1 = "CREATE TABLE " + TABLE_SESSION + "(" + COLUMN_ID + " INTEGER PRIMARY KEY, " +
            COLUMN_SESSION_ID + " INTEGER, " + COLUMN_SESSION_NAME + " TEXT, " + COLUMN_TITLE + " TEXT, " +
            COLUMN_DATE + " TEXT, " + COLUMN_START + " TEXT, " + COLUMN_FINISH + " TEXT, " +
            COLUMN_ROOM + " TEXT, " + COLUMN_NUMBER + " TEXT, " + COLUMN_SUMMARY + " TEXT, " +
            COLUMN_FAVORITE + " INTEGER, " + COLUMN_NOTE + " TEXT, " + COLUMN_RATING + " INTEGER, " +
            COLUMN_RATE_SYNC_STATUS + " INTEGER, " + COLUMN_COMMENT + " TEXT, " + COLUMN_ID_CATEGORY_SESSION + " INTEGER, " +
            COLUMN_ID_THEME_SESSION + " INTEGER, " + COLUMN_ID_TYPE_SESSION + " INTEGER, " + COLUMN_LABEL_CATEGORY_SESSION + " TEXT, " +
            COLUMN_LABEL_THEME_SESSION + " TEXT, " + COLUMN_LOGO_URL + " TEXT, " + COLUMN_ORDRE + " INTEGER, " + COLUMN_IS_MY_VISIT + " INTEGER, " +
            COLUMN_INTERACTIVE_URL + " TEXT" + ")";

    /**
     * The tag table has its own autoincrement Id. tag_id has no UNIQUE constraint, so inserting
     * the same tag_id twice leaves two rows, and updateTag and deleteTag then act on both.
     */
    private static final String CREATE_TABLE2 = "CREATE TABLE " + TABLE_TAG + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            COLUMN_TAG_ID + " TEXT, " + COLUMN_CODE + " TEXT, " + COLUMN_LABEL + " TEXT" + ")";

    /**
     * Interventions get a local Id key on insert. SessionId links an intervention to its session,
     * and Intervention_id is the value that speaker rows refer to.
     */
    private static final String CREATE_TABLE3 = "CREATE TABLE " + TABLE_INTERVENTION + "(" + COLUMN_ID + " INTEGER PRIMARY KEY, " +
            COLUMN_SESSION_ID + " INTEGER, " + COLUMN_INTERVENTION_ID + " INTEGER, " + COLUMN_ORDRE + " INTEGER, " + COLUMN_TITLE + " TEXT, " +
            COLUMN_START + " TEXT, " + COLUMN_FINISH + " TEXT, " + COLUMN_ABSTRACT + " TEXT, " + COLUMN_INTERACTIVE_URL + " TEXT" + ")";

    /**
     * Chairmen and speakers have sixteen columns in the same order and differ only in the second
     * one. The UNION queries combine them by position, so a column added to one table has to go at
     * the same place in the other.
     */
    private static final String CREATE_TABLE4 = "CREATE TABLE " + TABLE_CHAIRMEN + "(" + COLUMN_ID + " INTEGER PRIMARY KEY, " +
            COLUMN_SESSION_ID + " INTEGER, " + COLUMN_QUALITY + " TEXT, " + COLUMN_LASTNAME + " TEXT, " + COLUMN_FIRSTNAME + " TEXT, " +
            COLUMN_NUM + " TEXT, " + COLUMN_CITY + " TEXT, " + COLUMN_FAVORITE + " INTEGER, " + COLUMN_NOTE + " TEXT, " + COLUMN_RATING + " INTEGER, " +
            COLUMN_RATE_SYNC_STATUS + " INTEGER, " + COLUMN_COMMENT + " TEXT, " + COLUMN_TITLE + " TEXT, " + COLUMN_LOGO_URL + " TEXT, " +
            COLUMN_IS_MY_VISITS + " INTEGER, " + COLUMN_COUNTRY + " TEXT" + ")";

    /**
     * A UNION that lists chairmen first takes its column names from chairmen. A speaker row's
     * InterventionId is therefore read as SessionId in those results.
     */
    private static final String CREATE_TABLE5 = "CREATE TABLE " + TABLE_SPEAKER + "(" + COLUMN_ID + " INTEGER PRIMARY KEY, " +
            COLUMN_INTERVENTION_SPEAKER_ID + " INTEGER, " + COLUMN_QUALITY + " TEXT, " + COLUMN_LASTNAME + " TEXT, " + COLUMN_FIRSTNAME + " TEXT, " +
            COLUMN_NUM + " TEXT, " + COLUMN_CITY + " TEXT, " + COLUMN_FAVORITE + " INTEGER, " + COLUMN_NOTE + " TEXT, " + COLUMN_RATING + " INTEGER, " +
            COLUMN_RATE_SYNC_STATUS + " INTEGER, " + COLUMN_COMMENT + " TEXT, " + COLUMN_TITLE + " TEXT, " + COLUMN_LOGO_URL + " TEXT, " +
            COLUMN_IS_MY_VISITS + " INTEGER, " + COLUMN_COUNTRY + " TEXT"  + ")";

    /**
     * Exhibitors have a local Id key and an ExhibitorId that every lookup uses. The last four
     * columns, Type, Description, Parcours and StandY, are all text.
     */
    private static final String CREATE_TABLE6 = "CREATE TABLE " + TABLE_EXHIBITOR + "(" + COLUMN_ID + " INTEGER PRIMARY KEY, " +
            COLUMN_EXHIBITOR_ID + " INTEGER, " + COLUMN_FIRM + " TEXT, " + COLUMN_LEGAL_NAME + " TEXT, " + COLUMN_CONTACT_LASTNAME + " TEXT, " +
            COLUMN_CONTACT_FIRSTNAME + " TEXT, " + COLUMN_CONTACT_EMAIL + " TEXT, " + COLUMN_CONTACT_ADDRESS + " TEXT, " +
            COLUMN_CONTACT_ZIP_CODE + " TEXT, " + COLUMN_CONTACT_CITY + " TEXT, " + COLUMN_CONTACT_COUNTRY + " TEXT, " + COLUMN_CONTACT_PHONE + " TEXT, " +
            COLUMN_LOGO_URL + " TEXT, " + COLUMN_URL + " TEXT, " + COLUMN_FAVORITE + " INTEGER, " + COLUMN_NOTE + " TEXT, " + COLUMN_RATING + " INTEGER, " +
            COLUMN_RATE_SYNC_STATUS + " INTEGER, " + COLUMN_COMMENT + " TEXT, " + COLUMN_STAND_NAME + " TEXT, " + COLUMN_STAND_X + " TEXT, " +
            COLUMN_IS_MY_VISITS + " INTEGER, " + COLUMN_TYPE + " TEXT, " + COLUMN_DESCRIPTION + " TEXT, " + COLUMN_PARCOURS + " TEXT, " +
            COLUMN_STAND_Y + " TEXT" + ")";

    /**
     * Each session and tag pair is unique. ON CONFLICT IGNORE makes a repeated insert of the same
     * pair a silent no-op instead of a constraint error.
     */
    private static final String CREATE_TABLE7 = "CREATE TABLE " + TABLE_SESSION_TAG + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            COLUMN_TAG_ID + " TEXT, " + COLUMN_SESSION_ID + " INTEGER, UNIQUE(" + COLUMN_TAG_ID + ", " + COLUMN_SESSION_ID + ") ON CONFLICT IGNORE" + ")";

    /**
     * Messages use their own id as the INTEGER PRIMARY KEY, so insertMessage with an id already
     * present fails, and SQLiteDatabase.insert reports that by returning -1 rather than throwing.
     */
    private static final String CREATE_TABLE8 = "CREATE TABLE " + TABLE_MESSAGE + "(" + COLUMN_ID + " INTEGER PRIMARY KEY, " +
            COLUMN_MESSAGE + " TEXT, " + COLUMN_DATE + " TEXT, " + COLUMN_NEW + " INTEGER" + ")";

    /**
     * Abstracts are keyed by their own id. Type and Theme are integers that the search joins match
     * against abstract_info Id, and the ten Area columns carry the text sections.
     */
    private static final String CREATE_TABLE9 = "CREATE TABLE " + TABLE_ABSTRACTS + "(" + COLUMN_ID + " INTEGER PRIMARY KEY, " + COLUMN_ABSTRACT_NUMBER + " TEXT, " +
            COLUMN_ABSTRACT_CATEGORY + " INTEGER, " + COLUMN_ABSTRACT_TYPE + " INTEGER, " + COLUMN_ABSTRACT_THEME + " INTEGER, " +
            COLUMN_ABSTRACT_SUB_THEMES + " TEXT, " + COLUMN_ABSTRACT_CO_AUTHORS + " TEXT, " + COLUMN_ABSTRACT_CO_AUTHOR_MAIN + " INTEGER, " +
            COLUMN_ABSTRACT_CO_AUTHOR_PRESENTER + " INTEGER, " + COLUMN_TITLE + " TEXT, " + COLUMN_ABSTRACT_AREA_1 + " TEXT, " +
            COLUMN_ABSTRACT_AREA_2 + " TEXT, " + COLUMN_ABSTRACT_AREA_3 + " TEXT, " + COLUMN_ABSTRACT_AREA_4 + " TEXT, " + COLUMN_ABSTRACT_AREA_5 + " TEXT, " +
            COLUMN_ABSTRACT_AREA_6 + " TEXT, " + COLUMN_ABSTRACT_AREA_7 + " TEXT, " + COLUMN_ABSTRACT_AREA_8 + " TEXT, " + COLUMN_ABSTRACT_AREA_9 + " TEXT, " +
            COLUMN_ABSTRACT_AREA_10 + " TEXT, " + COLUMN_DESCRIPTION + "TEXT" + COLUMN_PARCOURS + "TEXT" + COLUMN_TYPE + "TEXT" + COLUMN_FIGURES + " TEXT" + ")";

    /**
     * co_authors is keyed by the person's own id, which getCoAuthorsByIds matches in an IN list.
     */
    private static final String CREATE_TABLE10 = "CREATE TABLE " + TABLE_CO_AUTHORS + "(" + COLUMN_ID + " INTEGER PRIMARY KEY, " +
            COLUMN_FIRST_NAME + " TEXT, " + COLUMN_LAST_NAME + " TEXT, " + COLUMN_EMAIL + " TEXT, " + COLUMN_AFFILIATION + " TEXT, " +
            COLUMN_CITY + " TEXT, " + COLUMN_COUNTRY + " TEXT" + ")";

    /**
     * abstract_info is keyed by Id alone, so two options with the same id under different
     * ClassType values cannot both be stored, and the second insert returns -1.
     */
    private static final String CREATE_TABLE11 = "CREATE TABLE " + TABLE_ABSTRACT_INFO + "(" + COLUMN_ABSTRACT_INFO_ID + " INTEGER PRIMARY KEY, " +
            COLUMN_ABSTRACT_INFO_LABEL + " TEXT, " + COLUMN_ABSTRACT_INFO_CLASS_TYPE + " TEXT" + ")";

    /**
     * The table keeps one row per author and abstract. ON CONFLICT REPLACE means that inserting
     * the same pair again deletes the old row and stores the new Order_ under a new RowNumber.
     */
    private static final String CREATE_TABLE12 = "CREATE TABLE " + TABLE_ABSTRACT_AUTHORS + "(" + COLUMN_ROW + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            COLUMN_ABSTRACT_AUTHOR_ID + " INTEGER, " + COLUMN_ABSTRACT_AUTHOR_ABSTRACT_ID + " INTEGER, " + COLUMN_ABSTRACT_AUTHOR_ORDER + " INTEGER, " +
            "UNIQUE (" + COLUMN_ABSTRACT_AUTHOR_ID + ", " + COLUMN_ABSTRACT_AUTHOR_ABSTRACT_ID + ") ON CONFLICT REPLACE" + ")";
    /**
     * A repeated pair of Id and Notes text replaces the earlier row whatever its Type. The same
     * note text for the same id is therefore kept only once.
     */
    private static final String CREATE_TABLE13 = "CREATE TABLE " + TABLE_MY_VISITS + "(" + COLUMN_ROW + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            COLUMN_ABSTRACT_AUTHOR_ID + " INTEGER, " + COLUMN_NOTES_NOTES + " TEXT, " + COLUMN_NOTES_TYPE + " TExT, " + "UNIQUE (" + COLUMN_ABSTRACT_AUTHOR_ID +
            ", " + COLUMN_NOTES_NOTES + ") ON CONFLICT REPLACE" + ")";

    /**
     * This table has no UNIQUE clause, so inserting the same abstract twice doubles its sub-theme
     * rows. clearAbstracts empties it along with the other abstract tables.
     */
    private static final String CREATE_TABLE14 = "CREATE TABLE " + TABLE_ABSTRACT_SUB_THEME + "(" + COLUMN_ABSTRACT_SUB_THEME_ROW +
            " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_ABSTRACT_SUB_THEME_ABSTRACT_ID + " INTEGER, " + COLUMN_ABSTRACT_SUB_THEME_ID + " INTEGER" + ")";

    /**
     * The PDF list is keyed by a text ID, so a second insert of the same ID fails with -1.
     */
    private static final String CREATE_TABLE15 = "CREATE TABLE " + TABLE_PDF_FILES + "(" + COLUMN_PDF_ID + " TEXT PRIMARY KEY, " +
            COLUMN_PDF_MODIFICATION_DATE + " TEXT, " + COLUMN_PDF_LAST_MODIFICATION_DATE + " TEXT, " + COLUMN_PDF_TITLE + " TEXT, " +
            COLUMN_PDF_FILENAME + " TEXT, " + COLUMN_PDF_FILE_URL + " TEXT" + ")";


    public EventDatabaseHelper(Context context) {
        // This opens schema version 1 with no cursor factory. The file is opened and onCreate runs
        // only on the first getReadableDatabase or getWritableDatabase call, not here. Raising the
        // version makes onUpgrade rebuild every table.
        super(context, "eurogin2017.sqlite", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // None of the fifteen tables declares a foreign key, so the order of creation has no
        // effect.
        db.execSQL(CREATE_TABLE1);
        db.execSQL(CREATE_TABLE2);
        db.execSQL(CREATE_TABLE3);
        db.execSQL(CREATE_TABLE4);
        db.execSQL(CREATE_TABLE5);
        db.execSQL(CREATE_TABLE6);
        db.execSQL(CREATE_TABLE7);
        db.execSQL(CREATE_TABLE8);
        db.execSQL(CREATE_TABLE9);
        db.execSQL(CREATE_TABLE10);
        db.execSQL(CREATE_TABLE11);
        db.execSQL(CREATE_TABLE12);
        db.execSQL(CREATE_TABLE13);
        db.execSQL(CREATE_TABLE14);
        db.execSQL(CREATE_TABLE15);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every table is dropped, including the favorites, notes, ratings and visit notes the user
        // entered, and onCreate then rebuilds them empty. oldVersion and newVersion are not
        // consulted.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SESSION);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TAG);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_INTERVENTION);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHAIRMEN);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SPEAKER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_EXHIBITOR);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SESSION_TAG);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ABSTRACTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CO_AUTHORS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ABSTRACT_INFO);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ABSTRACT_AUTHORS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MY_VISITS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ABSTRACT_SUB_THEME);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PDF_FILES);
        onCreate(db);
    }

    public void clearTransientData() {
        // An empty where clause adds no WHERE, so both tables lose every row. All other tables,
        // including user marks, are left as they are.
        SQLiteDatabase db = this.getReadableDatabase();
        db.delete(TABLE_MESSAGE, "",null);
        db.delete(TABLE_PDF_FILES, "", null);
    }

    public int deleteMessage(int id) {
        // This removes the message with this primary key and returns the number of rows deleted, 0
        // or 1.
        SQLiteDatabase db = this.getReadableDatabase();
        return db.delete(TABLE_MESSAGE, COLUMN_ID + " = " + id, null);
    }

    public int deleteSession(int id) {
        // The match is on SessionId, not the local Id, and every row carrying it is removed. The
        // session's tag links, interventions and chairmen rows stay in their tables.
        SQLiteDatabase db = this.getReadableDatabase();
        return db.delete(TABLE_SESSION, COLUMN_SESSION_ID + " = " + id, null);
    }

    public int deleteExhibitor(int id) {
        // Every exhibitor row with this ExhibitorId is removed, together with the user's favorite,
        // note and rating stored on it.
        SQLiteDatabase db = this.getReadableDatabase();
        return db.delete(TABLE_EXHIBITOR, COLUMN_EXHIBITOR_ID + " = " + id, null);
    }

    public int deleteChairman(String num, int sessionId, String quality) {
        // A chairman row is found by person Num, session and Quality together, because one person
        // can appear in many sessions and in more than one quality. String.valueOf turns a null
        // num or quality into the text null, which matches only that literal text.
        SQLiteDatabase db = this.getReadableDatabase();
        return db.delete(TABLE_CHAIRMEN, COLUMN_NUM + " = ? AND " + COLUMN_SESSION_ID + " = " + sessionId + " AND " +
                COLUMN_QUALITY + " = ?", new String[]{String.valueOf(num), String.valueOf(quality)});
    }

    public int deleteIntervention(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        return db.delete(TABLE_INTERVENTION, COLUMN_INTERVENTION_ID + " = " + id, null);
    }

    public int deleteSpeaker(String num, int interventionId) {
        // A speaker row is found by Num and InterventionId, and other rows of the same person
        // under other interventions stay.
        SQLiteDatabase db = this.getReadableDatabase();
        return db.delete(TABLE_SPEAKER, COLUMN_NUM + " = ? AND " + COLUMN_INTERVENTION_SPEAKER_ID + " = " + interventionId,
                new String[]{String.valueOf(num)});
    }

    public int deleteTag(String tagId) {
        // Every tag row with this text tag_id is removed, while the session_tag links that name it
        // are kept.
        SQLiteDatabase db = this.getReadableDatabase();
        return db.delete(TABLE_TAG, COLUMN_TAG_ID + " = ?", new String[]{String.valueOf(tagId)});
    }

    public int deleteSessionTag(int sessionId, String tagId) {
        // This removes a single link between one session and one tag and returns 0 when the pair
        // was not stored.
        SQLiteDatabase db = this.getReadableDatabase();
        return db.delete(TABLE_SESSION_TAG, COLUMN_SESSION_ID + " = " + sessionId + " AND " + COLUMN_TAG_ID + " = ?",
                new String[]{String.valueOf(tagId)});
    }

    public int deleteMyVisit(int id, String type) {
        // Every note row for this id and type is removed, whatever its text.
        SQLiteDatabase db = this.getReadableDatabase();
        return db.delete(TABLE_MY_VISITS, COLUMN_NOTES_NOTE_ID + " = " + id + " AND " + COLUMN_NOTES_TYPE + " = ?",
                new String[]{String.valueOf(type)});
    }

    public int deletePdfFile(int id) {
        // ID is a text column, so the int is quoted: id 7 becomes ID = '7' and matches the stored
        // text 7.
        SQLiteDatabase db = this.getReadableDatabase();
        return db.delete(TABLE_PDF_FILES, COLUMN_PDF_ID + " = '" + id + "'", null);
    }

    public ArrayList<Session> getAllSessions() {
        ArrayList<Session> sessions = new ArrayList<>();
        String query = "SELECT * FROM " + TABLE_SESSION;
        SQLiteDatabase db = this.getReadableDatabase();
        // Rows come back in table order. Each cursorToSession call also runs getSessionTagIds, so
        // n sessions cost n + 1 queries.
        Cursor cursor = db.rawQuery(query, null);

        // moveToFirst is false on an empty result, so the do-while body never runs for a missing
        // row, and the method returns an empty list. The same pattern recurs in the list readers
        // below.
        if (cursor.moveToFirst()) {
            do {
                Session s = cursorToSession(cursor);
                sessions.add(s);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return sessions;
    }

    public ArrayList<Exhibitor> getAllExhibitors() {
        ArrayList<Exhibitor> exhibitors = new ArrayList<>();
        // COLLATE LOCALIZED is Android's collation for the device's current locale, so exhibitors
        // sort by local alphabet rules rather than by raw character codes.
        String query = "SELECT * FROM " + TABLE_EXHIBITOR + " ORDER BY " + COLUMN_FIRM + " COLLATE LOCALIZED ASC";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                Exhibitor e = cursorToExhibitor(cursor);
                exhibitors.add(e);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return exhibitors;
    }

    public ArrayList<String> getAbstractInfoLabels(String classType) {
        ArrayList<String> labels = new ArrayList<>();
        // GROUP BY Label returns each label of the class type once, sorted by label, even when
        // several option rows share it.
        String query = "SELECT " + COLUMN_ABSTRACT_INFO_LABEL + " FROM " + TABLE_ABSTRACT_INFO + " WHERE " + COLUMN_ABSTRACT_INFO_CLASS_TYPE +
                " = ? GROUP BY " + COLUMN_ABSTRACT_INFO_LABEL + " ORDER BY " + COLUMN_ABSTRACT_INFO_LABEL;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(classType)});

        if (cursor.moveToFirst()) {
            do {
                String label = cursor.getString(cursor.getColumnIndex(COLUMN_ABSTRACT_INFO_LABEL));
                labels.add(label);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return labels;
    }

    public int countAbstractInfos(String classType) {
        // The count comes from fetching every matching row and reading the cursor size. The row
        // contents are never read.
        String query = "SELECT * FROM " + TABLE_ABSTRACT_INFO + " WHERE " + COLUMN_ABSTRACT_INFO_CLASS_TYPE +
                " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(classType)});

        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    public ArrayList<Note> getMyVisitsByType(String type) {
        ArrayList<Note> notes = new ArrayList<>();
        // type must equal the Type stored by insertMyVisit, which is the Note's author field.
        String query = "SELECT * FROM " + TABLE_MY_VISITS + " WHERE " + COLUMN_NOTES_TYPE + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(type)});

        if (cursor.moveToFirst()) {
            do {
                Note n = cursorToMyVisit(cursor);
                notes.add(n);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return notes;
    }

    public ArrayList<String> getAbstractInfoLabelsByIds(List<Integer> labelIds, String classType) {
        ArrayList<String> labels = new ArrayList<>();

        // A null list becomes an empty array, which renders as IN (). SQLite accepts an empty list
        // and matches nothing, so the result is then empty.
        int[] ids = new int[labelIds == null ? 0 : labelIds.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = labelIds.get(i);
        }

        // Arrays.toString writes ids 3, 5 and 8 as [3, 5, 8], and swapping the brackets gives IN
        // (3, 5, 8). Labels come back in table order, not in the order of labelIds, and ids with
        // no row of this class type are skipped.
        String query = "SELECT * FROM " + TABLE_ABSTRACT_INFO + " WHERE " + COLUMN_ABSTRACT_INFO_ID +
                " IN " + Arrays.toString(ids).replace("[", "(").replace("]", ")") +
                " AND " + COLUMN_ABSTRACT_INFO_CLASS_TYPE + " = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(classType)});

        if (cursor.moveToFirst()) {
            do {
                String label = cursor.getString(cursor.getColumnIndex(COLUMN_ABSTRACT_INFO_LABEL));
                // Null labels are dropped, so the list can be shorter than the number of matching
                // rows.
                if (label != null) {
                    labels.add(label);
                }

            } while (cursor.moveToNext());
        }

        cursor.close();
        return labels;
    }

    public ArrayList<Person> getCoAuthorsByIds(List<Coauthor> coAuthorIds) {
        ArrayList<Person> persons = new ArrayList<>();

        // coAuthorIds must not be null, because size() is called on it directly. An empty list
        // gives IN (), which matches no row. Only getId of each Coauthor is used.
        int[] ids = new int[coAuthorIds.size()];
        for (int i = 0; i < coAuthorIds.size(); i++) {
            ids[i] = coAuthorIds.get(i).getId();
        }

        // Persons come back in table order, one per stored id, so ids without a co_authors row are
        // silently absent.
        String query = "SELECT * FROM " + TABLE_CO_AUTHORS + " WHERE " + COLUMN_ID +
                " IN " + Arrays.toString(ids).replace("[", "(").replace("]", ")");

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                Person p = cursorToCoAuthor(cursor);
                persons.add(p);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return persons;
    }

    public ArrayList<com.drareren.eurogin2017.model.entity.Abstract> getAbstractsBySearch(String type, String keyword) {
        ArrayList<com.drareren.eurogin2017.model.entity.Abstract> abstracts = new ArrayList<>();
        // An empty keyword sends every type to the default branch and lists all abstracts. keyword
        // and type must not be null, because isEmpty and a switch on a null String both throw.
        if (keyword.isEmpty()) {
            type = "";
        }
        String query;
        String[] args = null;
        switch (type) {
            default:
                // The default branch also catches any type string that is not one of the four TYPE
                // values.
                query = "SELECT * FROM " + TABLE_ABSTRACTS + " ORDER BY " + COLUMN_TITLE;
                break;
            case TYPE_SEARCH:
                // Both joins are LEFT, so abstracts with no sub-theme or option still match on
                // title or areas. B joins an option when it is the abstract's type, its theme or
                // one of its sub-themes, without checking ClassType. GROUP BY A.Id folds the
                // resulting rows back to one per abstract.
                query = "SELECT A." + "* FROM " + TABLE_ABSTRACTS + " AS A " +
                        "LEFT JOIN " + TABLE_ABSTRACT_SUB_THEME + " AS ST ON" +
                        "(ST." + COLUMN_ABSTRACT_SUB_THEME_ABSTRACT_ID + " = A." + COLUMN_ID + ") " +
                        "LEFT JOIN " + TABLE_ABSTRACT_INFO + " AS B ON" +
                        "(A." + COLUMN_ABSTRACT_TYPE + " = " + "B." + COLUMN_ABSTRACT_INFO_ID +
                        " OR A." + COLUMN_ABSTRACT_THEME + " = " + "B." + COLUMN_ABSTRACT_INFO_ID +
                        " OR B." + COLUMN_ABSTRACT_INFO_ID + " = ST." + COLUMN_ABSTRACT_SUB_THEME_ID + ") " +
                        "WHERE A." + COLUMN_TITLE + " LIKE ?" +
                        " OR B." + COLUMN_ABSTRACT_INFO_LABEL + " LIKE ?" +
                        " OR A." + COLUMN_ABSTRACT_AREA_1 + " LIKE ?" +
                        " OR A." + COLUMN_ABSTRACT_AREA_2 + " LIKE ?" +
                        " OR A." + COLUMN_ABSTRACT_AREA_3 + " LIKE ?" +
                        " OR A." + COLUMN_ABSTRACT_AREA_4 + " LIKE ?" +
                        " OR A." + COLUMN_ABSTRACT_AREA_5 + " LIKE ?" +
                        " OR A." + COLUMN_ABSTRACT_AREA_6 + " LIKE ?" +
                        " OR A." + COLUMN_ABSTRACT_AREA_7 + " LIKE ?" +
                        " OR A." + COLUMN_ABSTRACT_AREA_8 + " LIKE ?" +
                        " OR A." + COLUMN_ABSTRACT_AREA_9 + " LIKE ?" +
                        " OR A." + COLUMN_ABSTRACT_AREA_10 + " LIKE ?" +
                        " GROUP BY A." + COLUMN_ID + " ORDER BY A." + COLUMN_TITLE + " COLLATE NOCASE";
                // one pattern for each of the twelve LIKE clauses
                args = new String[12];
                // The keyword hpv gives the pattern %hpv% in every slot. SQLite LIKE ignores ASCII
                // case, and a % or _ typed into the keyword acts as a wildcard.
                Arrays.fill(args, "%" + keyword + "%");
                break;
            case TYPE_TYPE:
                // The label must equal the keyword exactly, and only options whose ClassType is
                // Type take part, so a theme with the same label does not match here.
                query = "SELECT A.* FROM " + TABLE_ABSTRACTS + " AS A " +
                        "INNER JOIN " + TABLE_ABSTRACT_INFO + " AS B ON" +
                        "(A." + COLUMN_ABSTRACT_TYPE + " = " + "B." + COLUMN_ABSTRACT_INFO_ID + ") " +
                        "WHERE B." + COLUMN_ABSTRACT_INFO_CLASS_TYPE + " = '" + CLASS_TYPE_TYPE + "' AND B." +
                        COLUMN_ABSTRACT_INFO_LABEL + " = ?" +
                        " GROUP BY A." + COLUMN_ID + " ORDER BY A." + COLUMN_TITLE;
                args = new String[]{keyword};
                break;
            case TYPE_THEME:
                // This is the same exact-label match applied to the abstract's Theme column and to
                // options whose ClassType is Theme.
                query = "SELECT A.* FROM " + TABLE_ABSTRACTS + " AS A " +
                        "INNER JOIN " + TABLE_ABSTRACT_INFO + " AS B ON" +
                        "(A." + COLUMN_ABSTRACT_THEME + " = " + "B." + COLUMN_ABSTRACT_INFO_ID + ") " +
                        "WHERE B." + COLUMN_ABSTRACT_INFO_CLASS_TYPE + " = '" + CLASS_TYPE_THEME + "' AND B." +
                        COLUMN_ABSTRACT_INFO_LABEL + " = ?" +
                        " GROUP BY A." + COLUMN_ID + " ORDER BY A." + COLUMN_TITLE;
                args = new String[]{keyword};
                break;
            case TYPE_SUB_THEME:
                // The sub-theme match goes from the abstract through abstract_sub_theme to
                // abstract_info. The inner joins drop abstracts without a matching sub-theme, and
                // GROUP BY folds an abstract linked to the same label twice.
                query = "SELECT A.* FROM " + TABLE_ABSTRACTS + " AS A " +
                        "INNER JOIN " + TABLE_ABSTRACT_SUB_THEME + " AS ST ON" +
                        "(ST." + COLUMN_ABSTRACT_SUB_THEME_ABSTRACT_ID + " = A." + COLUMN_ID + ") " +
                        "INNER JOIN " + TABLE_ABSTRACT_INFO + " AS B ON" +
                        "(B." + COLUMN_ABSTRACT_INFO_ID + " = ST." + COLUMN_ABSTRACT_SUB_THEME_ID + ") " +
                        "WHERE B." + COLUMN_ABSTRACT_INFO_CLASS_TYPE + " = '" + CLASS_TYPE_SUB_THEME + "' AND B." +
                        COLUMN_ABSTRACT_INFO_LABEL + " = ?" +
                        " GROUP BY A." + COLUMN_ID + " ORDER BY A." + COLUMN_TITLE;
                args = new String[]{keyword};
                break;
        }

        SQLiteDatabase db = this.getReadableDatabase();
        // args stays null in the default branch, whose SQL has no placeholders.
        Cursor cursor = db.rawQuery(query, args);

        if (cursor.moveToFirst()) {
            do {
                // cursorToAbstract runs two more queries per row, one for sub-theme ids and one
                // for authors.
                com.drareren.eurogin2017.model.entity.Abstract s = cursorToAbstract(cursor);
                abstracts.add(s);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return abstracts;
    }

    public ArrayList<Exhibitor> searchExhibitorsByFirm(String searchString) {
        ArrayList<Exhibitor> exhibitors = new ArrayList<>();
        // This is a substring match on Firm: lab becomes %lab%, and an empty string matches every
        // non-NULL firm. The sort uses plain ordering, not the localized collation used by
        // getAllExhibitors.
        String query = "SELECT * FROM " + TABLE_EXHIBITOR + " WHERE " +
                COLUMN_FIRM + " LIKE ? " +
                "ORDER BY " + COLUMN_FIRM;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{"%" + searchString + "%"});

        if (cursor.moveToFirst()) {
            do {
                Exhibitor e = cursorToExhibitor(cursor);
                exhibitors.add(e);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return exhibitors;
    }

    public ArrayList<String> getSessionTypeLabels() {
        ArrayList<String> labels = new ArrayList<>();
        // DISTINCT keeps one row per type label, so the list has no repeats and is sorted as text.
        String query = "SELECT DISTINCT " + COLUMN_SESSION_NAME + " FROM " + TABLE_SESSION +
                " ORDER BY " + COLUMN_SESSION_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                String name = cursor.getString(cursor.getColumnIndex(COLUMN_SESSION_NAME));
                labels.add(name);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return labels;
    }

    public ArrayList<Tag> getAllTags() {
        ArrayList<Tag> tags = new ArrayList<>();
        // Every tag row comes back in table order, including rows that repeat a tag_id.
        String query = "SELECT * FROM " + TABLE_TAG;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                Tag t = cursorToTag(cursor);
                tags.add(t);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return tags;
    }

    public ArrayList<Coauthor> getAbstractAuthors(int abstractId) {
        ArrayList<Coauthor> ids = new ArrayList<>();

        // abstractId is inlined as a number. Each Coauthor carries the author id, the abstract id
        // in its position field, and Order_. There is no ORDER BY, so the list is not sorted by
        // Order_.
        String query = "SELECT * FROM " + TABLE_ABSTRACT_AUTHORS + " WHERE " +
                COLUMN_ABSTRACT_AUTHOR_ABSTRACT_ID + " = " + abstractId;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                Coauthor i = cursorToAbstractAuthor(cursor);
                ids.add(i);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return ids;
    }

    public List<Integer> getAbstractSubThemeIds(int abstractId) {
        ArrayList<Integer> ids = new ArrayList<>();

        // This returns the sub-theme option ids of one abstract, one per link row, with repeats
        // kept.
        String query = "SELECT " + COLUMN_ABSTRACT_SUB_THEME_ID +
                " FROM " + TABLE_ABSTRACT_SUB_THEME + " WHERE " +
                COLUMN_ABSTRACT_SUB_THEME_ABSTRACT_ID + " = " + abstractId;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex(COLUMN_ABSTRACT_SUB_THEME_ID));
                ids.add(id);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return ids;
    }

    public ArrayList<String> getSessionRooms() {
        ArrayList<String> rooms = new ArrayList<>();
        // DISTINCT gives each room once, and without ORDER BY the rooms come in whatever order
        // SQLite yields them.
        String query = "SELECT DISTINCT " + COLUMN_ROOM + " FROM " + TABLE_SESSION;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                String room = cursor.getString(cursor.getColumnIndex(COLUMN_ROOM));
                rooms.add(room);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return rooms;
    }

    public long countNewMessages() {
        // DatabaseUtils.longForQuery returns the first column of the first row, here the number of
        // messages whose is_new is not 0. A NULL is_new is not counted.
        return DatabaseUtils.longForQuery(
                getReadableDatabase(),
                "SELECT COUNT(*) FROM " + TABLE_MESSAGE + " WHERE " + COLUMN_NEW + " != 0", null);
    }

    public ArrayList<String> getSessionDates() {
        ArrayList<String> dates = new ArrayList<>();
        // Dates are distinct and sorted as text, so the order is chronological only when the
        // stored format sorts that way character by character.
        String query = "SELECT DISTINCT " + COLUMN_DATE + " FROM " + TABLE_SESSION +
                " ORDER BY " + COLUMN_DATE;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                String date = cursor.getString(cursor.getColumnIndex(COLUMN_DATE));
                dates.add(date);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return dates;
    }

    public ArrayList<String> getTagLabels() {
        ArrayList<String> tags = new ArrayList<>();
        // Labels are distinct and sorted, so tags sharing a label show once.
        String query = "SELECT DISTINCT " + COLUMN_LABEL + " FROM " + TABLE_TAG +
                " ORDER BY " + COLUMN_LABEL;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                String label= cursor.getString(cursor.getColumnIndex(COLUMN_LABEL));
                tags.add(label);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return tags;
    }

    public ArrayList<Session> getSessionsByDateAndPeriod(String date, int period) {
        // date is bound into a LIKE, so without wildcards it is a whole-value match that ignores
        // ASCII case, while a % inside it widens the match.
        String whereDate = COLUMN_DATE + " LIKE ?";
        // period 0 selects the morning, any other value the afternoon
        String whereTime = period == 0 ? COLUMN_START + " <= \"13:00\"" : COLUMN_START + " > \"13:00\"";

        // The time filter compares Start as text with 13:00, which SQLite reads as a string
        // literal since no column has that name. 09:30 and 13:00 fall in period 0, 13:05 in the
        // other, and an unpadded 9:30 sorts after 13:00. COLLATE NOCASE applies only to Title.
        String query = "SELECT * FROM " + TABLE_SESSION + " WHERE " + whereDate + " AND " + whereTime +
                " ORDER BY " + COLUMN_DATE + COMMA_SEP +
                COLUMN_START + "," +
                COLUMN_FINISH + COMMA_SEP +
                COLUMN_ORDRE + COMMA_SEP +
                COLUMN_TITLE + " COLLATE NOCASE";

        // The full SQL is written to the debug log on every call.
        Log.d("KeyEventsDatabaseHelper", "TESTING: " + query);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(date)});
        ArrayList<Session> sessions = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                Session s = cursorToSession(cursor);
                sessions.add(s);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return sessions;
    }

    public int countSessionsByDateAndPeriod(String date, int period) {
        String whereDate = COLUMN_DATE + " LIKE ?";
        // period 0 selects the morning, any other value the afternoon
        String whereTime = period == 0 ? COLUMN_START + " <= \"13:00\"" : COLUMN_START + " > \"13:00\"";

        // count(*) always yields exactly one row, even when nothing matches, so moveToFirst and
        // getInt(0) always find it. The ORDER BY has no effect on a single aggregate row.
        String query = "SELECT count(*) FROM " + TABLE_SESSION + " WHERE " + whereDate + " AND " + whereTime +
                " ORDER BY " + COLUMN_DATE + COMMA_SEP +
                COLUMN_START + COMMA_SEP +
                COLUMN_FINISH + COMMA_SEP +
                COLUMN_ORDRE + COMMA_SEP +
                COLUMN_TITLE + " COLLATE NOCASE";

        Log.d("KeyEventsDatabaseHelper", "TESTING: " + query);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(date)});
        cursor.moveToFirst();
        int count = cursor.getInt(0);

        cursor.close();
        return count;
    }

    public ArrayList<String> getChairmanQualities(int sessionId) {
        // The session id is inlined, and DISTINCT gives each quality once, sorted as text.
        String query = "SELECT DISTINCT " + COLUMN_QUALITY + " FROM " + TABLE_CHAIRMEN + " WHERE " +
                COLUMN_SESSION_ID + " = " + sessionId + " ORDER BY " + COLUMN_QUALITY;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        ArrayList<String> qualities = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                String c = cursor.getString(cursor.getColumnIndex(COLUMN_QUALITY));
                qualities.add(c);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return qualities;
    }

    public ArrayList<Chairman> getChairmenBySessionAndQuality(int sessionId, String quality) {
        // Every returned row shares the Quality being sorted on, so the chairmen come back in no
        // defined order among themselves.
        String query = "SELECT * FROM " + TABLE_CHAIRMEN + " WHERE " +
                COLUMN_SESSION_ID + " = " + sessionId + " AND " + COLUMN_QUALITY + " = ?" +
                " ORDER BY " + COLUMN_QUALITY;


        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(quality)});
        ArrayList<Chairman> chairmen = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                Chairman c = cursorToChairman(cursor);
                chairmen.add(c);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return chairmen;
    }

    public Option getAbstractInfoByIdAndType(int id, String type) {
        // The result is null when no option with this id has the given class type. Id is the table
        // key, so at most one row can match.
        String query = "SELECT * FROM " + TABLE_ABSTRACT_INFO + " WHERE " + COLUMN_ABSTRACT_INFO_ID + " = " + id +
                                " AND " + COLUMN_ABSTRACT_INFO_CLASS_TYPE + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(type)});
        Option abstractInfo = null;

        if (cursor.moveToFirst()) {
            abstractInfo = cursorToAbstractInfo(cursor);
        }

        cursor.close();
        return abstractInfo;
    }

    public boolean isPdfFileStored(String pdfId) {
        String query = "SELECT " + COLUMN_PDF_ID + " FROM " + TABLE_PDF_FILES + " WHERE " + COLUMN_PDF_ID + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(pdfId)});

        // moveToFirst is true exactly when at least one row matched, which makes it the existence
        // test here and in the other is…Stored methods.
        boolean alreadyExists = cursor.moveToFirst();
        cursor.close();

        return alreadyExists;
    }

    public boolean isSessionStored(int sessionId) {
        // The check is by SessionId. The session's local Id plays no part in it.
        String query = "SELECT " + COLUMN_SESSION_ID + " FROM " + TABLE_SESSION + " WHERE " + COLUMN_SESSION_ID +
                        " = " + sessionId;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        boolean alreadyExists = cursor.moveToFirst();
        cursor.close();

        return alreadyExists;
    }

    public boolean isExhibitorStored(int exhibitorId) {
        // The check is by ExhibitorId, the same key that getExhibitorById and updateExhibitor use.
        String query = "SELECT " + COLUMN_EXHIBITOR_ID + " FROM " + TABLE_EXHIBITOR + " WHERE " + COLUMN_EXHIBITOR_ID +
                " = " + exhibitorId;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        boolean alreadyExists = cursor.moveToFirst();
        cursor.close();

        return alreadyExists;
    }

    public boolean isMessageStored(int messageId) {
        // The check is by the message primary key, the same value on which insertMessage would
        // fail.
        String query = "SELECT " + COLUMN_ID + " FROM " + TABLE_MESSAGE + " WHERE " + COLUMN_ID +
                " = " + messageId;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        boolean alreadyExists = cursor.moveToFirst();
        cursor.close();

        return alreadyExists;
    }

    public boolean isTagStored(String tagId) {
        // This is true when at least one tag row has this text tag_id. Duplicates are not told
        // apart.
        String query = "SELECT " + COLUMN_TAG_ID + " FROM " + TABLE_TAG + " WHERE " + COLUMN_TAG_ID +
                " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(tagId)});

        boolean alreadyExists = cursor.moveToFirst();

        cursor.close();
        return alreadyExists;
    }

    public boolean isChairmanStored(String num, int sessionId, String quality) {
        // This matches the same three-part key of Num, session and Quality that deleteChairman
        // uses.
        String query = "SELECT " + COLUMN_NUM + " FROM " + TABLE_CHAIRMEN + " WHERE " + COLUMN_NUM +
                " = ?" + " AND " + COLUMN_SESSION_ID + " = " + sessionId + " AND " +
                COLUMN_QUALITY + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(num), String.valueOf(quality)});

        boolean alreadyExists = cursor.moveToFirst();

        cursor.close();
        return alreadyExists;
    }

    public boolean isInterventionStored(int interventionId) {
        // The check is by Intervention_id, the key that updateIntervention and deleteIntervention
        // match on.
        String query = "SELECT " + COLUMN_INTERVENTION_ID + " FROM " + TABLE_INTERVENTION +
                        " WHERE " + COLUMN_INTERVENTION_ID + " = " + interventionId;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        boolean alreadyExists = cursor.moveToFirst();

        cursor.close();
        return alreadyExists;
    }

    public boolean isSpeakerStored(String num, int interventionId) {
        // This matches the same Num and InterventionId pair that deleteSpeaker uses.
        String query = "SELECT " + COLUMN_NUM + " FROM " + TABLE_SPEAKER + " WHERE " + COLUMN_NUM +
                " = ?" + " AND " + COLUMN_INTERVENTION_SPEAKER_ID + " = " + interventionId;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(num)});

        boolean alreadyExists = cursor.moveToFirst();

        cursor.close();
        return alreadyExists;
    }

    public boolean isMyVisitStored(int id, String type) {
        // This is true when any note row exists for this id and type, whatever its text.
        String query = "SELECT " + COLUMN_NOTES_NOTE_ID + " FROM " + TABLE_MY_VISITS + " WHERE " + COLUMN_NOTES_NOTE_ID +
                " = " + id + " AND " + COLUMN_NOTES_TYPE + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(type)});

        boolean alreadyExists = cursor.moveToFirst();

        cursor.close();
        return alreadyExists;
    }

    public ArrayList<PdfFile> getAllPdfFiles() {
        ArrayList<PdfFile> pdfFileList = new ArrayList<>();
        // PDF entries are sorted by Title as text.
        String query = "SELECT * FROM " + TABLE_PDF_FILES + " ORDER BY " + COLUMN_PDF_TITLE;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                PdfFile p = cursorToPdfFile(cursor);
                pdfFileList.add(p);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return pdfFileList;
    }

    public ArrayList<Intervention> getAllInterventions() {
        ArrayList<Intervention> interventions = new ArrayList<>();
        String query = "SELECT * FROM " + TABLE_INTERVENTION;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                // Each Intervention is built inline with the same mapping as cursorToIntervention,
                // so a change to one has to be made in the other.
                Intervention i = new Intervention();
                i.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                i.setSessionId(cursor.getInt(cursor.getColumnIndex(COLUMN_SESSION_ID)));
                i.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
                i.setStart(cursor.getString(cursor.getColumnIndex(COLUMN_START)));
                i.setFinish(cursor.getString(cursor.getColumnIndex(COLUMN_FINISH)));
                i.setAbstract(cursor.getString(cursor.getColumnIndex(COLUMN_ABSTRACT)));
                i.setInteractiveUrl(cursor.getString(cursor.getColumnIndex(COLUMN_INTERACTIVE_URL)));
                i.setInterventionId(cursor.getInt(cursor.getColumnIndex(COLUMN_INTERVENTION_ID)));
                i.setOrder(cursor.getInt(cursor.getColumnIndex(COLUMN_ORDRE)));
                interventions.add(i);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return interventions;
    }

    public ArrayList<Speaker> getAllSpeakers() {
        ArrayList<Speaker> speakers = new ArrayList<>();
        // Every speaker row is returned, so a person speaking in several interventions appears
        // once per intervention.
        String query = "SELECT * FROM " + TABLE_SPEAKER;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                Speaker s = cursorToSpeaker(cursor);
                speakers.add(s);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return speakers;
    }

    public ArrayList<Message> getAllMessages() {
        ArrayList<Message> messages = new ArrayList<>();
        // Date is text, so DESC is reverse character order of the stored dates.
        String query = "SELECT * FROM " + TABLE_MESSAGE + " ORDER BY " + COLUMN_DATE  + " DESC";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                Message m = cursorToMessage(cursor);
                messages.add(m);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return messages;
    }

    public ArrayList<Chairman> getAllChairmenAndSpeakers() {
        ArrayList<Chairman> peopleList = new ArrayList<>();
        // The inner GROUP BY Num keeps one row per person in each table. UNION merges the two sets
        // and drops rows identical in all sixteen columns, and the outer GROUP BY keeps one row
        // per Num. SQLite returns the other columns from one row of each group, not a chosen one.
        String query = "SELECT * FROM (" +
                "    SELECT * FROM " + TABLE_CHAIRMEN + " GROUP BY " + COLUMN_NUM +
                "    UNION " +
                "    SELECT * FROM " + TABLE_SPEAKER + " GROUP BY " + COLUMN_NUM +
                ") GROUP BY " + COLUMN_NUM + " ORDER BY " + COLUMN_LASTNAME + " COLLATE LOCALIZED ASC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                // cursorToChairman reads SessionId, which for a speaker row holds that speaker's
                // InterventionId.
                Chairman chairman = cursorToChairman(cursor);
                peopleList.add(chairman);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return peopleList;
    }

    public ArrayList<Chairman> getUnsyncedChairmenAndSpeakers() {
        ArrayList<Chairman> peopleList = new ArrayList<>();
        // Only rows whose rateSyncStatus was set to 0 match. insertChairman and insertSpeaker
        // leave the column NULL, and NULL = 0 is never true.
        String query = "SELECT * FROM (" +
                "    SELECT * FROM " + TABLE_CHAIRMEN + " WHERE " + COLUMN_RATE_SYNC_STATUS + "=0 GROUP BY " + COLUMN_NUM +
                "    UNION " +
                "    SELECT * FROM " + TABLE_SPEAKER + " WHERE " + COLUMN_RATE_SYNC_STATUS + "=0 GROUP BY " + COLUMN_NUM +
                ") GROUP BY " + COLUMN_NUM + " ORDER BY " + COLUMN_LASTNAME + " COLLATE LOCALIZED ASC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                Chairman chairman = cursorToChairman(cursor);
                peopleList.add(chairman);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return peopleList;
    }

    public ArrayList<Chairman> getAllChairmen() {
        ArrayList<Chairman> chairmen = new ArrayList<>();
        String query = "SELECT * FROM " + TABLE_CHAIRMEN;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                // This reads a subset of cursorToChairman's mapping, with no local Id, favorite,
                // note, rating, comment or visit flag.
                Chairman v = new Chairman();
                v.setSessionId(cursor.getInt(cursor.getColumnIndex(COLUMN_SESSION_ID)));
                v.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_QUALITY)));
                v.setStartDate(cursor.getString(cursor.getColumnIndex(COLUMN_LASTNAME)));
                v.setEndDate(cursor.getString(cursor.getColumnIndex(COLUMN_FIRSTNAME)));
                v.setRoom(cursor.getString(cursor.getColumnIndex(COLUMN_NUM)));
                v.setLocation(cursor.getString(cursor.getColumnIndex(COLUMN_CITY)));
                v.setSpeaker(cursor.getString(cursor.getColumnIndex(COLUMN_COUNTRY)));

                v.setSummary(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
                v.setPlace(cursor.getString(cursor.getColumnIndex(COLUMN_LOGO_URL)));

                chairmen.add(v);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return chairmen;
    }

    public ArrayList<Intervention> getInterventionsBySession(int sessionId) {
        ArrayList<Intervention> speakerList = new ArrayList<>();
        // The session id is inlined. Interventions sort by Ordre first, then by times and title.
        String query = "SELECT * FROM " + TABLE_INTERVENTION + " WHERE " + COLUMN_SESSION_ID + " = " + sessionId +
                " ORDER BY " + COLUMN_ORDRE + COMMA_SEP + COLUMN_START + COMMA_SEP + COLUMN_FINISH + COMMA_SEP +
                COLUMN_TITLE;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                Intervention s = cursorToIntervention(cursor);
                speakerList.add(s);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return speakerList;
    }

    public ArrayList<Session> getSessionsByPersonNum(String num) {
        ArrayList<Session> sessions = new ArrayList<>();
        // LEFT joins bring in the session's interventions, their speakers and the session's
        // chairmen. A session qualifies when the person speaks in any of its interventions or
        // chairs it. GROUP BY SessionId folds the many joined rows of one session into one.
        String query = "SELECT S." + "* FROM " + TABLE_SESSION + " AS S " +
                "LEFT JOIN " + TABLE_INTERVENTION + " AS I ON S." + COLUMN_SESSION_ID + " = I." + COLUMN_SESSION_ID + " " +
                "LEFT JOIN " + TABLE_SPEAKER + " as SP ON I." + COLUMN_INTERVENTION_ID + " = SP." + COLUMN_INTERVENTION_SPEAKER_ID + " " +
                "LEFT JOIN " + TABLE_CHAIRMEN + " AS C ON C." + COLUMN_SESSION_ID + " = S." + COLUMN_SESSION_ID + " " +
                "WHERE SP." + COLUMN_NUM + " = ? OR C." + COLUMN_NUM + " = ? " +
                "GROUP BY S." + COLUMN_SESSION_ID + " ORDER BY S." + COLUMN_DATE + COMMA_SEP +
                "S." + COLUMN_START + COMMA_SEP + "S." + COLUMN_FINISH + COMMA_SEP + "S." + COLUMN_ORDRE + COMMA_SEP +
                "S." + COLUMN_TITLE;

        SQLiteDatabase db = this.getReadableDatabase();
        // num is bound twice, once for the speaker test and once for the chairman test.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(num), String.valueOf(num)});

        if (cursor.moveToFirst()) {
            do {
                Session s = cursorToSession(cursor);
                sessions.add(s);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return sessions;
    }

    public ArrayList<String> getSessionTagIds(int sessionId) {
        ArrayList<String> sessionTags = new ArrayList<>();

        // tag_id is unqualified, but only session_tag has that column. The join back to session
        // means a SessionId with no session row returns nothing, and two session rows with the
        // same SessionId repeat every tag id.
        String query = "SELECT " + COLUMN_TAG_ID +
                " FROM " + TABLE_SESSION + " AS S " +
                "INNER JOIN " + TABLE_SESSION_TAG + " AS I ON" +
                "(S." + COLUMN_SESSION_ID + " = I." + COLUMN_SESSION_ID + ") " +
                "WHERE I." + COLUMN_SESSION_ID + " = " + sessionId;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                String tagId = cursor.getString(cursor.getColumnIndex(COLUMN_TAG_ID));
                sessionTags.add(tagId);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return sessionTags;
    }

    public ArrayList<Speaker> getSpeakersByIntervention(int interventionId) {
        ArrayList<Speaker> speakerList = new ArrayList<>();
        // The intervention id is inlined, and the speakers come back in table order.
        String query = "SELECT * FROM " + TABLE_SPEAKER + " WHERE " + COLUMN_INTERVENTION_SPEAKER_ID + " = " + interventionId;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                Speaker s = cursorToSpeaker(cursor);
                speakerList.add(s);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return speakerList;
    }

    public ArrayList<Chairman> searchChairmenAndSpeakers(String searchText) {
        ArrayList<Chairman> people = new ArrayList<>();

        // This is the same three-step union as getAllChairmenAndSpeakers, filtered on first or
        // last name containing searchText and sorted by Lastname with plain ordering.
        String query = "SELECT * FROM (" +
                "SELECT * FROM " + TABLE_CHAIRMEN + " GROUP BY " + COLUMN_NUM + " UNION " +
                "SELECT * FROM " + TABLE_SPEAKER + " GROUP BY " + COLUMN_NUM +
                ")" +
                "WHERE " + COLUMN_FIRSTNAME + " LIKE ? " +
                "OR " + COLUMN_LASTNAME + " LIKE ? " +
                "GROUP BY " + COLUMN_NUM + " ORDER BY " + COLUMN_LASTNAME;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{"%" + searchText + "%", "%" + searchText + "%"});

        if (cursor.moveToFirst()) {
            do {
                // cursorToChairmanSimple leaves sessionId unset. In this union the SessionId
                // column would hold an InterventionId for speaker rows.
                Chairman v = cursorToChairmanSimple(cursor);
                people.add(v);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return people;
    }

    public ArrayList<Chairman> getMyChairmenAndSpeakers() {
        ArrayList<Chairman> people = new ArrayList<>();

        // A person is included when any of their rows has the visit flag, the favorite flag, a
        // note, a rating above zero or a comment. A NULL note or comment fails the != test. UNION
        // runs without inner grouping, then one row per Num.
        String query = "SELECT * FROM " +
                "(" + "SELECT * FROM " + TABLE_CHAIRMEN + " UNION SELECT * FROM " + TABLE_SPEAKER + ") " +
                "WHERE " + COLUMN_IS_MY_VISITS + " = " + MY_VISITS_TRUE + " OR " + COLUMN_FAVORITE + " = " + FAVORITE_TRUE +
                " OR " + COLUMN_NOTE + " != \"\" OR " + COLUMN_RATING + " > " + RATING_ZERO + " OR " + COLUMN_COMMENT + " != \"\"" +
                " GROUP BY " + COLUMN_NUM;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                Chairman v = cursorToChairmanSimple(cursor);
                people.add(v);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return people;
    }

    public ArrayList<Session> getMySessions() {
        ArrayList<Session> sessions = new ArrayList<>();

        // Sessions use the same five conditions as people, with the session table's isMyVisit as
        // the visit flag, and keep the usual date and time order.
        String query = "SELECT * FROM " + TABLE_SESSION + " WHERE " + COLUMN_IS_MY_VISIT + " = " + MY_VISITS_TRUE + " OR " + COLUMN_FAVORITE + " = " + FAVORITE_TRUE +
                        " OR " + COLUMN_NOTE + " != \"\" OR " + COLUMN_RATING + " > " + RATING_ZERO + " OR " + COLUMN_COMMENT + " != \"\"" +
                        " ORDER BY " + COLUMN_DATE + COMMA_SEP + COLUMN_START + COMMA_SEP + COLUMN_FINISH + COMMA_SEP +
                        COLUMN_ORDRE + COMMA_SEP + COLUMN_TITLE;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                Session s = cursorToSession(cursor);
                sessions.add(s);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return sessions;
    }

    public ArrayList<Exhibitor> getMyExhibitors() {
        ArrayList<Exhibitor> exhibitors = new ArrayList<>();

        // Exhibitors qualify by visit flag, favorite or note only, so a rating or comment alone
        // does not bring one in. No ORDER BY is applied.
        String query = "SELECT * FROM " + TABLE_EXHIBITOR + " WHERE " + COLUMN_IS_MY_VISITS + " = " + MY_VISITS_TRUE + " OR " + COLUMN_FAVORITE +
                " = " + FAVORITE_TRUE + " OR " + COLUMN_NOTE + " != \"\"";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                Exhibitor e = cursorToExhibitor(cursor);
                exhibitors.add(e);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return exhibitors;
    }

    public Chairman getChairmanByNum(String num) {
        // When a person chairs several sessions, the first row SQLite yields is returned, in no
        // stated order. The result is null when the Num has no chairman row.
        String query = "SELECT * FROM " + TABLE_CHAIRMEN + " WHERE " + COLUMN_NUM + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(num)});
        Chairman v = null;

        if (cursor.moveToFirst()) {
            v = cursorToChairman(cursor);
        }

        cursor.close();
        return v;
    }

    public Speaker getSpeakerByNum(String num) {
        // This works like getChairmanByNum: the first speaker row for this Num, or null.
        String query = "SELECT * FROM " + TABLE_SPEAKER + " WHERE " + COLUMN_NUM + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(num)});
        Speaker s = null;

        if (cursor.moveToFirst()) {
            s = cursorToSpeaker(cursor);
        }

        cursor.close();
        return s;
    }

    public Exhibitor getExhibitorById(int exhibitorId) {
        // The result is null when no row has this ExhibitorId.
        String query = "SELECT * FROM " + TABLE_EXHIBITOR + " WHERE " + COLUMN_EXHIBITOR_ID + " = " + exhibitorId;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        Exhibitor e = null;

        if (cursor.moveToFirst()) {
            e = cursorToExhibitor(cursor);
        }
        cursor.close();
        return e;
    }

    public Session getSessionById(int id) {
        // The lookup is by SessionId. It returns null when no row has it, and the first row found
        // when several share it.
        String query = "SELECT * FROM " + TABLE_SESSION + " WHERE " + COLUMN_SESSION_ID + " = " + id;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        Session s = null;

        if (cursor.moveToFirst()) {
            s = cursorToSession(cursor);
        }
        cursor.close();
        return s;
    }

    public Session getSessionByNumber(String number) {
        // The lookup is by the text Number column rather than by SessionId, and it returns null
        // when no session has it.
        String query = "SELECT * FROM " + TABLE_SESSION + " WHERE " + COLUMN_NUMBER + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(number)});
        Session s = null;

        if (cursor.moveToFirst()) {
            s = cursorToSession(cursor);
        }
        cursor.close();
        return s;
    }

    public String getSessionNote(String number) {
        // The result is an empty string when no session has this Number, otherwise the stored note
        // column.
        String query = "SELECT " + COLUMN_NOTE + " FROM " + TABLE_SESSION + " WHERE " + COLUMN_NUMBER + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(number)});
        String note = "";

        if (cursor.moveToFirst()) {
            note = cursor.getString(cursor.getColumnIndex(COLUMN_NOTE));
        }

        cursor.close();
        return note;
    }

    public String getChairmanNote(String num) {
        // This reads the note of the first chairman row for this Num. setPersonNote writes the
        // same note to every row of the person.
        String query = "SELECT " + COLUMN_NOTE + " FROM " + TABLE_CHAIRMEN + " WHERE " + COLUMN_NUM + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(num)});
        String note = "";

        if (cursor.moveToFirst()) {
            note = cursor.getString(cursor.getColumnIndex(COLUMN_NOTE));
        }

        cursor.close();
        return note;
    }

    public String getExhibitorNote(int exhibitorId) {
        // The exhibitor id is inlined, and the result is an empty string when no row matches.
        String query = "SELECT " + COLUMN_NOTE + " FROM " + TABLE_EXHIBITOR + " WHERE " + COLUMN_EXHIBITOR_ID + " = " + exhibitorId;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        String note = "";

        if (cursor.moveToFirst()) {
            note = cursor.getString(cursor.getColumnIndex(COLUMN_NOTE));
        }

        cursor.close();
        return note;
    }

    public List<Session> getUnsyncedSessions() {
        List<Session> unsyncedSessions = new ArrayList<>();
        // As with people, only rows set to 0 by setSessionSyncStatus match, and rows still holding
        // NULL do not.
        String query = "SELECT * FROM "  + TABLE_SESSION + " WHERE " + COLUMN_RATE_SYNC_STATUS + " = 0";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                Session s = cursorToSession(cursor);
                unsyncedSessions.add(s);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return unsyncedSessions;
    }

    public String getSpeakerNote(String num) {
        // This reads the note of the first speaker row for this Num, with an empty string when
        // there is none.
        String query = "SELECT " + COLUMN_NOTE + " FROM " + TABLE_SPEAKER + " WHERE " + COLUMN_NUM + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(num)});
        String note = "";

        if (cursor.moveToFirst()) {
            note = cursor.getString(cursor.getColumnIndex(COLUMN_NOTE));
        }

        cursor.close();
        return note;
    }

    public ArrayList<Session> searchSessions(String searchString, int searchType) {
        // cursor stays null for a searchType outside the four codes, and the null check below
        // turns that into an empty list.
        Cursor cursor = null;
        SQLiteDatabase db = this.getReadableDatabase();

        switch (searchType) {
            case SEARCH_SESSION_TYPES:
                // This is a substring match on the type label. GROUP BY SessionId keeps one row
                // per session id, and COLLATE NOCASE binds only to the last key, Summary.
                cursor = db.rawQuery(
                        "SELECT * FROM " + TABLE_SESSION + " WHERE " + COLUMN_SESSION_NAME + " LIKE ? GROUP BY " + COLUMN_SESSION_ID + " ORDER BY " +
                        COLUMN_DATE + COMMA_SEP + COLUMN_START + COMMA_SEP + COLUMN_FINISH + COMMA_SEP + COLUMN_ORDRE + COMMA_SEP + COLUMN_TITLE + COMMA_SEP + COLUMN_SUMMARY + " COLLATE NOCASE",
                        new String[]{"%" + searchString + "%"});
                break;

            case SEARCH_ALL:
                // LEFT joins keep sessions that have no tags, so they still match on type label,
                // title, summary or room. A tag label match adds tagged sessions, and GROUP BY
                // folds the one row a session gets per tag.
                cursor = db.rawQuery(
                        "SELECT S." + "* FROM " + TABLE_SESSION + " AS S" +
                        " LEFT JOIN " + TABLE_SESSION_TAG + " AS ST ON S." + COLUMN_SESSION_ID + " = ST." + COLUMN_SESSION_ID +
                        " LEFT JOIN " + TABLE_TAG + " AS T ON ST." + COLUMN_TAG_ID + " = T." + COLUMN_TAG_ID +
                        " WHERE S." + COLUMN_SESSION_NAME + " LIKE ?" +
                        " OR S." + COLUMN_TITLE + " LIKE ?" +
                        " OR S." + COLUMN_SUMMARY + " LIKE ?" +
                        " OR S." + COLUMN_ROOM + " LIKE ?" +
                        " OR T." + COLUMN_LABEL + " LIKE ?" +
                        " GROUP BY S." + COLUMN_SESSION_ID + " ORDER BY S." + COLUMN_DATE + COMMA_SEP + "S." + COLUMN_START + COMMA_SEP +
                        "S." + COLUMN_FINISH + COMMA_SEP + "S." + COLUMN_ORDRE + COMMA_SEP + "S." + COLUMN_TITLE + COMMA_SEP +
                        "S." + COLUMN_SUMMARY + " COLLATE NOCASE",
                        new String[]{"%" + searchString + "%", "%" + searchString + "%", "%" + searchString  + "%", "%" + searchString + "%", "%" + searchString + "%"});
                break;

            case SEARCH_TOPICS:
                // The topic search needs a tag: the inner joins drop untagged sessions, and only
                // the tag label is tested. This ordering leaves out Finish and Ordre.
                cursor = db.rawQuery(
                        "SELECT S.* FROM " + TABLE_SESSION + " AS S" +
                        " INNER JOIN " + TABLE_SESSION_TAG + " AS ST ON S." + COLUMN_SESSION_ID + " = ST." + COLUMN_SESSION_ID +
                        " INNER JOIN " + TABLE_TAG + " AS T ON ST." + COLUMN_TAG_ID + " = T." + COLUMN_TAG_ID +
                        " WHERE T." + COLUMN_LABEL + " LIKE ?" +
                        " GROUP BY S." + COLUMN_SESSION_ID + " ORDER BY S." + COLUMN_DATE + COMMA_SEP + "S." + COLUMN_START + COMMA_SEP
                        + "S." +  COLUMN_TITLE + COMMA_SEP + "S." + COLUMN_SUMMARY + " COLLATE NOCASE",
                        new String[]{"%" + searchString + "%"});
                break;

            case SEARCH_SESSION_ROOM:
                // This is a substring match on Room, with the same grouping and ordering as the
                // type search.
                cursor = db.rawQuery(
                        "SELECT * FROM " + TABLE_SESSION + " WHERE " + COLUMN_ROOM + " LIKE ? GROUP BY " + COLUMN_SESSION_ID + " ORDER BY " +
                        COLUMN_DATE + COMMA_SEP + COLUMN_START + COMMA_SEP + COLUMN_FINISH + COMMA_SEP + COLUMN_ORDRE + COMMA_SEP + COLUMN_TITLE + COMMA_SEP + COLUMN_SUMMARY + " COLLATE NOCASE",
                        new String[]{"%" + searchString + "%"});
                break;
        }

        ArrayList<Session> sessions = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Session s = cursorToSession(cursor);
                    sessions.add(s);

                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return sessions;
    }

    public void markMessagesRead() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_NEW, MESSAGE_OLD);
        // A single statement turns every message marked MESSAGE_NEW into MESSAGE_OLD.
        db.update(TABLE_MESSAGE, values, COLUMN_NEW + " = " + MESSAGE_NEW, null);
    }

    public void setSessionFavorite(int id, int favorite) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_FAVORITE, favorite);
        // favorite is written as given. Only FAVORITE_TRUE counts as a favorite in the "my"
        // queries, so any other value removes that mark.
        db.update(TABLE_SESSION, values, COLUMN_SESSION_ID + " = " + id, null);
    }

    public void setSessionNote(String sessionNumber, String note) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_NOTE, note);
        // Sessions are matched by the text Number here, while setSessionFavorite matches
        // SessionId.
        db.update(TABLE_SESSION, values, COLUMN_NUMBER + " = ?", new String[]{String.valueOf(sessionNumber)});
    }

    public void setPersonFavorite(String num, int favorite) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_FAVORITE, favorite);
        // The value is written to every chairman and speaker row with this Num, so the mark
        // follows the person across all sessions and interventions.
        db.update(TABLE_CHAIRMEN, values, COLUMN_NUM + " = ?", new String[]{String.valueOf(num)});
        db.update(TABLE_SPEAKER, values, COLUMN_NUM + " = ?", new String[]{String.valueOf(num)});
    }

    public void setPersonNote(String num, String note) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_NOTE, note);
        // As with the favorite, the note is copied to every row of the person in both tables.
        db.update(TABLE_CHAIRMEN, values, COLUMN_NUM + " = ?", new String[]{String.valueOf(num)});
        db.update(TABLE_SPEAKER, values, COLUMN_NUM + " = ?", new String[]{String.valueOf(num)});
    }

    public void setPersonSyncStatus(String num, int syncStatus) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_RATE_SYNC_STATUS, syncStatus);
        // Sync status is kept per person. Every row with this Num in both tables gets the same
        // value, which getUnsyncedChairmenAndSpeakers reads back.
        db.update(TABLE_CHAIRMEN, values, COLUMN_NUM + " = ?", new String[]{String.valueOf(num)});
        db.update(TABLE_SPEAKER, values, COLUMN_NUM + " = ?", new String[]{String.valueOf(num)});
    }

    /**
     * Marks the item as a visit and stores the note in the same update. Num is a text column, so
     * the id is quoted and compared as text. An unknown type writes nothing.
     */
    public void setMyVisit(int id, String note, String type) {
        // type must not be null, because a switch on a null String throws.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        switch (type) {
            case MY_VISIT_TYPE_SESSION:
                // Sessions use isMyVisit and are matched by SessionId. The note passed in replaces
                // whatever the row's note held.
                values.put(COLUMN_IS_MY_VISIT, MY_VISITS_TRUE);
                values.put(COLUMN_NOTE, note);
                db.update(TABLE_SESSION, values, COLUMN_SESSION_ID + " = " + id, null);
                break;
            case MY_VISIT_TYPE_PERSON:
                values.put(COLUMN_IS_MY_VISITS, MY_VISITS_TRUE);
                values.put(COLUMN_NOTE, note);
                // With id 42 the clause reads Num = '42', and it is applied to both person tables,
                // so every row of the person is marked.
                db.update(TABLE_CHAIRMEN, values, COLUMN_NUM + " = '" + id + "'", null);
                db.update(TABLE_SPEAKER, values, COLUMN_NUM + " = '" + id + "'", null);
                break;
            case MY_VISIT_TYPE_EXHIBITOR:
                values.put(COLUMN_IS_MY_VISITS, MY_VISITS_TRUE);
                values.put(COLUMN_NOTE, note);
                db.update(TABLE_EXHIBITOR, values, COLUMN_EXHIBITOR_ID + " = " + id, null);
                break;
        }
    }

    /**
     * Clears only the visit flag. The note stays, so the item can still appear in the "my" lists
     * through its note, favorite, rating or comment.
     */
    public void clearMyVisit(int id, String type) {
        // This uses the same column and key as setMyVisit for each type, and a null type throws
        // here too.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        switch (type) {
            case MY_VISIT_TYPE_SESSION:
                values.put(COLUMN_IS_MY_VISIT, MY_VISITS_FALSE);
                db.update(TABLE_SESSION, values, COLUMN_SESSION_ID + " = " + id, null);
                break;
            case MY_VISIT_TYPE_PERSON:
                values.put(COLUMN_IS_MY_VISITS, MY_VISITS_FALSE);
                db.update(TABLE_CHAIRMEN, values, COLUMN_NUM + " = '" + id + "'", null);
                db.update(TABLE_SPEAKER, values, COLUMN_NUM + " = '" + id + "'", null);
                break;
            case MY_VISIT_TYPE_EXHIBITOR:
                values.put(COLUMN_IS_MY_VISITS, MY_VISITS_FALSE);
                db.update(TABLE_EXHIBITOR, values, COLUMN_EXHIBITOR_ID + " = " + id, null);
                break;
        }
    }

    public void setExhibitorFavorite(int id, int favorite) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_FAVORITE, favorite);
        // The exhibitor is matched by ExhibitorId, and only FAVORITE_TRUE counts in
        // getMyExhibitors.
        db.update(TABLE_EXHIBITOR, values, COLUMN_EXHIBITOR_ID + " = " + id, null);
    }

    public void setExhibitorNote(int id, String note) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_NOTE, note);
        db.update(TABLE_EXHIBITOR, values, COLUMN_EXHIBITOR_ID + " = " + id, null);
    }

    public void setSessionRating(String comment, int rating, String sessionNumber) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Comment and rating are stored together, and rateSyncStatus is left as it is for
        // setSessionSyncStatus to change.
        values.put(COLUMN_COMMENT, comment);
        values.put(COLUMN_RATING, rating);
        db.update(TABLE_SESSION, values, COLUMN_NUMBER + " = ?", new String[]{String.valueOf(sessionNumber)});
    }

    public void setSessionSyncStatus(String sessionId, int status) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_RATE_SYNC_STATUS, status);
        // The id arrives as a String bound to the placeholder. SessionId's INTEGER affinity
        // converts text such as 12 to the number 12 before comparing, so it matches.
        db.update(TABLE_SESSION, values, COLUMN_SESSION_ID + " = ?", new String[]{String.valueOf(sessionId)});
    }

    public void setPersonRating(String comment, int rating, String num) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_COMMENT, comment);
        values.put(COLUMN_RATING, rating);
        // Comment and rating go to every chairman and speaker row with this Num.
        db.update(TABLE_CHAIRMEN, values, COLUMN_NUM + " = ?", new String[]{String.valueOf(num)});
        db.update(TABLE_SPEAKER, values, COLUMN_NUM + " = ?", new String[]{String.valueOf(num)});
    }

    public void setExhibitorRating(String comment, int rating, int exhibitorId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_COMMENT, comment);
        values.put(COLUMN_RATING, rating);
        // The exhibitor is matched by the inlined ExhibitorId, and rateSyncStatus is left
        // unchanged.
        db.update(TABLE_EXHIBITOR, values, COLUMN_EXHIBITOR_ID + " = " + exhibitorId, null);
    }

    public void updateSession(Session session) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Only fields that come with the session data are rewritten. favorite, note, rating,
        // comment, rateSyncStatus, isMyVisit and the category, theme and type columns are not in
        // values, so their stored values stay.
        values.put(COLUMN_SESSION_ID, session.getFacultyId());
        values.put(COLUMN_SESSION_NAME, session.getName());
        values.put(COLUMN_TITLE, session.getTitle());
        values.put(COLUMN_DATE, session.getDepartment());
        values.put(COLUMN_START, session.getOffice());
        values.put(COLUMN_FINISH, session.getBuilding());
        values.put(COLUMN_ROOM, session.getWebsite());
        values.put(COLUMN_NUMBER, session.getEmail());
        values.put(COLUMN_SUMMARY, session.getBio());
        values.put(COLUMN_INTERACTIVE_URL, session.getPhoto());
        values.put(COLUMN_LOGO_URL, session.getFax());
        values.put(COLUMN_ORDRE, session.getMinutes());
        // The id is wrapped in double quotes. SQLite takes the quoted 12 as a string because no
        // column has that name, and SessionId's INTEGER affinity turns it back into 12 for the
        // match.
        db.update(TABLE_SESSION, values, COLUMN_SESSION_ID + " = " + "\"" + session.getFacultyId() + "\"" , null);
    }

    public void updateExhibitor(Exhibitor exhibitor) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The user columns favorite, note, rating, comment, rateSyncStatus and is_my_visits are
        // not in values and keep their stored values. ExhibitorId is written back with the value
        // it is matched on.
        values.put(COLUMN_EXHIBITOR_ID, exhibitor.getSessionId());
        values.put(COLUMN_CONTACT_ADDRESS, exhibitor.getEndTime());
        values.put(COLUMN_CONTACT_CITY, exhibitor.getTrack());
        values.put(COLUMN_CONTACT_COUNTRY, exhibitor.getSpeakers());
        values.put(COLUMN_CONTACT_EMAIL, exhibitor.getStartTime());
        values.put(COLUMN_FIRM, exhibitor.getTitle());
        values.put(COLUMN_LEGAL_NAME, exhibitor.getSlides());
        values.put(COLUMN_CONTACT_FIRSTNAME, exhibitor.getDate());
        values.put(COLUMN_CONTACT_LASTNAME, exhibitor.getSubtitle());
        values.put(COLUMN_CONTACT_PHONE, exhibitor.getDescription());
        values.put(COLUMN_STAND_NAME, exhibitor.getLevel());
        values.put(COLUMN_STAND_X, exhibitor.getTags());
        values.put(COLUMN_STAND_Y, exhibitor.getLanguage());
        values.put(COLUMN_CONTACT_ZIP_CODE, exhibitor.getRoom());
        values.put(COLUMN_LOGO_URL, exhibitor.getUrl());
        values.put(COLUMN_URL, exhibitor.getFormat());
        values.put(COLUMN_TYPE, exhibitor.getImageUrl());
        values.put(COLUMN_DESCRIPTION, exhibitor.getCategory());
        values.put(COLUMN_PARCOURS, exhibitor.getCode());
        db.update(TABLE_EXHIBITOR, values, COLUMN_EXHIBITOR_ID + " = " + exhibitor.getSessionId(), null);
    }

    public void updatePdfFile(PdfFile pdfFileTemp) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // ID is written back with the same value that the row is matched on, so the key does not
        // change.
        values.put(COLUMN_PDF_ID, pdfFileTemp.getFirstName());
        values.put(COLUMN_PDF_TITLE, pdfFileTemp.getLastName());
        values.put(COLUMN_PDF_MODIFICATION_DATE, pdfFileTemp.getEmail());
        // Last_ModificationDate takes the model's phone field here, while insertPdfFile stores an
        // empty string in it.
        values.put(COLUMN_PDF_LAST_MODIFICATION_DATE, pdfFileTemp.getPhone());
        values.put(COLUMN_PDF_FILENAME, pdfFileTemp.getCompany());
        values.put(COLUMN_PDF_FILE_URL, pdfFileTemp.getPhotoUrl());
        db.update(TABLE_PDF_FILES, values, COLUMN_PDF_ID + " = ?", new String[]{String.valueOf(pdfFileTemp.getFirstName())});
    }

    public void updateMessage(Message message) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // is_new is not in values, so a message keeps its read state when its text or date change.
        values.put(COLUMN_ID, message.getTrackId());
        values.put(COLUMN_MESSAGE, message.getTrackName());
        values.put(COLUMN_DATE, message.getTrackColor());
        db.update(TABLE_MESSAGE, values, COLUMN_ID + " = " + message.getTrackId(), null);
    }

    public void updateMyVisit(Note myVisit) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_NOTES_NOTES, myVisit.getNotes());
        // The row is matched by the note's id and its author field, which holds the Type, and only
        // the Notes text changes.
        db.update(TABLE_MY_VISITS, values, COLUMN_NOTES_NOTE_ID + " = " + myVisit.getNoteId() + " AND " +
                COLUMN_NOTES_TYPE + " = ?", new String[]{String.valueOf(myVisit.getAuthor())});
    }

    public void updateChairman(Chairman chairman) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The user columns stay. The match uses Num and SessionId but not Quality, so every row of
        // this person in this session receives these values, Quality included.
        values.put(COLUMN_SESSION_ID, chairman.getSessionId());
        values.put(COLUMN_QUALITY, chairman.getTitle());
        values.put(COLUMN_LASTNAME, chairman.getStartDate());
        values.put(COLUMN_FIRSTNAME, chairman.getEndDate());
        values.put(COLUMN_NUM, chairman.getRoom());
        values.put(COLUMN_CITY, chairman.getLocation());
        values.put(COLUMN_COUNTRY, chairman.getSpeaker());

        values.put(COLUMN_TITLE, chairman.getSummary());
        values.put(COLUMN_LOGO_URL, chairman.getPlace());

        db.update(TABLE_CHAIRMEN, values, COLUMN_NUM + " = ? AND " +
                COLUMN_SESSION_ID + " = " + chairman.getSessionId(), new String[]{String.valueOf(chairman.getRoom())});
    }

    public void updateIntervention(Intervention intervention) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Every stored column except the local Id is rewritten, matched by Intervention_id.
        values.put(COLUMN_INTERVENTION_ID, intervention.getInterventionId());
        values.put(COLUMN_SESSION_ID, intervention.getSessionId());
        values.put(COLUMN_TITLE, intervention.getTitle());
        values.put(COLUMN_START, intervention.getStart());
        values.put(COLUMN_FINISH, intervention.getFinish());
        values.put(COLUMN_ABSTRACT, intervention.getAbstract());
        values.put(COLUMN_INTERACTIVE_URL, intervention.getInteractiveUrl());
        values.put(COLUMN_ORDRE, intervention.getOrder());
        db.update(TABLE_INTERVENTION, values, COLUMN_INTERVENTION_ID + " = " + intervention.getInterventionId(), null);
    }

    public void updateSpeaker(Speaker speaker) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The model's sessionId field carries the InterventionId here, as in insertSpeaker and
        // cursorToSpeaker.
        values.put(COLUMN_INTERVENTION_SPEAKER_ID, speaker.getSessionId());
        values.put(COLUMN_QUALITY, speaker.getTitle());
        values.put(COLUMN_LASTNAME, speaker.getStartDate());
        values.put(COLUMN_FIRSTNAME, speaker.getEndDate());
        values.put(COLUMN_NUM, speaker.getRoom());
        values.put(COLUMN_CITY, speaker.getLocation());
        values.put(COLUMN_COUNTRY, speaker.getSpeaker());

        values.put(COLUMN_TITLE, speaker.getSummary());
        values.put(COLUMN_LOGO_URL, speaker.getPlace());

        db.update(TABLE_SPEAKER, values, COLUMN_NUM + " = ? AND " +
                COLUMN_INTERVENTION_SPEAKER_ID + " = " + speaker.getSessionId(), new String[]{String.valueOf(speaker.getRoom())});
    }

    public void updateTag(Tag tag) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Every tag row with this tag_id is rewritten.
        values.put(COLUMN_TAG_ID, tag.getRoomName());
        values.put(COLUMN_CODE, tag.getBuilding());
        values.put(COLUMN_LABEL, tag.getFloor());
        db.update(TABLE_TAG, values, COLUMN_TAG_ID + " = ?", new String[]{String.valueOf(tag.getRoomName())});
    }

    public void insertPdfFile(PdfFile pdfFileTemp) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // ID is text. A second insert with an ID already stored fails, and the -1 that
        // SQLiteDatabase.insert then returns is discarded.
        values.put(COLUMN_PDF_ID, pdfFileTemp.getFirstName());
        values.put(COLUMN_PDF_TITLE, pdfFileTemp.getLastName());
        values.put(COLUMN_PDF_MODIFICATION_DATE, pdfFileTemp.getEmail());
        // A new row starts with an empty Last_ModificationDate, which updatePdfFile later fills
        // from the model.
        values.put(COLUMN_PDF_LAST_MODIFICATION_DATE, "");
        values.put(COLUMN_PDF_FILENAME, pdfFileTemp.getCompany());
        values.put(COLUMN_PDF_FILE_URL, pdfFileTemp.getPhotoUrl());
        db.insert(TABLE_PDF_FILES, null, values);
    }

    public long insertTag(Tag tag) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // This returns the new local row id, or -1 when the insert fails. The local Id is assigned
        // by AUTOINCREMENT.
        values.put(COLUMN_TAG_ID, tag.getRoomName());
        values.put(COLUMN_CODE, tag.getBuilding());
        values.put(COLUMN_LABEL, tag.getFloor());
        return db.insert(TABLE_TAG, null, values);
    }

    public long insertSessionTag(int sessionId, String tagId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // A pair already stored is skipped by the table's ON CONFLICT IGNORE clause.
        values.put(COLUMN_SESSION_ID, sessionId);
        values.put(COLUMN_TAG_ID, tagId);
        return db.insert(TABLE_SESSION_TAG, null, values);
    }

    public void insertIntervention(Intervention intervention) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The local Id is left for SQLite to assign.
        values.put(COLUMN_INTERVENTION_ID, intervention.getInterventionId());
        values.put(COLUMN_SESSION_ID, intervention.getSessionId());
        values.put(COLUMN_TITLE, intervention.getTitle());
        values.put(COLUMN_START, intervention.getStart());
        values.put(COLUMN_FINISH, intervention.getFinish());
        values.put(COLUMN_ABSTRACT, intervention.getAbstract());
        values.put(COLUMN_INTERACTIVE_URL, intervention.getInteractiveUrl());
        values.put(COLUMN_ORDRE, intervention.getOrder());
        db.insert(TABLE_INTERVENTION, null, values);
    }

    public void insertChairman(Chairman chairman) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Unlike updateChairman, the insert also writes favorite, note, rating and comment from
        // the model. rateSyncStatus and is_my_visits stay NULL.
        values.put(COLUMN_SESSION_ID, chairman.getSessionId());
        values.put(COLUMN_QUALITY, chairman.getTitle());
        values.put(COLUMN_LASTNAME, chairman.getStartDate());
        values.put(COLUMN_FIRSTNAME, chairman.getEndDate());
        values.put(COLUMN_NUM, chairman.getRoom());
        values.put(COLUMN_CITY, chairman.getLocation());
        values.put(COLUMN_COUNTRY, chairman.getSpeaker());
        values.put(COLUMN_FAVORITE, chairman.getStatus());
        values.put(COLUMN_NOTE, chairman.getNotes());
        values.put(COLUMN_RATING, chairman.getRating());
        values.put(COLUMN_COMMENT, chairman.getComment());
        values.put(COLUMN_TITLE, chairman.getSummary());
        values.put(COLUMN_LOGO_URL, chairman.getPlace());
        db.insert(TABLE_CHAIRMEN, null, values);
    }

    public void insertSession(Session session) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The insert writes the user columns and the category, theme and type fields that
        // updateSession leaves out. It sets isMyVisit to 0 explicitly and leaves rateSyncStatus
        // NULL.
        values.put(COLUMN_SESSION_ID, session.getFacultyId());
        values.put(COLUMN_SESSION_NAME, session.getName());
        values.put(COLUMN_TITLE, session.getTitle());
        values.put(COLUMN_DATE, session.getDepartment());
        values.put(COLUMN_START, session.getOffice());
        values.put(COLUMN_FINISH, session.getBuilding());
        values.put(COLUMN_ROOM, session.getWebsite());
        values.put(COLUMN_NUMBER, session.getEmail());
        values.put(COLUMN_SUMMARY, session.getBio());
        values.put(COLUMN_INTERACTIVE_URL, session.getPhoto());
        values.put(COLUMN_FAVORITE, session.getYearsExperience());
        values.put(COLUMN_NOTE, session.getQualifications());
        values.put(COLUMN_COMMENT, session.getQuote());
        values.put(COLUMN_RATING, session.getSortIndex());
        values.put(COLUMN_ID_CATEGORY_SESSION, session.getLevel());
        values.put(COLUMN_ID_THEME_SESSION, session.getVotes());
        values.put(COLUMN_ID_TYPE_SESSION, session.getRating());
        values.put(COLUMN_LABEL_CATEGORY_SESSION, session.getPhone());
        values.put(COLUMN_LABEL_THEME_SESSION, session.getMobile());
        values.put(COLUMN_LOGO_URL, session.getFax());
        values.put(COLUMN_ORDRE, session.getMinutes());
        values.put(COLUMN_IS_MY_VISIT, MY_VISITS_FALSE);
        db.insert(TABLE_SESSION, null, values);
    }

    public void insertSpeaker(Speaker speaker) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The speaker is written with the same mapping as insertChairman, except that the model's
        // sessionId goes to InterventionId.
        values.put(COLUMN_INTERVENTION_SPEAKER_ID, speaker.getSessionId());
        values.put(COLUMN_QUALITY, speaker.getTitle());
        values.put(COLUMN_LASTNAME, speaker.getStartDate());
        values.put(COLUMN_FIRSTNAME, speaker.getEndDate());
        values.put(COLUMN_NUM, speaker.getRoom());
        values.put(COLUMN_CITY, speaker.getLocation());
        values.put(COLUMN_COUNTRY, speaker.getSpeaker());
        values.put(COLUMN_FAVORITE, speaker.getStatus());
        values.put(COLUMN_NOTE, speaker.getNotes());
        values.put(COLUMN_RATING, speaker.getRating());
        values.put(COLUMN_COMMENT, speaker.getComment());
        values.put(COLUMN_TITLE, speaker.getSummary());
        values.put(COLUMN_LOGO_URL, speaker.getPlace());
        db.insert(TABLE_SPEAKER, null, values);
    }

    public void insertMessage(Message message) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Id is the message's own key, and is_new is taken from the model's trackOrder field.
        values.put(COLUMN_ID, message.getTrackId());
        values.put(COLUMN_MESSAGE, message.getTrackName());
        values.put(COLUMN_DATE, message.getTrackColor());
        values.put(COLUMN_NEW, message.getTrackOrder());
        db.insert(TABLE_MESSAGE, null, values);
    }

    public void insertMyVisit(Note myVisit) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // One row is written per note. A note whose Id and text are already stored replaces the
        // old row, even under a different Type.
        values.put(COLUMN_NOTES_NOTE_ID, myVisit.getNoteId());
        values.put(COLUMN_NOTES_NOTES, myVisit.getNotes());
        values.put(COLUMN_NOTES_TYPE, myVisit.getAuthor());
        db.insert(TABLE_MY_VISITS, null, values);
    }

    public void insertExhibitor(Exhibitor exhibitor) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The insert writes favorite, note, rating and comment from the model, and is_my_visits
        // and rateSyncStatus stay NULL.
        values.put(COLUMN_EXHIBITOR_ID, exhibitor.getSessionId());
        values.put(COLUMN_FIRM, exhibitor.getTitle());
        values.put(COLUMN_LEGAL_NAME, exhibitor.getSlides());
        values.put(COLUMN_CONTACT_LASTNAME, exhibitor.getSubtitle());
        values.put(COLUMN_CONTACT_FIRSTNAME, exhibitor.getDate());
        values.put(COLUMN_CONTACT_EMAIL, exhibitor.getStartTime());
        values.put(COLUMN_CONTACT_ADDRESS, exhibitor.getEndTime());
        values.put(COLUMN_CONTACT_ZIP_CODE, exhibitor.getRoom());
        values.put(COLUMN_CONTACT_CITY, exhibitor.getTrack());
        values.put(COLUMN_CONTACT_COUNTRY, exhibitor.getSpeakers());
        values.put(COLUMN_CONTACT_PHONE, exhibitor.getDescription());
        values.put(COLUMN_STAND_NAME, exhibitor.getLevel());
        values.put(COLUMN_STAND_X, exhibitor.getTags());
        values.put(COLUMN_STAND_Y, exhibitor.getLanguage());
        values.put(COLUMN_LOGO_URL, exhibitor.getUrl());
        values.put(COLUMN_URL, exhibitor.getFormat());
        values.put(COLUMN_FAVORITE, exhibitor.getCapacity());
        values.put(COLUMN_NOTE, exhibitor.getNotes());
        values.put(COLUMN_RATING, exhibitor.getVotes());
        values.put(COLUMN_COMMENT, exhibitor.getHashtag());
        values.put(COLUMN_TYPE, exhibitor.getImageUrl());
        values.put(COLUMN_DESCRIPTION, exhibitor.getCategory());
        values.put(COLUMN_PARCOURS, exhibitor.getCode());
        db.insert(TABLE_EXHIBITOR, null, values);
    }

    /**
     * Empties the five abstract tables before the server's lists are written again.
     */
    public void clearAbstracts() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause deletes every row. The AUTOINCREMENT keys of abstract_authors and
        // abstract_sub_theme keep counting from their last value.
        db.delete(TABLE_ABSTRACTS, null, null);
        db.delete(TABLE_ABSTRACT_SUB_THEME, null, null);
        db.delete(TABLE_ABSTRACT_AUTHORS, null, null);
        db.delete(TABLE_CO_AUTHORS, null, null);
        db.delete(TABLE_ABSTRACT_INFO, null, null);
    }

    public void insertAbstractInfo(Option info, String classType) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // classType is stored as given, and the label queries only find rows whose ClassType
        // equals one of the CLASS_TYPE values they filter on.
        values.put(COLUMN_ABSTRACT_INFO_ID, info.getId());
        values.put(COLUMN_ABSTRACT_INFO_LABEL, info.getLabel());
        values.put(COLUMN_ABSTRACT_INFO_CLASS_TYPE, classType);
        db.insert(TABLE_ABSTRACT_INFO, null, values);
    }

    public void insertCoAuthor(Person coAuthor) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Id is the person's key, so a co-author already stored is not inserted again and insert
        // returns -1.
        values.put(COLUMN_ID, coAuthor.getId());
        values.put(COLUMN_FIRST_NAME, coAuthor.getFirstname());
        values.put(COLUMN_LAST_NAME, coAuthor.getLastname());
        values.put(COLUMN_EMAIL, coAuthor.getEmail());
        values.put(COLUMN_AFFILIATION, coAuthor.getAffiliation());
        values.put(COLUMN_CITY, coAuthor.getCity());
        values.put(COLUMN_COUNTRY, coAuthor.getCountry());
        db.insert(TABLE_CO_AUTHORS, null, values);
    }

    /**
     * Also writes the abstract's sub-theme ids and its authors with their order.
     */
    public void insertAbstract(com.drareren.eurogin2017.model.entity.Abstract abstr) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Id is the abstract's key. Inserting an abstract already stored fails with -1, yet its
        // sub-theme and author rows below are still written.
        values.put(COLUMN_ID, abstr.getId());
        values.put(COLUMN_ABSTRACT_NUMBER, abstr.getNumber());
        values.put(COLUMN_ABSTRACT_CATEGORY, abstr.getCategory());
        values.put(COLUMN_ABSTRACT_TYPE, abstr.getType());
        values.put(COLUMN_ABSTRACT_THEME, abstr.getTheme());
        values.put(COLUMN_ABSTRACT_CO_AUTHOR_MAIN, abstr.getCoAuthorMain());
        values.put(COLUMN_ABSTRACT_CO_AUTHOR_PRESENTER, abstr.getCoAuthorPresenter());
        values.put(COLUMN_TITLE, abstr.getTitle());
        values.put(COLUMN_ABSTRACT_AREA_1, abstr.getArea1());
        values.put(COLUMN_ABSTRACT_AREA_2, abstr.getArea2());
        values.put(COLUMN_ABSTRACT_AREA_3, abstr.getArea3());
        values.put(COLUMN_ABSTRACT_AREA_4, abstr.getArea4());
        values.put(COLUMN_ABSTRACT_AREA_5, abstr.getArea5());
        values.put(COLUMN_ABSTRACT_AREA_6, abstr.getArea6());
        values.put(COLUMN_ABSTRACT_AREA_7, abstr.getArea7());
        values.put(COLUMN_ABSTRACT_AREA_8, abstr.getArea8());
        values.put(COLUMN_ABSTRACT_AREA_9, abstr.getArea9());
        values.put(COLUMN_ABSTRACT_AREA_10, abstr.getArea10());
        db.insert(TABLE_ABSTRACTS, null, values);
        // getSubThemes and getCoAuthors must not be null. Each sub-theme id becomes one link row,
        // and repeated ids are stored as repeats.
        for (Integer subThemeId : abstr.getSubThemes()) {
            values = new ContentValues();
            values.put(COLUMN_ABSTRACT_SUB_THEME_ABSTRACT_ID, abstr.getId());
            values.put(COLUMN_ABSTRACT_SUB_THEME_ID, subThemeId);
            db.insert(TABLE_ABSTRACT_SUB_THEME, null, values);
        }
        // An author already linked to this abstract is replaced through the table's ON CONFLICT
        // REPLACE and takes the new order.
        for (Coauthor author : abstr.getCoAuthors()) {
            values = new ContentValues();
            values.put(COLUMN_ABSTRACT_AUTHOR_ID, author.getId());
            values.put(COLUMN_ABSTRACT_AUTHOR_ABSTRACT_ID, abstr.getId());
            values.put(COLUMN_ABSTRACT_AUTHOR_ORDER, author.getOrder());
            db.insert(TABLE_ABSTRACT_AUTHORS, null, values);
        }
    }

    /**
     * Session carries a session row. Id goes to order, Date to department, Start to office, Finish
     * to building, Room to website, Number to email, Summary to bio, favorite to yearsExperience,
     * note to qualifications, rating to sortIndex, comment to quote, Ordre to minutes and
     * isMyVisit to seconds. insertSession and updateSession use the same mapping, so the three
     * must change together.
     */
    private Session cursorToSession(Cursor cursor) {
        Session session = new Session();
        session.setOrder(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
        session.setFacultyId(cursor.getInt(cursor.getColumnIndex(COLUMN_SESSION_ID)));
        session.setName(cursor.getString(cursor.getColumnIndex(COLUMN_SESSION_NAME)));
        session.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
        session.setDepartment(cursor.getString(cursor.getColumnIndex(COLUMN_DATE)));
        session.setOffice(cursor.getString(cursor.getColumnIndex(COLUMN_START)));
        session.setBuilding(cursor.getString(cursor.getColumnIndex(COLUMN_FINISH)));
        session.setWebsite(cursor.getString(cursor.getColumnIndex(COLUMN_ROOM)));
        session.setEmail(cursor.getString(cursor.getColumnIndex(COLUMN_NUMBER)));
        session.setBio(cursor.getString(cursor.getColumnIndex(COLUMN_SUMMARY)));
        session.setPhoto(cursor.getString(cursor.getColumnIndex(COLUMN_INTERACTIVE_URL)));
        session.setYearsExperience(cursor.getInt(cursor.getColumnIndex(COLUMN_FAVORITE)));
        session.setQualifications(cursor.getString(cursor.getColumnIndex(COLUMN_NOTE)));
        session.setSortIndex(cursor.getInt(cursor.getColumnIndex(COLUMN_RATING)));
        session.setQuote(cursor.getString(cursor.getColumnIndex(COLUMN_COMMENT)));
        session.setLevel(cursor.getInt(cursor.getColumnIndex(COLUMN_ID_CATEGORY_SESSION)));
        session.setVotes(cursor.getInt(cursor.getColumnIndex(COLUMN_ID_THEME_SESSION)));
        session.setRating(cursor.getInt(cursor.getColumnIndex(COLUMN_ID_TYPE_SESSION)));
        session.setPhone(cursor.getString(cursor.getColumnIndex(COLUMN_LABEL_CATEGORY_SESSION)));
        session.setMobile(cursor.getString(cursor.getColumnIndex(COLUMN_LABEL_THEME_SESSION)));
        session.setFax(cursor.getString(cursor.getColumnIndex(COLUMN_LOGO_URL)));
        session.setMinutes(cursor.getInt(cursor.getColumnIndex(COLUMN_ORDRE)));
        session.setSeconds(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_MY_VISIT)));
        // getSessionTagIds opens a second cursor while this one is still open, one extra query per
        // session row.
        session.setTopics(getSessionTagIds(session.getFacultyId()));
        return session;
    }

    /**
     * Chairman carries a chairman row. Quality goes to title, Lastname to startDate, Firstname to
     * endDate, Num to room, City to location, Country to speaker, favorite to status, Title to
     * summary, LogoUrl to place and is_my_visits to duration. insertChairman and updateChairman
     * use the same mapping.
     */
    private Chairman cursorToChairman(Cursor cursor) {
        Chairman v = new Chairman();
        // The local row Id goes to sessionOrder, and SessionId to sessionId.
        v.setSessionOrder(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
        v.setSessionId(cursor.getInt(cursor.getColumnIndex(COLUMN_SESSION_ID)));
        v.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_QUALITY)));
        v.setStartDate(cursor.getString(cursor.getColumnIndex(COLUMN_LASTNAME)));
        v.setEndDate(cursor.getString(cursor.getColumnIndex(COLUMN_FIRSTNAME)));
        v.setRoom(cursor.getString(cursor.getColumnIndex(COLUMN_NUM)));
        v.setLocation(cursor.getString(cursor.getColumnIndex(COLUMN_CITY)));
        v.setSpeaker(cursor.getString(cursor.getColumnIndex(COLUMN_COUNTRY)));
        v.setStatus(cursor.getInt(cursor.getColumnIndex(COLUMN_FAVORITE)));
        v.setNotes(cursor.getString(cursor.getColumnIndex(COLUMN_NOTE)));
        v.setRating(cursor.getInt(cursor.getColumnIndex(COLUMN_RATING)));
        v.setComment(cursor.getString(cursor.getColumnIndex(COLUMN_COMMENT)));

        v.setSummary(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
        v.setPlace(cursor.getString(cursor.getColumnIndex(COLUMN_LOGO_URL)));
        v.setDuration(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_MY_VISITS)));
        return v;
    }

    private Chairman cursorToChairmanSimple(Cursor cursor) {
        // This uses the same mapping as cursorToChairman minus sessionId. The name search and the
        // marked-people list call it, and both read the chairmen and speaker union.
        Chairman v = new Chairman();
        v.setSessionOrder(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
        v.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_QUALITY)));
        v.setStartDate(cursor.getString(cursor.getColumnIndex(COLUMN_LASTNAME)));
        v.setEndDate(cursor.getString(cursor.getColumnIndex(COLUMN_FIRSTNAME)));
        v.setRoom(cursor.getString(cursor.getColumnIndex(COLUMN_NUM)));
        v.setLocation(cursor.getString(cursor.getColumnIndex(COLUMN_CITY)));
        v.setSpeaker(cursor.getString(cursor.getColumnIndex(COLUMN_COUNTRY)));
        v.setStatus(cursor.getInt(cursor.getColumnIndex(COLUMN_FAVORITE)));
        v.setNotes(cursor.getString(cursor.getColumnIndex(COLUMN_NOTE)));
        v.setRating(cursor.getInt(cursor.getColumnIndex(COLUMN_RATING)));
        v.setComment(cursor.getString(cursor.getColumnIndex(COLUMN_COMMENT)));

        v.setSummary(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
        v.setPlace(cursor.getString(cursor.getColumnIndex(COLUMN_LOGO_URL)));
        v.setDuration(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_MY_VISITS)));
        return v;
    }

    private Intervention cursorToIntervention(Cursor cursor) {
        // Fields map directly by meaning here, and the loop in getAllInterventions repeats this
        // mapping.
        Intervention intervention = new Intervention();
        intervention.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
        intervention.setInterventionId(cursor.getInt(cursor.getColumnIndex(COLUMN_INTERVENTION_ID)));
        intervention.setSessionId(cursor.getInt(cursor.getColumnIndex(COLUMN_SESSION_ID)));
        intervention.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
        intervention.setStart(cursor.getString(cursor.getColumnIndex(COLUMN_START)));
        intervention.setFinish(cursor.getString(cursor.getColumnIndex(COLUMN_FINISH)));
        intervention.setAbstract(cursor.getString(cursor.getColumnIndex(COLUMN_ABSTRACT)));
        intervention.setInteractiveUrl(cursor.getString(cursor.getColumnIndex(COLUMN_INTERACTIVE_URL)));
        intervention.setOrder(cursor.getInt(cursor.getColumnIndex(COLUMN_ORDRE)));
        return intervention;
    }

    private Speaker cursorToSpeaker(Cursor cursor) {
        // Speaker uses the chairman field names. The local Id goes to sessionOrder and
        // InterventionId to sessionId, matching insertSpeaker and updateSpeaker.
        Speaker v = new Speaker();
        v.setSessionOrder(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
        v.setSessionId(cursor.getInt(cursor.getColumnIndex(COLUMN_INTERVENTION_SPEAKER_ID)));
        v.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_QUALITY)));
        v.setStartDate(cursor.getString(cursor.getColumnIndex(COLUMN_LASTNAME)));
        v.setEndDate(cursor.getString(cursor.getColumnIndex(COLUMN_FIRSTNAME)));
        v.setRoom(cursor.getString(cursor.getColumnIndex(COLUMN_NUM)));
        v.setSpeaker(cursor.getString(cursor.getColumnIndex(COLUMN_COUNTRY)));
        v.setLocation(cursor.getString(cursor.getColumnIndex(COLUMN_CITY)));
        v.setStatus(cursor.getInt(cursor.getColumnIndex(COLUMN_FAVORITE)));
        v.setNotes(cursor.getString(cursor.getColumnIndex(COLUMN_NOTE)));
        v.setRating(cursor.getInt(cursor.getColumnIndex(COLUMN_RATING)));
        v.setComment(cursor.getString(cursor.getColumnIndex(COLUMN_COMMENT)));

        v.setSummary(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
        v.setPlace(cursor.getString(cursor.getColumnIndex(COLUMN_LOGO_URL)));

        v.setDuration(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_MY_VISITS)));
        return v;
    }

    /**
     * Tag carries a tag: local Id in roomId, tag_id in roomName, Code in building and Label in
     * floor.
     */
    private Tag cursorToTag(Cursor cursor) {
        Tag tag = new Tag();
        tag.setRoomId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
        tag.setRoomName(cursor.getString(cursor.getColumnIndex(COLUMN_TAG_ID)));
        tag.setBuilding(cursor.getString(cursor.getColumnIndex(COLUMN_CODE)));
        tag.setFloor(cursor.getString(cursor.getColumnIndex(COLUMN_LABEL)));
        return tag;
    }

    private Coauthor cursorToAbstractAuthor(Cursor cursor) {
        // position receives the link row's abstract id and order the Order_ value, the three
        // columns insertAbstract writes.
        Coauthor coauthor = new Coauthor();
        coauthor.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ABSTRACT_AUTHOR_ID)));
        coauthor.setPosition(cursor.getInt(cursor.getColumnIndex(COLUMN_ABSTRACT_AUTHOR_ABSTRACT_ID)));
        coauthor.setOrder(cursor.getInt(cursor.getColumnIndex(COLUMN_ABSTRACT_AUTHOR_ORDER)));
        return coauthor;
    }

    /**
     * Message carries a message: Id in trackId, Message in trackName, Date in trackColor and is_new
     * in trackOrder.
     */
    private Message cursorToMessage(Cursor cursor) {
        Message message = new Message();
        message.setTrackId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
        message.setTrackName(cursor.getString(cursor.getColumnIndex(COLUMN_MESSAGE)));
        message.setTrackColor(cursor.getString(cursor.getColumnIndex(COLUMN_DATE)));
        message.setTrackOrder(cursor.getInt(cursor.getColumnIndex(COLUMN_NEW)));

        return message;
    }

    /**
     * Exhibitor carries an exhibitor row. ExhibitorId goes to sessionId, Firm to title, LegalName to
     * slides, contact first and last name to date and subtitle, email to startTime, address to
     * endTime, zip code to room, city to track, country to speakers, phone to description, StandX
     * and StandY to tags and language, LogoUrl to url, Url to format, favorite to capacity, rating
     * to votes, comment to hashtag, is_my_visits to duration, and Type, Description and Parcours
     * to imageUrl, category and code. insertExhibitor and updateExhibitor use the same mapping.
     */
    private Exhibitor cursorToExhibitor(Cursor cursor) {
        Exhibitor e = new Exhibitor();

        // The local Id goes to rowIndex. rateSyncStatus is not read into the model.
        e.setRowIndex(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
        e.setSessionId(cursor.getInt(cursor.getColumnIndex(COLUMN_EXHIBITOR_ID)));
        e.setEndTime(cursor.getString(cursor.getColumnIndex(COLUMN_CONTACT_ADDRESS)));
        e.setTrack(cursor.getString(cursor.getColumnIndex(COLUMN_CONTACT_CITY)));
        e.setSpeakers(cursor.getString(cursor.getColumnIndex(COLUMN_CONTACT_COUNTRY)));
        e.setStartTime(cursor.getString(cursor.getColumnIndex(COLUMN_CONTACT_EMAIL)));
        e.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_FIRM)));
        e.setSlides(cursor.getString(cursor.getColumnIndex(COLUMN_LEGAL_NAME)));
        e.setDate(cursor.getString(cursor.getColumnIndex(COLUMN_CONTACT_FIRSTNAME)));
        e.setSubtitle(cursor.getString(cursor.getColumnIndex(COLUMN_CONTACT_LASTNAME)));
        e.setDescription(cursor.getString(cursor.getColumnIndex(COLUMN_CONTACT_PHONE)));
        e.setLevel(cursor.getString(cursor.getColumnIndex(COLUMN_STAND_NAME)));
        e.setTags(cursor.getString(cursor.getColumnIndex(COLUMN_STAND_X)));
        e.setLanguage(cursor.getString(cursor.getColumnIndex(COLUMN_STAND_Y)));
        e.setRoom(cursor.getString(cursor.getColumnIndex(COLUMN_CONTACT_ZIP_CODE)));
        e.setUrl(cursor.getString(cursor.getColumnIndex(COLUMN_LOGO_URL)));
        e.setFormat(cursor.getString(cursor.getColumnIndex(COLUMN_URL)));
        e.setCapacity(cursor.getInt(cursor.getColumnIndex(COLUMN_FAVORITE)));
        e.setNotes(cursor.getString(cursor.getColumnIndex(COLUMN_NOTE)));
        e.setVotes(cursor.getInt(cursor.getColumnIndex(COLUMN_RATING)));
        e.setHashtag(cursor.getString(cursor.getColumnIndex(COLUMN_COMMENT)));

        e.setDuration(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_MY_VISITS)));

        e.setImageUrl(cursor.getString(cursor.getColumnIndex(COLUMN_TYPE)));
        e.setCategory(cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)));
        e.setCode(cursor.getString(cursor.getColumnIndex(COLUMN_PARCOURS)));
        return e;
    }

    private Person cursorToCoAuthor(Cursor cursor) {
        // The co_authors columns map directly, and insertCoAuthor writes the same seven.
        Person p = new Person();
        p.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
        p.setFirstname(cursor.getString(cursor.getColumnIndex(COLUMN_FIRST_NAME)));
        p.setLastname(cursor.getString(cursor.getColumnIndex(COLUMN_LAST_NAME)));
        p.setEmail(cursor.getString(cursor.getColumnIndex(COLUMN_EMAIL)));
        p.setAffiliation(cursor.getString(cursor.getColumnIndex(COLUMN_AFFILIATION)));
        p.setCity(cursor.getString(cursor.getColumnIndex(COLUMN_CITY)));
        p.setCountry(cursor.getString(cursor.getColumnIndex(COLUMN_COUNTRY)));
        return p;
    }

    private Option cursorToAbstractInfo(Cursor cursor) {
        // ClassType goes to the Option's note field.
        Option info = new Option();
        info.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ABSTRACT_INFO_ID)));
        info.setLabel(cursor.getString(cursor.getColumnIndex(COLUMN_ABSTRACT_INFO_LABEL)));
        info.setNote(cursor.getString(cursor.getColumnIndex(COLUMN_ABSTRACT_INFO_CLASS_TYPE)));

        return info;
    }

    private Note cursorToMyVisit(Cursor cursor) {
        // Type goes to the author field, the same field insertMyVisit and updateMyVisit take it
        // from.
        Note myVisit = new Note();

        myVisit.setNoteId(cursor.getInt(cursor.getColumnIndex(COLUMN_NOTES_NOTE_ID)));
        myVisit.setNotes(cursor.getString(cursor.getColumnIndex(COLUMN_NOTES_NOTES)));
        myVisit.setAuthor(cursor.getString(cursor.getColumnIndex(COLUMN_NOTES_TYPE)));
        return myVisit;
    }

    private com.drareren.eurogin2017.model.entity.Abstract cursorToAbstract(Cursor cursor) {
        com.drareren.eurogin2017.model.entity.Abstract s = new com.drareren.eurogin2017.model.entity.Abstract();
        // The id is read first because the two nested queries below need it.
        // getAbstractSubThemeIds and getAbstractAuthors each open their own cursor while this one
        // stays on the row.
        int id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
        s.setId(id);
        s.setNumber(cursor.getString(cursor.getColumnIndex(COLUMN_ABSTRACT_NUMBER)));
        s.setCategory(cursor.getInt(cursor.getColumnIndex(COLUMN_ABSTRACT_CATEGORY)));
        s.setType(cursor.getInt(cursor.getColumnIndex(COLUMN_ABSTRACT_TYPE)));
        s.setTheme(cursor.getInt(cursor.getColumnIndex(COLUMN_ABSTRACT_THEME)));
        s.setSubThemes(getAbstractSubThemeIds(id));
        s.setCoAuthors(getAbstractAuthors(id));
        s.setCoAuthorMain(cursor.getInt(cursor.getColumnIndex(COLUMN_ABSTRACT_CO_AUTHOR_MAIN)));
        s.setCoAuthorPresenter(cursor.getInt(cursor.getColumnIndex(COLUMN_ABSTRACT_CO_AUTHOR_PRESENTER)));

        s.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
        s.setArea1(cursor.getString(cursor.getColumnIndex(COLUMN_ABSTRACT_AREA_1)));
        s.setArea2(cursor.getString(cursor.getColumnIndex(COLUMN_ABSTRACT_AREA_2)));
        s.setArea3(cursor.getString(cursor.getColumnIndex(COLUMN_ABSTRACT_AREA_3)));
        s.setArea4(cursor.getString(cursor.getColumnIndex(COLUMN_ABSTRACT_AREA_4)));
        s.setArea5(cursor.getString(cursor.getColumnIndex(COLUMN_ABSTRACT_AREA_5)));
        s.setArea6(cursor.getString(cursor.getColumnIndex(COLUMN_ABSTRACT_AREA_6)));
        s.setArea7(cursor.getString(cursor.getColumnIndex(COLUMN_ABSTRACT_AREA_7)));
        s.setArea8(cursor.getString(cursor.getColumnIndex(COLUMN_ABSTRACT_AREA_8)));
        s.setArea9(cursor.getString(cursor.getColumnIndex(COLUMN_ABSTRACT_AREA_9)));
        s.setArea10(cursor.getString(cursor.getColumnIndex(COLUMN_ABSTRACT_AREA_10)));
        return s;
    }

    /**
     * PdfFile carries a pdf row: ID in firstName, Title in lastName, ModificationDate in email,
     * Last_ModificationDate in phone, FileName in company and FileUrl in photoUrl.
     */
    private PdfFile cursorToPdfFile(Cursor cursor) {
        PdfFile p = new PdfFile();
        p.setFirstName(cursor.getString(cursor.getColumnIndex(COLUMN_PDF_ID)));
        p.setLastName(cursor.getString(cursor.getColumnIndex(COLUMN_PDF_TITLE)));
        p.setEmail(cursor.getString(cursor.getColumnIndex(COLUMN_PDF_MODIFICATION_DATE)));
        p.setPhone(cursor.getString(cursor.getColumnIndex(COLUMN_PDF_LAST_MODIFICATION_DATE)));
        p.setCompany(cursor.getString(cursor.getColumnIndex(COLUMN_PDF_FILENAME)));
        p.setPhotoUrl(cursor.getString(cursor.getColumnIndex(COLUMN_PDF_FILE_URL)));

        return p;
    }
}
