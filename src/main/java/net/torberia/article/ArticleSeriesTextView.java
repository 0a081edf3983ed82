/*
 * Makes a text view tall enough for either of the two bodies held by its content cell object, so
 * the row height does not depend on which body is displayed. After the normal measure pass, a
 * throwaway TextView with the same line spacing, layout params and Georgia font is measured once
 * with bodyTextEn and once with bodyTextJp. The taller result is kept, with this view's own
 * measured width.
 */
package net.torberia.article;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import com.parse.ParseObject;

import net.torberia.common.TorberiaTextView;
import net.torberia.common.TorberiaUtils;

public class ArticleSeriesTextView extends TorberiaTextView {
  public ArticleSeriesContentCellObject contentCellObject;
  public Context context;
  public SpannableStringBuilder spannableText;

  public ArticleSeriesTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    this.setLineSpacing(TorberiaUtils.dpToPx(context,9f),1.0f);
  }
  public ArticleSeriesTextView(Context context, AttributeSet attrs, int defStyleAttr){
    super(context, attrs, defStyleAttr);
    this.context = context;
    this.setLineSpacing(TorberiaUtils.dpToPx(context,9f),1.0f);
  }

  @Override
  public void onMeasure(int stackSize, int heightSize){
    super.onMeasure(stackSize, heightSize);
    // Until setContentCellObject has been called, the view keeps the height from the normal
    // measure pass.
    if(contentCellObject != null) {
      ParseObject userPrefParse = TorberiaUtils.getUserPreferences(context);
      final TextView tv = new TextView(context);
      tv.setLineSpacing(TorberiaUtils.dpToPx(context,9f),1.0f);
      tv.setLayoutParams(this.getLayoutParams());
      tv.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Georgia.ttf"));
      int fontSize = userPrefParse.getInt("fontSize");

      tv.setText(contentCellObject.bodyTextEn);
      tv.setTextSize(fontSize+3);
      tv.measure(stackSize, heightSize);
      int enHeight = tv.getMeasuredHeight();

      tv.setText(contentCellObject.bodyTextJp);
      // (fontSize - 3) + 3 equals fontSize, so this body is measured 3 units smaller than
      // bodyTextEn. For example, a stored fontSize of 15 gives sizes of 18 and 15.
      tv.setTextSize((fontSize-3)+3);
      tv.measure(stackSize, heightSize);
      int jpHeight = tv.getMeasuredHeight();
      setMeasuredDimension(getMeasuredWidth(), (enHeight < jpHeight)?jpHeight:enHeight);
    }
  }

  public void setContentCellObject(ArticleSeriesContentCellObject contentCellObject) {
    this.contentCellObject = contentCellObject;
    this.spannableText = new SpannableStringBuilder(contentCellObject.bodyTextEn);
  }
}
