/*
 * Settings screen for question scope, question order and the unlock quiz. onCreate builds one flat
 * list of cells: header and note cells, which are skipped everywhere, and option cells. Each
 * option has a section number (0 scope, 1 order, 2 unlock quiz), a position, and its stored code
 * as an id string, and starts selected when it matches the stored value. A click keeps one
 * selected option per section, and the back button writes any changed values to the user object
 * before finishing.
 */
package net.torberia.word;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.List;

import net.torberia.R;
import net.torberia.common.BaseListActivity;
import net.torberia.common.CellObject;
import net.torberia.common.GeneralArrayAdapter;
import net.torberia.common.TorberiaUtils;

public class WordLearningFilterActivity extends BaseListActivity {

	/**
	 * Tells clickBackButton which result code to return; "wordTopActivity" gets 999.
	 */
	public String fromViewId = "";
	public List<CellObject> cellObjects;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_word_test_filter);
		fromViewId = getIntent().getStringExtra("fromViewId");

		int sortOrder = TorberiaUtils.getWordSortOrder(this);
		int learningScope = TorberiaUtils.getWordLearningScope(this);
		int unlockQuiz = TorberiaUtils.getUnlockQuiz(this);

		cellObjects = new ArrayList<>();
		cellObjects.add(new CellObject("出題範囲", "", false, 0, 0, true));
		// Scope options carry codes 0 to 6; a stored scope outside that range leaves none of them
		// selected.
		cellObjects.add(new CellObject(TorberiaUtils.getWordCategoryLabel(0), String.valueOf(0), learningScope == 0, 0, 0, false));
		cellObjects.add(new CellObject(TorberiaUtils.getWordCategoryLabel(1), String.valueOf(1), learningScope == 1, 0, 1, false));
		cellObjects.add(new CellObject(TorberiaUtils.getWordCategoryLabel(2), String.valueOf(2), learningScope == 2, 0, 2, false));
		cellObjects.add(new CellObject(TorberiaUtils.getWordCategoryLabel(3), String.valueOf(3), learningScope == 3, 0, 3, false));
		cellObjects.add(new CellObject(TorberiaUtils.getWordCategoryLabel(4), String.valueOf(4), learningScope == 4, 0, 4, false));
		cellObjects.add(new CellObject(TorberiaUtils.getWordCategoryLabel(5), String.valueOf(5), learningScope == 5, 0, 5, false));
		cellObjects.add(new CellObject(TorberiaUtils.getWordCategoryLabel(6), String.valueOf(6), learningScope == 6, 0, 6, false));
		cellObjects.add(new CellObject("出題順", "", false, 1, 0, true));
		// A note cell marked as a section type, so clicks and saving skip it like a header.
		cellObjects.add(new CellObject("※変更すると、先頭から再開されます", "", false, 1, 0, true));
		cellObjects.add(new CellObject("ランダム", String.valueOf(0), sortOrder == 0, 1, 0, false));
		cellObjects.add(new CellObject("新しい順", String.valueOf(1), sortOrder == 1, 1, 1, false));
		cellObjects.add(new CellObject("古い順", String.valueOf(2), sortOrder == 2, 1, 2, false));
		cellObjects.add(new CellObject("検索回数の多い順", String.valueOf(3), sortOrder == 3, 1, 3, false));
		cellObjects.add(new CellObject("アンロッククイズ", "", false, 2, 0, true));
		cellObjects.add(new CellObject("実施しない", String.valueOf(0), unlockQuiz == 0, 2, 0, false));
		cellObjects.add(new CellObject("実施する", String.valueOf(1), unlockQuiz == 1, 2, 1, false));

		GeneralArrayAdapter<CellObject> arrayAdapter = new GeneralArrayAdapter<>(this, cellObjects);
		setListAdapter(arrayAdapter);

		TextView textView = findViewById(R.id.headerTitleTextView);
		textView.setText("出題順、出題範囲設定");
	}

	@Override
	public void onListItemClick(ListView listView, View v, int position, long id) {
		CellObject cellObject = cellObjects.get(position);
		int clickedSection = cellObject.getSection();
		int clickedPosition = cellObject.getPosition();

		// Walks every cell but touches only the options in the clicked section, so other sections
		// keep their selection.
		for (int i = 0; i < cellObjects.size(); i++) {
			View currentView = getListItemView(i, listView);
			cellObject = cellObjects.get(i);
			if (cellObject.getSection() != clickedSection || cellObject.isTypeSection()) {
				continue;
			}
			// The section test is always true here after the skip above, so the selection depends
			// only on position.
			cellObject.setSelected(cellObject.getSection() == clickedSection && cellObject.getPosition() == clickedPosition);
			ColorDrawable background = new ColorDrawable(getResources().getColor(cellObject.isSelected() ? R.color.selection_color_green : android.R.color.transparent));
			currentView.setBackground(background);
			ImageButton imageButton = currentView.findViewById(R.id.checkButton);
			imageButton.setImageResource(cellObject.isSelected() ? R.drawable.check_on : R.drawable.check_off);
		}
	}

	@Override
	public void clickBackButton(View v) {
		// Stays 0 when no order option is selected.
		int sortOrder = 0;
		for (CellObject cellObject : cellObjects) {
			if (cellObject.isTypeSection() || cellObject.getSection() != 1 || !cellObject.isSelected()) {
				continue;
			}
			sortOrder = Integer.parseInt(cellObject.getId());
			break;
		}
		ParseObject userContent = TorberiaUtils.getUserObject(this).getParseObject();
		// Treated as changed when the field has never been stored or differs from the stored
		// value; for example, choosing "古い順" (2) over a stored 1 counts as a change.
		boolean isSortOrderChanged = userContent.get("wordSortOrder") == null || sortOrder != TorberiaUtils.getWordSortOrder(this);
		if (isSortOrderChanged) {
			userContent.put("wordSortOrder", sortOrder);
			// A new order clears the saved last-word position of the flash cards, the choice test
			// and the spelling test, so each starts again from the first word, as the note cell
			// says.
			userContent.remove(TorberiaUtils.UserPreferenceObjectField.FlashCardLastWord.getFieldName());
			userContent.remove(TorberiaUtils.UserPreferenceObjectField.WordChoiceTestLastWord.getFieldName());
			userContent.remove(TorberiaUtils.UserPreferenceObjectField.WordSpellingTestLastWord.getFieldName());
		}

		int learningScope = 0;
		for (CellObject cellObject : cellObjects) {
			if (cellObject.isTypeSection() || cellObject.getSection() != 0 || !cellObject.isSelected()) {
				continue;
			}
			learningScope = Integer.parseInt(cellObject.getId());
			break;
		}
		// Same rule as the sort order: a missing field or a different value both count as a
		// change.
		boolean isWordLearningScopeChanged = userContent.get("wordLearningScope") == null || learningScope != TorberiaUtils.getWordLearningScope(this);
		if (isWordLearningScopeChanged) {
			userContent.put("wordLearningScope", learningScope);
		}

		int unlockQuiz = 0;
		for (CellObject cellObject : cellObjects) {
			if (cellObject.isTypeSection() || cellObject.getSection() != 2 || !cellObject.isSelected()) {
				continue;
			}
			unlockQuiz = Integer.parseInt(cellObject.getId());
			break;
		}
		boolean isUnlockQuizChanged = userContent.get("unlockQuiz") == null || unlockQuiz != TorberiaUtils.getUnlockQuiz(this);
		if (isUnlockQuizChanged) {
			userContent.put("unlockQuiz", unlockQuiz);
		}

		// Nothing is saved and no result is set unless at least one value changed, so the caller
		// then gets the default RESULT_CANCELED.
		if (isSortOrderChanged || isWordLearningScopeChanged || isUnlockQuizChanged) {
			// The save runs in the background, and finish below does not wait for it.
			userContent.saveInBackground();
			if (fromViewId != null && fromViewId.equals("wordTopActivity")) {
				setResult(999);
			} else {
				setResult(Activity.RESULT_OK);
			}
		}
		finish();
	}
}
