/*
 * Listening lesson that plays the whole alphabet in order, 2000 ms per letter, while three letter
 * fields show the previous, current and next letters. mCurLetter is the shared position: playback
 * sets it, prev and next move it, and it is saved with the pause and finished flags across
 * re-creation. The pause state lives in the pause button's tag, which setPaused writes and
 * isPaused reads. When the queue runs out, the lesson is marked finished and the finish dialog
 * appears.
 */
package com.obnovia.likekids.abc.ui;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.obnovia.likekids.R;
import com.obnovia.likekids.abc.views.LettersField;

import java.util.ArrayList;

public class ListeningActivity extends AlphabetActivity
{
  private final int TIMEOUT = 2000;
  private int mCurLetter = -1; // none
  /**
   * Set once the whole alphabet has played; it stops onResume from restarting playback and makes a
   * re-created screen show the finish dialog again.
   */
  private boolean mFinished = false;

  private static final String KEY_CUR_LETTER = "curLetter";
  private static final String KEY_PAUSED = "paused";
  private static final String KEY_FINISHED = "finished";

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // An empty or unreadable letters file leaves nothing to play, so the screen closes at once.
    if (mAlphabet.isEmpty())
    {
      finish();
      return;
    }

    setContentView(R.layout.alphabet_listening);

    boolean paused = false;
    if (savedInstanceState != null)
    {
      // Restore the playback position, pause state and finish state.
      mCurLetter = savedInstanceState.getInt(KEY_CUR_LETTER);
      paused = savedInstanceState.getBoolean(KEY_PAUSED);
      mFinished = savedInstanceState.getBoolean(KEY_FINISHED);
    }
    // This also seeds the pause button's tag, which isPaused casts to boolean, so it must run
    // before onResume reads it.
    setPaused(paused);

    LettersField lf = findViewById(R.id.letterLeft);
    lf.setMeasuredText("W");
    lf = findViewById(R.id.letterMid);
    lf.setMeasuredText("W");
    lf = findViewById(R.id.letterRight);
    lf.setMeasuredText("W");

    if (mFinished)
      finishAlphabet();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    outState.putBoolean(KEY_FINISHED, mFinished);
    outState.putInt(KEY_CUR_LETTER, mCurLetter);
    outState.putBoolean(KEY_PAUSED, isPaused());
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    // Sound stops when the screen leaves the foreground; onResume restarts it from mCurLetter
    // unless the lesson is paused or finished.
    mPlayer.stop();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    hookUI();

    if (!isPaused() && !mFinished)
      startAlphabet();
    else
      visualizeCurrLetter();
  }

  private void hookUI()
  {
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    LinearLayout buttonsHolder = findViewById(R.id.buttons);
    View btn = buttonsHolder.findViewById(R.id.btn_pause);
    btn.setOnClickListener(v ->
    {
      if (isPaused())
        resume();
      else
        pause();
    });

    btn = buttonsHolder.findViewById(R.id.btn_prev);
    btn.setOnClickListener(v -> prev());
    btn = buttonsHolder.findViewById(R.id.btn_next);
    btn.setOnClickListener(v -> next());
  }

  /**
   * Set new text or remove colored "Current Letter".
   * @param viewID View to manipulate with.
   * @param nonColored Letter to show in the view.
   * @param setCurrent Set or remove colored letter.
   */
  private void setViewLetter(int viewID, String nonColored, boolean setCurrent)
  {
    LettersField lf = findViewById(viewID);
    ArrayList<String> letter = new ArrayList<String>();
    letter.add(nonColored);
    lf.setSequence(letter, setCurrent ? 0 : -1);
  }

  /**
   * Fills the left, middle and right fields around mCurLetter, with empty strings past either end,
   * and only the middle one is marked current. At -1, before playback, only the right field shows
   * the first letter; at the last index, the right field is empty.
   */
  private void visualizeCurrLetter()
  {
    String letterLeft = mCurLetter <= 0 ? "" : mAlphabet.get(mCurLetter - 1);
    String letterMid = mCurLetter < 0 ? "" : mAlphabet.get(mCurLetter);
    String letterRight = mCurLetter >= mAlphabet.size() - 1 ? "" : mAlphabet.get(mCurLetter + 1);
    setViewLetter(R.id.letterLeft, letterLeft, false);
    setViewLetter(R.id.letterMid, letterMid, true);
    setViewLetter(R.id.letterRight, letterRight, false);
  }

  private void startAlphabet()
  {
    visualizeCurrLetter();
    playAll();
  }

  private void playAll()
  {
    MediaPlayer.OnCompletionListener listener = new MediaPlayer.OnCompletionListener()
    {
      @Override
      public void onCompletion(MediaPlayer mediaPlayer)
      {
        finishAlphabet();
      }
    };
    LettersPlaybackInterface lpi = new LettersPlaybackInterface()
    {
      @Override
      public int getNewPlaybackDelay(int lettersLeft) // [0..length-1]
      {
        // lettersLeft counts letters still queued, so with 26 letters and 25 queued the index is
        // 0. Updating mCurLetter here keeps saved state and prev/next in step with playback.
        mCurLetter = mAlphabet.size() - lettersLeft - 1;
        visualizeCurrLetter();
        return TIMEOUT;
      }
    };
    // playLetters treats a start of -1 as 0, so a fresh lesson begins at the first letter and a
    // resumed one replays the current letter.
    play(mAlphabet, listener, lpi, mCurLetter);
  }

  private void playCurrentLetter()
  {
    // Nothing is played before playback has reached the first letter.
    if (mCurLetter == -1 || mCurLetter >= mAlphabet.size())
      return;

    ArrayList<String> letter = new ArrayList<>();
    letter.add(mAlphabet.get(mCurLetter));
    play(letter, null, null, -1);
  }

  private void play(ArrayList<String> letter,
                    MediaPlayer.OnCompletionListener listener,
                    LettersPlaybackInterface lpi,
                    int startLetter)
  {
    // Stops any sound in progress before the new letters are queued.
    mPlayer.stop();
    playLetters(letter, listener, lpi, startLetter);
  }

  private void pause()
  {
    if (isPaused())
      return;

    setPaused(true);
    mPlayer.stop();
  }

  private void resume()
  {
    if (!isPaused())
      return;

    setPaused(false);
    startAlphabet();
  }

  private void next()
  {
    // Ignored until playback has reached a letter; at the last letter the index stays put and that
    // letter is replayed.
    if (mCurLetter == -1|| mCurLetter >= mAlphabet.size())
      return;

    if (mCurLetter < mAlphabet.size() - 1)
      ++mCurLetter;

    // While playing, continuous playback restarts from the new letter; while paused, only that
    // letter sounds once.
    if (!isPaused())
      startAlphabet();
    else
    {
      visualizeCurrLetter();
      playCurrentLetter();
    }
  }

  private void prev()
  {
    if (mCurLetter == -1)
      return;

    // Clamps at the first letter, which is then replayed.
    if (mCurLetter > 0)
      --mCurLetter;

    if (!isPaused())
      startAlphabet();
    else
    {
      visualizeCurrLetter();
      playCurrentLetter();
    }
  }

  private void setPaused(boolean newState)
  {
    LinearLayout buttonsHolder = findViewById(R.id.buttons);
    ImageButton btnPause = buttonsHolder.findViewById(R.id.btn_pause);
    btnPause.setImageResource(newState ? R.drawable.ic_media_play : R.drawable.ic_media_pause);
    // The tag is the only record of the pause state.
    btnPause.setTag(newState);
  }

  private boolean isPaused()
  {
    LinearLayout buttonsHolder = findViewById(R.id.buttons);
    ImageButton btnPause = buttonsHolder.findViewById(R.id.btn_pause);
    return (boolean)btnPause.getTag();
  }

  void finishAlphabet()
  {
    mFinished = true;
    // The second argument only acts as a non-zero flag, so the dialog offers the next lesson.
    showFinishMessage(R.string.StrLessonFinishedMessage, R.string.Yes);
  }
}
