/*
 * Renders each message template cell and turns horizontal drags on a cell's container into a swipe
 * that reveals a delete area. Each gesture is tracked in fields shared by every row: the
 * touch-down position, one VelocityTracker and the last horizontal velocity. On release, a
 * movement under 5px selects the template through the owning MessageTemplateListActivity. A
 * leftward movement instead pins the row open at -80dp and sets the item's isSaved flag, and
 * anything else slides it back to 0. The edit and delete buttons carry the item as their tag for
 * the activity's click handlers.
 */
package net.torberia.handshake;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.view.VelocityTrackerCompat;

import java.util.List;

import net.torberia.R;
import net.torberia.article.PropertyAnimations;
import net.torberia.common.TorberiaUtils;

public class MessageTemplateListArrayAdapter extends ArrayAdapter<MessageTemplateCellObject> {
  public float velocityX = 0;
  public LayoutInflater inflater;
  public float touchDownX = 0;
  public float touchDownY = 0;
  public VelocityTracker velocityTracker = null;

  public MessageTemplateListArrayAdapter(Context context, int resource, List<MessageTemplateCellObject> object) {
    super(context, resource, object);
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public View getView(int position, View convertView, final ViewGroup parent) {
    final MessageTemplateCellObject item = getItem(position);
    View view = convertView;

    if (view == null) {
      view = inflater.inflate(R.layout.message_template_cell, null);
    }

    ((TextView) view.findViewById(R.id.titleTextView)).setText(item.title);
    ((TextView) view.findViewById(R.id.usedDateTextView)).setText(TorberiaUtils.getRelativeTime(item.createdDate));
    ((TextView) view.findViewById(R.id.contentTextView)).setText(item.content);
    ((Button) view.findViewById(R.id.editButton)).setTag(item);

    final ViewGroup containerView = (ViewGroup) view.findViewById(R.id.containerView);
    containerView.setTag(item);
    containerView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        final int index = event.getActionIndex();
        // The pointer id of the event's action index picks whose velocity is read during
        // ACTION_MOVE.
        final int pointerId = event.getPointerId(index);
        final MessageTemplateCellObject targetObject = (MessageTemplateCellObject) v.getTag();

        // Returning false hands the event to the view's normal handling instead of the swipe logic
        // below.
        if (targetObject.isSaved) {
          // 削除ボタン表示中の項目は無視して終了。
          return false;
        }

        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            if (velocityTracker == null) {
              // Retrieve a new VelocityTracker object to watch the velocity of a motion.
              velocityTracker = VelocityTracker.obtain();
            } else {
              // Reset the velocity tracker back to its initial state.
              velocityTracker.clear();
            }
            // Add a user's movement to the tracker.
            velocityTracker.addMovement(event);
            touchDownX = event.getX();
            touchDownY = event.getY();
            break;
          case MotionEvent.ACTION_MOVE:
            // Relies on an ACTION_DOWN on a cell having already created velocityTracker.
            velocityTracker.addMovement(event);
            // 速度の単位を pixels per second にする。
            velocityTracker.computeCurrentVelocity(1000);
            velocityX = VelocityTrackerCompat.getXVelocity(velocityTracker, pointerId);
            // The offset is held between -80dp and 0, so a cell only moves left. At density 2, a
            // 200px leftward drag is clamped to -160px, and any rightward drag shows as 0.
            float distance = (float) (event.getX() - touchDownX);
            if (distance > 0) {
              distance = 0;
            } else if (distance < TorberiaUtils.dpToPx(getContext(), -80)) {
              distance = TorberiaUtils.dpToPx(getContext(), -80);
            }
            containerView.setTranslationX(distance);
            break;
          case MotionEvent.ACTION_UP:
          case MotionEvent.ACTION_CANCEL:
            float distanceX = (float) (event.getX() - touchDownX);
            float distanceY = (float) (event.getY() - touchDownY);
            // Straight-line distance in pixels from the touch-down point. A 3px by 4px wobble
            // gives exactly 5, which is not below 5 and so does not count as a tap.
            double pushDistance = Math.sqrt(Math.pow(distanceX, 2) + Math.pow(distanceY, 2));

            // ACTION_CANCEL never selects or opens and always falls to the slide-back branch.
            // velocityX is the value from the last ACTION_MOVE, so the direction of the final
            // movement decides, not the total distance.
            if (event.getAction() == MotionEvent.ACTION_UP && pushDistance < 5) {
              ((MessageTemplateListActivity) getContext()).selectTemplate(targetObject);
            } else if (event.getAction() == MotionEvent.ACTION_UP && velocityX < 0) {
              PropertyAnimations.animateFloatProperty(
                  containerView,
                  "translationX",
                  new float[]{containerView.getTranslationX(), TorberiaUtils.dpToPx(getContext(), -80)},
                  200);
              targetObject.isSaved = true;
            } else {
              PropertyAnimations.animateFloatProperty(
                  containerView,
                  "translationX",
                  new float[]{containerView.getTranslationX(), 0},
                  200);
              targetObject.isSaved = false;
            }
            break;
        }
        return true;
      }
    });

    // Recycled views are positioned from the item's flag, so an open row stays open and other rows
    // show closed after scrolling.
    if (item.isSaved) {
      containerView.setX(TorberiaUtils.dpToPx(getContext(), -80));
    } else {
      containerView.setX(0);
    }
    ((Button) view.findViewById(R.id.deleteButton)).setTag(item);
    ((ViewGroup) view.findViewById(R.id.deleteBackgroundView)).setTag(item);

    return view;
  }
}
