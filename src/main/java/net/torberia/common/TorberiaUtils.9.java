package net.torberia.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import net.torberia.R;
import net.torberia.collection.WordListCollection;
import net.torberia.comment.CommentCellObject;
import net.torberia.event.HandShakeEventCellObject;
import net.torberia.handshake.HandShakeUserCellObject;
import net.torberia.word.WordListObject;

public class TorberiaUtils {

	public static final Pattern articleUrlPattern = Pattern.compile("(https|langapp)://www.langapp.example/app/langapp/article/detail/", Pattern.DOTALL);

	public static HashMap<String, Integer> countByKey = null;
	public static int itemCount;
	public static Bitmap[] bitmaps2;
	public static List<String> cachedStrings;
	public static List<String> bookmarkedNames;
	public static List<String> bookmarkNames;
	public static List<String> cachedCategories;
	public static List<WordListCollection> wordListCollections;
	public static AmazonS3Client s3Client;
	public static CognitoCachingCredentialsProvider credentialsProvider;
	public static TransferUtility transferUtility;
	public static Map<String, SpannableStringBuilder> spannableCache;

	public static String getSubscriptionLabel(String IAPPlanName, boolean isPro) {
		// This returns null for a null or unrecognised plan. Student variants share the label of
		// their regular plan, and isPro picks the short code over the descriptive label.
		if (IAPPlanName == null) {
			return null;
		}
		String label = null;
		if (IAPPlanName.equals("premium_subscription_monthly") || IAPPlanName.equals("premium_subscription_monthly_student")) {
			if (isPro) {
				label = "pqpi3e";
			} else {
				label = "【課金】Basic_Ordinary_1ヶ月";
			}
		} else if (IAPPlanName.equals("premium_subscription_assessment_monthly") || IAPPlanName.equals("premium_subscription_assessment_monthly_student")) {
			if (isPro) {
				label = "6hsske";
			} else {
				label = "【課金】Basic_Assessment_1ヶ月";
			}
		} else if (IAPPlanName.equals("premium_subscription_gold_monthly") || IAPPlanName.equals("premium_subscription_gold_monthly_student")) {
			if (isPro) {
				label = "un3yhl";
			} else {
				label = "【課金】Gold_1ヶ月";
			}
		} else if (IAPPlanName.equals("premium_subscription_gold_monthly_3")) {
			if (isPro) {
				label = "vpseye";
			} else {
				label = "【課金】Gold_3ヶ月";
			}
		} else if (IAPPlanName.equals("premium_subscription_gold_monthly_6") || IAPPlanName.equals("premium_subscription_gold_monthly_6_student")) {
			if (isPro) {
				label = "wde64x";
			} else {
				label = "【課金】Gold_6ヶ月";
			}
		} else if (IAPPlanName.equals( "premium_subscription_gold_yearly") || IAPPlanName.equals( "premium_subscription_gold_yearly_student")) {
			if (isPro) {
				label = "58jew6";
			} else {
				label = "【課金】Gold_12ヶ月";
			}
		} else if (IAPPlanName.equals("premium_subscription_myrecipe_monthly") || IAPPlanName.equals("premium_subscription_myrecipe_monthly_student")) {
			if (isPro) {
				label = "74jg4b";
			} else {
				label = "【課金】MyRecipe_1ヶ月";
			}
		} else if (IAPPlanName.equals("premium_subscription_myrecipe_monthly_3") || IAPPlanName.equals("premium_subscription_myrecipe_monthly_3_student")) {
			if (isPro) {
				label = "3ngs5t";
			} else {
				label = "【課金】MyRecipe_3ヶ月";
			}
		} else if (IAPPlanName.equals("premium_subscription_myrecipe_monthly_6") || IAPPlanName.equals("premium_subscription_myrecipe_monthly_6_student")) {
			if (isPro) {
				label = "e80vmf";
			} else {
				label = "【課金】MyRecipe_6ヶ月";
			}
		} else if (IAPPlanName.equals("premium_subscription_myrecipe_yearly") || IAPPlanName.equals("premium_subscription_myrecipe_yearly_student")) {
			if (isPro) {
				label = "c0d9l6";
			} else {
				label = "【課金】MyRecipe_12ヶ月";
			}
		} else if (IAPPlanName.equals("premium_subscription_myrecipe_toeic_monthly")) {
			if (isPro) {
				label = "fb3efq";
			} else {
				label = "【課金】MyRecipe_TOEIC_1ヶ月";
			}
		} else if (IAPPlanName.equals("premium_subscription_myrecipe_toeic_monthly_3")) {
			if (isPro) {
				label = "o64loz";
			} else {
				label = "【課金】MyRecipe_TOEIC_3ヶ月";
			}
		} else if (IAPPlanName.equals("premium_subscription_myrecipe_toeic_monthly_6")) {
			if (isPro) {
				label = "qtyqj8";
			} else {
				label = "【課金】MyRecipe_TOEIC_6ヶ月";
			}
		} else if (IAPPlanName.equals("premium_subscription_myrecipe_toeic_yearly")) {
			if (isPro) {
				label = "x9qrpe";
			} else {
				label = "【課金】MyRecipe_TOEIC_12ヶ月";
			}
		} else if (IAPPlanName.equals("premium_subscription_platinum_monthly_new") || IAPPlanName.equals("premium_subscription_platinum_monthly_student")) {
			if (isPro) {
				label = "5g8ocr";
			} else {
				label = "【課金】Platinum_1ヶ月";
			}
		} else if (IAPPlanName.equals("premium_subscription_platinum_monthly_3") || IAPPlanName.equals("premium_subscription_platinum_monthly_3_student")) {
			if (isPro) {
				label = "uszcbi";
			} else {
				label = "【課金】Platinum_3ヶ月";
			}
		} else if (IAPPlanName.equals("premium_subscription_platinum_monthly_6") || IAPPlanName.equals("premium_subscription_platinum_monthly_6_student")) {
			if (isPro) {
				label = "8iv6k1";
			} else {
				label = "【課金】Platinum_6ヶ月";
			}
		} else if (IAPPlanName.equals("premium_subscription_platinum_yearly") || IAPPlanName.equals("premium_subscription_platinum_yearly_student")) {
			if (isPro) {
				label = "7f0kjp";
			} else {
				label = "【課金】Platinum_12ヶ月";
			}
		} else if (IAPPlanName.equals("premium_subscription_diamond_monthly")) {
			if (isPro) {
				label = "8qbz6a";
			} else {
				label = "【課金】Diamond_1ヶ月";
			}
		} else if (IAPPlanName.equals("premium_subscription_diamond_monthly_3")) {
			if (isPro) {
				label = "fyrvye";
			} else {
				label = "【課金】Diamond_3ヶ月";
			}
		} else if (IAPPlanName.equals("premium_subscription_diamond_monthly_6")) {
			if (isPro) {
				label = "o55fn8";
			} else {
				label = "【課金】Diamond_6ヶ月";
			}
		} else if (IAPPlanName.equals("premium_subscription_diamond_yearly")) {
			if (isPro) {
				label = "s2ijwo";
			} else {
				label = "【課金】Diamond_12ヶ月";
			}
		} else if (IAPPlanName.equals("premium_subscription_recipy_entry_monthly")) {
			if (isPro) {
				label = "ckznru";
			} else {
				label = "【課金】Recipy_Entry_1ヶ月";
			}
		} else if (IAPPlanName.equals("premium_subscription_recipy_basic_monthly")) {
			if (isPro) {
				label = "tvjk9e";
			} else {
				label = "【課金】Recipy_Basic_1ヶ月";
			}
		} else if (IAPPlanName.equals("premium_subscription_recipy_basic_3monthly")) {
			if (isPro) {
				label = "bpiroe";
			} else {
				label = "【課金】Recipy_Basic_3ヶ月";
			}
		} else if (IAPPlanName.equals("premium_subscription_recipy_basic_6monthly")) {
			if (isPro) {
				label = "sk9omv";
			} else {
				label = "【課金】Recipy_Basic_6ヶ月";
			}
		} else if (IAPPlanName.equals("premium_subscription_recipy_basic_yearly")) {
			if (isPro) {
				label = "jy2akh";
			} else {
				label = "【課金】Recipy_Basic_12ヶ月";
			}
		} else if (IAPPlanName.equals("premium_subscription_recipy_standard_3monthly")) {
			if (isPro) {
				label = "xxggum";
			} else {
				label = "【課金】Recipy_Standard_3ヶ月";
			}
		} else if (IAPPlanName.equals("premium_subscription_recipy_standard_6monthly")) {
			if (isPro) {
				label = "2nw9qj";
			} else {
				label = "【課金】Recipy_Standard_6ヶ月";
			}
		} else if (IAPPlanName.equals("premium_subscription_recipy_standard_yearly")) {
			if (isPro) {
				label = "6dw44x";
			} else {
				label = "【課金】Recipy_Standard_12ヶ月";
			}
		} else if (IAPPlanName.equals("premium_subscription_recipy_advanced_3monthly")) {
			if (isPro) {
				label = "7be2vc";
			} else {
				label = "【課金】Recipy_Advanced_3ヶ月";
			}
		} else if (IAPPlanName.equals("premium_subscription_recipy_advanced_6monthly")) {
			if (isPro) {
				label = "g5xeg1";
			} else {
				label = "【課金】Recipy_Advanced_6ヶ月";
			}
		} else if (IAPPlanName.equals("premium_subscription_recipy_advanced_yearly")) {
			if (isPro) {
				label = "jxnppd";
			} else {
				label = "【課金】Recipy_Advanced_12ヶ月";
			}
		}

		return label;
	}

	public static boolean hasDalsarexUsername(Context context) {
		UserObject userObject = getUserObject(context);
		Map dalsarexProfile = userObject.getUser().getMap("dalsarexProfile");
		boolean hasDalsarexUsername = true;
		// A missing or empty profile, or a missing or empty androidusername, counts as having no
		// username.
		if (dalsarexProfile == null || dalsarexProfile.size() == 0) {
			hasDalsarexUsername = false;
		} else if ( dalsarexProfile.get("androidusername") == null || dalsarexProfile.get("androidusername").equals("")) {
			hasDalsarexUsername = false;
		}
		return hasDalsarexUsername;
	}

	public static String formatStudyHours(HandShakeUserCellObject userObject) {
		// startIndex is read as minutes, so 90 gives "1.5". String.format uses the default locale,
		// which can print a comma as the decimal separator.
		float studyHours = (float)userObject.startIndex / 60;
		return String.format("%.1f", studyHours);
	}

	public static void countTotalWords(WordListObject wordListObject, Context context, OnCompleteCallback<Integer> callback) {
		if (isRegularWord(wordListObject)) {
			// Regular lists are counted locally from their backup. Other lists are counted by the
			// cloud function using the current word bank and scope.
			callback.onComplete(wordListObject.wordSimpleBackup.size());
		} else {
			// set learning range condition
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("wordBankShardName", getWordBankName(context));
			params.put("wordScope", getWordLearningScope(context));
			params.put("searched", wordListObject.searched);
			params.put("bookmarked", wordListObject.bookmarked);

			ParseCloud.callFunctionInBackground("getCountWordBank", params, new FunctionCallback<Map<String,Object>>() {
				@Override
				public void done(Map<String, Object> object, com.parse.ParseException e) {
					int count = 0;

					// Every failure path still calls back, with 0, so callers cannot tell a failed
					// count from an empty one.
					if (e != null || object == null || object.get("count") == null) {
						Log.e("[torberia]", "BaseWordListDetailActivity#countTotalWordCount failure", e);
					} else {
						count = (Integer)object.get("count");
					}

					callback.onComplete(count);
				}
			});
		}
	}

	public static List<String> getFacebookPermissions() {
		return Arrays.asList(new String[] {"public_profile", "email"});
	}

	public static TransferUtility getTransferUtility(Context context) {
		// These are lazily created, process-wide singletons with no locking. Each one is built
		// once from the application context so it does not hold on to an Activity.
		if (transferUtility == null) {
			AmazonS3Client client = getS3Client(context.getApplicationContext());
			transferUtility = new TransferUtility(client, context.getApplicationContext());
		}
		return transferUtility;
	}

	private static AmazonS3Client getS3Client(Context context) {
		if (s3Client == null) {
			// The client is built on the same cached Cognito provider, so every S3 transfer shares
			// one set of credentials.
			s3Client = new AmazonS3Client(getCredentialsProvider(context.getApplicationContext()));
		}
		return s3Client;
	}

	private static CognitoCachingCredentialsProvider getCredentialsProvider(Context context) {
		if (credentialsProvider == null) {
			credentialsProvider = new CognitoCachingCredentialsProvider(
					context.getApplicationContext(),
					"ap-northeast-1:COGNITO_IDENTITY_POOL_ID",
					Regions.AP_NORTHEAST_1
			);
		}
		return credentialsProvider;
	}

	public static boolean hasPartnerGroup(Context context) {
		// Unlike getUserLevel, this assumes getUserObject and getUser return non-null values.
		UserObject userObject = getUserObject(context);
		ParseObject user = userObject.getUser();
		if (user.get("groupNames") != null) {
			for(String groupName :(List<String>)user.get("groupNames")) {
				// This is a substring match, so any group name containing the marker counts.
				if (groupName.contains("tsukubasw")) {
					return true;
				}
			}
		}
		return false;
	}

	public static void applyHeaderSpans(String headerText, SpannableStringBuilder post, Typeface typeface, Context context, int fontColorId) {
		// The header must be the text just appended to the end of post. The spans cover its last
		// headerText.length() characters, so with "abc" followed by "Title" they run from 3 to 8.
		// A header longer than post gives a negative start, and setSpan rejects it.
		int start = post.length() - headerText.length();
		int end = post.length();

		if (typeface != null) {
			final CustomTypefaceSpan boldSpan = new CustomTypefaceSpan("", typeface);
			post.setSpan(boldSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.4f);
		post.setSpan(relativeSizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, fontColorId));
		post.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	public static CommentCellObject toCommentCellObject(Map<String, Object> commentMap) {
		CommentCellObject newComment = new CommentCellObject((String)commentMap.get("commentName"), "");
		newComment.sourceName = (String)commentMap.get("username");
		newComment.articleName = (String)commentMap.get("articleName");
		newComment.displayName = (String)commentMap.get("displayName");
		// Absent keys fall back to defaults. The commentName, username, articleName and
		// displayName fields can stay null. The casts expect Integer, Date and Boolean values from
		// the map.
		newComment.imageUrl = commentMap.get("profileImage") != null ? (String)commentMap.get("profileImage") : "";
		newComment.appType = commentMap.get("teacherType") != null ? (Integer)commentMap.get("teacherType") : 0;
		newComment.date = commentMap.get("publishedAt") != null ? (Date)commentMap.get("publishedAt") : null;
		newComment.text = commentMap.get("comment") != null ? (String)commentMap.get("comment") : "";
		newComment.likeCount = commentMap.get("likeCount") != null ? (int)commentMap.get("likeCount") : 0;
		newComment.isLiked = commentMap.get("alreadyLiked") != null ? (boolean)commentMap.get("alreadyLiked") : false;
		newComment.askedCorrection = commentMap.get("askedCorrection") != null ? (boolean)commentMap.get("askedCorrection") : false;
		newComment.hideFromOthers = commentMap.get("hideFromOthers") != null ? (boolean)commentMap.get("hideFromOthers") : false;
		return newComment;
	}

	public static int getFlashCardFlipType(Context context) {
		int flashCardFlip = 0;
		ParseObject preferenceObject = getUserPreferences(context);
		// With no preferences or no stored value, the flip type is 0.
		if (preferenceObject == null) {
			flashCardFlip = 0;
		} else if (preferenceObject.get("flashCardFlipType") != null){
			flashCardFlip = preferenceObject.getInt("flashCardFlipType");
		}
		return flashCardFlip;
	}

	public static int getUnlockQuiz(Context context) {
		ParseObject preferences = getUserPreferences(context);
		// With no preferences or no stored value, this defaults to 1.
		int unlockQuiz = 1;
		if (preferences != null && preferences.get("unlockQuiz") != null) {
			unlockQuiz = preferences.getInt("unlockQuiz");
		}
		return unlockQuiz;
	}

	public static boolean isTablet(Context context) {
		final int MIN_SCREEN_SIZE_DP = 600;
		Configuration configuration = context.getResources().getConfiguration();
		// smallestScreenWidthDp does not change with rotation, so a device is classed the same way
		// in portrait and landscape.
		return configuration.smallestScreenWidthDp >= MIN_SCREEN_SIZE_DP;
	}

	public static void setupProgressPieChart(PieChart pieChart, int score, Context context) {
		int[] colors = {ContextCompat.getColor(context, R.color.torberia_base_green_color), ContextCompat.getColor(context, R.color.recipe_pie_chart_empty_color)};
		ArrayList<PieEntry> pieEntries = new ArrayList<>();
		// The score is expected in 0..100. The second slice fills the rest of the ring, so a score
		// of 35 draws 35 and 65 with "35%" in the centre.
		pieEntries.add(new PieEntry((float)score, 0));
		pieEntries.add(new PieEntry((float)100 - score, 0));

		pieChart.setTouchEnabled(false);
		// An angle of 270 starts the first slice at the top of the ring.
		pieChart.setRotationAngle(270);
		pieChart.setRotationEnabled(false);
		pieChart.getLegend().setEnabled(false);        //説明ラベルを非表示
		pieChart.setUsePercentValues(true);            //データをパーセントで表示
		pieChart.setTransparentCircleRadius(0f);//半透明の領域を非表示
		pieChart.setHoleRadius(70f);//真ん中の穴の大きさ（％）
		pieChart.setCenterText(String.valueOf(score) +'%');
		pieChart.getDescription().setEnabled(false);
		pieChart.setHoleColor(Color.TRANSPARENT);

		PieDataSet pieDataSet = new PieDataSet(pieEntries, "チャートのラベル");
		pieDataSet.setColors(colors);
		pieDataSet.setDrawValues(false);

		PieData pieData = new PieData(pieDataSet);
		pieData.setValueFormatter(new PercentFormatter());
		pieChart.setData(pieData);
		pieChart.notifyDataSetChanged();
		pieChart.invalidate();
	}

	public static String formatLevels(List<Integer> integers, boolean isList) {
		final StringBuilder stringBuilder = new StringBuilder("");
		// A null list gives an empty string. Values other than 1, 2 and 3 are skipped without a
		// slash.
		if (integers == null) {
			return stringBuilder.toString();
		}

		boolean needSlash = false;
		int itemIndex = 0;

		for(int i : integers) {
			if (i == 1) {
				if (needSlash) {
					stringBuilder.append("/");
					needSlash = false;
				}
				// In list mode, every entry except the last uses the short form. [1, 2, 3] gives
				// "初/中/上級" in list mode and "初級/中級/上級" otherwise. Level 3 always uses the long
				// form.
				if (isList && itemIndex < integers.size() - 1) {
					stringBuilder.append("初");
				} else {
					stringBuilder.append("初級");
				}
				needSlash = true;
			} else if (i == 2) {
				if (needSlash) {
					stringBuilder.append("/");
					needSlash = false;
				}
				if (isList && itemIndex < integers.size() - 1) {
					stringBuilder.append("中");
				} else {
					stringBuilder.append("中級");
				}
				needSlash = true;
			} else if (i == 3) {
				if (needSlash) {
					stringBuilder.append("/");
					needSlash = false;
				}
				stringBuilder.append("上級");
				needSlash = true;
			}
			// Unknown values append nothing but still advance the index. In list mode, [1, 5]
			// therefore gives the short "初", because 1 is not the last element.
			itemIndex++;
		}

		return stringBuilder.toString();
	}

	public static Intent createImagePickerIntent() {
		// CATEGORY_OPENABLE limits the picker to documents that can be opened as a stream.
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);

		intent.setType("image/*");

		return intent;
	}

	public static int getUserLevel(Context context) {
		UserObject userObject = TorberiaUtils.getUserObject(context);
		ParseObject preferences = userObject != null ? userObject.getPreference() : null;

		if (preferences == null || !preferences.has("level") || preferences.get("level") == null) {
			// With no user, no preferences or no level, the level defaults to 4.
			return 4;
		}

		return preferences.getInt("level");
	}

	public static boolean hasActiveCount(HandShakeUserCellObject userObject) {
		return userObject.messageCount > 0;
	}

	public static synchronized void loadCircleImage(final Context context, final String imageUrl, final ImageView imageView, final OnCompleteListener listener) {
		if (context == null) {
			if (listener != null) {
				listener.onComplete();
			}
			return;
		}

		// The context must be an Activity, or this cast throws. A null context only completes the
		// listener and leaves the view untouched.
		final Activity activity = (Activity)context;

		boolean validImageUrl = true;

		// Glide refuses to start a load for a destroyed Activity, so a destroyed host falls back
		// to the placeholder image instead.
		if (activity.isDestroyed()) {
			validImageUrl = false;
		}

		if (imageUrl == null || imageUrl.equals("") || !validImageUrl) {
			imageView.setImageResource(R.drawable.unlogin_image);
			if (listener != null) {
				listener.onComplete();
			}
		} else {
			Glide.with(context).asBitmap().load(imageUrl)
					.apply(new RequestOptions()
							.centerCrop()
							.dontAnimate()
							.error(R.drawable.unlogin_image))
					.into(new BitmapImageViewTarget(imageView) {
						@Override
						public void setResource(Bitmap circularBitmap) {
							RoundedBitmapDrawable circularBitmapDrawable =
									RoundedBitmapDrawableFactory.create(context.getResources(), circularBitmap);
							circularBitmapDrawable.setCircular(true);
							imageView.setImageDrawable(circularBitmapDrawable);
							// The listener runs only once a bitmap arrives. A failed load shows
							// the error drawable through another path and does not reach this
							// call.
							if (listener != null) {
								listener.onComplete();
							}
						}
					});
		}
	}

	public static String formatEventSummary(HandShakeEventCellObject eventCellObject, boolean isForMyEvent) {
		// Both trailing flags are off for the summary form of the subtitle.
		return buildEventSubtitle(eventCellObject, isForMyEvent, false, false);
	}

	public static SpannableStringBuilder getTitleIconSpan(Context context, String type, TextView targetTextView) {
		if (spannableCache == null) {
			spannableCache = new HashMap<>();
		}

		SpannableStringBuilder spannable = new SpannableStringBuilder(" ");

		// The cache is keyed by type alone. The drawable's bounds come from the line height of the
		// first TextView passed for that type, and later callers get that same span at that size.
		if (spannableCache.get(type) == null) {
			int iconResId;
			if (type.equals("themes")) {
				iconResId = R.drawable.hs_title_themes;
			} else if (type.equals("goal")) {
				iconResId = R.drawable.hs_title_goal;
			} else if (type.equals("message")) {
				iconResId = R.drawable.hs_title_message;
			} else if (type.equals("log")) {
				iconResId = R.drawable.hs_title_log;
			} else if (type.equals("bio")) {
				iconResId = R.drawable.hs_title_bio;
			} else if (type.equals("willHoldClass")) {
				iconResId = R.drawable.hs_title_class;
			} else {
				// Any type not listed above, including an empty one, gets the favorite icon.
				iconResId = R.drawable.hs_title_favorite;
			}

			Drawable imageDrawable = ContextCompat.getDrawable(context, iconResId);
			imageDrawable.setBounds(0, 0, targetTextView.getLineHeight(), targetTextView.getLineHeight());

			// Replace blank space with image
			ImageSpan imageSpan = new ImageSpan(imageDrawable, DynamicDrawableSpan.ALIGN_BASELINE);
			// The single space is the placeholder the image draws over, so the span covers exactly
			// index 0 to 1.
			spannable.setSpan(imageSpan, 0, 1, 0);

			spannableCache.put(type, spannable);
		}

		return spannableCache.get(type);
	}

	public static int getUserTier(Context context) {
		UserObject userObject = TorberiaUtils.getUserObject(context);
		ParseObject preferences = userObject != null ? userObject.getPreference() : null;

		if (preferences == null || !preferences.has("level") || preferences.get("level") == null) {
			// With no stored level the tier is 2, the same tier the default level 4 maps to.
			return 2;
		}

		// Integer division pairs levels into tiers: 1 and 2 give 1, 3 and 4 give 2, 5 and 6 give
		// 3. The fallback of 2 matches what the default level of 4 from getUserLevel would give.
		return (preferences.getInt("level") + 1) / 2;
	}

}
