/*
 * Base screen for alphabet lessons: it reads the letter list from an asset file, one letter per
 * line, and plays each letter's sound through an asset-backed audio player. A letter's sound file
 * is found by its position in the loaded list, so the list order and the numbered sound assets
 * must match. playLetters runs a queue by chaining each completion callback into the next play
 * call, and subclasses build lessons on it and on showFinishMessage.
 */
package com.obnovia.likekids.abc.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.obnovia.likekids.R;
import com.obnovia.likekids.audio.AudioPlayer;
import com.obnovia.likekids.audio.IAudioPlayer;
import com.obnovia.likekids.grammar.UISounds;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class AlphabetActivity extends Activity
{
  protected ArrayList<String> mAlphabet = new ArrayList<>();

  /**
   * Opens sound files from the app's assets; on an IOException it prints the trace and hands the
   * player null.
   */
  protected IAudioPlayer mPlayer = new AudioPlayer(new AudioPlayer.IProvider()
  {
    @Override
    public AssetFileDescriptor get(String name)
    {
      AssetFileDescriptor res = null;
      try
      {
        res = getAssets().openFd(name);
      } catch (IOException e)
      {
        e.printStackTrace();
      }
      return res;
    }
  });

  public static final String ABC_LETTERS_FILE = "abc/letters.txt.utf8";

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    UISounds.initialize(this);
    loadAlphabet();
  }

  /**
   * Builds display text where each line is followed by its lowercase form, with a space after each
   * pair and a newline after every inOneRow pairs. Lines A, B, C with inOneRow 2 give "Aa Bb\nCc
   * ", trailing separator included. With inOneRow zero or less, no newline is ever added, and a
   * read failure returns what was built so far.
   */
  public static String getAlphabet(Context context, int inOneRow)
  {
    StringBuilder alphabet = new StringBuilder();
    try (InputStream file = context.getAssets().open(ABC_LETTERS_FILE))
    {
      BufferedReader reader = new BufferedReader(new InputStreamReader(file));

      String line;
      int count = 0;
      while ((line = reader.readLine()) != null)
      {
        alphabet.append(line);
        alphabet.append(line.toLowerCase());

        if (inOneRow == ++count)
        {
          alphabet.append('\n');
          count = 0;
        }
        else
          alphabet.append(' ');
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }

    return alphabet.toString();
  }

  protected void loadAlphabet()
  {
    // Caps mAlphabet at 500 entries; clearing first lets the method run again without duplicating
    // letters.
    final int MAX_LETTERS = 500;

    mAlphabet.clear();
    try (InputStream file = getAssets().open(ABC_LETTERS_FILE))
    {
      BufferedReader reader = new BufferedReader(new InputStreamReader(file));

      String line;
      while ((line = reader.readLine()) != null && mAlphabet.size() < MAX_LETTERS)
        mAlphabet.add(line);
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Joins the strings with no separator, and an empty list gives an empty string.
   */
  protected String getString(List<String> arrStr)
  {
    StringBuilder res = new StringBuilder();
    for (String s : arrStr) res.append(s);
    return res.toString();
  }

  public interface LettersPlaybackInterface
  {
    /**
     * Called before each letter is played.
     * @param lettersLeft Number of letters still queued after the one to be played next.
     * @return Delay in milliseconds after this letter plays.
     */
    int getNewPlaybackDelay(int lettersLeft);
  }

  /**
   * Plays letters one after another, starting at index startLetter. A negative start counts as 0.
   * Each letter waits the delay from delays, or 1000 ms when delays is null. Once the queue is empty,
   * listener gets null, even if nothing was played.
   */
  protected void playLetters(List<String> letters,
                            final MediaPlayer.OnCompletionListener listener,
                            final LettersPlaybackInterface delays, int startLetter)
  {
    class Player implements IAudioPlayer.IListener
    {
      /**
       * Private copy of the letters from startLetter on, consumed from the front as each one
       * plays.
       */
      private List<String> mSet;

      public Player()
      {
        mSet = new ArrayList<>(letters.size());
        for (int i = (startLetter > 0 ? startLetter : 0); i < letters.size(); ++i) {
          mSet.add(letters.get(i));
        }
        // Playback starts from the constructor, so creating a Player is all it takes to run the
        // queue.
        playNext();
      }

      private String getSndName(String letter)
      {
        // A sound file is named by the letter's index in mAlphabet, zero-padded to five digits, so
        // index 7 gives abc/00007.ogg. A letter missing from the list gives null, and for a
        // repeated letter the first index wins.
        int pos = mAlphabet.indexOf(letter);
        if (-1 == pos)
          return null;

        return String.format("%05d.ogg", pos);
      }

      private String getSoundPath(String letter)
      {
        String file = getSndName(letter);
        if (null == file)
          return null;

        return new File("abc/", file).toString();
      }

      private void playNext()
      {
        if (mSet.size() == 0)
        {
          onEnd();
        }
        else
        {
          String letter = mSet.remove(0);
          String file = getSoundPath(letter);
          // Unknown letters are skipped by recursing straight to the next one, so a run of them
          // ends in onEnd without any sound.
          if (null == file)
          {
            playNext();
          }
          else
          {
            int audioPlayDelay = 1000;
            // The delay callback sees how many letters remain after this one, and its result goes
            // to playSound along with the file.
            if (delays != null)
              audioPlayDelay = delays.getNewPlaybackDelay(mSet.size());
            mPlayer.playSound(file, this, audioPlayDelay);
          }
        }
      }

      private void onEnd()
      {
        if (listener != null)
          listener.onCompletion(null);
      }

      /**
       * Each finished sound advances the queue, and that is how the chain continues.
       */
      @Override
      public void onCompletion() {
        playNext();
      }
    }

    new Player();
  }

  protected void playLetter(int whichLetter)
  {
    // Plays one letter by index with the default 1000 ms delay and no completion listener; an
    // index outside mAlphabet throws from get.
    List<String> set = new ArrayList<>(1);
    set.add(mAlphabet.get(whichLetter));
    playLetters(set, null, null, 0);
  }

  protected void showFinishMessage(int messageID, int showNextLessonButton)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(getString(R.string.StrLessonFinishedTitle));
    builder.setMessage(getString(messageID))
        .setCancelable(false)
        .setNegativeButton(getString(R.string.BtnBacktoMainMenu), new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int which)
          {
            setResult(RESULT_CANCELED, new Intent());
            finish();
          }
        });
    // Any non-zero flag adds a next-lesson button that returns RESULT_OK, while the back button
    // returns RESULT_CANCELED; the dialog is not cancelable, so one of these buttons must close
    // it.
    if (0 != showNextLessonButton)
      builder.setPositiveButton(getString(R.string.NextLesson), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
          setResult(RESULT_OK, new Intent());
          finish();
        }
      });

    AlertDialog alert = builder.create();
    alert.show();
  }
}
