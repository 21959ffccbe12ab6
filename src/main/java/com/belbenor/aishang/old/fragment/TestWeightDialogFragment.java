/*
 * Shows a dialog for picking a weight in half-kilogram steps, a height in whole units, or a birth
 * year and month from which an age in years is worked out. The mode is the type string given to a
 * show overload, which also sets the range and default before the view exists. onCreateView runs
 * initView, which loads the stored year and month and then has initPicker build the matching
 * picker. The value-change and date listeners keep resultNum current, and submit passes type and
 * resultNum to the OnSendResult callback.
 */
package com.belbenor.aishang.old.fragment;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mAppointVenueCoach.AutoDatePicker;
import com.belbenor.aishang.mAppointVenueCoach.AutoNumberPicker;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Locale;

public class TestWeightDialogFragment
        extends DialogFragment
        implements NumberPicker.OnValueChangeListener, NumberPicker.OnScrollListener {

    /**
     * Both parameters are ignored, so the fragment keeps its field defaults (type "height", range
     * 80 to 200) until a show overload replaces them.
     */
    public static TestWeightDialogFragment newInstance(String param1, String param2) {
        TestWeightDialogFragment fragment = new TestWeightDialogFragment();
        return fragment;
    }

    public TestWeightDialogFragment() {
        // Required empty public constructor
    }
    //年月的存储
    private int yearStore=1995;
    /**
     * Holds the month as the DatePicker reports it, counting from 0. Together with yearStore it is
     * loaded from preferences in initView and saved on submit only in "data" mode.
     */
    private int monthStore=1;
    //默认值
    private String defaultValue="0";
    //选中的位置
    private int selectWeightPosition;
    //输入类型
    private String type="height";
    //最大值和最小值设置
    private int maxValue=200,minValue=80;

    private Calendar calendar;
    private View root;
    //各种控件
    private AutoDatePicker datePicker;
    private TextView title,cancle,submit;
    private AutoNumberPicker numberPicker;
    private String[] values;
    /**
     * The text handed to the callback: a weight label, a height, or an age in years, depending on
     * type.
     */
    private String resultNum="0";
    //回调接口
    private OnSendResult onSendResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCancelable(true);
        //设置样式
        setStyle(STYLE_NO_TITLE, R.style.Custom_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_test_weight_dialog, container, false);
        // initView reads views from root, so root must be assigned first.
        initView();
        return root;
    }

    private void initView() {
        title=(TextView)root.findViewById(R.id.title);
        numberPicker=(AutoNumberPicker)root.findViewById(R.id.numberPicker);
        datePicker=(AutoDatePicker)root.findViewById(R.id.myDatePicker);
        numberPicker.setOnValueChangedListener(this);
        numberPicker.setOnScrollListener(this);
        //设置存在本地中的值
        yearStore= (int) SharedPreferencesUtils.getParam(getActivity(),"year",1995);
        // The casts assume the stored values are ints. These loads run before initPicker, which
        // reads yearStore and monthStore when defaultValue is not "0".
        monthStore= (int) SharedPreferencesUtils.getParam(getActivity(),"month",1);
        //初始化datePicker显示
        setDataPicker();
        //初始化pickerView
        initPicker();
        //View初始化
        cancle=(TextView)root.findViewById(R.id.cancle);
        submit=(TextView)root.findViewById(R.id.submit);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback registered, submit neither sends nor dismisses, so the dialog
                // stays open.
                if (onSendResult!=null){
                    onSendResult.sendResult(type,resultNum);
                    //存储最新的年月
                    if (type.equals("data")){
                        // Saving the last picked year and month lets the next date dialog opened
                        // with a non-"0" default start from them.
                        SharedPreferencesUtils.setParam(getActivity(),"year",yearStore);
                        SharedPreferencesUtils.setParam(getActivity(),"month",monthStore);
                    }
                    dismiss();
                }
            }
        });
        // Blocking focus on the children keeps the pickers' inner text fields from taking focus,
        // so values change by scrolling.
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * 隐藏日期控件中的日
     */
    public static void hidePicker(DatePicker picker) {
        // From API 21 on, the framework "day" view is found by id and hidden. Before that, the
        // private spinner fields are read by reflection, and their names differ before Ice Cream
        // Sandwich.
        Class<? extends DatePicker> c = picker.getClass();
        Field fd = null;
        Field fm = null;
        Field fy = null;
        try {

            if (android.os.Build.VERSION.SDK_INT >= 21) {

                // From API 21 the day spinner is found by its framework id; if found it is hidden,
                // and reflection is not used.
                int daySpinnerId = Resources.getSystem().getIdentifier("day", "id", "android");

                // getIdentifier returns 0 when no such id exists, and then nothing is hidden.
                if (daySpinnerId != 0) {
                    View daySpinner = picker.findViewById(daySpinnerId);
                    if (daySpinner != null) {
                        daySpinner.setVisibility(View.GONE);
                        return;
                    }
                }
                // On API 21 and above the method always returns here and never uses reflection.
                return;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                fd = c.getDeclaredField("mDaySpinner");
                fm = c.getDeclaredField("mMonthSpinner");
                fy = c.getDeclaredField("mYearSpinner");
            } else {
                fd = c.getDeclaredField("mDayPicker");
                fm = c.getDeclaredField("mMonthPicker");
                fy = c.getDeclaredField("mYearPicker");
            }
            // The fields are private, so they must be made accessible before get.
            fd.setAccessible(true);
            fm.setAccessible(true);
            fy.setAccessible(true);
            View vd = (View) fd.get(picker);
            View vm = (View) fm.get(picker);
            View vy = (View) fy.get(picker);
            vd.setVisibility(View.GONE);
            vm.setVisibility(View.VISIBLE);
            vy.setVisibility(View.VISIBLE);

        } catch (NoSuchFieldException e) {
            // Reflection failures are only logged, and the picker is left as it was.
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void setDataPicker() {
        datePicker.updateView(false);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // In weight mode the picker value is an index into values. In height mode it is the height
        // itself. In "data" mode this listener does nothing, because the date picker has its own.
        if (type.equals("weight")){
            resultNum=values[newVal];
        }else if (type.equals("height")){
            resultNum=String.valueOf(newVal);
        }
    }

    @Override
    public void onScrollStateChange(NumberPicker view, int scrollState) {
        // Every scroll state is ignored.
        switch (scrollState) {
            case NumberPicker.OnScrollListener.SCROLL_STATE_FLING://Fling模式
                break;
            case NumberPicker.OnScrollListener.SCROLL_STATE_IDLE://Idle模式，说明滚动完了
               break;
            case NumberPicker.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://Touch Scroll模式，开始滚动
                break;
        }
    }

    /**
     * The configuration is stored before super.show because onCreateView, which runs later, builds
     * the picker from it. This overload keeps the current defaultValue.
     */
    public void show(FragmentManager manager, String tag, String type,int maxValue,int minValue) {
        this.maxValue=maxValue;
        this.minValue=minValue;
        this.type=type;
        super.show(manager, tag);
    }

    public void show(FragmentManager manager, String tag, String type,int maxValue,int minValue,String defaultValue) {
        this.maxValue=maxValue;
        this.minValue=minValue;
        this.type=type;
        this.defaultValue=defaultValue;
        super.show(manager, tag);
    }
    //初始化Picker
    private void initPicker() {
        if (type.equals("weight")){
            datePicker.setVisibility(View.GONE);
            numberPicker.setVisibility(View.VISIBLE);
            // Each whole unit gets two entries, plus one for maxValue. For example, min 80 and max
            // 82 give length 5: "80", "80.5", "81", "81.5", "82".
            int length=(maxValue-minValue)*2+1;
            values = new String[length];
            for(int i = 0; i<length; i++) {
                if (i%2==0){
                    values[i]= String.valueOf(minValue+i/2);
                }else {
                    // The 0.5f float formats as "80.5", while even slots hold integer strings such
                    // as "80".
                    values[i]= String.valueOf((minValue+i/2+0.5f));
                }
                //判断默认值
                if (!defaultValue.equals("0")){
                    // The match is by exact string, so a whole default must be written like "60",
                    // not "60.0". If nothing matches, selectWeightPosition keeps its previous
                    // value (0 on a new fragment). Without a default, "60" is chosen if it lies in
                    // range.
                    if (values[i].equals(defaultValue)){
                        selectWeightPosition=i;
                    }
                }else {
                    if (values[i].equals("60")){
                        selectWeightPosition=i;
                    }
                }
            }
            numberPicker.setDisplayedValues(values);
            numberPicker.setMinValue(0);
            // Minimum 0 and maximum length-1 map picker values one-to-one onto the values array.
            numberPicker.setMaxValue(values.length-1);
            numberPicker.setValue(selectWeightPosition);
            // Presetting the result means submitting without scrolling sends the preselected
            // entry.
            resultNum=values[selectWeightPosition];
            title.setText("选择体重/kg");
        }else if (type.equals("height")){
            numberPicker.updatePicker();
            datePicker.setVisibility(View.GONE);
            numberPicker.setVisibility(View.VISIBLE);
            numberPicker.setMaxValue(maxValue);
            numberPicker.setMinValue(minValue);
            int value = 170;
            if (!defaultValue.equals("0")){
                // A default that is not numeric makes Integer.valueOf throw NumberFormatException.
                value=Integer.valueOf(defaultValue);
            }
            resultNum=String.valueOf(value);
            numberPicker.setValue(value);
            title.setText("选择身高/cm");
        }else if (type.equals("data")){
            calendar = Calendar.getInstance(Locale.CHINA);
            resultNum="2";
            datePicker.setVisibility(View.VISIBLE);
            numberPicker.setVisibility(View.GONE);
            title.setText("选择出生日期");
            final int yearNow = calendar.get(Calendar.YEAR);
            final int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DATE);
            //判断所选日期是默认日期还是本地存储的值
            int yearSet=0;
            int monthSet=0;
            // A non-"0" default means start from the stored year and month. Otherwise the start is
            // January 1995, since Calendar months count from 0.
            if (!defaultValue.equals("0")){
                yearSet= yearStore;
                monthSet=monthStore;
            }else {
                calendar.set(Calendar.YEAR,1995);
                calendar.set(Calendar.MONTH,0);
                yearSet=calendar.get(Calendar.YEAR);
                monthSet=calendar.get(Calendar.MONTH);
            }
            //计算年龄
            if (monthSet<=month){
                // If the birth month index is at or before the current one, the birthday has
                // passed this year. For example, with yearNow minus yearSet equal to 30, a birth
                // month of 6 and a current month of 4, the result is 29.
                resultNum=String.valueOf(yearNow-yearSet);
            }else if (monthSet>month){
                resultNum=String.valueOf(yearNow-yearSet-1);
            }
            // The day shown is today's day of the month. The listener repeats the age rule and
            // records the selection, which is persisted only on submit.
            datePicker.init(yearSet,monthSet,day ,new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    if (monthOfYear<=month){
                        resultNum=String.valueOf(yearNow-year);
                    }else if (monthOfYear>month){
                        resultNum=String.valueOf(yearNow-year-1);
                    }
                    monthStore=monthOfYear;
                    yearStore=year;
                }
            });
        }
    }

    public void setOnSendResult(OnSendResult sendRemark) {
        onSendResult = sendRemark;
    }

    //回调接口
    public interface OnSendResult {
        /**
         * type is the mode string given to show, and number is resultNum.
         */
        void sendResult(String type, String number);
    }

}
