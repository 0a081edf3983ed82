/*
 * Shows search suggestions in a RecyclerView, one row per map that holds a key and its document
 * count. Every row uses one view type. Each holder gets the adapter's click listener when the
 * holder is created.
 */
package net.torberia.article;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;

import net.torberia.R;

public class ArticleSuggestRecyclerAdapter extends RecyclerView.Adapter {

  public LayoutInflater inflater;
  public ArticleTopActivity.SuggestListClickLister listener;
  /**
   * Must be assigned before the adapter is used, because getItemCount reads its size directly.
   * Each map supplies "key" as a String and "doc_count" as any value.
   */
  public List<Map<String, Object>> items;

  public static class ViewHolder extends RecyclerView.ViewHolder{
    public TextView keyTextView;
    public TextView countTextView;

    public ViewHolder(View itemView, View.OnClickListener listener){
      super(itemView);
      keyTextView = (TextView) itemView.findViewById(R.id.suggestTextView);
      countTextView = (TextView) itemView.findViewById(R.id.suggestCountTextView);
      // Holders only pick up the listener that is set when they are created. Setting listener
      // later leaves existing rows unchanged, and a null listener leaves rows unclickable.
      if(listener != null) {
        itemView.setOnClickListener(listener);
      }
    }
  }

  public ArticleSuggestRecyclerAdapter(Context context) {
    this.inflater = LayoutInflater.from(context);
  }

  @Override
  public int getItemCount() {
    return this.items.size();
  }

  @Override
  public int getItemViewType(int position){
    return 0;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
    ViewHolder viewHolder = (ViewHolder)holder;

    Map<String, Object> suggest = this.items.get(position);
    viewHolder.keyTextView.setText((String)suggest.get("key"));
    // String.valueOf turns a missing doc_count into the text "null" instead of throwing.
    viewHolder.countTextView.setText(String.valueOf(suggest.get("doc_count")));
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType){
    View view = inflater.inflate(R.layout.article_search_suggest_cell,parent,false);
    return new ViewHolder(view, this.listener);
  }
}
