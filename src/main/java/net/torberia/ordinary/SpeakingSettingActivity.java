/*
 * Shows the speaking settings menu and opens the screen for the tapped entry. onCreate builds
 * settingItems and the list adapter from the same list, so onItemClick can look rows up by
 * position. Each sub-screen is started for a result with request code section plus 1. Only an OK
 * result for request 1, the category selector, sets categoriesChanged, and the back button turns
 * that flag into result code 999 for this screen's caller.
 */
package net.torberia.ordinary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.torberia.R;
import net.torberia.article.ReadingSettingArrayAdapter;
import net.torberia.article.ReadingSettingCellObject;
import net.torberia.common.BaseListActivity;
import net.torberia.common.CellObject;

public class SpeakingSettingActivity extends BaseListActivity implements AdapterView.OnItemClickListener {
    /**
     * Reset in onCreate and set only by onActivityResult. Once true it stays true, even if a later
     * category visit returns with no change.
     */
    public boolean categoriesChanged = false;
    public List<ReadingSettingCellObject> settingItems;

    @Override
    public void clickBackButton(View view) {
        // With no change no result is set, so the caller gets the default RESULT_CANCELED.
        if(categoriesChanged) {
            setResult(999);
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SpeakingSoundSettingActivity also always returns RESULT_OK, but under request code 3, so
        // it never counts as a category change.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            categoriesChanged = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_speaking_setting);

        categoriesChanged = false;

        settingItems = new ArrayList<>();

        // Rows in order: a blank leading row, then a title row and a description row for each of
        // categories, display range and sound. onItemClick reads settingItems by list position, so
        // this order must match the rows on screen.
        settingItems.add(new ReadingSettingCellObject("", "", false,0,0,true ));
        settingItems.add(new ReadingSettingCellObject("カテゴリ設定", "", false,0,0,false ));
        settingItems.add(new ReadingSettingCellObject("利用したいカテゴリを選択肢、スピーキングトップ画面に表示することができます", "", false,0,0,true ));

        settingItems.add(new ReadingSettingCellObject("表示範囲設定", "", false,1,0,false ));
        settingItems.add(new ReadingSettingCellObject("スピーキングのUnit一覧画面での表示範囲をカスタマイズできます。","", false,1,0,true ));

        settingItems.add(new ReadingSettingCellObject("音声設定", "", false,2,0,false ));
        settingItems.add(new ReadingSettingCellObject("スピーキングの音声再生を設定できます。","", false,2,0,true ));

        ReadingSettingArrayAdapter adapter = new ReadingSettingArrayAdapter(this, settingItems);
        this.setListAdapter(adapter);

        TextView headerTitleTextView = (TextView)this.findViewById(R.id.headerTitleTextView);
        headerTitleTextView.setText("スピーキング設定");

        getListView().setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        CellObject cell = settingItems.get(position);

        int section = cell.getSection();

        // Section and description rows do nothing. A section without a case leaves intent null,
        // and nothing starts. The request code is the section plus 1, so the category select is 1.
        if (!cell.isTypeSection()) {
            Intent intent = null;
            switch (section) {
                case 0:
                    intent = new Intent(getApplicationContext(), SpeakingCategorySelectActivity.class);
                    break;
                case 1:
                    intent = new Intent(getApplicationContext(), OrdinaryFilterActivity.class);
                    break;
                case 2:
                    intent = new Intent(getApplicationContext(), SpeakingSoundSettingActivity.class);
                    break;
            }
            if (intent != null) {
                startActivityForResult(intent, section + 1);
            }
        }
    }
}
