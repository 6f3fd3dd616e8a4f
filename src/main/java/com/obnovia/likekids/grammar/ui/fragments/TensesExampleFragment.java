/*
 * Shows one example sentence at a time, with its translation, for the tense, sentence type, number
 * and person the user picks in a spinner and two sets of radio buttons. Tasks are held in a map
 * keyed by a list of tag values, in the order of the Loader.getTags() groups: tense, type, number,
 * person. showExample builds that key from the current choices, draws a random task and removes
 * it, and refills the whole map when the chosen list runs dry. init fills the controls from the
 * tag groups once the parent activity has its data, and every control change calls showExample
 * again.
 */
package com.obnovia.likekids.grammar.ui.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.obnovia.likekids.grammar.R;
import com.obnovia.likekids.grammar.model.Loader;
import com.obnovia.likekids.grammar.model.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class TensesExampleFragment extends Fragment implements AdapterView.OnItemSelectedListener {
    
    /**
     * Keyed by the tag list built in showExample, e.g. [tense, "Question", "Plural", "Third"];
     * lists shrink as examples are shown, so each list holds what is still unshown for its tags.
     */
    private Map<List<String>, List<Task>> mTasks;
    
    /**
     * typeRadio and typeTag are parallel: the button at index j stands for the tag at index j,
     * both when enabling buttons from loaded tags and when reading the choice back.
     */
    private int[] typeRadio = new int[]{R.id.radioStatement, R.id.radioQuestion, R.id.radioNegate};
    private String[] typeTag = new String[]{"Statement", "Question", "Negate"};
    /**
     * Singular buttons come before plural ones, so when several are enabled the default choice in
     * initNumPersonRadioGroup is the first enabled singular person.
     */
    private int[] npRadio = new int[]{R.id.radioFirstSingular, R.id.radioSecondSingular, R.id.radioThirdSingular, R.id.radioFirstPlural, R.id.radioSecondPlural, R.id.radioThirdPlural};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container , Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tenses_example, container,  false);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // The button is wired before init, so it works even when data arrives later and the
        // activity calls init itself.
        getNextButton().setOnClickListener(v -> showExample());
        
        // While data is still loading, init is skipped here; the activity's loadTasks calls init
        // for this fragment once loading ends.
        if (getParentActivity().isLoaded()) {
            init();
        }
    }
    
    TensesQuizActivity getParentActivity() {
        return (TensesQuizActivity) getActivity();
    }
    
    private Spinner getTenseSpinner() {
        View v = getView().findViewById(R.id.spinnerTense);
        if (null == v || !(v instanceof Spinner))
            return null;
        return (Spinner) v;
    }
    
    private TextView getTaskLabel() {
        return (TextView) getView().findViewById(R.id.text_task);
    }
    
    private TextView getAnswerLabel() {
        return (TextView) getView().findViewById(R.id.text_answer);
    }
    
    private ImageButton getNextButton() {
        return (ImageButton) getView().findViewById(R.id.buttonShow);
    }
    
    private RadioButton getRadioButton(int id) {
        View v = getView().findViewById(id);
        if (null == v || !(v instanceof RadioButton))
            return null;
        return (RadioButton) v;
    }
    
    /**
     * Turns each tag into display text by looking up a string resource with the same name; a tag
     * without such a resource is shown as is. The output keeps the input order, which showExample
     * relies on to map a spinner position back to a tag.
     */
    String[] makeListItems(String[] res) {
        String[] ret = new String[res.length];
        for (int i = 0; i < res.length; i++) {
            int id = getResources().getIdentifier(res[i], "string",
                    getActivity().getPackageName());
            if (0 == id)
                ret[i] = res[i];
            else
                ret[i] = getResources().getString(id);
        }
        return ret;
    }
    
    /**
     * Picking a tense in the spinner draws a new example.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
        showExample();
    }
    
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
    
    private void showExample() {

        getTaskLabel().setText("");
        getAnswerLabel().setText("");
        
        // One entry per tag group; groups past the fourth stay empty strings, and the tense entry
        // also stays empty when the spinner is missing.
        List<String> tags = new ArrayList<String>();
        List<Set<String>> groups = Loader.getTags();
        for (int i = 0; i < groups.size(); i++) {
            tags.add("");
            switch (i) {
            case 0: {
                Spinner sp = getTenseSpinner();
                if (sp != null) {
                    int idx = sp.getSelectedItemPosition();
                    // -1 means nothing is selected, as with an empty spinner; the method stops
                    // with both labels blank.
                    if (-1 == idx)
                        return;
                    // Maps the spinner position back to a tag by indexing the same set converted
                    // to an array, the same order init used to build the spinner items.
                    tags.set(i, groups.get(i).toArray(new String[0])[idx]);
                }
                break;
            }
            case 1:
                tags.set(i, getSelectedType());
                break;
            case 2:
                tags.set(i, getSelectedNumber());
                break;
            case 3:
                tags.set(i, getSelectedPerson());
                break;
            }
        }
        
        // No tasks for this combination, so both labels stay cleared.
        if (!mTasks.containsKey(tags)) {
            Log.v("LLK Grammar", "Example tab: no examples with selected tags");
            return;
        }
        List<Task> list = mTasks.get(tags);
        // An emptied list means every example for these tags has been shown; resetTasks replaces
        // the whole map with a fresh load, refilling every list and not just this one, so the list
        // must be fetched again from the new map.
        if (list.isEmpty()) {
            resetTasks();
            list = mTasks.get(tags);
        }
        if (list.isEmpty()) {
            Log.v("LLK Grammar", "Example tab: no examples with selected tags");
            return;
        }

        // Removing the drawn task from the list inside the map keeps it from coming back until the
        // next reset; e.g. with three tasks the user sees all three, in random order, before any
        // repeats.
        int idx = new Random().nextInt(list.size());
        Task task = list.get(idx);
        list.remove(idx);
        
        getTaskLabel().setText(task.getSource());
        getAnswerLabel().setText(task.getTranslated());
        getTaskLabel().setVisibility(View.VISIBLE);
        getAnswerLabel().setVisibility(View.VISIBLE);
        getNextButton().setVisibility(View.VISIBLE);
    }
    
    /**
     * Can be reached twice, from onActivityCreated and from the activity's loadTasks; the spinner
     * adapter, set only by initSpinner, serves as the done marker, so tags and radio states are
     * set up once per view.
     */
    public void init() {
        
        //If initialization has already been done abort
        if (getTenseSpinner().getAdapter() != null)
            return;
        
        // The task map must be filled before the controls, since setting them up ends in
        // showExample.
        resetTasks();
        
        // Init spinner and radio groups
        List<Set<String>> tags = Loader.getTags();
        for (int i = 0; i < tags.size(); i++) {
            String[] items = tags.get(i).toArray(new String[0]);
            switch (i) {
            case 0:
                initSpinner(R.id.spinnerTense, makeListItems(items));
                break;
            case 1:
                initTypeRadiogroup(items);
                break;
            case 2:
                // Group 2 holds numbers and group 3 persons; both are handled here because each
                // radio button stands for a number and person pair, so group 3 needs no case of
                // its own.
                String[] psItems = tags.get(i + 1).toArray(new String[0]);
                initNumPersonRadioGroup(items, psItems);
                break;
            }
        }
        
        // Selecting position 0 gives showExample a tense to read; a spinner with one entry or none
        // is hidden since there is no choice to make.
        if (0 != getTenseSpinner().getCount()) {
            getTenseSpinner().setSelection(0);
        }
        if (getTenseSpinner().getCount() <= 1) {
            getTenseSpinner().setVisibility(View.GONE);
        }
        showExample();
    }
    
    /**
     * The fragment itself is the selection listener, so each spinner change reaches
     * onItemSelected.
     */
    private ArrayAdapter<CharSequence> initSpinner(int id, String[] items) {
        ArrayAdapter<CharSequence> ad = new ArrayAdapter<CharSequence>(
                getActivity(),
                android.R.layout.simple_spinner_item, items);
        ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner sp = (Spinner) getView().findViewById(id);
        sp.setAdapter(ad);
        sp.setOnItemSelectedListener(this);
        return ad;
    }
    
    /**
     * Enables only the type buttons whose tag is among the loaded tags, then checks the first
     * enabled one. The check happens before the listeners are attached, so it triggers no
     * showExample; init shows the first example itself.
     */
    private void initTypeRadiogroup(String[] items) {
        int i, j;
        for (i = 0; i < items.length; i++)
            for (j = 0; j < typeRadio.length; j++)
                if (typeTag[j].equals(items[i])) {
                    RadioButton rb = getRadioButton(typeRadio[j]);
                    rb.setEnabled(true);
                }

        // Select first enabled radio button
        for (j = 0; j < typeRadio.length; j++) {
            RadioButton rb = getRadioButton(typeRadio[j]);
            if (rb.isEnabled()) {
                rb.setChecked(true);
                break;
            }
        }
        
        //Use same listener code for all radio buttons; only the newly checked one shows an example,
        //after unchecking the old one, which the radio group would do only after this listener
        CompoundButton.OnCheckedChangeListener listener = (buttonView, isChecked) -> {
            if (isChecked) {
                for (int k = 0; k < typeRadio.length; k++)
                    if (buttonView.getId() != typeRadio[k])
                        getRadioButton(typeRadio[k]).setChecked(false);
                showExample();
            }
        };
        
        for (j = 0; j < typeRadio.length; j++) {
            getRadioButton(typeRadio[j]).setOnCheckedChangeListener(listener);
        }
    }
    
    /**
     * Each radio id name is built from a person and a number, e.g. person "First" and number
     * "Plural" give "radioFirstPlural"; when no radio button has that name, getRadioButton returns
     * null and the pair is skipped.
     */
    void initNumPersonRadioGroup(String[] numbers, String[] persons) {
        int i, j;
        for (i = 0; i < numbers.length; i++) {
            for (j = 0; j < persons.length; j++) {
                String radioIdName = "radio" + persons[j] + numbers[i];
                int resId = getResources().getIdentifier(radioIdName, "id",
                        getActivity().getPackageName());
                RadioButton rb = getRadioButton(resId);
                if (rb != null) {
                    rb.setEnabled(true);
                }
            }
        }
        
        // Default choice: the first enabled button in npRadio order, set before listeners are
        // attached.
        for (j = 0; j < npRadio.length; j++) {
            RadioButton rb = getRadioButton(npRadio[j]);
            if (rb.isEnabled()) {
                rb.setChecked(true);
                break;
            }
        }
        
        //Use same listener for all radio buttons
        CompoundButton.OnCheckedChangeListener listener = (buttonView, isChecked) -> {
            // The six buttons are kept exclusive by hand: only other buttons that are checked get
            // unchecked, then one example is shown for the new choice.
            if (isChecked) {
                for (int idx = 0; idx < npRadio.length; idx++)
                    if (buttonView.getId() != npRadio[idx] &&
                    getRadioButton(npRadio[idx]).isChecked())
                        getRadioButton(npRadio[idx]).setChecked(false);
                showExample();
            }
        };
        
        for (int idx = 0; idx < npRadio.length; idx++) {
            getRadioButton(npRadio[idx]).setOnCheckedChangeListener(listener);
        }
    }
    
    /**
     * Builds a new map rather than clearing the old one and hands it to Loader.getLoadedTasks to
     * fill with tasks grouped by tag list.
     */
    void resetTasks() {
        mTasks = new HashMap<List<String>, List<Task>>();
        Loader.getLoadedTasks(mTasks);
    }
    
    /**
     * Returns the tag of the checked type button, or an empty string when none is checked.
     */
    String getSelectedType() {
        for (int k = 0; k < typeRadio.length; k++) {
            if (getRadioButton(typeRadio[k]).isChecked()) {
                return typeTag[k];
            }
        }
        return "";
    }
    
    /**
     * Reads the person half of the checked number and person button, e.g. radioThirdPlural gives
     * "Third"; empty when nothing is checked. getSelectedNumber reads the other half of the same
     * button.
     */
    String getSelectedPerson() {
        for (int idx = 0; idx < npRadio.length; idx++) {
            RadioButton rb = getRadioButton(npRadio[idx]);
            if (rb.isChecked()) {
                if (rb.getId() == R.id.radioFirstSingular ||
                    rb.getId() == R.id.radioFirstPlural)
                    return "First";
                if (rb.getId() == R.id.radioSecondSingular ||
                    rb.getId() == R.id.radioSecondPlural)
                    return "Second";
                if (rb.getId() == R.id.radioThirdSingular ||
                    rb.getId() == R.id.radioThirdPlural)
                    return "Third";
            }
        }
        return "";
    }
    
    String getSelectedNumber() {
        for (int idx = 0; idx < npRadio.length; idx++) {
            RadioButton rb = getRadioButton(npRadio[idx]);
            if (rb.isChecked()) {
                if (rb.getId() == R.id.radioFirstSingular ||
                    rb.getId() == R.id.radioSecondSingular ||
                    rb.getId() == R.id.radioThirdSingular)
                    return "Singular";

                if (rb.getId() == R.id.radioFirstPlural ||
                    rb.getId() == R.id.radioSecondPlural ||
                    rb.getId() == R.id.radioThirdPlural)
                    return "Plural";
            }
        }
        return "";
    }
}
