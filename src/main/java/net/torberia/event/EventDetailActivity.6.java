package net.torberia.event;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.Toast;
import androidx.appcompat.view.a_2;
import androidx.core.content.ContextCompat;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.google.android.exoplayer2.audio.j_2;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.facebook.ParseFacebookUtils;
import com.parse.twitter.ParseTwitterUtils;
import java.io.File;
import java.util.List;

import net.torberia.R;
import net.torberia.article.AlertDialogs;
import net.torberia.common.BaseFragmentActivity;
import net.torberia.common.OnCompleteListenerWithParseUser;
import net.torberia.common.TorberiaUtils;
import net.torberia.common.SortableListView;
import net.torberia.purchase.PurchaseRepository;

/**
 * Event detail screen, which also receives colour picker, list drag and purchase or restore
 * callbacks.
 */
public class EventDetailActivity
      extends BaseFragmentActivity
      implements
      ColorPickerDialogListener,
      SortableListView.DragListener,
      PurchaseRepository.ProductSeller,
      PurchaseRepository.ProductRestorer{

   HandShakeEventCellObject targetEvent;

   private boolean editingEvent = false;

   private ImageButton actionButton;
   private ViewGroup editEventVenueView;

   /**
    * Uploads the file under the key built from "event/images/" and imgPath, then points the event
    * at the cache host with the same imgPath, so both must use one path.
    */
   private void uploadImageFile(final File targetFile, final String imgPath){
      TransferUtility transferUtility = TorberiaUtils.getTransferUtility(this);
      ObjectMetadata metadata = new ObjectMetadata();
      metadata.q = j_2.a("", "");
      TransferObserver observer = transferUtility.upload("eventapp-staticfiles", a_2.a("event/images/", imgPath), targetFile, metadata);
      // 転送ステータスの変更をトラッキング
      observer.setTransferListener(new TransferListener() {
         @Override
         public void onProgressChanged(int ii, long aa, long bb) {

         }
         @Override
         public void onStateChanged(int i, TransferState njt) {
            // Only COMPLETED updates and saves the event; every other state is ignored here, and
            // failures surface through onError.
            if(njt.equals(TransferState.COMPLETED)){
               targetEvent.setImageUrl("https://cache.eventapp.example/event/images/" + imgPath);
               saveEventInBackground(null);
            }
         }
         @Override
         public void onError(int i, Exception e) {
            Log.e("[eventapp]", "エラー発生", e);
            Toast.makeText(EventDetailActivity.this, "画像の保存に失敗しました", Toast.LENGTH_LONG).show();
         }
      });
   }

   private void valueChangedOnlineSwitch(CheckBox aSwitch){

      ViewGroup venueDisplayContainer = (ViewGroup)editEventVenueView.findViewById(R.id.venueDisplayNameContainerView);
      // When online is checked, the venue name and address rows become INVISIBLE rather than GONE,
      // so they keep their layout space.
      venueDisplayContainer.setVisibility(aSwitch.isChecked() ? View.INVISIBLE : View.VISIBLE);

      ViewGroup venueAddressContainer = (ViewGroup)editEventVenueView.findViewById(R.id.venueAddressContainerView);
      venueAddressContainer.setVisibility(!aSwitch.isChecked() ? View.VISIBLE : View.INVISIBLE);

      ViewGroup webinarCheckBoxContainer = (ViewGroup)editEventVenueView.findViewById(R.id.webinarCheckBoxContainerView);
      if (TorberiaUtils.isWebinarAvailable(this)) {
         // The webinar option is visible only when the feature is available and the online box is
         // checked.
         webinarCheckBoxContainer.setVisibility(!aSwitch.isChecked() ? View.GONE : View.VISIBLE);
         {
            // Once the event has a publish time, the webinar choice is locked and its label greyed
            // out.
            boolean hasPublish = TorberiaUtils.hasPublishAt(targetEvent );
            webinarCheckBoxContainer.setEnabled(!hasPublish);

            CheckBox checkBox = (CheckBox)editEventVenueView.findViewById(R.id.webinarCheckBox);
            checkBox.setEnabled(!hasPublish);
            checkBox.setTextColor(ContextCompat.getColor(this, hasPublish ? android.R.color.darker_gray : android.R.color.white));
         }
      } else {
         webinarCheckBoxContainer.setVisibility(View.GONE);
      }
   }

   private void  viewDidLoadCommon() {


      // Editing mode always mirrors ownership; the owner also gets the teacher background colour.
      editingEvent = targetEvent.isOwned();

      //雰囲気背景
      int colorResource =  targetEvent.isOwned() ? R.color.base_color_teacher : R.color.base_color_green;
      ViewGroup bottomView = (ViewGroup)findViewById(R.id.bottomView);
      bottomView.setBackgroundColor(ContextCompat.getColor(this, colorResource));

      setImageToTitle();

      //トップセクション（タイトルに先行する）
      setupUpperView();

      //タイトルセクション
      setupTitleView();

      //説明セクション
      setupContentView( true);

      //先生の紹介
      setupTeacherProfileView(null, null);

      //コメント
      setupReviewView();

      //日程
      setupDatesView();

      //場所
      setupVenueView();

      //生徒
      setupParticipantsView();


      //その他のセクション
      setupOtherInfoView();


      //申込みエリア
      setupApplyBackgroundView( );

      //その他、編集エリア
      setupEditingLayout();


      fetchAndRefreshUserEventPass();

      // This background fetch is not awaited; the blocking fetch below covers the premium check.
      TorberiaUtils.getUserObject(this).getUser().fetchIfNeededInBackground();

      //チケットビュー
      boolean needsRestriction = false;

      // Only premium type 301 is checked. The user is fetched first so the expiry check reads
      // current data; a failed fetch is ignored and the cached user is used.
      if(TorberiaUtils.getPremiumType(this) == 301){
         try{
            TorberiaUtils.getUserObject(this).getUser().fetchIfNeeded();
         }
         catch (Exception ignored){

         }
         needsRestriction  = TorberiaUtils.isPremiumExpired(this);
      }

      // Expired without an offer code: purchases are restored instead, and the ticket view is not
      // set up here.
      if(needsRestriction && !TorberiaUtils.hasOfferCode(this)){
         PurchaseRepository.restorePurchases(this, true, false);
      }
      else{
         setupTicketView();
      }

      // With an offer code the ticket view is shown, but this flag still stays false.
      unlockedRestriction = !needsRestriction;

   }

   private boolean unlockedRestriction;




   public void clickActionButton(View v){
      openContextMenu(actionButton);
   }



   /**
    * Links or logs in with Facebook if needed, loads the profile, then posts without waiting for
    * the user save to finish.
    */
   public void actionFacebook(){
      List<String> permissions = TorberiaUtils.getFacebookPermissions();
      ParseUser user = TorberiaUtils.getUserObject(this).getUser();
      if (!ParseFacebookUtils.isLinked(user)) {

         ParseFacebookUtils.logInWithReadPermissionsInBackground(this, permissions, new LogInCallback() {
            @Override
            public void done(ParseUser p_oUser, ParseException oError) {
               if (oError != null) {
                  // Code 208 gets its own message saying the account is already linked on another
                  // device.
                  if (oError.getCode() == 208) {

                     AlertDialog.Builder dlg = new AlertDialog.Builder(EventDetailActivity.this);

                     AlertDialogs.showAlertDialog(dlg, "確認", "他の端末のレシピアプリで、このFacebookアカウントが紐づけられています。もう一方のFacebookアカウントをLogOutするか、Home画面からログインしてください。", "OK", null);
                  } else {
                     AlertDialog.Builder dlg = new AlertDialog.Builder(EventDetailActivity.this);

                     AlertDialogs.showAlertDialog(dlg, "確認", "エラーが発生したようです。再度、試してみてください。", "OK", null);
                  }
               } else {

                  TorberiaUtils.requestFacebookMe(new OnCompleteListenerWithParseUser() {
                     @Override
                     public void onUserLoaded(ParseUser returnedObject) {
                        ParseUser user = returnedObject;

                        user.saveInBackground();

                        postFacebook();
                     }
                  });

               }

            }
         });
      } else {
         //すでに認証されていたら、そのままポスト
         postFacebook();
      }
   }

   public void actionLine(){
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_VIEW);
      String url = getUrlForLine();
      intent.setData(Uri.parse(url));
      EventDetailActivity.this.startActivity(intent);
   }


   public void actionTwitter(){
      final ParseUser user = TorberiaUtils.getUserObject(this).getUser();
      if (!ParseTwitterUtils.isLinked(user)) {
         // After linking, the post happens only if the user is confirmed linked; otherwise nothing
         // is shown.
         ParseTwitterUtils.link(user, this, new SaveCallback() {
            @Override
            public void done(ParseException e) {
               if (e != null) {
                  if(e.getCode() == 208){

                     AlertDialog.Builder dlg = new AlertDialog.Builder(EventDetailActivity.this);

                     AlertDialogs.showAlertDialog(dlg, "確認", "他の端末のレシピアプリで、このTwitterアカウントが紐づけられています。もう一方のTwitterアカウントをLogOutするか、Home画面からログインしてください。", "OK", null);

                  }
                  else{
                     AlertDialog.Builder dlg = new AlertDialog.Builder(EventDetailActivity.this);

                     AlertDialogs.showAlertDialog(dlg, "確認", "エラーが発生したようです。再度、試してみてください。", "OK", null);

                  }
               } else {

                  if (ParseTwitterUtils.isLinked(user)) {
                     TorberiaUtils.getCurrentUser().saveInBackground();

                     postTwitter();
                  }
               }
            }
         });
      } else {
         postTwitter();
      }
   }


   public void actionGetAppLink(){

      // Time-slot placeholder events have no single link, so nothing is copied.
      if (targetEvent.isNeedsPlaceHolderDisplay())  {
         //時間枠表示のため取得できないのでエラー出力
         AlertDialog dlg = new AlertDialog.Builder(EventDetailActivity.this)
               .setTitle("確認")
               .setMessage("時間枠表示のため、取得できません。個別に展開したレッスンで操作してください。")
               .setPositiveButton("OK", null)
               .show();

         return;
      }
      else {
         String clipString = buildEventDetailUrl();
         ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
         ClipData clip = ClipData.newPlainText("text_data", clipString);
         clipboardManager.setPrimaryClip(clip);

         Toast.makeText(this, "クリップボードにコピーしました", Toast.LENGTH_LONG).show();
      }
   }

   @Override
   public void boughtItem(List<String> purchases) {

      hideSelectProductFragment();
      hidePurchaseProductFragment();

      // Only the first product id decides the outcome; the list must hold at least one entry.
      String firstProductId = purchases.get(0);
      String category = "purchasedProduct";
      if(TorberiaUtils.isPremiumSubscription(firstProductId)){
         category = "buyPremiumMember";

         int value = TorberiaUtils.getPremiumLevelForProduct(firstProductId);
         boolean acceptable = false;
         // Only level 301 lifts the restriction; any other premium level leaves it on and skips
         // the ticket view.
         if(value == 301) acceptable = true;

         unlockedRestriction = acceptable;

         if(acceptable) setupTicketView();
      }
      else {
         updateProductPurchaseStatus(firstProductId);
      }


      // The category chosen above is logged with a value of 1 for every purchase.
      TorberiaUtils.logFirebaseEvent(EventDetailActivity.this, category, getGALabel(), 1);

   }

   @Override
   public void canceledBuyItem() {
      hidePurchaseProductFragmentProgressBar();
      Toast.makeText(this, "購入をキャンセルしました。まだ、決済は行われておりません。", Toast.LENGTH_LONG).show();
   }
}
