/*
 * Binds table-of-contents entries to list rows that all use one layout. Each row shows a part
 * number counted from one and a part title. The title is bold when the entry is a free sample, and
 * both texts drop to half opacity when the entry is not accessible.
 */
package net.torberia.article;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.torberia.R;

public class ArticleSeriesTOCListArrayAdapter extends ArrayAdapter<ArticleSeriesTOCCellObject> {

  public LayoutInflater inflater;

  public ArticleSeriesTOCListArrayAdapter(Context context, List<ArticleSeriesTOCCellObject> cells) {
    super(context, 0, cells);
    this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }


  @Override
  public int getViewTypeCount() {
    return 1;
  }
  @Override
  public int getItemViewType(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent){

    final ArticleSeriesTOCCellObject cellObject = getItem(position);

    // A recycled row still carries the previous entry's typeface and alpha. That is why the
    // branches below set both values on either path instead of only changing them for special
    // entries.
    if(convertView == null) {
      convertView = inflater.inflate(R.layout.article_series_toc_cell, null);
    }
    TextView tocNumber = convertView.findViewById(R.id.tocNumberTextView);
    TextView tocPartTitle = convertView.findViewById(R.id.tocPartTitleTextView);

    if (cellObject.freeSample) {
      tocPartTitle.setTypeface(null, Typeface.BOLD);
    } else {
      tocPartTitle.setTypeface(null, Typeface.NORMAL);
    }
    // partNo is zero-based, so partNo 0 is shown as "1".
    tocNumber.setText(String.valueOf(cellObject.partNo + 1));
    tocPartTitle.setText(cellObject.partTitle);

    if (!cellObject.accessible) {
      tocNumber.setAlpha((float) 0.5);
      tocPartTitle.setAlpha((float) 0.5);
    } else {
      tocNumber.setAlpha((float) 1);
      tocPartTitle.setAlpha((float) 1);
    }

    return convertView;
  }
}
