/*
 * Shows the recipe log page. If the user has no recipe start date or the recipe has expired, only
 * a start view is shown, with a button that opens RecipeStartActivity. Otherwise onViewCreated
 * binds the data views and fills the level radar chart and exam images from the stored recipe
 * profile through setupChartInfo. It then calls the getRecipeFinishRateLog cloud function in the
 * background. LogDetailRecipeFragmentCallback receives the result and writes series, maxValue,
 * dayLabels, formattedValue and selfRanking back into this fragment's public fields. onSelected
 * later reads selfRanking to show or hide the host's rank view.
 */
package net.torberia.log;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.parse.ParseCloud;
import com.parse.ParseObject;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;

import net.torberia.R;
import net.torberia.common.TorberiaUtils;
import net.torberia.recipe.RecipeStartActivity;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;

public class LogDetailRecipeFragment extends LogDetailBaseFragment {
    public GraphicalView chartView;
    /**
     * Largest daily value in the current week's series; the callback resets it to 0.0 before each
     * fill, so it stays 0.0 when no day has a target value.
     */
    public double maxValue;
    public XYSeries series;
    /**
     * Maps chart x positions 0.0 to 6.0 (Monday to Sunday of the current week) to "MM/dd" labels;
     * the callback overwrites the same seven keys on each load.
     */
    public SortedMap<Double, String> dayLabels = new TreeMap<Double, String>();
    /**
     * Summary value with one decimal, set by the callback; for example 2 becomes "2.0".
     */
    public String formattedValue;

    public RecyclerView rankingRecycler;
    public LogDetailRankingRecyclerAdapter rankingAdapter;

    public ScrollView dataView;
    public View startView;

    public View graphView;
    public View radarView;
    public View scrollContainer;
    public ViewGroup graphContainer;

    public TextView summaryValueView;
    public TextView summaryTermView;
    public TextView rankingTitleView;
    public ProgressBar progressBar;

    public RadioGroup segmentGroup;
    public RadioButton leftSegment;
    public RadioButton rightSegment;

    public TextView levelText;
    public ImageView levelImage;
    public RadarChart levelRadarChart;
    public ImageView exam1Image;
    public ImageView exam2Image;

    /**
     * The "self" entry of the cloud result's rankerInfo, set by the callback; it stays null until
     * that call succeeds.
     */
    public Map<String, Object> selfRanking;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // parent itself.
        View v = inflater.inflate(R.layout.fragment_log_detail_recipe, parent, false);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        dataView = view.findViewById(R.id.recipeDataView);
        startView = view.findViewById(R.id.recipeStartView);

        ParseObject user = TorberiaUtils.getUserObject(activity).get();
        Date recipeStartAt = user.getDate("recipeStartAt");
        boolean recipeExpired = user.getBoolean("recipeExpired");
        
        // Choosing the start view returns early, so every field bound below stays null on this
        // path.
        if ((recipeStartAt == null) || recipeExpired) {
            dataView.setVisibility(View.GONE);
            startView.setVisibility(View.VISIBLE);

            Button makeButton = view.findViewById(R.id.makeButton);
            makeButton.setOnClickListener(this::clickMakeButton);

            return;
        }

        dataView.setVisibility(View.VISIBLE);
        startView.setVisibility(View.GONE);

        graphView = view.findViewById(R.id.recipeGraphView);
        radarView = view.findViewById(R.id.recipeRadarView);
        scrollContainer = view.findViewById(R.id.scrollContainerView);
        TextView summaryDescTextView = view.findViewById(R.id.summaryDescTextView);
        summaryValueView = view.findViewById(R.id.summaryValueTextView);
        TextView summaryValueUnitTextView = view.findViewById(R.id.summaryValueUnitTextView);
        summaryTermView = view.findViewById(R.id.summaryTermTextView);
        graphContainer = view.findViewById(R.id.readingLogGraph);
        rankingTitleView = view.findViewById(R.id.rankingTitleTextView);
        rankingRecycler = view.findViewById(R.id.rankingRecyclerView);

        // The ranking list scrolls vertically; the adapter is attached elsewhere.
        LinearLayoutManager llManager = new LinearLayoutManager(getContext());
        llManager.setOrientation(LinearLayoutManager.VERTICAL);
        rankingRecycler.setLayoutManager(llManager);
        progressBar = view.findViewById(R.id.progressBar);

        segmentGroup = view.findViewById(R.id.radioGroup);
        leftSegment = view.findViewById(R.id.leftSegment);
        rightSegment = view.findViewById(R.id.rightSegment);

        levelText = view.findViewById(R.id.levelTextView);
        levelImage = view.findViewById(R.id.levelImageView);
        levelRadarChart = view.findViewById(R.id.levelChart);
        exam1Image = view.findViewById(R.id.exam1ImageView);
        exam2Image = view.findViewById(R.id.exam2ImageView);

        // Loading state: the spinner shows and the content stays hidden until the loaded results
        // are handled.
        progressBar.setVisibility(View.VISIBLE);
        scrollContainer.setVisibility(View.INVISIBLE);

        // Must run after the lookups above, because setupChartInfo writes into levelText,
        // levelImage, levelRadarChart and both exam images.
        setupChartInfo(view);

        Calendar cal = Calendar.getInstance();
        Map<String, Object> params = new HashMap<>();
        TorberiaUtils.getUserObject(activity).fetch();
        params.put("level", TorberiaUtils.getUserLevel(activity));

        // The same "yyyyMMdd" format builds the "today" parameter and, in the callback, the keys
        // that look up each day's log.
        final SimpleDateFormat dayKeyFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        final SimpleDateFormat dayFormat = new SimpleDateFormat("MM/dd", Locale.getDefault());
        // Only this format is pinned to Asia/Tokyo; the day-key and short formats use the device's
        // default time zone.
        final SimpleDateFormat jaDayFormat = new SimpleDateFormat("M月d日", Locale.getDefault());
        jaDayFormat.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        // Parses the ranking period timestamps as UTC, treating the trailing Z as a literal
        // character.
        final SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // One instant serves both the "today" parameter and the callback's week calculation, so
        // both refer to the same day.
        final Date startDate = new Date();

        params.put("today", dayKeyFormat.format(startDate));
        TimeZone timeZone = cal.getTimeZone();
        // getRawOffset is in milliseconds and excludes daylight saving; dividing by 1000 sends
        // seconds, so UTC+9 gives "32400".
        params.put("timezoneOffset", String.valueOf(timeZone.getRawOffset() / 1000));
        params.put("shardKey", TorberiaUtils.getShardKey(activity));
        params.put("type", pageKey);

        // The callback gets the fragment and all the formats; nothing on the fragment changes
        // until its done method runs.
        ParseCloud.callFunctionInBackground("getRecipeFinishRateLog", params,
                new LogDetailRecipeFragmentCallback(this, startDate, dayKeyFormat, dayFormat, jaDayFormat, isoFormat));
    }

    /**
     * Opens the recipe start screen, flagging through the fromLog extra that it was launched from
     * this log page.
     */
    private void clickMakeButton(View v) {
        Intent intent = new Intent(activity, RecipeStartActivity.class);
        intent.putExtra("fromLog", true);
        startActivity(intent);
    }

    /**
     * Requires the user preferences to hold a recipeProfile map with an Integer level10 and a
     * skillLevel10 map of Integer skills. The casts and unboxing throw if a key is missing.
     */
    public void setupChartInfo(View v) {

        // Radar chart color
        levelRadarChart.setWebColor(getResources().getColor(R.color.recipe_base_color));

        // Disable anything other than chart.
        levelRadarChart.getDescription().setEnabled(false);
        levelRadarChart.getLegend().setEnabled(false);
        levelRadarChart.setRotationEnabled(false);

        Map<String, Object> profile = TorberiaUtils.getUserPreferences(activity).getMap("recipeProfile");

        // Level
        final int level10 = (Integer) profile.get("level10");
        // The label reads "P" plus the value halfRoundUp returns for level10.
        final int level = TorberiaUtils.halfRoundUp(level10);
        levelText.setText("P" + level);

        // 試験
        final int exam1Resource, exam2Resource;

        // Values 1 to 5 pick their own exam drawables; any other value falls back to the p2 pair.
        switch (level) {
            case 5:
                exam1Resource = R.drawable.exam1_p5;
                exam2Resource = R.drawable.exam2_p5;
                break;

            case 4:
                exam1Resource = R.drawable.exam1_p4;
                exam2Resource = R.drawable.exam2_p4;
                break;

            case 3:
                exam1Resource = R.drawable.exam1_p3;
                exam2Resource = R.drawable.exam2_p3;
                break;

            case 2:
                exam1Resource = R.drawable.exam1_p2;
                exam2Resource = R.drawable.exam2_p2;
                break;

            case 1:
                exam1Resource = R.drawable.exam1_p1;
                exam2Resource = R.drawable.exam2_p1;
                break;

            default:
                exam1Resource = R.drawable.exam1_p2;
                exam2Resource = R.drawable.exam2_p2;
                break;
        }

        // Glide.with(fragment) ties both image loads to this fragment's lifecycle.
        Glide
                .with(LogDetailRecipeFragment.this)
                .load(exam1Resource)
                .into(exam1Image);

        Glide
                .with(LogDetailRecipeFragment.this)
                .load(exam2Resource)
                .into(exam2Image);

        // フレーム
        levelImage.setImageDrawable(
                (TorberiaUtils.halfRoundUp(level10) == 5) ? ResourcesCompat.getDrawable(getResources(), R.drawable.plmeter_p5, null) :
                        (TorberiaUtils.halfRoundUp(level10) == 4) ? ResourcesCompat.getDrawable(getResources(), R.drawable.plmeter_p4, null) :
                                (TorberiaUtils.halfRoundUp(level10) == 3) ? ResourcesCompat.getDrawable(getResources(), R.drawable.plmeter_p3, null) :
                                        (TorberiaUtils.halfRoundUp(level10) == 2) ? ResourcesCompat.getDrawable(getResources(), R.drawable.plmeter_p2, null) :
                                                (TorberiaUtils.halfRoundUp(level10) == 1) ? ResourcesCompat.getDrawable(getResources(), R.drawable.plmeter_p1, null) :
                                                        ResourcesCompat.getDrawable(getResources(), R.drawable.plmeter_p2, null)
        );

        // Radar chart
        Map<String, Object> skillLevel10 = (Map<String, Object>) profile.get("skillLevel10");

        // Entry x positions 0 to 5 must match the order of the labels below, because the x-axis
        // formatter indexes that list by position.
        ArrayList<RadarEntry> entries = new ArrayList<>();
        entries.add(new RadarEntry(TorberiaUtils.halfRoundUp((Integer)skillLevel10.get("word")), 0));
        entries.add(new RadarEntry(TorberiaUtils.halfRoundUp((Integer)skillLevel10.get("grammer")), 1));
        entries.add(new RadarEntry(TorberiaUtils.halfRoundUp((Integer)skillLevel10.get("reading")), 2));
        entries.add(new RadarEntry(TorberiaUtils.halfRoundUp((Integer)skillLevel10.get("listening")), 3));
        entries.add(new RadarEntry(TorberiaUtils.halfRoundUp((Integer)skillLevel10.get("speaking")), 4));
        entries.add(new RadarEntry(TorberiaUtils.halfRoundUp((Integer)skillLevel10.get("writing")), 5));
        ArrayList<String> labels = new ArrayList<>();
        labels.add("単語");
        labels.add("文法");
        labels.add("リーディング");
        labels.add("リスニング");
        labels.add("スピーキング");
        labels.add("ライティング");

        RadarDataSet set = new RadarDataSet(entries, "");
        set.setColor(this.getResources().getColor(R.color.recipe_base_color));
        set.setFillColor(this.getResources().getColor(R.color.recipe_base_color));
        set.setValueTextSize(12f);
        set.setLineWidth(1f);
        set.setFillAlpha(80);
        set.setDrawFilled(true);
        // Builds the DecimalFormat lazily on first use; the "0" pattern prints values without
        // decimals, so 3.0 shows as "3".
        set.setValueFormatter(new IValueFormatter() {
            DecimalFormat format;

            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                            ViewPortHandler viewPortHandler) {
                if (format == null) {
                    format = new DecimalFormat("0");
                }
                return format.format(value);
            }
        });

        RadarData data = new RadarData();
        data.addDataSet(set);
        data.setLabels(labels);

        XAxis xAxis = levelRadarChart.getXAxis();
        xAxis.setTextSize(12f);
        xAxis.setXOffset(0f);
        xAxis.setYOffset(0f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The modulo keeps the index within the six labels, so a value of 7 maps to index
                // 1.
                return labels.get((int)value % labels.size());
            }
        });

        // y axis
        AxisBase yAxis = levelRadarChart.getYAxis();
        // Fixes the radial scale at 0 to 5; a forced count of six gives one web ring per whole
        // level, and the numbers themselves are hidden.
        yAxis.setAxisMinimum(0f);
        yAxis.setAxisMaximum(5f);
        yAxis.setDrawLabels(false);
        yAxis.setLabelCount(6, true);

        // invalidate redraws the chart with the new data and offsets.
        levelRadarChart.setData(data);
        levelRadarChart.setExtraTopOffset(15f);
        levelRadarChart.setExtraBottomOffset(15f);
        levelRadarChart.invalidate();
    }

    @Override
    public void onSelected() {
        // Acts only while this page is selected and attached. The rank shows only once the
        // callback has stored a self ranking that has a rank; otherwise the host's rank view is
        // hidden.
        if (selected && activity != null) {
            if ((selfRanking != null) && (selfRanking.get("rank") != null)) {
                // The rank must arrive as an Integer for this cast to succeed.
                int rank = (Integer) selfRanking.get("rank");
                activity.rankView.setVisibility(View.VISIBLE);
                activity.rankTextView.setText(TorberiaUtils.formatRank(rank));
            } else {
                activity.hideRankView();
            }
        }
    }
}
