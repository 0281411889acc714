/*
 * Lists PdfFile entries as rows of R.layout.row_document, each showing the file's getLastName()
 * value. Binding logs that value and stores the row position as the view tag. The shared click
 * handler reads the tag, serializes the matching PdfFile with Gson and opens DocumentActivity with
 * it.
 */
package com.drareren.eurogin2017.model;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drareren.eurogin2017.R;
import com.drareren.eurogin2017.activities.DocumentActivity;
import com.drareren.eurogin2017.data.PdfFile;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Adapter for displaying pdf attachments
 * in a list.
 */
public class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.DocumentViewHolder>
        implements View.OnClickListener {

    private final Context context;
    /**
     * The caller's list is kept by reference and never copied, so later changes to it show once
     * the RecyclerView is notified; it must be non-null because getItemCount calls size()
     * directly.
     */
    private final ArrayList<PdfFile> documents;

    public DocumentAdapter(final Context context, final ArrayList<PdfFile> documents) {
        this.context = context;
        this.documents = documents;
    }

    @Override
    public DocumentViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_document, parent, false);
        return new DocumentAdapter.DocumentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DocumentAdapter.DocumentViewHolder holder, final int position) {
        final PdfFile pdf = documents.get(position);
        // Each bind, including a rebind of a recycled row, writes one info line under the tag
        // "PDFListAdapter".
        Log.i("PDFListAdapter", "PDF: " + pdf.getLastName());
        holder.itemView.setTag(position);
        holder.titleView.setText(pdf.getLastName());
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return documents.size();
    }

    @Override
    public void onClick(final View v) {
        // The position comes from the tag set in onBindViewHolder, so it indexes the same list the
        // row was bound from.
        final int position = (int) v.getTag();
        final PdfFile document = documents.get(position);
        Intent intent = new Intent(context, DocumentActivity.class);
        // The whole document object, turned into a string by toJson(document), travels under "PDFFile"
        // rather than an id.
        String json = new Gson().toJson(document);
        intent.putExtra("PDFFile", json);
        context.startActivity(intent);
    }

    public class DocumentViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;

        public DocumentViewHolder(final View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.textView_pdf_title);
        }
    }
}
