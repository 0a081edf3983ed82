package net.torberia.event;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.torberia.R;
import net.torberia.article.AlertDialogs;
import net.torberia.common.TorberiaUtils;
import net.torberia.handshake.HandShakeDetailActivity;
import net.torberia.handshake.HandShakeMessageActivity;
import net.torberia.handshake.HandShakeUserCellObject;

/**
 * Fills the user panel with one cell per returned user. Tapping opens messages when status is 2
 * and the profile otherwise. The grid gets a context menu for cancelling reservations.
 */
public class EventTopActivity$5 implements FunctionCallback<List<Map<String, Object>>> {
	
	public final EventTopActivity activity;
	public final ProgressBar progressBar;
	public EventTopActivity$5(EventTopActivity activity, ProgressBar progressBar) {
		this.activity = activity;
		this.progressBar = progressBar;
	}
	
	@Override
	public void done(List<Map<String, Object>> resultItems, ParseException e) {
		if (e != null) {
			Log.e("[torberia]", "エラー発生", e);
			activity.userList = new ArrayList<HandShakeUserCellObject>();
			activity.userListAdapter = new EventSelectUserListArrayAdapter(activity, 0, activity.userList);
			((GridView)activity.userSelectView.findViewById(R.id.userListGridView)).setAdapter(activity.userListAdapter);
			progressBar.setVisibility(View.GONE);
			AlertDialogs.showAlertDialog(new AlertDialog.Builder(activity), "エラー", "参加者の取得に失敗しました。", "OK", null);
		}
		if (e == null) {
			if (resultItems != null) {
				activity.userList = new ArrayList<HandShakeUserCellObject>();
				for (Map<String, Object> userAttributes : resultItems) {
					activity.userList.add(TorberiaUtils.buildHandShakeUser(userAttributes, activity));
				}
				
				GridView userListGridView = (GridView)activity.userSelectView.findViewById(R.id.userListGridView); 
				activity.userListAdapter = new EventSelectUserListArrayAdapter(activity, 0, activity.userList);
				userListGridView.setAdapter(activity.userListAdapter);
				
				userListGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						HandShakeUserCellObject selectedUser = activity.userList.get(position);
						TorberiaUtils.getUserObject(activity).getUser();
						
						EventListFragment currentFragment = (EventListFragment)activity.getCurrentFragment();
					
						// Direct contact is blocked while a different owner is selected. The
						// dialog says participants cannot be contacted while the account is
						// switched.
						if (currentFragment != null && currentFragment.filterUser != null) {
							AlertDialogs.showAlertDialog(new AlertDialog.Builder(activity), "確認", "アカウント切替えている状態では、参加者に直接コンタクトできません。", "OK", null);
							return;
						}

						Intent intent;
						if (selectedUser.status == 2) {
							intent = new Intent(activity.getApplicationContext(), HandShakeMessageActivity.class);
						} else {
							intent = new Intent(activity.getApplicationContext(), HandShakeDetailActivity.class);
						}
						intent.putExtra("targetUser", selectedUser.getSerializableObject());
						activity.startActivity(intent);	
					}
				});
				// Lets a long press open the menu built in EventTopActivity.onCreateContextMenu,
				// which appears only while selectedEvent is set.
				activity.registerForContextMenu(userListGridView);
				progressBar.setVisibility(View.GONE);		
			} 
		}
	}
}
