/*
 * Shows an article or linked page in a WebView with back and forward buttons, an optional
 * call-to-action button and, when opened for reading, a pace timer, tap-to-lookup word selection
 * and an assessment answer panel. onCreate wires the views and clients and starts the load. Each
 * finished page then injects the tap script, loads assessment questions and teachers, loads a
 * translation page and restarts the timer. Taps in the page reach
 * PLJavaScriptInterface.processHTML, which passes the word and sentence to searchWord on the UI
 * thread. clickBackButton stops the timer, logs reading progress when the pace looks plausible,
 * then opens the home screen or returns a result.
 */
package net.torberia.article;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.torberia.R;
import net.torberia.common.GeneralScrollView;
import net.torberia.common.OnCompleteListener;
import net.torberia.common.TorberiaApplication;
import net.torberia.common.TorberiaTextView;
import net.torberia.common.TorberiaUtils;
import net.torberia.common.ShowcaseHolder;
import net.torberia.handshake.HandShakeMessageActivity;
import net.torberia.home.HomeActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered in onCreate as the main WebView's scroll callback and as its touch listener.
 */
public class ArticleDetailWebActivity extends BaseArticleDetailActivity implements TappableWebView.OnScrollChangedCallback, View.OnTouchListener {

    public TappableWebView webView;
    public ImageButton leftSegmentButton;
    public ImageButton rightSegmentButton;

    /**
     * URL loaded into the main WebView, read from the "keyUrl" intent extra.
     */
    public String keyUrl;
    /**
     * True when opened with the "keyReadingArticle" extra; gates the tap bridge, the pace timer,
     * translation, assessment loading and the reading log.
     */
    public boolean readingArticle;
    /**
     * Fires PaceMakerTimerTask every 30 ms; restarted on each finished page load and cancelled on
     * back and in onDestroy.
     */
    public Timer paceTimer;
    /**
     * Seconds counted by the timer at 0.030 per tick; it is not reset when the timer restarts, so
     * time across page loads adds up.
     */
    public float elapsedSeconds;
    /**
     * wordCount divided by wpm, the minutes a reader at the user's speed would need; e.g. 600
     * words at 150 wpm gives 4.0.
     */
    public float expectedMinutes;
    public int wordCount;
    public int wpm;
    /**
     * Set by the long-click listener and cleared on the next ACTION_UP; while set,
     * onCreateContextMenu builds no menu.
     */
    public boolean longClicked;

    public ProgressBar webViewProgressBar;
    public GeneralScrollView assessmentAnswerView;
    public ImageButton assessmentButton;

    /**
     * Touch positions recorded in onTouch and compared against touchSlop to tell a tap from a
     * drag.
     */
    public float touchDownX;
    public float touchDownY;
    public float touchUpX;
    public float touchUpY;
    /**
     * 20 dp converted to pixels, e.g. 60 px at density 3.0.
     */
    public float touchSlop;

    /**
     * Runs on the Timer's own thread every 30 ms, so 2000 ticks add 60.0 seconds; the total is an
     * estimate, since a late tick is not made up.
     */
    public class PaceMakerTimerTask extends TimerTask {
        public void run(){
            elapsedSeconds += 0.030f;
        }
    }
    @Override
    public int getLayoutResId() {
        return R.layout.activity_article_detail_web;
    }

    @Override
    public void onDestroy() {
        // Cancelling stops the timer's background thread, so it no longer ticks after the activity
        // is gone.
        if(paceTimer != null) {
            paceTimer.cancel();
            paceTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void setTitleView(final TorberiaTextView titleView) {
        // Locks scrolling of the answer panel while the title's floating view is shown at the
        // panel's current height; setDescriptionView undoes both.
        assessmentAnswerView.setScrollable(false);
        titleView.showFloatingView(this, assessmentAnswerView.getHeight(), getWindowManager());
    }

    @Override
    public void setDescriptionView(final TorberiaTextView descriptionView) {
        descriptionView.dismissFloatingView();
        assessmentAnswerView.setScrollable(true);
    }

    @Override
    public void applyPremiumAccess(boolean eligible, int userTier) {
        // Tier locking applies only to ineligible users at tier 11 or tier 101 and above; an
        // ineligible tier 50 user is not locked by tier. An article without an assessment is also
        // marked locked.
        questionsLocked = !eligible &&
                (userTier == 11 ||
                        userTier >= 101);
        if(!questionsLocked) {
            questionsLocked = !article.assessment;
        }
        // Copies the lock to each question cell's premium flag, then refreshes the list so the
        // cells redraw.
        if(article.assessment && questions != null) {
            for(QuestionCellObject qco : questions) {
                qco.premium = questionsLocked;
            }
            if(assessmentQuestionListView.getAdapter() != null) {
                ((QuestionArrayAdapter) assessmentQuestionListView.getAdapter()).notifyDataSetChanged();
            }
        }
    }


    /**
     * Exposed to the page as window.torberiaJs; processHTML is its one method the page script can
     * call.
     */
    @SuppressWarnings("unused")
    public class PLJavaScriptInterface {
        private PLJavaScriptInterface() {
        }

        /**
         * Called from the page script through the torberiaJs bridge, off the UI thread;
         * searchWord is therefore deferred to onPostExecute, which runs on the UI thread.
         */
        @JavascriptInterface
        public void processHTML(String mapString){
            // While the dictionary view is already showing, the tap is dropped and no lookup
            // starts.
            if(dictionaryView.getVisibility() == View.VISIBLE) {
                AsyncTask<Object, Object, Object> asyncTask =
                        new AsyncTask<Object, Object, Object>() {
                            @Override
                            protected Object doInBackground(Object... params) {
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Object data) { }
                        };
                asyncTask.execute();
                return;
            }
            try {
                // The injected script builds this JSON by concatenation after removing double
                // quotes from both fields, e.g. {"sentence":"Hello world.","word":"world"}; a
                // missing key makes getString throw, and the catch below only logs it.
                final JSONObject json = new JSONObject(mapString);
                String sr = json.getString("word");
                final String sentence = json.getString("sentence");
                if(sr != null) {
                    // Strips periods, exclamation and question marks, commas, quotes and line
                    // breaks from the word, so "world," becomes "world".
                    sr = sr.replaceAll("[.!?,\"\'\r\n]","");
                }
                Log.d("[torberia]", sr + ":" + sentence);
                final String selectedWord = sr;
                AsyncTask<Object, Object, Object> asyncTask =
                        new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected void onPostExecute(Object data) {
                        searchWord(selectedWord, sentence);
                    }
                    @Override
                    protected Object doInBackground(Object... params) {
                        return null;
                    }
                };
                asyncTask.execute();
            } catch (JSONException e) {
                Log.e("[torberia]", e.getMessage(), e);
            }
        }
    }

    public void clickAssessmentButton(View view) {
        if(assessmentAnswerView.getVisibility() != View.VISIBLE) {
            assessmentButton.setImageResource(R.drawable.assessment_answer_close);
            // Alpha is set to 0 before the view is made visible, so the 500 ms fade-in starts from
            // fully transparent.
            assessmentAnswerView.setAlpha(0f);
            assessmentAnswerView.setVisibility(View.VISIBLE);
            ObjectAnimator animation = ObjectAnimator.ofFloat(assessmentAnswerView, "alpha", 0.0f, 1.0f);
            animation.setDuration(500);
            animation.start();
        } else {
            assessmentButton.setImageResource(R.drawable.assessment_answer_show);
            ObjectAnimator animation =  ObjectAnimator.ofFloat(assessmentAnswerView, "alpha", 1.0f, 0.0f);
            animation.setDuration(500);
            // The panel is set INVISIBLE only when the fade-out ends; hiding it before the
            // animation would cut the fade short.
            animation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    assessmentAnswerView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animation.start();
        }
    }

    public void clickLeftButton(View view) {
        // Back and forward move through the WebView history; onPageFinished enables each button
        // from canGoBack and canGoForward.
        webView.goBack();
    }

    public void clickRightButton(View view) {
        webView.goForward();
    }

    public void clickActionInquiryButton(View view) {
        // Sends the article's hand-shake target and first message to the "handShakeNow" cloud
        // function. On success it opens HandShakeMessageActivity with the user built from the
        // response and the same first message. The spinner is hidden after success or failure, and
        // a failure shows nothing else.
        progressBar.setVisibility(View.VISIBLE);
        Map<String, Object> params = new HashMap<>();
        params.put("handShakeType", "ad");
        params.put("handShakerAppType", 1);
        params.put("handShakeeUserName", article.handShakeeUserName);
        params.put("handShakeeAppType", article.handShakeeAppType);
        params.put("handShakeFirstMessage", article.handShakeFirstMessage);
        ParseCloud.callFunctionInBackground("handShakeNow", params, new FunctionCallback<Map<String, Object>>() {
            public void done(Map<String, Object> jsonData, ParseException e) {
                if (e == null) {
                    Intent intent = new Intent(getApplicationContext(), HandShakeMessageActivity.class);
                    intent.putExtra("targetUser", (Serializable) TorberiaUtils.buildHandShakeUser(jsonData, ArticleDetailWebActivity.this));
                    intent.putExtra("additionalMessage", article.handShakeFirstMessage);
                    startActivity(intent);
                }
                progressBar.setVisibility(View.GONE);
            }
        });
    }
    @Override
    public void clickBackButton(View view) {
        // Timing and logging happen only in reading sessions; the timer is cancelled but not
        // nulled, so onDestroy cancels it again, which Timer permits.
        if(readingArticle) {
            if(paceTimer != null) {
                paceTimer.cancel();
            }
            // Divides the expected minutes by the elapsed minutes, and a ratio above 5 counts as
            // too fast. E.g. 4.0 expected minutes read in 30 s gives 4.0 / 0.5 = 8, so nothing is
            // logged; read in 90 s the ratio is about 2.67 and the log is written. With 0 elapsed
            // seconds the float division gives infinity, which also counts as too fast.
            float recommendedMinutes = elapsedSeconds / 60;
            float wpmCoe = expectedMinutes / recommendedMinutes;
            if(wpmCoe > 5) {
                // The toast tells the user the pace was too fast to record in the learning log.
                Toast.makeText(this, "この記事を読んだWPMが早すぎるため、学習ログには記録しません。", Toast.LENGTH_SHORT)
                        .show();
            } else {
                Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                // The reading position is the point half a screen below the top of the viewport,
                // as a fraction of the scaled content height. E.g. scrollY 1000 with screen height
                // 1800 gives 1900, and content 2000 at scale 1.5 is 3000, so pos is about 0.633.
                // That gives readPercentage 63 and, for 600 words, 380 words read. The clamp is
                // needed because near the bottom the half-screen offset runs past the content end.
                float pos = (float)(webView.getScrollY() + (size.y / 2));
                pos /= webView.getContentHeight() * webView.getScale();
                if(pos > 1) pos = 1;
                int readPercentage = (int)(pos * 100);
                int readEnglishCharacters = (int) (pos * wordCount);
                // The elapsed seconds, truncated to whole seconds, go into two arguments.
                saveReadingLog(readEnglishCharacters, (int) elapsedSeconds, (int) elapsedSeconds);
                // Stores the percentage under a key built from the category id and the title, e.g.
                // "0:5:Title" for category 5.
                TorberiaUtils.putIntegerValue("0:" + article.categoryId + ":" + article.getTitle(), readPercentage);
                TorberiaUtils.trackDalsaRexRecord(this, (int) elapsedSeconds, (article.listening ? "リスニング/リーディング" : "リーディング") + "学習「" + TorberiaUtils.getTitleWithoutPrefix(article) + "」", 1);
            }
        }

        TorberiaApplication application = (TorberiaApplication)getApplication();
        // When no current activity is recorded and launchHandled is set, the flag is cleared and
        // this activity is replaced by HomeActivity instead of returning a result.
        if(application.currentActivity == null && application.launchHandled) {
            application.launchHandled = false;
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            finish();
            startActivity(intent);
        } else {
            // allAnswered stays true when questions is null; otherwise every question must report
            // a selected answer index of 1.
            boolean allAnswered = true;
            if(questions != null) {
                for (QuestionCellObject questionCellObject : questions) {
                    if (questionCellObject.getSelectedAnswerIndex() != 1) {
                        allAnswered = false;
                        break;
                    }
                }
            }

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Only in the all-answered case does the result carry the article id and "finished";
            // recipe articles also get their finish flag updated for this id. Otherwise the intent
            // holds an empty bundle.
            if(allAnswered) {
                bundle.putString("id", article.getId());
                bundle.putBoolean("finished", true);
                if(isRecipeArticle()) {
                    ArrayList<String> titleIds = new ArrayList<>();
                    titleIds.add(article.getId());
                    TorberiaUtils.updateRecipeFinishFlag(article.recipeContent, titleIds, this);
                }
            }
            intent.putExtras(bundle);
            // The result code is RESULT_CANCELED in both cases, so only the extras show whether
            // the article was finished.
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        longClicked = false;
        Intent self = getIntent();
        keyUrl = self.getStringExtra("keyUrl");
        readingArticle = self.getBooleanExtra("keyReadingArticle", false);

        leftSegmentButton = (ImageButton)findViewById(R.id.leftSegment);
        rightSegmentButton = (ImageButton)findViewById(R.id.rightSegment);
        // Navigation buttons start disabled until a page finishes and the history is known.
        leftSegmentButton.setEnabled(false);
        rightSegmentButton.setEnabled(false);
        TorberiaUtils.updateButtonColorFilter(leftSegmentButton);
        TorberiaUtils.updateButtonColorFilter(rightSegmentButton);
        webViewProgressBar = (ProgressBar)findViewById(R.id.webViewLoadProgressBar);
        assessmentAnswerView = (GeneralScrollView)findViewById(R.id.assessmentAnswerView);
        assessmentButton = (ImageButton)findViewById(R.id.assessmentButton);

        assessmentAnswerView.setScrollable(true);
        assessmentAnswerView.setVisibility(View.INVISIBLE);
        assessmentButton.setEnabled(false);

        progressBar.setVisibility(View.VISIBLE);
        webViewProgressBar.setMax(100);
        webViewProgressBar.setProgress(0);
        webViewProgressBar.setSecondaryProgress(100);
        webViewProgressBar.setVisibility(View.VISIBLE);

        // The call-to-action container is hidden when the article has no button text; otherwise
        // its background and text are tinted from the article's colours.
        int actionButtonVisibility = View.VISIBLE;
        ViewGroup buttonContainerView = (ViewGroup)findViewById(R.id.actionInquiryButtonContainerView);
        if(article.actionButtonText == null || article.actionButtonText.equals("")) {
            actionButtonVisibility = View.GONE;
        }
        buttonContainerView.setVisibility(actionButtonVisibility);
        if(buttonContainerView.getVisibility() == View.VISIBLE) {
            // Both colours fall back to #EE8D1C when missing or empty, and bgColor is reused for
            // the text colour. Color.parseColor throws IllegalArgumentException on a malformed
            // value.
            String bgColor = "#EE8D1C";
            if (article.actionButtonBackgroundColor != null && !article.actionButtonBackgroundColor.equals("")) {
                bgColor = article.actionButtonBackgroundColor;
            }
            buttonContainerView.getBackground().setColorFilter(Color.parseColor(bgColor), PorterDuff.Mode.SRC_IN);
            TextView buttonTextView = (TextView) findViewById(R.id.actionInquiryTextView);
            buttonTextView.setText(article.actionButtonText);
            bgColor = "#EE8D1C";
            if (article.actionButtonTextColor != null && !article.actionButtonTextColor.equals("")) {
                bgColor = article.actionButtonTextColor;
            }
            buttonTextView.setTextColor(Color.parseColor(bgColor));
        }
        wordCount = article.wordCount;
        elapsedSeconds = 0;
        ParseObject userProfile = TorberiaUtils.getUserPreferences(this);
        final int currentUserTier = TorberiaUtils.getUserTier(this);
        // A wpm stored in the user's profile takes priority; otherwise one is computed from the
        // user's tier.
        if(userProfile.get("wpm") != null) {
            wpm = userProfile.getInt("wpm");
        } else {
            wpm = TorberiaUtils.computeWpm(currentUserTier);
        }
        // The float cast keeps fractions, e.g. 250 words at 100 wpm gives 2.5 minutes rather than
        // 2.
        expectedMinutes = (float)wordCount / wpm;
        webView = (TappableWebView)findViewById(R.id.mainWebView);
        webView.setOnScrollChangedCallback(this);
        webView.setOnTouchListener(this);
        // Returning false lets default long-press handling go on, so a context menu can still be
        // requested, and onCreateContextMenu then finds longClicked set.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Log.d("[torberia]", "longClicked!!!!");
                longClicked = true;
                return false;
            }
        });
        touchSlop = getResources().getDisplayMetrics().density * 20;
        if(readingArticle && !article.externalLink) {
            // The bridge is registered only under the same condition as the script injection in
            // onPageFinished, since only that script calls window.torberiaJs.
            webView.addJavascriptInterface(new PLJavaScriptInterface(), "torberiaJs");
        }
        // Runs for every page that finishes loading, including navigation through the segment
        // buttons, so each step below repeats per page.
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.INVISIBLE);
                leftSegmentButton.setEnabled(webView.canGoBack());
                rightSegmentButton.setEnabled(webView.canGoForward());
                TorberiaUtils.updateButtonColorFilter(leftSegmentButton);
                TorberiaUtils.updateButtonColorFilter(rightSegmentButton);
                if(readingArticle && !article.externalLink) {
                    //ここにタップ操作のインジェクションコードを入れる。
                    StringBuilder jsCodeBuffer = new StringBuilder("function plGetClickPosition(e) {");
                    jsCodeBuffer.append("var parentPosition = plGetPosition(e.currentTarget);");
                    jsCodeBuffer.append("var xPosition = e.clientX - parentPosition.x;");
                    jsCodeBuffer.append("var yPosition = e.clientY - parentPosition.y;");
                    jsCodeBuffer.append("document.body.focus();");
                    jsCodeBuffer.append("var selection = window.getSelection();");
                    jsCodeBuffer.append("selection.modify('move', 'forward', 'word');");
                    jsCodeBuffer.append("selection.modify('extend', 'backward', 'word');");
                    jsCodeBuffer.append("var selectedWord = selection.toString().trim();");
                    jsCodeBuffer.append("selectedWord = selectedWord.replace(/\"/g, '');");
                    jsCodeBuffer.append("selection.modify('move', 'forward', 'sentence');");
                    jsCodeBuffer.append("selection.modify('move', 'backward', 'character');");
                    jsCodeBuffer.append("selection.modify('extend', 'backward', 'sentence');");
                    jsCodeBuffer.append("var selectedSentence = selection.toString().trim();");
                    jsCodeBuffer.append("selectedSentence = selectedSentence.replace(/\"/g, '');");
                    jsCodeBuffer.append("if (selectedWord != \"\")");
                    jsCodeBuffer.append("window.torberiaJs.processHTML('{\\\"sentence\\\":\\\"' + selectedSentence +'\\\",\\\"word\\\":\\\"' + selectedWord + '\\\"}');");
                    jsCodeBuffer.append("selection.removeAllRanges();");
                    jsCodeBuffer.append("}");
                    //ここからJSを挿入！
                    jsCodeBuffer.append("var plGetPosition = function(element) {");
                    jsCodeBuffer.append("var xPosition = 0; var yPosition = 0;");
                    jsCodeBuffer.append("while (element) {xPosition += (element.offsetLeft - element.scrollLeft + element.clientLeft); yPosition += (element.offsetTop - element.scrollTop + element.clientTop); element = element.offsetParent;} return { x: xPosition, y: yPosition };};");

                    String injectionCode = "document.body.addEventListener('click', plGetClickPosition, false);";
                    // An article's parseRules can replace the default click-listener code through
                    // its "injectionCode" entry.
                    if(article.parseRules != null && article.parseRules.get("injectionCode") != null) {
                        injectionCode = String.valueOf(article.parseRules.get("injectionCode"));
                    }

                    // When the code contains addEventListener, a copy using removeEventListener
                    // runs first inside try. If that copy throws, plError is set and the injection
                    // code is skipped for this page.
                    jsCodeBuffer.append("var plError = false;");
                    if(injectionCode.indexOf("addEventListener") != -1) {
                        jsCodeBuffer.append("try{").append(injectionCode.replaceAll("addEventListener", "removeEventListener")).append("}catch(err){plError = true;}");
                    }
                    jsCodeBuffer.append("if(!plError){" + injectionCode + "}");
                    // Loading the script as a javascript: URL evaluates it in the page now shown.
                    view.loadUrl("javascript:" + jsCodeBuffer.toString());
                }
                // Questions and teachers load one after the other; the answer button is enabled
                // and the list and teachers shown only after both complete.
                if(readingArticle && article.assessment) {
                    loadAssessmentQuestions(new OnCompleteListener() {
                        @Override
                        public void onComplete() {
                            loadTeachers(new OnCompleteListener() {
                                @Override
                                public void onComplete() {
                                    assessmentButton.setEnabled(true);
                                    assessmentButton.setImageResource(R.drawable.assessment_answer_show);
                                    ArticleDetailWebActivity activity = ArticleDetailWebActivity.this;
                                    ParseObject userProfile = TorberiaUtils.getUserPreferences(activity);
                                    // The one-step showcase appears unless the profile's
                                    // visitedFlags map holds articleWebViewAssessment as true; a
                                    // missing map or a missing key counts as not visited.
                                    if (userProfile.get("visitedFlags") == null || ((Map<String, Object>) userProfile.get("visitedFlags")).get("articleWebViewAssessment") == null || !(Boolean) ((Map<String, Object>) userProfile.get("visitedFlags")).get("articleWebViewAssessment")) {
                                        ShowcaseHolder sh = new ShowcaseHolder(activity);
                                        sh.userProgress = userProfile;
                                        sh.buttonAboveTarget = true;
                                        ArrayList<Map<String, Object>> stepList = new ArrayList<>();
                                        stepList.add(new HashMap<String, Object>() {{
                                            put("view", assessmentButton);
                                            put("text", "フッタの解答表示ボタンを押すと、\n理解度テストの解答画面に切り替わります。");
                                            put("visitedFlagKey", "articleWebViewAssessment");
                                        }});
                                        sh.steps = stepList;
                                        sh.showSteps();
                                    }
                                    setupAssessmentList();
                                    showTeachers();
                                }
                            });
                        }
                    });
                }
                if(readingArticle) {
                    // A translation page is loaded only when the article has a non-empty
                    // translation link.
                    if (article.translationLink != null && !article.translationLink.equals("")) {
                        WebView translationWebView = (WebView) findViewById(R.id.translationWebView);
                        translationWebView.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                // The translation button becomes usable as soon as the translation
                                // page starts loading, not when it finishes.
                                translationButtonProgressBar.setVisibility(View.GONE);
                                translationButton.setEnabled(true);
                                translationButton.setImageResource(R.drawable.translation_jp);
                            }

                            @Override
                            public void onPageFinished(WebView view, String url) {
                            }
                        });
                        translationButtonProgressBar.setVisibility(View.VISIBLE);
                        translationWebView.loadUrl(article.translationLink);
                        WebSettings webSettings = translationWebView.getSettings();
                        webSettings.setJavaScriptEnabled(true);
                        webSettings.setLoadWithOverviewMode(true);
                        webSettings.setUseWideViewPort(true);
                    }
                }
                if(readingArticle) {
                    // Any running timer is cancelled before a new one starts, so only one timer
                    // ticks at a time while elapsedSeconds keeps its value.
                    if(paceTimer != null) {
                        paceTimer.cancel();
                    }
                    paceTimer = new Timer();
                    paceTimer.schedule(new PaceMakerTimerTask(), 0, 30);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient () {
            public void onProgressChanged(WebView view, int progress) {
                // Once the bar is GONE, later updates are ignored, so it tracks only the first
                // load and hides at 100.
                if(webViewProgressBar == null || webViewProgressBar.getVisibility() == View.GONE) {
                    return;
                }
                webViewProgressBar.setProgress(progress);
                if(progress >= 100) {
                    webViewProgressBar.setVisibility(View.GONE);
                }
            }
        });
        webView.loadUrl(keyUrl);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // Equivalent to readingArticle || article.externalLink; reports the read with the article
        // name, or an empty string when there is none.
        if(readingArticle || (!readingArticle && article.externalLink)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("name", article.name != null ? article.name : "");
            ParseCloud.callFunctionInBackground("readArticle", params, new FunctionCallback() {
                // Overload called directly with a ParseException; the Throwable one implements the raw callback.
                public void done(Object object, ParseException ex) {
                    String responseString = (String) object;
                }

                @Override
                public void done(Object object, Throwable ex) {
                    String responseString = (String) object;
                    ParseException e = (ParseException) ex;
                }
            });
        }
        indexApp();
    }
    /**
     * Called from onTouch when a touch moves less than touchSlop on both axes.
     */
    public void clickWebView(View view) {
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // No menu is built right after a long click or while TorberiaTextView.selecting is set.
        // Otherwise the action menu is inflated, and its line item is shown only when
        // isLineInstalled returns true.
        if(!longClicked && !TorberiaTextView.selecting) {
            super.onCreateContextMenu(menu, v, menuInfo);
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.action, menu);
            MenuItem lineMenuItem = menu.findItem(R.id.actionMenuLine);
            lineMenuItem.setVisible(isLineInstalled());
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.mainWebView) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A touch down on the page first closes an open dictionary.
                    if(dictionaryView.getVisibility() == View.VISIBLE) {
                        hideDictionary();
                    }
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    break;
                case MotionEvent.ACTION_UP: {

                    if(longClicked) {
                        longClicked = false;
                    }
                    touchUpX = event.getX();
                    touchUpY = event.getY();
                    float deltaX = Math.abs(touchUpX - touchDownX);
                    float deltaY = Math.abs(touchUpY - touchDownY);
                    // Both axes must stay under touchSlop. With a 60 px slop, a 30 px horizontal
                    // and 10 px vertical move counts as a tap, while a 70 px drag does not.
                    if (deltaX < touchSlop && deltaY < touchSlop) { //切り替え（クリック)判断
                        clickWebView(webView);
                    }
                    break;
                }
            }
        }
        // Returning false leaves the event unconsumed, so the WebView still scrolls, clicks and
        // long-presses normally.
        return false;
    }
}
