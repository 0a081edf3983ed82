/*
 * Applies loaded slash data to the article screen. It links the slash view to the article text,
 * passes it the list, shows a toast, enables the slash button and chooses the button's icon from
 * the resulting slash level.
 */
package net.torberia.article;

import android.view.View;
import android.widget.Toast;

import java.util.List;

import net.torberia.R;

public class SlashListLoadedTask implements Runnable {

	public final ArticleDetailActivity activity;
	public final List slashList;

	public SlashListLoadedTask(ArticleDetailActivity activity, List slashList) {
		this.activity = activity;
		this.slashList = slashList;
	}

	@Override
	public void run() {
		activity.articleSlashTextView.setTargetTextView(activity.articleTextView);
		activity.articleSlashTextView.setSlashList(slashList);
		Toast.makeText(activity, "スラッシュデータの取得が完了しました。", Toast.LENGTH_LONG).show();
		activity.slashButton.setEnabled(true);

		// The level is read after setSlashList, so the icon reflects the new data. Levels 1 and 2
		// have their own icons, and any other value gets the no-slash icon.
		switch (activity.articleSlashTextView.getSlashLevel()) {
			case 1:
				activity.slashButton.setImageResource(R.drawable.icon_slash_level1);
				break;
			case 2:
				activity.slashButton.setImageResource(R.drawable.icon_slash_level2);
				break;
			default:
				activity.slashButton.setImageResource(R.drawable.icon_slash_none);
				break;
		}
		// The overlay is shown and redrawn only once reading has started; otherwise its visibility
		// is left unchanged.
		if (activity.isReadingStarted) {
			activity.articleSlashTextView.setVisibility(View.VISIBLE);
			activity.articleSlashTextView.invalidate();
		}
	}
}
