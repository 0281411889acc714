/*
 * Turns a JSON array of file entries into a list of PdfFile objects, one per element, in array
 * order. parseFiles drives the loop and hands each element to parseFile, which copies the entry's
 * string fields.
 */
package com.drareren.eurogin2017.database;

import com.drareren.eurogin2017.data.PdfFile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileListParser
{

    /**
     * A file entry is carried in PdfFile fields: ID as first name, Title as last name,
     * ModificationDate as email, FileName as company and FileUrl as photo URL. Phone is always
     * empty.
     */
    private static PdfFile parseFile(JSONObject object)
    {
        String id = "";
        String contents = "";
        String modificationDate = "";
        String fileName = "";
        String url = "";

        // A missing key throws at that getString, so that field and every later one stay "", but
        // the entry is still returned rather than dropped.
        try
        {
            id = object.getString("ID");
            contents = object.getString("Title");
            modificationDate = object.getString("ModificationDate");
            fileName = object.getString("FileName");
            url = object.getString("FileUrl");

        }
        catch (JSONException e1)
        {
            e1.printStackTrace();
        }

        PdfFile speaker = new PdfFile();
        speaker.setFirstName(id);
        speaker.setLastName(contents);
        speaker.setEmail(modificationDate);
        speaker.setPhone("");
        speaker.setCompany(fileName);
        speaker.setPhotoUrl(url);

        return speaker;
    }

    public static ArrayList<PdfFile> parseFiles(JSONArray list) throws JSONException
    {
        ArrayList<PdfFile> result = new ArrayList<>();
        for (int i = 0; i < list.length(); i++)
        {
            // Throws JSONException if an element is not an object, which aborts the whole parse;
            // field-level errors are caught inside parseFile instead.
            JSONObject object = list.getJSONObject(i);
            PdfFile parsedObject = FileListParser.parseFile(object);
            result.add(parsedObject);
        }
        return result;
    }
}
