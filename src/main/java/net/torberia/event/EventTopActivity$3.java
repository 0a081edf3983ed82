package net.torberia.event;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.parse.FunctionCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.torberia.R;
import net.torberia.common.TorberiaUtils;
import net.torberia.handshake.HandShakeUserCellObject;

/**
 * Fills the owner-switch panel from getOwnerTeachers. The signed-in user comes first, labelled
 * "(自分)" with level 1.
 */
public class EventTopActivity$3 implements FunctionCallback<List<Map<String, Object>>> {
	
	public final EventTopActivity activity;
	public final ProgressBar progressBar;
	public EventTopActivity$3(EventTopActivity activity, ProgressBar progressBar) {
		this.activity = activity;
		this.progressBar = progressBar;
	}
	
	@Override
	public void done(List<Map<String, Object>> resultItems, ParseException e) {
		// On an empty result nothing changes, and the progress bar stays visible. On error the
		// progress bar is hidden and a short message is shown.
		if (e != null) {
			Log.e("[torberia]", "エラー発生", e);
			progressBar.setVisibility(View.GONE);
			Toast.makeText(activity, "エラー発生", Toast.LENGTH_SHORT).show();
		}
		if (e == null) {
			if (resultItems != null && resultItems.size() > 0) {
				activity.userList = new ArrayList<HandShakeUserCellObject>();
				ParseUser user = TorberiaUtils.getUserObject(activity).getUser();
				
				HandShakeUserCellObject myself = new HandShakeUserCellObject(user.getUsername(), "(自分)", TorberiaUtils.getProfileImage(activity), 1);
				activity.userList.add(myself);
				
				for (Map<String, Object> userAttributes : resultItems) {
					// Drops only the entry that matches both the own username and appType. The
					// same username with another appType is kept. appType must be an Integer.
					if (userAttributes.get("username").equals(myself.userName) == false ||
							((Integer)userAttributes.get("appType")).intValue() != myself.level) {
						activity.userList.add(TorberiaUtils.buildHandShakeUser(userAttributes, activity));
					}
				}
				
				GridView userListGridView = (GridView)activity.userSelectView.findViewById(R.id.userListGridView); 
				activity.userListAdapter = new EventSelectUserListArrayAdapter(activity, 0, activity.userList);
				userListGridView.setAdapter(activity.userListAdapter);
				
				userListGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						HandShakeUserCellObject selectedUser = activity.userList.get(position);
						ParseUser user = TorberiaUtils.getUserObject(activity).getUser();
						
						EventListFragment currentFragment = (EventListFragment)activity.getCurrentFragment();
						
						// Picking yourself at level 1 clears the filter. Any other pick becomes
						// filterUser.
						if (selectedUser.userName.equals(user.getUsername()) && selectedUser.level == 1) {
							if (currentFragment != null)  {
								currentFragment.filterUser = null;
							}
						} else {
							if (currentFragment != null)  {
								currentFragment.filterUser = selectedUser;
							}
						}
						// Refreshes before hiding, so the list reloads with the new filter.
						activity.refresh();
						activity.hideUserSelectPanel();
					}
				});
				progressBar.setVisibility(View.GONE);		
			} 
		}
	}
}
