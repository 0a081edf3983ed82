/*
 * Base class for the step screens. It reads its StepCellObject from the fragment arguments and its
 * Listener from the parent fragment. In onViewCreated it binds the shared scroll view, the finish
 * and sound buttons, the point view and the selectable article text. Playback, recording,
 * permissions and step completion all go to the Listener. Text selection in the article reaches
 * the Listener through the inner StepTextViewListener, which also stops the page scrolling while a
 * selection is active. Subclasses must run this onViewCreated before using the shared view fields.
 */
package net.torberia.step;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.parse.ParseObject;

import app.callback.CompletionDispatcher;

import app.listener.StepButtonClickListener;

import net.torberia.R;
import net.torberia.common.GeneralScrollView;
import net.torberia.common.OnCompleteListener;
import net.torberia.common.OnCompletionListenerWithObject;
import net.torberia.common.TorberiaTextView;
import net.torberia.common.TorberiaUtils;

public abstract class StepDetailStepNFragment extends Fragment {

	/**
	 * Implemented by the parent fragment, which onAttach picks up; the step fragments call it for
	 * all audio, recording, permission and text-selection work.
	 */
	public interface Listener {
		void onTextSelected(TorberiaTextView view);
		boolean onWordTapped(TorberiaTextView view);
		void onRubySelected(String word, String ruby);
		Typeface getTypeface();
		void requestAudio(OnCompleteListener callback);
		void onStepFinished();
		void requestRecordPermission();
		boolean hasRecordPermission();
		void startRecording(OnCompletionListenerWithObject callback);
		void stopRecording();
		void playSound(OnCompleteListener callback);
		void confirmRecording();
		void playRecording();
		int getColor(int id);

		void prepareListening();
	}
	public StepCellObject cell;
	public Listener listener;

	public TorberiaTextView articleView;
	public ImageButton soundButton;
	public Button finishButton;

	public GeneralScrollView scrollView;
	public View pointView;

	/**
	 * Switches to the filled icon before asking the listener to play; resetSoundIcon is what puts
	 * the plain icon back.
	 */
	public void clickSoundButton(View v) {
		soundButton.setImageResource(R.drawable.sound_green_fill);
		listener.playSound(new CompletionDispatcher(this));
	}

	public void clickStepFinishButton(View v) {
		listener.onStepFinished();
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		// Only a parent fragment that implements Listener is used. The host activity is not
		// consulted, and in any other case listener stays null.
		Fragment parent = getParentFragment();
		if (parent instanceof Listener) {
			listener = (Listener) parent;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// cell is read from the arguments under "cellObject", the same key that
		// onSaveInstanceState writes. With no arguments it stays null, yet onViewCreated reads
		// cell.english whenever the layout has an article view.
		Bundle bundle = getArguments();
		if (bundle != null) {
			cell = (StepCellObject) bundle.getSerializable("cellObject");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("cellObject", cell);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Whether a selection may start is decided by the parent through onWordTapped. Scrolling is
	 * switched off from selection start until selection end, so the scroll view stays still while
	 * a selection is active.
	 */
	public class StepTextViewListener implements TorberiaTextView.Listener {
		@Override
		public boolean canSelectAt(TorberiaTextView textView) {
			return listener.onWordTapped(textView);
		}

		@Override
		public void onSelectionStarted(TorberiaTextView textView) {
			scrollView.setScrollable(false);
			listener.onTextSelected(textView);
		}

		@Override
		public boolean onSelectionAllowed(TorberiaTextView textView) {
			return true;
		}

		@Override
		public void onWordSelected(String selectedWord, String ruby) {
			listener.onRubySelected(selectedWord, ruby);
		}

		@Override
		public void onSelectionEnded(TorberiaTextView textView) {
			scrollView.setScrollable(true);
			textView.dismissFloatingView();
		}

		@Override
		public boolean onTapWithoutLink(TorberiaTextView textView) {
			return false;
		}

		@Override
		public SpannableStringBuilder getSpannableForTouch(TorberiaTextView textView) {
			return new SpannableStringBuilder(textView.getText());
		}

		@Override
		public void onSelectionChanged(TorberiaTextView textView) {
			textView.updateFloatingView();
		}

		@Override
		public void onLinkClicked(TorberiaTextView textView, String label, String URL, boolean isSearchable, Object additionalInfo) {

		}

		@Override
		public SpannableStringBuilder getSpannable() {
			return null;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		scrollView = view.findViewById(R.id.scrollView);

		finishButton = view.findViewById(R.id.stepFinishButton);
		// Both buttons share the StepButtonClickListener class; the second argument tells them
		// apart.
		finishButton.setOnClickListener(new StepButtonClickListener(this, 0));

		soundButton = view.findViewById(R.id.soundButton);
		soundButton.setOnClickListener(new StepButtonClickListener(this, 1));

		pointView = view.findViewById(R.id.stepPointView);

		articleView = view.findViewById(R.id.articleTextView);
		// Layouts without an article text view skip all text setup.
		if (articleView != null) {
			// The size is 18, or the stored fontSize preference, plus 3 sp; for example, a saved
			// fontSize of 14 gives 17, and no preference gives 21.
			int textSize = 18;
			ParseObject preferences = TorberiaUtils.getUserPreferences(getContext());
			if (preferences != null && preferences.containsKey("fontSize")) {
				textSize = preferences.getInt("fontSize");
			}
			articleView.setTextSize(textSize + 3);

			// listener must already be set here, because getTypeface is called on it directly.
			Typeface typeface = listener.getTypeface();
			articleView.setTypeface(typeface);

			articleView.setText(cell.english);
			articleView.setListener(new StepTextViewListener());
			articleView.setSearchable(true);
		}
	}

	public void resetSoundIcon() {
		soundButton.setImageResource(R.drawable.sound_green);
	}
}
