/*
 * A dialog for choosing a date from one wheel and a time from a second wheel whose choices depend
 * on the date. Callers pass the date labels and a per-date array of time labels through
 * show(manager, tag, datas, times). onCreateView then sizes the window, and initView fills both
 * wheels. onValueChange tracks the two selected indices and rebuilds the time wheel whenever the
 * date changes. The submit button hands both indices to the OnSendResult listener and dismisses.
 * The arrays and indices are kept in the saved-state bundle so a recreated dialog shows the same
 * choices.
 */
package com.belbenor.aishang.old.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.DeviceUtil;

public class DataTimeFragment extends DialogFragment implements NumberPicker.OnValueChangeListener
{

    private View root;
    private TextView title;
    private NumberPicker numberPickerDate;
    private NumberPicker numberPickerTime;
    private TextView cancle;
    private TextView submit;
    /**
     * datas[i] labels date i, and times[i] holds the time labels for that date, so times needs a
     * row for every date and each row needs at least one entry, since length - 1 becomes the
     * picker's max value.
     */
    private String[] datas;

    private String[][] times;
    
    /**
     * Indices into datas and times[selectDatePosition]; the listener receives these positions, not
     * the labels, so the caller maps them back into its own arrays.
     */
    private int selectDatePosition = 0;
    private int selectTimePosition = 0;

    public DataTimeFragment()
    {
        // Required empty public constructor
    }


    /**
     * Returns a fresh dialog with no arguments; the picker data arrives later through
     * show(manager, tag, datas, times).
     */
    public static DataTimeFragment newInstance(String param1, String param2)
    {
        DataTimeFragment fragment = new DataTimeFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setStyle(STYLE_NO_TITLE, 0);
        // After recreation, show(..., datas, times) is not called again, so the arrays come back
        // from the bundle here; without them initPicker would read null.
        if (savedInstanceState != null)
        {
            datas = savedInstanceState.getStringArray("datas");
            times = (String[][]) savedInstanceState.getSerializable("times");
            selectDatePosition = savedInstanceState.getInt("selectDatePosition", 0);
            selectTimePosition = savedInstanceState.getInt("selectTimePosition", 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The keys must match those read in onCreate; times goes in as a Serializable because
        // Bundle has no putter for a two-dimensional String array.
        outState.putStringArray("datas", datas);
        outState.putSerializable("times", times);
        outState.putInt("selectDatePosition", selectDatePosition);
        outState.putInt("selectTimePosition", selectTimePosition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Window window = getDialog().getWindow();
        // The content view is given only so the inflated root gets layout params; attachToRoot is
        // false because the view is returned for the dialog to add.
        root = inflater.inflate(R.layout.fragment_data_timet_dialog, (ViewGroup) window.findViewById(android.R.id.content), false);
        // A fully transparent background, so only the layout's own drawing is visible around its
        // edges.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams wl = window.getAttributes();
        // Width is the screen width less 100dp; on a 1080px-wide screen where 100dp is 300px, the
        // dialog is 780px wide. The height stays what the window already had.
        wl.width = dm.widthPixels - DeviceUtil.dp2px(getActivity(), 100);
        wl.height = getDialog().getWindow().getAttributes().height;
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);
        initView();
        return root;
    }


    /**
     * Implemented by the caller and set through setOnSendResult before the user presses submit.
     */
    public static interface OnSendResult
    {
        public void sendResult(int selectDatePosition, int selectTimePosition);
    }

    private void initView()
    {

        title = (TextView) root.findViewById(R.id.title);
        numberPickerDate = (NumberPicker) root.findViewById(R.id.numberPickerDate);
        numberPickerTime = (NumberPicker) root.findViewById(R.id.numberPickerTime);
        // Both pickers share this fragment as their listener, and onValueChange tells them apart
        // by view id.
        numberPickerDate.setOnValueChangedListener(this);
        numberPickerTime.setOnValueChangedListener(this);
        // initPicker reads datas and times, so they must already be set by show(..., datas, times)
        // or restored in onCreate.
        initPicker();

        cancle = (TextView) root.findViewById(R.id.cancle);
        submit = (TextView) root.findViewById(R.id.submit);
        cancle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

        submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With no listener set, submit does nothing and the dialog stays open, while
                // cancle always dismisses.
                if (onSendResult != null)
                {
                    onSendResult.sendResult(selectDatePosition,selectTimePosition);
                    dismiss();
                }
            }
        });
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal)
    {
        // A new date can have a different number of times, so the time wheel is rebuilt and its
        // selection reset to the first entry.
        if (picker.getId() == R.id.numberPickerDate)
        {
            selectDatePosition = newVal;
            selectTimePosition = 0;
            String[] time = times[selectDatePosition];
            // The old labels are cleared first so the picker never pairs the new range with the
            // previous date's label array while min and max change.
            numberPickerTime.setDisplayedValues(null);
            numberPickerTime.setValue(0);
            numberPickerTime.setMinValue(0);
            numberPickerTime.setMaxValue(time.length - 1);
            numberPickerTime.setDisplayedValues(time);

        } else
        {
            // Only the time index moves here; the date index keeps its value.
            selectTimePosition = newVal;
        }
    }

    private void initPicker()
    {
        numberPickerDate.setDisplayedValues(datas);
        numberPickerDate.setMinValue(0);
        numberPickerDate.setMaxValue(datas.length - 1);
        // setValue comes after setMinValue and setMaxValue because NumberPicker clamps the value
        // to its current range, which would force a restored index back to 0.
        numberPickerDate.setValue(selectDatePosition);

        numberPickerTime.setDisplayedValues(times[selectDatePosition]);
        numberPickerTime.setMinValue(0);
        numberPickerTime.setMaxValue(times[selectDatePosition].length-1);
        numberPickerTime.setValue(selectTimePosition);

        // Without wrapping, the first and last entries are hard ends rather than neighbours.
        numberPickerDate.setWrapSelectorWheel(false);
        numberPickerTime.setWrapSelectorWheel(false);

        setNumberPickerDivider(numberPickerDate);
        setNumberPickerDivider(numberPickerTime);
        // Blocking descendant focus keeps the pickers' inner text fields from taking focus and
        // opening the keyboard.
        numberPickerTime.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numberPickerDate.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * Uses reflection to find NumberPicker's private mSelectionDividerHeight field and sets it to
     * 1 pixel. If no field has that name, nothing changes. If access fails, the stack trace is
     * printed and the default divider stays.
     */
    private void setNumberPickerDivider(NumberPicker numberPicker)
    {
        java.lang.reflect.Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (java.lang.reflect.Field pf : pickerFields)
        {
            if (pf.getName().equals("mSelectionDividerHeight"))
            {
                pf.setAccessible(true);
                try
                {
                    pf.set(numberPicker, 1);
                } catch (IllegalAccessException e)
                {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    private OnSendResult onSendResult;

    public void setOnSendResult(OnSendResult sendRemark)
    {
        this.onSendResult = sendRemark;
    }

    /**
     * Stores the picker data before showing, because initPicker reads it when the view is created.
     * A recreated fragment gets these fields back from its saved state.
     */
    public void show(FragmentManager manager, String tag, String[] datas,  String[][] times)
    {
        this.datas = datas;
        this.times = times;
        show(manager, tag);
    }
}
