/*
 * Lists the lessons of the target language, colors each entry by whether its theory exists in the
 * user's language, and starts the quiz when an available lesson is tapped. onCreate collects
 * lesson names by probing string resources, and onResume gets availability from Loader. The row
 * renderer and the click handler both read that availability list by list position. The language
 * and availability are kept in static fields, so a new instance of this screen reuses them while
 * the user language stays the same.
 */
package com.obnovia.likekids.grammar.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obnovia.likekids.grammar.R;
import com.obnovia.likekids.grammar.model.Loader;
import com.obnovia.likekids.grammar.ui.fragments.TensesQuizActivity;

import java.util.ArrayList;
import java.util.List;

public class Lessons extends ListActivity {

    /**
     * Resource names of the lessons, where entry i is "gr" + target language + "Lesson" + i; set
     * in onCreate before any row is drawn.
     */
    private String[] lessons = null;

    // data to keep, not to query the assets again
    private static String userLanguage;
    /**
     * Indexed by list position; while it is null, every row is drawn and treated as unavailable.
     */
    private static List<Boolean> availability;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        String target_language = Loader.getTargetLanguage(this);

        ArrayList<String> elements = new ArrayList<>();
        // Probes index 0, 1, 2 and so on, and stops at the first missing resource, so lessons must
        // be numbered without gaps; if index 0 is missing the list is empty.
        for(int i=0;;++i) {
            final String name = "gr" + target_language + "Lesson" + i;
            final String packageName = getPackageName();
            final Resources resources = getResources();

            int res = resources.getIdentifier(name, "string", packageName);
            if (res == 0) { break; }

            elements.add(name);
        }
        lessons = elements.toArray(new String[0]);

        setListAdapter
            ( new ArrayAdapter<String>
              ( this
                , R.layout.grammar_lesson_list_entry
                , lessons )
              {
                  @Override
                  @NonNull
                  public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                      if (convertView == null) {
                          convertView = getLayoutInflater().inflate(R.layout.grammar_lesson_list_entry, null);
                      }

                      TextView tv = (TextView) convertView.findViewById(R.id.text);
                      // Guards against a position past the end of the array.
                      String name = position >= lessons.length ? ""
                          : lessons[position];

                      final String packageName = getPackageName();
                      final Resources resources = getResources();

                      int res = resources.getIdentifier(name, "string", packageName);

                      tv.setText( res == 0 ? "" : resources.getString(res) );
                      // Rows drawn before availability is known are shown as unavailable.
                      boolean available = availability != null
                          && position < availability.size()
                          && availability.get(position);
                      // recycled views need their color set in both cases
                      tv.setTextColor( resources.getColor( available ? android.R.color.black
                          : R.color.lessons_text_na ) );
                      return convertView;
                  }
              }
            );

        ListView lv = getListView();

        lv.setBackgroundColor(Color.WHITE);
        lv.setOnItemClickListener((av, v, index, i)-> {
            // Taps are ignored until availability is known, and for lessons marked unavailable.
            if( availability == null || index >= availability.size() || !availability.get(index) ) {
                return;
            }

            SharedPreferences settings = getSharedPreferences("General", MODE_PRIVATE);
            // The index of the opened lesson is stored in the "General" preferences as well as
            // passed in the intent.
            settings.edit().putInt("lesson", index).apply();
            Intent startQuiz= new Intent(getApplicationContext(), TensesQuizActivity.class);
            // Passes the received user language on as is, even null; checkAvailability uses the
            // default only for its own lookup.
            startQuiz.putExtra("userLanguage", getIntent().getStringExtra("userLanguage"));
            startQuiz.putExtra("lesson", index);
            // One setting, true when never set, controls both speech extras.
            boolean soundEnabled = getSharedPreferences("General", MODE_PRIVATE).getBoolean("tenses_tts", true);
            startQuiz.putExtra("tts_word", soundEnabled);
            startQuiz.putExtra("tts_phrase", soundEnabled);
            TextView title = (TextView) v.findViewById(R.id.text);
            // The row title as shown becomes the quiz theme.
            if(title!=null)
                startQuiz.putExtra("theme", title.getText());
            startActivity(startQuiz);
        });
    }

    // called whenever this activity becomes active
    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate, so lessons is already set; checking on every resume picks up a
        // changed user language.
        checkAvailability();
    }

    // this highlites lessons that have a theory of the user's language
    private void checkAvailability(){
        String user_language = getIntent().getStringExtra("userLanguage");
        if( user_language == null ) {
            user_language = Loader.getDefaultUserLanguage();
        }

        // Recomputed only when nothing is cached or the language differs from the cached one.
        if( userLanguage == null
            || availability == null
            || !userLanguage.equals(user_language) ) {

            userLanguage = user_language;
            ArrayList<Integer> lessonIndices = new ArrayList<>();
            for(int i = 0; i < lessons.length; ++i) {
                lessonIndices.add(i);
            }
            // Asks Loader for one flag per lesson index from 0 up, in list order.
            availability = Loader.isLessonTheoryAvailable(getResources().getAssets(), user_language, lessonIndices);
            // Rows drawn later get their color in getView, so only the views already on screen
            // need repainting here.
            updateAvailability();
        }
    }

    // this updates the visual availability representation by colors on listview items

    private void updateAvailability() {
        ListView lv = getListView();
        // getChildAt indexes the attached child views and returns null past their count, which the
        // null check skips.
        for (int i = 0; i < lv.getCount(); i++) {
            boolean available = availability != null
                && i < availability.size()
                && availability.get(i);

            View view = lv.getChildAt(i);
            if (view == null) continue;
            View textView = view.findViewById(R.id.text);
            if (textView!=null && textView instanceof TextView) {
                ((TextView) textView).setTextColor(getResources().getColor(available ? android.R.color.black
                            : R.color.lessons_text_na)
                    );
            }
        }
    }
}
