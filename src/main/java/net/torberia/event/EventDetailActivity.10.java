package net.torberia.event;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.e_2;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.jkcarino.rtexteditorview.RTextEditorView;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.belrozo.videobox.util.photopicker.f_2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.regex.Pattern;

import net.torberia.R;
import net.torberia.article.ImageLoader;
import net.torberia.common.BaseFragmentActivity;
import net.torberia.common.BaseProductItem;
import net.torberia.common.InAppProductItem;
import net.torberia.common.TorberiaApplication;
import net.torberia.common.TorberiaUtils;
import net.torberia.common.SortableListView;
import net.torberia.handshake.HandShakeDetailActivity;
import net.torberia.handshake.HandShakeUserCellObject;
import net.torberia.purchase.PurchaseRepository;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event detail screen. It also serves as color picker listener (dialog 0 sets text color, dialog 1
 * sets background), drag listener for the sortable ticket list, and product seller and restorer
 * for PurchaseRepository.
 */
public class EventDetailActivity extends BaseFragmentActivity implements ColorPickerDialogListener,
        SortableListView.DragListener, PurchaseRepository.ProductSeller, PurchaseRepository.ProductRestorer {

    HandShakeEventCellObject targetEvent;
    RTextEditorView htmlEditorView;
    ProgressBar progressBar;
    private HandShakeUserCellObject targetTeacher;
    private List<Map<String, Object>> ticketMasterArray;
    private Map<String, Map> ticketGroupMaster;
    private Semaphore saveEventSemaphore;
    private Semaphore batchScheduleEventSemaphore;
    private boolean editingEvent = false;
    private boolean isReadyContentHtml = false;
    private int resultCode;
    private boolean unlockedRestriction;
    /**
     * Coupons of type "2" left this month, keyed by pass group. A group with no entry counts as 0.
     */
    private HashMap<String, Integer> thisMonthRemainCouponCount = new HashMap<String, Integer>();
    private boolean tappedBuyCouponButton = false;
    private boolean isGettingPriceInfo = false;
    boolean publishingEvent = false;
    private boolean showingSelectProductView;
    private boolean refreshedUserEventPass = false;
    private ViewGroup editEventTicketView;
    private ImageButton actionButton;
    private List<String> eventDatesArray;

    /**
     * Opens the teacher profile only when not editing, the member is not restricted, a profile
     * image exists and the event is loaded.
     */
    public void clickTeacherProfileView( View view )
    {
        if( ! editingEvent && ! TorberiaUtils.isRestrictedMember( this ) )
        {
            if( existsTeacherProfileImage() && targetEvent != null )
            {
                Intent intentHandShakeDetail = new Intent(
                        getApplicationContext(),
                        HandShakeDetailActivity.class );
                intentHandShakeDetail.putExtra( "targetUser", ( Serializable ) targetTeacher );
                startActivity( intentHandShakeDetail );
            }
        }
    }

    /**
     * Must be called on a thread with a Looper, since the Handler binds to the calling thread. It
     * reposts itself every 100 ms with no count limit, so setHtml runs only once
     * isReadyContentHtml is true.
     */
    public void execScript( final String script )
    {
        if( isReadyContentHtml )
        {
            setHtml( script );
        }
        else
        {
            // HTMLの準備ができるまで100ms後に再試行する
            Handler handler = new Handler();
            handler.postDelayed( new Runnable()
            {
                @Override
                public void run()
                {
                    execScript( script );
                }
            }, 100 );
        }
    }

    /**
     * Every status hides the progress bar and shows a toast. Only FETCH_ITEM closes both product
     * fragments, since there is nothing to buy. Statuses not listed keep the generic message.
     */
    @Override
    public void failedPurchase( PurchaseRepository.PurchaseFailedStatus status )
    {
        String message = "エラーが発生しました。通信状況のよいところで再度お試しください。";
        switch( status )
        {
            case FETCH_ITEM:
            {
                hideSelectProductFragment();
                hidePurchaseProductFragment();
                message = "データのロードでエラーが発生しました。通信状況のよいところで再度試してください。まだ、決済は行われていません。";
                break;
            }
            case BUY_ITEM:
            {
                message = "エラーが発生しました。通信状況のよいところで再度お試しください。まだ、決済は行われておりません。";
                break;
            }
            case VERIFY:
            {
                message = "購入の認証に失敗しました。アカウント設定の「復元」をお試しいただくか、Playストアにて、お支払い方法についてご確認ください。";
                break;
            }
        }
        hidePurchaseProductFragmentProgressBar();
        Toast.makeText( this, message, Toast.LENGTH_LONG ).show();
    }

    /**
     * The ticket view is rebuilt whatever the failure status is.
     */
    @Override
    public void failedRestore( PurchaseRepository.RestoreFailedStatus status )
    {
        setupTicketView();
    }

    /**
     * One callback serves two flows. With isGettingPriceInfo set, the results only fill price
     * labels; otherwise they open the product picker.
     */
    @Override
    public void fetchedItem( List<BaseProductItem> productItemList, String from )
    {
        if( isGettingPriceInfo )
        {
            setupTicketPriceInfo( productItemList );
        }
        else
        {
            int viewId = R.id.purchaseBackgroundView;
            showSelectProductFragment( viewId, productItemList, from );
        }
    }

    /**
     * The coupon button gives the three fixed coupon products. Otherwise there is one product per
     * ticket whose price matches a ticket master and that is not an invalid exclusive ticket.
     */
    public List<BaseProductItem> getBaseProductItemList()
    {
        List<BaseProductItem> productItemList = new ArrayList<BaseProductItem>();
        if( tappedBuyCouponButton )
        {
            productItemList.add( new InAppProductItem( "lesson_ticket_coupon_4", "lesson_ticket_coupon_4", 809 ) );
            productItemList.add( new InAppProductItem( "lesson_ticket_coupon_12", "lesson_ticket_coupon_12", 809 ) );
            productItemList.add( new InAppProductItem( "lesson_ticket_coupon_24", "lesson_ticket_coupon_24", 809 ) );
        }
        else
        {
            if( targetEvent.getTickets() != null )
            {
                for( Map<String, Object> ticket : targetEvent.getTickets() )
                {
                    // The price must be stored as an Integer. The cast unboxes, so a missing price
                    // throws.
                    int ticketPrice = ( int ) ticket.get( "price" );

                    Map<String, Object> ticketMaster = getTicketMasterFromPrice( ticketPrice );
                    if( ticketMaster != null && ! isInvalidExclusiveTicket( ticket ) )
                    {
                        // Free tickets share the "product_id_free" store id. Paid tickets use the
                        // master's productId.android.
                        if( ticketPrice == 0 )
                        {
                            productItemList.add( new InAppProductItem( "product_id_free", ( String ) ticketMaster.get( "plProductId" ), 807 ) );
                        }
                        else
                        {
                            productItemList.add( new InAppProductItem( ( String ) ( ( Map ) ticketMaster.get( "productId" ) ).get( "android" ), ( String ) ticketMaster.get( "plProductId" ), 807 ) );
                        }
                    }
                }
            }
        }
        return productItemList;
    }

    /**
     * Returns null for coupon or diamond ids, and when no ticket's price matches the master's.
     * Otherwise it builds the item for the first ticket at that price, with sortNum set to that
     * ticket's index.
     */
    @Override
    public JSONObject getCustomProductItem( String plProductId )
    {
       if( ! plProductId.contains( "coupon" ) && ! plProductId.contains( "diamond" ) )
       {
           Map<String, Object> ticketMaster = null;
           for( Map<String, Object> tMaster : ticketMasterArray )
           {
               if( tMaster.get( "plProductId" ).equals( plProductId ) )
               {
                   ticketMaster = tMaster;
                   break;
               }
           }
           if( targetEvent.getTickets() != null )
           {
               for( int i = 0; i < targetEvent.getTickets().size(); i++ )
               {
                   Map<String, Object> ticket = targetEvent.getTickets().get( i );
                   if( ( ( int ) ticket.get( "price" ) ) == ( ( int ) ticketMaster.get( "price" ) ) )
                   {
                       JSONObject customItem = new JSONObject();
                       try
                       {
                           // Falls back to "チケット" when desc is null or empty.
                           customItem.put( "name", ticket.get( "desc" ) != null && ! ticket.get( "desc" ).equals( "" ) ? ticket.get( "desc" ) : "チケット" );
                           customItem.put( "desc", targetEvent.getEventTitle() + " のチケット" );
                           customItem.put( "recommended", false );
                           customItem.put( "sortNum", i );
                           customItem.put( "icon", "buy_ticket.png" );
                           customItem.put( "acceptCard", ticketMaster.containsKey( "acceptCard" ) ? ( boolean ) ticketMaster.get( "acceptCard" ) : false );
                           List<String> validGroups = new ArrayList<String>();
                           if( ticket.get( "validGroups" ) != null )
                           {
                               validGroups = ( List<String> ) ticket.get( "validGroups" );
                           }
                           customItem.put( "validGroups", validGroups );

                           ParseUser currentUser = TorberiaUtils.getUserObject( this ).getCurrentUser();

                           // These defaults mean no coupon is applied: count 0, empty type and
                           // group, null pass.
                           int certainCouponCount = 0;
                           String certainCouponType = "";
                           String certainCouponGroup = "";
                           Map<String, Object> certainCouponPass = null;
                           if( targetEvent.isAcceptCoupon() )
                           {
                               String formattedNowDate = TorberiaUtils.compactDateFormatC.format( new Date() );
                               if( currentUser.get( "eventPass" ) != null )
                               {
                                   List<Map<String, Object>> eventPassArray = currentUser.getList( "eventPass" );
                                   // Sorts the list returned by getList in place by expiry, so the
                                   // first usable pass in that order wins.
                                   Collections.sort( eventPassArray, TorberiaUtils.expireDateComparator );
                                   for( Map<String, Object> pass : eventPassArray )
                                   {
                                       String eventGroup = "";
                                       if( pass.get( "group" ) != null )
                                       {
                                           eventGroup = ( String ) pass.get( "group" );
                                       }

                                       // チェック
                                       // 1. ticketのvalidGroupsが渡されていて、passのgroupがその中にないか、passのgroupが空。
                                       // 2. ticketのvalidGroupsが空で、passのgroupがある。
                                       // この2つの場合は弾く
                                       if( ( validGroups.size() > 0 && ( ( ! eventGroup.equals( "" ) && ! validGroups.contains( eventGroup ) ) || eventGroup.equals( "" ) ) ) || (validGroups.size() == 0 && ! eventGroup.equals( "" ) ) )
                                       {
                                       }
                                       else
                                       {
                                           // Only passes that pass the group check get here.
                                           // Rejected passes leave the certain* values untouched.
                                           if( pass.get( "type" ).equals( "1" ) )
                                           {
                                               // Both dates must be all-digit strings that fit in
                                               // an int, or parseInt throws. The expiry day itself
                                               // still counts as valid.
                                               if( Integer.parseInt( formattedNowDate ) <= Integer.parseInt( ( String ) pass.get( "expireDate" ) ) )
                                               {
                                                   // 追加申請月回数の有効期限が残っている
                                                   int needsCouponCount = calculateNeedsCouponCount( ( int ) ticket.get( "price" ) );
                                                   // Type "1" spends the pass's own remainCount. Type
                                                   // "2" spends the group's monthly count in
                                                   // thisMonthRemainCouponCount.
                                                   if( ( int ) pass.get( "remainCount" ) >= needsCouponCount )
                                                   {
                                                       certainCouponCount = needsCouponCount;
                                                       certainCouponType = "1";
                                                       certainCouponGroup = eventGroup;
                                                       certainCouponPass = pass;
                                                       break;
                                                   }
                                               }
                                           }
                                           else if( pass.get( "type" ).equals( "2" ) )
                                           {
                                               int needsCouponCount = calculateNeedsCouponCount( ( int ) ticket.get( "price" ) );
                                               int monthRemainCount = thisMonthRemainCouponCount.get( eventGroup ) != null ? thisMonthRemainCouponCount.get( eventGroup ) : 0;
                                               if( monthRemainCount >= needsCouponCount )
                                               {
                                                   certainCouponCount = needsCouponCount;
                                                   certainCouponType = "2";
                                                   certainCouponGroup = eventGroup;
                                                   certainCouponPass = pass;
                                                   break;
                                               }
                                           }
                                           // 使えるパスがなければ、最後に確認したパスのgroupとpassが残る
                                           certainCouponGroup = eventGroup;
                                           certainCouponPass = pass;
                                       }
                                   }
                               }
                           }
                           // useCouponPass and useCouponGroup can be set while useCouponCount is 0
                           // and useCouponType is empty. Check count or type, not the pass, to
                           // know whether a coupon applies.
                           customItem.put( "useCouponCount", certainCouponCount );
                           customItem.put( "useCouponType", certainCouponType );
                           customItem.put( "useCouponGroup", certainCouponGroup );
                           customItem.put( "useCouponPass", certainCouponPass );
                       }
                       catch( JSONException e )
                       {
                           // On a JSON error the partly filled item is still returned.
                           Log.e( "[lingua]", "getCustomProductItemでエラー", e );
                       }
                       return customItem;
                   }
               }
           }
       }
       return null;
    }

    public String getShareImageUrl()
    {
        return targetEvent.getImageUrl();
    }

    /**
     * Creates shareId only when the user has none, then reuses it on every later call.
     */
    public String getShareLink()
    {
        ParseUser parseUser = TorberiaUtils.getUserObject( this ).getCurrentUser();
        String hash = parseUser.getString( "shareId" );
        if( hash == null || hash.equals( "" ) )
        {
            SimpleDateFormat timeStampFormat = new SimpleDateFormat( "yyyyMMddHHmmss" );
            String shareInfo = f_2.a(timeStampFormat);
            // The + 1 appends the digit as text. Username "abc" gives "abc1" followed by shareInfo
            // before hashing.
            hash = TorberiaUtils.sha256Hex( TorberiaUtils.getUserObject( this ).getCurrentUser().getUsername() + 1 + shareInfo );
            parseUser.put( "shareId", hash );
            // The link is returned at once and does not wait for this save to finish.
            parseUser.saveInBackground();
        }
        return e_2.a("https://class.lingua.example/detail/") + targetEvent.getName() + "/?id=" + hash;
    }

    public String getShareTitle()
    {
        return targetEvent.getEventTitle();
    }

    /**
     * Returns null until the ticket edit view has been created.
     */
    public ListView getTicketListView()
    {
        if( editEventTicketView != null )
        {
            ListView ticketListView = ( ListView ) editEventTicketView.findViewById( R.id.ticketListView );
            return ticketListView;
        }
        return null;
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );
        switch( requestCode )
        {
            case 2:
            {
                // Request 2 rebuilds the teacher profile from the current user. A null language
                // list becomes an empty one.
                Map<String, Object> additionalTeacherProfile = ( Map<String, Object> ) TorberiaUtils.getUserObject( this ).getCurrentUser().get( "additionalTeacherProfile" );
                List<String> supportedLanguages = ( ( TorberiaApplication ) getApplication() ).languageCodes;
                if( supportedLanguages == null )
                {
                    supportedLanguages = new ArrayList<String>();
                }
                setupTeacherProfileView( additionalTeacherProfile, supportedLanguages );
                break;
            }
            case 997:
            {
                // Hidden for every result, including a cancelled pick.
                progressBar.setVisibility( View.GONE );
                if( data != null && resultCode == RESULT_OK )
                {
                    Uri imageUri = data.getData();
                    InputStream imageStream = null;
                    try
                    {
                        imageStream = getContentResolver().openInputStream( imageUri );
                    }
                    catch( FileNotFoundException ffe )
                    {
                        Log.e( "[lingua]", "画像ファイルが見つかりません", ffe );
                        return;
                    }

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decodes at half width and half height. A 4000x3000 image becomes 2000x1500,
                    // a quarter of the pixels.
                    options.inSampleSize = 2;
                    Bitmap bitmap = BitmapFactory.decodeStream( imageStream, null, options );
                    ByteArrayOutputStream jpgByteBuffer = new ByteArrayOutputStream();
                    if( bitmap.compress( Bitmap.CompressFormat.JPEG, 100, jpgByteBuffer ) )
                    {
                        String eventName = targetEvent.getName();
                        Pattern pattern = TorberiaUtils.articleUrlPattern;
                        SimpleDateFormat timeStampFormat = new SimpleDateFormat( "yyyyMMddHHmmss" );
                        String timeStamp = f_2.a(timeStampFormat);
                        // The name comes from the event name plus the current timestamp, so each
                        // pick gets a new file and name.
                        String hash = TorberiaUtils.sha256Hex( eventName + timeStamp );
                        String fileName = hash + ".jpg";
                        // openFileOutput writes under getFilesDir, so this File points at the
                        // bytes written below.
                        File file = new File( getFilesDir(), fileName );

                        try
                        {
                            FileOutputStream fileOutputStream = openFileOutput( fileName, MODE_PRIVATE );
                            fileOutputStream.write( jpgByteBuffer.toByteArray() );
                            fileOutputStream.close();
                        }
                        catch( Exception e )
                        {
                            Log.e( "[lingua]", "画像ファイルが書き込めませんでした", e );
                        }

                        // Upload and preview both run after the write attempt, whether or not it
                        // succeeded.
                        uploadImageFile( file, fileName );
                        ImageView mainImageView = ( ImageView ) findViewById( R.id.mainImageView );
                        RequestBuilder<Drawable> requestBuilder = Glide.with( EventDetailActivity.this ).load( file );
                        RequestOptions requestOptions = new RequestOptions();
                        requestOptions = requestOptions.centerCrop();
                        ImageLoader.loadImageWithOptions( requestOptions, requestBuilder, mainImageView );

                    }
                    else
                    {
                        Log.e( "[lingua]", "jpgに変換できませんでした" );
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onColorSelected( int dialogId, int color )
    {

        // Dialog ids other than 0 and 1 are ignored.
        if( dialogId == 0 )
        {
            htmlEditorView.setTextColor( color );
        }
        else if( dialogId == 1 )
        {
            htmlEditorView.setTextBackgroundColor( color );
        }
    }

    @Override
    public boolean onContextItemSelected( MenuItem item )
    {
        switch( item.getItemId() )
        {
            case R.id.actionMenuGetAppLink:
            {
                actionGetAppLink();
                break;
            }
            case R.id.actionMenuLine:
            {
                actionLine();
                break;
            }
            case R.id.actionMenuTwitter:
            {
                actionTwitter();
                break;
            }
            case R.id.actionMenuFacebook:
            {
                actionFacebook();
                break;
            }
        }
        // Always reports the item as handled, even for ids not listed.
        return true;
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_event_detail );

        // Every field is reset here, so nothing carries over from an earlier instance of the
        // activity.
        this.unlockedRestriction = false;
        this.tappedBuyCouponButton = false;
        this.refreshedUserEventPass = false;
        this.thisMonthRemainCouponCount = new HashMap<String, Integer>();
        this.resultCode = 0;
        this.publishingEvent = false;
        this.showingSelectProductView = false;
        this.eventDatesArray = new ArrayList<String>();
        this.ticketMasterArray = new ArrayList<Map<String, Object>>();
        this.ticketGroupMaster = new HashMap<String, Map>();
        this.saveEventSemaphore = new Semaphore( 1 );
        this.batchScheduleEventSemaphore = new Semaphore( 1 );
        // Callers must pass the event as the Serializable extra "targetEvent". It is used below
        // without a null check.
        this.targetEvent = ( HandShakeEventCellObject ) getIntent().getSerializableExtra( "targetEvent" );

        this.progressBar = ( ProgressBar ) this.findViewById( R.id.progressBar );
        this.progressBar.setVisibility( View.VISIBLE );
        this.actionButton = ( ImageButton ) findViewById( R.id.actionButton );
        registerForContextMenu( actionButton );

        // With launchHandled set, the event is fetched again and replaced before viewDidLoadCommon
        // runs. On error the callback does nothing, so viewDidLoadCommon never runs and the
        // progress bar stays visible.
        if( ( ( TorberiaApplication ) getApplication() ).launchHandled )
        {
            Map<String, Object> eventInfo = new HashMap<String, Object>();
            eventInfo.put( "eventName", this.targetEvent.getName() );
            ParseCloud.callFunctionInBackground( "getHandShakeEvent", eventInfo, new FunctionCallback<Map<String, Object>>() {
                @Override
                public void done( Map<String, Object> result, ParseException e ) {
                    if( e == null )
                    {
                        HandShakeEventCellObject newEvent = TorberiaUtils.buildEventCell( result, false, null, EventDetailActivity.this, false );
                        EventDetailActivity.this.targetEvent = newEvent;
                        // doInBackground is empty. The task exists only so onPostExecute calls
                        // viewDidLoadCommon on the UI thread.
                        new AsyncTask<Object, Object, Object>() {
                            @Override
                            public Object doInBackground( Object... params ) {
                                return null;
                            }

                            @Override
                            public void onPostExecute( Object result ) {
                                EventDetailActivity.this.viewDidLoadCommon();
                            }
                        }.execute();
                    }
                }
            } );
        }
        else
        {
            // Defers viewDidLoadCommon until after onCreate returns, so the category check below
            // runs first.
            new AsyncTask<Object, Object, Object>() {
                @Override
                public Object doInBackground( Object... params )
                {
                    return null;
                }

                @Override
                public void onPostExecute( Object result )
                {
                    EventDetailActivity.this.viewDidLoadCommon();
                }
            }.execute();
        }

        // This still sees the event from the intent, because neither deferred path has run yet.
        if( this.targetEvent.isModeNewCreated() && ! TorberiaUtils.isRestrictedMember( this ) )
        {
            showSelectEventCategoryListViewController( true, true );
        }

    }

    @Override
    public void onCreateContextMenu( ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo )
    {
        super.onCreateContextMenu( menu, v, menuInfo );
        MenuInflater menuInflater = getMenuInflater();
        if( v == actionButton )
        {
            menuInflater.inflate( R.menu.event_action, menu );
        }
        // Shrinks every menu title to 70% of its size.
        for( int i = 0; i < menu.size(); i++ )
        {
            MenuItem item = menu.getItem( i );
            SpannableString spannableString = new SpannableString( item.getTitle().toString() );
            spannableString.setSpan( new RelativeSizeSpan( 0.7f ), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
            item.setTitle( spannableString );
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Detaches child views and destroys the editor, then nulls the field so later code finds
        // no editor.
        if( this.htmlEditorView != null )
        {
            this.htmlEditorView.removeAllViews();
            this.htmlEditorView.destroy();
            this.htmlEditorView = null;
        }
    }

}
