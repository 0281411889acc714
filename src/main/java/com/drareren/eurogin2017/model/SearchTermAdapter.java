/*
 * Lists search terms as rows of R.layout.row_search_terms. A click opens ProgramListActivity with
 * the chosen term and this adapter's fixed search type. If the host is SearchResultActivity, that
 * host is then finished.
 */
package com.drareren.eurogin2017.model;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.R;
import com.drareren.eurogin2017.activities.ProgramListActivity;
import com.drareren.eurogin2017.activities.SearchResultActivity;

import java.util.ArrayList;

/**
 * Adapter for displaying
 * search terms in a list.
 */
public class SearchTermAdapter extends RecyclerView.Adapter<SearchTermAdapter.SearchTermViewHolder>
    implements View.OnClickListener {

    private final ArrayList<String> terms;
    /**
     * The search type is fixed at construction and passed unchanged as "key_search_type" for every
     * term.
     */
    private final int searchType;
    private final Context context;

    public SearchTermAdapter(final Context context, final ArrayList<String> terms, final int searchType) {
        this.terms = terms;
        this.searchType = searchType;
        this.context = context;
    }

    @Override
    public SearchTermViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_search_terms, parent, false);
        return new SearchTermAdapter.SearchTermViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SearchTermAdapter.SearchTermViewHolder holder, final int position) {
        final String term = terms.get(position);
        holder.termView.setText(term);
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // terms must be non-null, since size() is called without a check.
        return terms.size();
    }

    @Override
    public void onClick(final View v) {
        final int position = (int) v.getTag();
        final Intent intent = new Intent(context, ProgramListActivity.class);
        intent.putExtra("key_search_term", terms.get(position));
        intent.putExtra("key_search_type", searchType);
        // The same term is sent a second time under "session" for the receiving screen.
        intent.putExtra("session", terms.get(position));
        App.setBackNavigation(true);
        context.startActivity(intent);
        // Finishing the results screen after the new one starts means pressing back skips it and
        // returns further up the stack.
        if (context instanceof SearchResultActivity) {
            ((SearchResultActivity) context).finish();
        }
    }

    class SearchTermViewHolder extends RecyclerView.ViewHolder {
        TextView termView;

        SearchTermViewHolder(final View view) {
            super(view);
            termView = (TextView) view.findViewById(R.id.textview_term);
        }
    }
}
