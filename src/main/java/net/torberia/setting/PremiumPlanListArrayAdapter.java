/*
 * Binds each premium plan row: it picks a badge image and builds a multi-line feature description,
 * both keyed by the row's position code. getView reuses a recycled row view when the list offers
 * one. It then sets the badge, the title and a description assembled one line at a time through a
 * chain of threshold checks, and sizes the description view to the number of lines. Codes 1, 11,
 * 21, 101, 151, 171, 201 and 301 build a description; any other code falls through to the default
 * branch with an empty one.
 */
package net.torberia.setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.regex.Pattern;

import net.torberia.R;
import net.torberia.common.CellObject;
import net.torberia.common.GeneralArrayAdapter;
import net.torberia.common.TorberiaUtils;

public class PremiumPlanListArrayAdapter extends GeneralArrayAdapter {

    /**
     * Holds the same list reference handed to the superclass; getView itself reads rows through
     * the inherited items list.
     */
    public List<CellObject> cellObjects;

    public PremiumPlanListArrayAdapter(Context context, List<CellObject> objects) {
        super(context, objects);
        this.cellObjects = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // product_cell is inflated only when there is no recycled row; a reused view already has
        // that layout, and the badge, title and description are each set again below.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.product_cell, null);
        }

        // The superclass is used as a raw type here, so the item needs an explicit cast.
        CellObject cellObject = (CellObject) items.get(position);

        ImageView premiumStatusImageView = (ImageView) convertView.findViewById(R.id.premiumStatusImageView);
        Pattern pattern = TorberiaUtils.articleUrlPattern;
        Integer premiumImageResource = null;
        // Codes 1 and 11 share the basic badge, and 151 and 171 share the recipe badge.
        switch (cellObject.getPosition()) {
            case 1:
            case 11:
                premiumImageResource = R.drawable.premium_basic;
                break;
            case 21:
                premiumImageResource = R.drawable.premium_teacher;
                break;
            case 101:
                premiumImageResource = R.drawable.premium_gold;
                break;
            case 151:
                premiumImageResource = R.drawable.premium_myrecipe;
                break;
            case 171:
                premiumImageResource = R.drawable.premium_myrecipe;
                break;
            case 201:
                premiumImageResource = R.drawable.premium_platinum;
                break;
            case 301:
                premiumImageResource = R.drawable.premium_diamond;
                break;
        }
        premiumStatusImageView.setImageResource(premiumImageResource);

        TextView titleTextView = (TextView) convertView.findViewById(R.id.productTitle);
        titleTextView.setText(cellObject.getTitle());

        TextView descriptionTextView = (TextView) convertView.findViewById(R.id.productDescription);
        String description = "";

        // Every listed code runs the block and then falls through into default, which sits after
        // it without a break, so the text and line count are applied in one place for all codes.
        switch (cellObject.getPosition()){
            case 1:
            case 11:
            case 101:
            case 151:
            case 171:
            case 21:
            case 201:
            case 301:
                // newLine is the separator placed before the next appended line; it stays empty
                // until a line has been written, so the first line of a description never starts
                // with a break.
                String newLine;
                // Code 21 skips the listening line and starts with an empty separator; every other
                // listed code starts with a listening line, and codes from 101 up get its longer
                // wording.
                if (cellObject.getPosition() != 21) {
                    if (cellObject.getPosition() >= 101) {
                        description = "◆ リスニング学習(「聞き流し機能」含む)";
                    } else {
                        description = "◆ リスニング学習";
                    }
                    newLine = "\n";
                } else {
                    newLine = "";
                }
                // Only code 1 gets the speaking line limited to the starter category; 11 and 21
                // get no speaking line at all.
                if (cellObject.getPosition() == 1) {
                    description = description + newLine + "◆ スピーキング学習 「最初に学習するユニット」カテゴリ";
                    newLine = "\n";
                } else if (cellObject.getPosition() >= 101) {
                    description = description + newLine + "◆ スピーキング学習";
                    newLine = "\n";
                }
                // The checks from here on are cumulative thresholds, so each higher code collects
                // every line of the lower ones: 101 ends with 7 lines, 151 with 8, 171 with 11,
                // 201 with 14 and 301 with 15.
                if (cellObject.getPosition() >= 101) {
                    description = description + newLine + "◆ 文法基礎学習コンテンツ (スピーキング・英文法)";
                    newLine = "\n";
                }
                if (cellObject.getPosition() >= 101) {
                    description = description + newLine + "◆ 記事の理解度テスト";
                    newLine = "\n";
                }
                if (cellObject.getPosition() >= 101) {
                    description = description + newLine + "◆ 発音チェック・採点機能（単語学習+スピーキング学習）";
                    newLine = "\n";
                }
                // Every listed code except 21 gets the two library lines; for 11 they follow the
                // listening line, which gives 3 lines in total.
                if (cellObject.getPosition() != 21) {
                    description = description + newLine + "◆ ラダーシリーズ";
                    newLine = "\n";
                    description = description + newLine + "◆ Audio Book(※\"アルク\"を除く)";
                    newLine = "\n";
                }
                if (cellObject.getPosition() >= 151) {
                    description = description + newLine + "◆ My Recipe";
                    newLine = "\n";
                }
                if (cellObject.getPosition() >= 171) {
                    description = description + newLine + "◆ My Recipe TOEIC® L&Rモード";
                    newLine = "\n";
                }
                if (cellObject.getPosition() >= 171) {
                    description = description + newLine + "◆ TOEIC® Part5 模擬問題集";
                    newLine = "\n";
                }
                if (cellObject.getPosition() >= 171) {
                    description = description + newLine + "◆ TOEIC® Part7 模擬問題集";
                    newLine = "\n";
                }
                // The teacher line goes to 21 and to codes from 201 up; for 21 it is the only
                // line, because its separator is still empty at this point.
                if (cellObject.getPosition() == 21 || cellObject.getPosition() >= 201) {
                    description = description + newLine + "◆ Teacherに質問";
                    newLine = "\n";
                }
                if (cellObject.getPosition() >= 201) {
                    description = description + newLine + "◆ 記事コメントのライティング添削";
                    newLine = "\n";
                }
                if (cellObject.getPosition() >= 201) {
                    description = description + newLine + "◆ ファイナンス・会計・ビジネス英会話コンテンツ・専門用語単語帳";
                    newLine = "\n";
                }
                // Only 301 gets the monthly lesson ticket line, and it is the last line, so the
                // separator is not updated afterwards.
                if (cellObject.getPosition() == 301) {
                    description = description + newLine + "◆ レッスンチケット(毎月6枚)";
                }
                // Strips surrounding whitespace before the lines are counted below.
                description = description.trim();
            default:
                // The number of newline-separated parts sets the maximum line count; an empty
                // description still splits into one part, so an unlisted code gets one line.
                String[] array = description.split("\n");
                descriptionTextView.setMaxLines(array.length);
                descriptionTextView.setText(description);
                return convertView;
        }
    }
}
