/*
 * Builds Android input views for the checkout fields described by CheckoutField.Item, picking a
 * widget by item.type and wiring each one to write its current value, as a string, into the static
 * mDataCollection under the item id. Required items are wrapped by setRequired next to a red
 * asterisk before they are returned. Country and state items work together through static fields:
 * building a state item keeps its text field and spinner, and a later country selection shows one
 * of them and fills the spinner with that country's states from mCountry. mCountry must be set
 * before any country item is built.
 */
package com.drarelin.woocommerce.Utils;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.drarelin.api.models.CheckoutField;
import com.drarelin.api.models.Country;
import com.drarelin.woocommerce.Adapters.CountryAdapter;
import com.drarelin.woocommerce.Adapters.StateAdapter;
import com.drarelin.woocommerce.R;
import com.rengwuxian.materialedittext.MaterialEditText;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class FieldGenerator {
    Context context;
    /**
     * Shared by every view built here and keyed by item id; each listener overwrites its key with
     * the latest value, and nothing in this class ever clears the map, so entries last across
     * calls to getField.
     */
    public static HashMap<String, String> mDataCollection = new HashMap<>();
    /**
     * Read by the country case both to fill the spinner and, on each selection, to look up the
     * chosen country's states by the same position.
     */
    public static Country.Response mCountry;
    /**
     * Set while building "state" items and read later by the country spinner callback. ET_StateB
     * and ET_StateS keep the billing and the other state text field apart.
     */
    static MaterialSpinner stateSpinnerB;
    /**
     * Holds the text field of the state item built most recently; each state item replaces it and
     * then copies it into ET_StateB or ET_StateS.
     */
    static MaterialEditText ET_State;
    static MaterialSpinner stateSpinnerS;
    static View ET_StateB, ET_StateS;
    /**
     * Rebuilt on every country selection from that country's state list, then attached to the
     * matching state spinner if that spinner exists.
     */
    static StateAdapter SAdapterB, SAdapterS;
    /**
     * Default value of whichever state item was built last; the billing and the other country
     * callback both preselect it, so with two state items the later default is used for both
     * spinners.
     */
    static String stateId;


    public FieldGenerator(Context context) {
        this.context = context;
    }

    /**
     * Returns one view per item, or two for a state item (text field, then spinner), each wrapped
     * when the item is required; any type not matched below falls to the default text field, so
     * the list is never empty.
     */
    public static ArrayList<View> getField(Context c, final CheckoutField.Item item) {
        final ArrayList<View> viewList = new ArrayList<>();
        switch (item.type)
        {
            case "text": {
                final MaterialEditText field = new MaterialEditText(c);
                field.setTag(item.id);
                field.setHint(item.label);
                field.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
                field.setPrimaryColor(c.getResources().getColor(R.color.AccentColor));
                // Puts the full current text under the view's tag on each change; the editing flag
                // only skips a call that arrives while the put is still running.
                field.addTextChangedListener(new TextWatcher() {
                    boolean editing = false;
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if(!editing){
                            editing = true;
                            mDataCollection.put(field.getTag().toString(),s.toString());
                            editing = false;
                        }
                    }
                });
                // The default is set after the watcher is attached, so it is written into
                // mDataCollection at once and a field the user never touches still has its value.
                field.setText(item.default_value);
                // A required field reaches viewList only inside the wrapper built by setRequired,
                // never on its own; the same branch recurs in every case below.
                if (item.required)
                    setRequired(field, c, viewList);
                else
                {
                    Log.e("FG","inside not required field");
                    viewList.add(field);
                }
                break;
            }
            // A heading is a plain label with no listener, so it never adds anything to
            // mDataCollection.
            case "heading": {
                final TextView field = new TextView(c);
                field.setTag(item.id);
                field.setText(item.label);
                viewList.add(field);
                break;
            }
            case "date": {
                final MaterialEditText field = new MaterialEditText(c);
                field.setTag(item.id);
                field.setHint(item.label);
                // With no input type the soft keyboard does not open, so the only way to set a
                // value is through the picker.
                field.setInputType(InputType.TYPE_NULL);
                field.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Reacting only to ACTION_DOWN opens one dialog per press rather than one
                        // for each move or up event.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            Calendar now = Calendar.getInstance();
                            DatePickerDialog datePick = new DatePickerDialog(c, new DatePickerDialog.OnDateSetListener() {
                                public void onDateSet(DatePicker dp, int year, int monthOfYear, int dayOfMonth) {
                                    // Month is zero-based, so it is shifted by one and nothing is
                                    // padded: dayOfMonth 5 with monthOfYear 2 gives "5-3-"
                                    // followed by the year.
                                    field.setText((dayOfMonth) + "-" + (monthOfYear + 1) + "-" + (year));
                                    mDataCollection.put(field.getTag().toString(), (dayOfMonth) + "-" + (monthOfYear + 1) + "-" + (year));
                                }
                            }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                            // The minimum is the current moment, so days before today can't be
                            // picked.
                            datePick.getDatePicker().setMinDate(now.getTime().getTime());
                            if (!datePick.isShowing())
                                datePick.show();
                        }
                        // Returning false leaves the touch to the view's normal handling, so focus
                        // and other listeners still see it.
                        return false;
                    }
                });
                if (item.required)
                    setRequired(field, c, viewList);
                else
                {
                    Log.e("FG","inside not required field");
                    viewList.add(field);
                }
                break;
            }
            // Picks a date, then a time from a second dialog opened from the date callback; the
            // field and the map change only after both are chosen, and cancelling the time dialog
            // leaves them unchanged.
            case "dateTime": {
                final MaterialEditText field = new MaterialEditText(c);
                field.setTag(item.id);
                field.setHint(item.label);
                field.setInputType(InputType.TYPE_NULL);
                field.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            Calendar now = Calendar.getInstance();
                            DatePickerDialog datePick = new DatePickerDialog(c, new DatePickerDialog.OnDateSetListener() {
                                public void onDateSet(DatePicker dp, int year, int monthOfYear, int dayOfMonth) {
                                    String da;
                                    String dayF = "" + dayOfMonth;
                                    if(dayOfMonth<10)
                                        dayF = "0"+dayOfMonth;
                                    // Day is padded to two digits and the month is spelled out
                                    // with the default locale's names, e.g. dayOfMonth 7,
                                    // monthOfYear 0 gives "07 January, " plus the year in an
                                    // English locale.
                                    da = dayF+ " "+new DateFormatSymbols().getMonths()[monthOfYear]+", "+year;
                                    Log.e("tag","inside date selected da ="+da);
                                    // The time dialog starts at the hour and minute the field was
                                    // touched and is set to 12-hour display by the false flag.
                                    TimePickerDialog timePickerDialog = new TimePickerDialog(c, new TimePickerDialog.OnTimeSetListener() {
                                        @Override
                                        public void onTimeSet(TimePicker timePicker, int i, int i1) {
                                            Log.e("tag"," before on time set i = "+i+" i1 = "+i1);
                                            String amPm = "";
                                            // convert to 12-hour clock
                                            if (i >= 12) {
                                                // Examples: hour 0 becomes 12 AM, 11 stays 11 AM, 12
                                                // stays 12 PM, 15 becomes 3 PM.
                                                if (i != 12) {
                                                    i -= 12;
                                                }
                                                amPm = "PM";
                                            } else {
                                                if (i == 0) {
                                                    i = 12;
                                                }
                                                amPm = "AM";
                                            }

                                            // Hour and minute are padded after the conversion, so
                                            // hour 15 with minute 5 gives "03:05".
                                            String hour = ""+i;
                                            String min = ""+i1;
                                            if(i<10)
                                                hour = "0"+i;
                                            if(i1<10)
                                                min = "0"+i1;

                                            String timeString = hour+":"+min +" "+amPm;
                                            Log.e("tag","timeString = "+timeString);
                                            // Date and time are joined by two spaces, e.g. "07
                                            // January, " plus the year, then "  03:05 PM"; the
                                            // same string is shown and stored.
                                            String finDateTime = da+"  "+timeString;
                                            field.setText(finDateTime);
                                            mDataCollection.put(field.getTag().toString(), finDateTime);
                                            Log.e("tag","after on time set i = "+i+" i1 = "+i1);
                                            Log.e("tag","the final string got is = "+finDateTime);
                                        }
                                    }, now.getTime().getHours(), now.getTime().getMinutes(), false);

                                    if (!timePickerDialog.isShowing())
                                        timePickerDialog.show();
                                }
                            }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                            datePick.getDatePicker().setMinDate(now.getTime().getTime());
                            if (!datePick.isShowing())
                                datePick.show();
                        }
                        return false;
                    }
                });
                if (item.required)
                    setRequired(field, c, viewList);
                else
                {
                    Log.e("FG","inside not required field");
                    viewList.add(field);
                }
                break;
            }
            case "select":
            // multiselect builds the same single-choice spinner as select, so at most one option
            // is ever stored for it.
            case "multiselect": {
                final MaterialSpinner field = new MaterialSpinner(c);
                field.setTag(item.id);
                field.setFloatingLabelText(item.label);
                field.setHint(item.label);
                field.setBaseColor(c.getResources().getColor(R.color.AccentColor));
                final CountryAdapter CAdapter = new CountryAdapter(c, item.options);
                field.setAdapter(CAdapter);
                // The preselected row is the adapter's position for the default value plus one.
                field.setSelection(CAdapter.getPosition(item.default_value) + 1);
                field.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View mview, int i, long l) {
                        // Stores the adapter's item at the reported position, overwriting any
                        // earlier choice for this id.
                        mDataCollection.put(field.getTag().toString(), CAdapter.getItem(i));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
                if (item.required)
                    setRequired(field, c, viewList);
                else
                {
                    Log.e("FG","inside not required field");
                    viewList.add(field);
                }

                break;
            }
            case "country": {
                final MaterialSpinner field = new MaterialSpinner(c);
                field.setTag(item.id);
                field.setFloatingLabelText(item.label);
                field.setHint(item.label);
                field.setBaseColor(c.getResources().getColor(R.color.AccentColor));
                // Precondition: mCountry must already be assigned, as its country list is read
                // here and again on every selection.
                final CountryAdapter countryAdapter = new CountryAdapter(c, mCountry.countries);
                field.setAdapter(countryAdapter);
                field.setSelection(countryAdapter.getPosition(item.default_value) + 1);
                field.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View mview, int i, long l) {
                        // The country is stored first, then the id decides which state pair to
                        // update: billing_country drives the B views and any other country id
                        // drives the S views.
                        mDataCollection.put(field.getTag().toString(), countryAdapter.getItem(i));
                        if(item.id.equals("billing_country")){
                            // Only non-negative positions are used to index mCountry.countries;
                            // any other value leaves the state views as they are.
                            if (i > -1) {
                                // A country with states swaps the free-text state field for a
                                // spinner preselected with stateId. A country without states does
                                // the reverse, with the billing state text field.
                                if (mCountry.countries.get(i).states.size() > 0) {
                                    if (ET_StateB != null)
                                        ET_StateB.setVisibility(View.GONE);
                                    // The adapter is rebuilt even when no billing state spinner
                                    // exists yet; it is only attached once that spinner has been
                                    // created.
                                    SAdapterB = new StateAdapter(c, mCountry.countries.get(i).states);
                                    if (stateSpinnerB != null) {
                                        stateSpinnerB.setVisibility(View.VISIBLE);
                                        stateSpinnerB.setAdapter(SAdapterB);
                                        // stateId is looked up in the new list, so the preselected
                                        // state comes from the last state item built, not from
                                        // this country item.
                                        stateSpinnerB.setSelection(SAdapterB.getPosition(stateId) + 1);


                                    }
                                } else {
                                    if (stateSpinnerB != null)
                                        stateSpinnerB.setVisibility(View.GONE);
                                    if (ET_StateB != null)
                                        ET_StateB.setVisibility(View.VISIBLE);
                                }
                            }
                        }else{
                            if (i > -1) {

                                // Same swap as the billing branch, applied to the S views and
                                // SAdapterS.
                                if (mCountry.countries.get(i).states.size() > 0) {
                                    if (ET_StateS != null)
                                        ET_StateS.setVisibility(View.GONE);
                                    SAdapterS = new StateAdapter(c, mCountry.countries.get(i).states);
                                    if (stateSpinnerS != null) {
                                        stateSpinnerS.setVisibility(View.VISIBLE);
                                        stateSpinnerS.setAdapter(SAdapterS);
                                        stateSpinnerS.setSelection(SAdapterS.getPosition(stateId) + 1);


                                    }
                                } else {
                                    if (stateSpinnerS != null)
                                        stateSpinnerS.setVisibility(View.GONE);
                                    if (ET_StateS != null)
                                        ET_StateS.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
                if (item.required)
                    setRequired(field, c, viewList);
                else
                {
                    Log.e("FG","inside not required field");
                    viewList.add(field);
                }

                break;
            }
            case "state":
                // A state item yields two views, this text field and a spinner, both tagged
                // item.id. They write the same key, so whichever changed last wins. The country
                // callback decides which one is visible.
                ET_State = new MaterialEditText(c);
                ET_State.setTag(item.id);
                ET_State.setHint(item.label);
                ET_State.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
                ET_State.setPrimaryColor(c.getResources().getColor(R.color.AccentColor));
                ET_State.addTextChangedListener(new TextWatcher() {
                    boolean editing = false;

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (!editing) {
                            editing = true;
                            // item.id is used directly here instead of the view's tag; both hold
                            // the same id, so the key matches the spinner's.
                            mDataCollection.put(item.id, s.toString());
                            editing = false;
                        }
                    }
                });
                // Set after the watcher so the default state text reaches mDataCollection even if
                // the country callback later hides this field.
                ET_State.setText(item.default_value);
                if (item.required)
                    setRequired(ET_State, c, viewList);
                else
                {
                    Log.e("FG","inside not required field");
                    viewList.add(ET_State);
                }

                // Only the id billing_state feeds the B views; every other state id replaces the S
                // views, so a third state item would take over the S pair.
                if(item.id.equals("billing_state")){
                    ET_StateB = ET_State;

                    stateSpinnerB = new MaterialSpinner(c);
                    stateSpinnerB.setTag(item.id);
                    stateSpinnerB.setFloatingLabelText(item.label);
                    stateSpinnerB.setHint(item.label);
                    stateSpinnerB.setBaseColor(c.getResources().getColor(R.color.AccentColor));
                    // Set from this item's default each time, replacing any value from an earlier
                    // state item.
                    stateId = item.default_value;

                    // The spinner has no adapter yet; it gets one only when a country selection
                    // lists states for it.
                    stateSpinnerB.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View mview, int i, long l) {
                            // Stores the selected item's text under the same key the text field
                            // writes.
                            mDataCollection.put(item.id, adapterView.getSelectedItem().toString());
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                    if (item.required)
                        setRequired(stateSpinnerB, c, viewList);
                    else
                    {
                        Log.e("FG","inside not required field");
                        viewList.add(stateSpinnerB);
                    }

                }else{
                    // The non-billing text field and spinner are kept so the non-billing country
                    // callback can swap them.
                    ET_StateS = ET_State;

                    stateSpinnerS = new MaterialSpinner(c);
                    stateSpinnerS.setTag(item.id);
                    stateSpinnerS.setFloatingLabelText(item.label);
                    stateSpinnerS.setHint(item.label);
                    stateSpinnerS.setBaseColor(c.getResources().getColor(R.color.AccentColor));
                    // Overwrites stateId, so this default is what both country callbacks preselect
                    // from here on.
                    stateId = item.default_value;
                    stateSpinnerS.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View mview, int i, long l) {
                            mDataCollection.put(item.id, adapterView.getSelectedItem().toString());
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                    if (item.required)
                        setRequired(stateSpinnerS, c, viewList);
                    else
                    {
                        Log.e("FG","inside not required field");
                        viewList.add(stateSpinnerS);
                    }

                }
                break;
            case "email": {
                final MaterialEditText field = new MaterialEditText(c);
                field.setTag(item.id);
                field.setHint(item.label);
                field.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
                field.setPrimaryColor(c.getResources().getColor(R.color.AccentColor));
                field.addTextChangedListener(new TextWatcher() {
                    boolean editing = false;
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if(!editing){
                            editing = true;
                            mDataCollection.put(field.getTag().toString(),s.toString());
                            editing = false;
                        }
                    }
                });
                field.setText(item.default_value);
                if (item.required)
                    setRequired(field, c, viewList);
                else
                {
                    Log.e("FG","inside not required field");
                    viewList.add(field);
                }
                break;
            }
            case "tel": {
                final MaterialEditText field = new MaterialEditText(c);
                field.setTag(item.id);
                field.setHint(item.label);
                field.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
                field.setPrimaryColor(c.getResources().getColor(R.color.AccentColor));
                field.addTextChangedListener(new TextWatcher() {
                    boolean editing = false;
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if(!editing){
                            editing = true;
                            mDataCollection.put(field.getTag().toString(),s.toString());
                            editing = false;
                        }
                    }
                });
                field.setText(item.default_value);
                if (item.required)
                    setRequired(field, c, viewList);
                else
                {
                    Log.e("FG","inside not required field");
                    viewList.add(field);
                }
                break;
            }
            case "checkbox": {
                final CheckBox field = new CheckBox(c);
                field.setTag(item.id);
                field.setText(item.label);
                // The value is written only on click, as "true" or "false"; until the first click
                // nothing is stored and item.default_value is not used.
                field.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(field.isChecked()){
                            mDataCollection.put(field.getTag().toString(),Boolean.toString(true));
                        }else{
                            mDataCollection.put(field.getTag().toString(),Boolean.toString(false));
                        }
                    }
                });
                if (item.required)
                    setRequired(field, c, viewList);
                else
                {
                    Log.e("FG","inside not required field");
                    viewList.add(field);
                }

                break;
            }
            case "textarea": {
                final MaterialEditText field = new MaterialEditText(c);
                field.setTag(item.id);
                field.setHint(item.label);
                field.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
                field.setPrimaryColor(c.getResources().getColor(R.color.AccentColor));
                field.addTextChangedListener(new TextWatcher() {
                    boolean editing = false;
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if(!editing){
                            editing = true;
                            mDataCollection.put(field.getTag().toString(),s.toString());
                            editing = false;
                        }
                    }
                });
                field.setText(item.default_value);
                if (item.required)
                    setRequired(field, c, viewList);
                else
                {
                    Log.e("FG","inside not required field");
                    viewList.add(field);
                }
                break;
            }
            // Unknown types get a text field like "text", but without a floating label or accent
            // colour.
            default: {
                final MaterialEditText field = new MaterialEditText(c);
                field.setTag(item.id);
                field.setHint(item.label);
                field.addTextChangedListener(new TextWatcher() {
                    boolean editing = false;

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if(!editing){
                            editing = true;
                            mDataCollection.put(field.getTag().toString(),s.toString());
                            editing = false;
                        }
                    }
                });
                field.setText(item.default_value);
                if (item.required)
                    setRequired(field, c, viewList);
                else
                {
                    Log.e("FG","inside not required field");
                    viewList.add(field);
                }
                break;
            }
        }

        return viewList;
    }

    /**
     * Wraps the view in a horizontal row with a red asterisk after it and adds only the row to
     * viewList, so callers get the wrapper in place of the field.
     */
    public static void setRequired(View view, Context c, ArrayList<View> viewList) {
        Log.e("FG","inside required field");
        LinearLayout linearLayout = new LinearLayout(c);
        LinearLayout.LayoutParams Llayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(Llayout);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView tvReq = new TextView(c);
        tvReq.setText("  *");

        // Both children use MATCH_PARENT width, so LinearLayout splits the negative leftover by
        // weight: in a 400 px row the field gets 400 − 400×0.1/4 = 390 px and the asterisk 400 −
        // 400×3.9/4 = 10 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 3.9f);
        params.gravity = Gravity.TOP;
        tvReq.setLayoutParams(params);
        // Replaces any layout params the view had, since it now sits in a LinearLayout and its
        // weight must apply there.
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.1f));

        tvReq.setTextColor(c.getResources().getColor(R.color.holo_red_dark));

        // The field is added before the asterisk, which keeps the asterisk on its right.
        linearLayout.addView(view);
        linearLayout.addView(tvReq);
        viewList.add(linearLayout);

    }

}
