/*
 * Sets an article tile's grid width from its TileCellObject flags, giving tablets wider spans.
 */
package net.torberia.article;

import android.annotation.SuppressLint;
import android.content.Context;

@SuppressLint("ParcelCreator")
public class ArticleTileCellObject extends TileCellObject {

  public ArticleTileCellObject(String title, String key, String subtitle, boolean pinned, Context context) {
    super(title, key, subtitle, pinned, context);
  }

  @Override
  public int getColumnSpan(){
    // Featured or wide takes priority over pinned. For example, a pinned wide tile on a phone
    // spans 6 columns, not 3.
    if(this.featured || this.wide){
      return this.isTablet ? 8 : 6;
    }else if(this.pinned){
      return this.isTablet ? 4 : 3;
    }
    return 2;
  }
}
