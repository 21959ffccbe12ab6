/*
 * Shows a full-width bottom dialog of three cascading NumberPickers. loadRegions parses the
 * built-in text once into static arrays. show can preselect names by looking them up there,
 * initView fills the pickers from the current positions, and onValueChange rebuilds the lower
 * pickers when a higher one moves. The three position fields are the only selection state, and
 * submit reads names through them, so they must always be valid indices.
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

/**
 * Dialog with three linked pickers, province, city and district. The picked names go to
 * OnSendResult on submit. The regions are a built-in list: every province-level region with its
 * main cities and their districts.
 */
public class SelectCityFragment extends DialogFragment implements NumberPicker.OnValueChangeListener {

    /**
     * Provinces split by '#'; a province is "name|cities", cities split by ';', a city is
     * "name:districts", districts split by ','.
     */
    private static final String REGIONS = "北京|北京市:东城区,西城区,朝阳区,丰台区,石景山区,海淀区,门头沟区,房山区,通州区,顺义区,昌平区,大兴区,怀柔区,平谷区,密云区,延庆区"
            + "#天津|天津市:和平区,河东区,河西区,南开区,河北区,红桥区,东丽区,西青区,津南区,北辰区,武清区,宝坻区,滨海新区,宁河区,静海区,蓟州区"
            + "#上海|上海市:黄浦区,徐汇区,长宁区,静安区,普陀区,虹口区,杨浦区,闵行区,宝山区,嘉定区,浦东新区,金山区,松江区,青浦区,奉贤区,崇明区"
            + "#重庆|重庆市:渝中区,江北区,南岸区,九龙坡区,沙坪坝区,大渡口区,渝北区,巴南区,北碚区,万州区,涪陵区,黔江区,长寿区,江津区,合川区,永川区,南川区"
            + "#河北|石家庄市:长安区,桥西区,新华区,裕华区,井陉矿区,藁城区,鹿泉区,栾城区;唐山市:路南区,路北区,古冶区,开平区,丰南区,丰润区,曹妃甸区;保定市:竞秀区,莲池区,满城区,清苑区,徐水区"
            + "#山西|太原市:小店区,迎泽区,杏花岭区,尖草坪区,万柏林区,晋源区;大同市:平城区,云冈区,新荣区,云州区"
            + "#内蒙古|呼和浩特市:新城区,回民区,玉泉区,赛罕区;包头市:昆都仑区,青山区,东河区,九原区,石拐区"
            + "#辽宁|沈阳市:和平区,沈河区,大东区,皇姑区,铁西区,苏家屯区,浑南区,沈北新区,于洪区;大连市:中山区,西岗区,沙河口区,甘井子区,旅顺口区,金州区"
            + "#吉林|长春市:南关区,宽城区,朝阳区,二道区,绿园区,双阳区,九台区;吉林市:昌邑区,龙潭区,船营区,丰满区"
            + "#黑龙江|哈尔滨市:道里区,南岗区,道外区,平房区,松北区,香坊区,呼兰区,阿城区,双城区"
            + "#江苏|南京市:玄武区,秦淮区,建邺区,鼓楼区,浦口区,栖霞区,雨花台区,江宁区,六合区,溧水区,高淳区;苏州市:姑苏区,虎丘区,吴中区,相城区,吴江区;无锡市:梁溪区,锡山区,惠山区,滨湖区,新吴区"
            + "#浙江|杭州市:上城区,拱墅区,西湖区,滨江区,萧山区,余杭区,富阳区,临安区;宁波市:海曙区,江北区,北仑区,镇海区,鄞州区,奉化区"
            + "#安徽|合肥市:瑶海区,庐阳区,蜀山区,包河区"
            + "#福建|福州市:鼓楼区,台江区,仓山区,马尾区,晋安区,长乐区;厦门市:思明区,海沧区,湖里区,集美区,同安区,翔安区"
            + "#江西|南昌市:东湖区,西湖区,青云谱区,青山湖区,新建区"
            + "#山东|济南市:历下区,市中区,槐荫区,天桥区,历城区,长清区,章丘区;青岛市:市南区,市北区,黄岛区,崂山区,李沧区,城阳区,即墨区"
            + "#河南|郑州市:中原区,二七区,管城回族区,金水区,上街区,惠济区;洛阳市:老城区,西工区,瀍河回族区,涧西区,洛龙区"
            + "#湖北|武汉市:江岸区,江汉区,硚口区,汉阳区,武昌区,青山区,洪山区,东西湖区,汉南区,蔡甸区,江夏区,黄陂区,新洲区"
            + "#湖南|长沙市:芙蓉区,天心区,岳麓区,开福区,雨花区,望城区"
            + "#广东|广州市:荔湾区,越秀区,海珠区,天河区,白云区,黄埔区,番禺区,花都区,南沙区,从化区,增城区;深圳市:罗湖区,福田区,南山区,宝安区,龙岗区,盐田区,龙华区,坪山区,光明区"
            + "#广西|南宁市:兴宁区,青秀区,江南区,西乡塘区,良庆区,邕宁区,武鸣区;桂林市:秀峰区,叠彩区,象山区,七星区,雁山区,临桂区"
            + "#海南|海口市:秀英区,龙华区,琼山区,美兰区;三亚市:海棠区,吉阳区,天涯区,崖州区"
            + "#四川|成都市:锦江区,青羊区,金牛区,武侯区,成华区,龙泉驿区,青白江区,新都区,温江区,双流区,郫都区"
            + "#贵州|贵阳市:南明区,云岩区,花溪区,乌当区,白云区,观山湖区"
            + "#云南|昆明市:五华区,盘龙区,官渡区,西山区,东川区,呈贡区,晋宁区"
            + "#西藏|拉萨市:城关区,堆龙德庆区,达孜区"
            + "#陕西|西安市:新城区,碑林区,莲湖区,灞桥区,未央区,雁塔区,阎良区,临潼区,长安区,高陵区,鄠邑区"
            + "#甘肃|兰州市:城关区,七里河区,西固区,安宁区,红古区"
            + "#青海|西宁市:城东区,城中区,城西区,城北区"
            + "#宁夏|银川市:兴庆区,西夏区,金凤区"
            + "#新疆|乌鲁木齐市:天山区,沙依巴克区,新市区,水磨沟区,头屯河区,达坂城区,米东区"
            + "#台湾|台北市:中正区,大同区,中山区,松山区,大安区,万华区,信义区,士林区,北投区,内湖区,南港区,文山区"
            + "#香港|香港:中西区,湾仔区,东区,南区,油尖旺区,深水埗区,九龙城区,黄大仙区,观塘区,荃湾区,屯门区,元朗区,北区,大埔区,西贡区,沙田区,葵青区,离岛区"
            + "#澳门|澳门:花地玛堂区,圣安多尼堂区,大堂区,望德堂区,风顺堂区,嘉模堂区,圣方济各堂区";

    /**
     * The parsed form of the region text, index-aligned: cities[i] belongs to provinces[i], and
     * districts[i][j] belongs to cities[i][j]. These fields are static, so the text is split once
     * and shared by every dialog.
     */
    private static String[] provinces;
    private static String[][] cities;
    private static String[][][] districts;

    private View root;
    private NumberPicker numberPickerProvince;
    private NumberPicker numberPickerCity;
    private NumberPicker numberPickerDistrict;
    /**
     * The current selection as indices. show sets them before the view exists, the pickers set
     * them afterwards, and submit reads them.
     */
    private int provincePosition = 0;
    private int cityPosition = 0;
    private int districtPosition = 0;
    private OnSendResult onSendResult;

    public SelectCityFragment() {
    }

    /**
     * Both parameters are ignored; the current choice comes in through show(manager, tag,
     * province, city, district).
     */
    public static SelectCityFragment newInstance(String param1, String param2) {
        return new SelectCityFragment();
    }

    /**
     * Receives names, not indices, so a caller needs no access to the region arrays.
     */
    public interface OnSendResult {
        void sendResult(String provice, String city, String district);
    }

    /**
     * The listener is a plain field, not saved in arguments; after the fragment is re-created it
     * is null, and submit only dismisses.
     */
    public void setOnSendResult(OnSendResult onSendResult) {
        this.onSendResult = onSendResult;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        // The window content view is passed only for layout parameters; attachToRoot is false
        // because the fragment attaches the returned view itself.
        root = inflater.inflate(R.layout.fragment_select_city, (ViewGroup) window.findViewById(android.R.id.content), false);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams wl = window.getAttributes();
        // Width and gravity are set after setLayout, so these attributes replace its WRAP_CONTENT
        // width with the full screen width.
        wl.width = dm.widthPixels;
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
        initView();
        return root;
    }

    private void initView() {
        // Parses here too, so a plain show(manager, tag), which skips the name lookup, still finds
        // the arrays filled.
        loadRegions();
        numberPickerProvince = (NumberPicker) root.findViewById(R.id.numberPickerProvince);
        numberPickerCity = (NumberPicker) root.findViewById(R.id.numberPickerCity);
        numberPickerDistrict = (NumberPicker) root.findViewById(R.id.numberPickerDistrict);
        // The province picker is filled first, then the city and district pickers from the current
        // indices, so each lower picker gets the list that belongs to the one above.
        initPicker(numberPickerProvince, provinces, provincePosition);
        initPicker(numberPickerCity, cities[provincePosition], cityPosition);
        initPicker(numberPickerDistrict, districts[provincePosition][cityPosition], districtPosition);
        numberPickerProvince.setOnValueChangedListener(this);
        numberPickerCity.setOnValueChangedListener(this);
        numberPickerDistrict.setOnValueChangedListener(this);

        root.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSendResult != null) {
                    // Indexes the arrays with the three positions; show clamps them and
                    // onValueChange resets them, which keeps them inside the current lists.
                    onSendResult.sendResult(provinces[provincePosition], cities[provincePosition][cityPosition],
                            districts[provincePosition][cityPosition][districtPosition]);
                }
                dismiss();
            }
        });
    }

    private void initPicker(NumberPicker picker, String[] values, int position) {
        // Cleared first: NumberPicker throws if the shown array is shorter than the new range.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // With a range of 0 to length minus 1, picker values are direct indices into values; every
        // list in the built-in text holds at least one name.
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        // position must lie in that range; callers pass 0 or an index that show found or clamped.
        picker.setValue(position);
        // Turned off after the range is set, since setting min or max makes the picker decide
        // wrapping again.
        picker.setWrapSelectorWheel(false);
        // Keeps the picker's inner text field from taking focus, so values cannot be typed and no
        // keyboard opens.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (picker.getId() == R.id.numberPickerProvince) {
            // Example: if the third city of a three-city province is picked and the user moves to
            // a one-city province, cityPosition would stay 2 and submit would read past the end.
            // Resetting to 0 and rebuilding both lower pickers avoids this.
            provincePosition = newVal;
            cityPosition = 0;
            districtPosition = 0;
            initPicker(numberPickerCity, cities[provincePosition], 0);
            initPicker(numberPickerDistrict, districts[provincePosition][0], 0);
        } else if (picker.getId() == R.id.numberPickerCity) {
            cityPosition = newVal;
            districtPosition = 0;
            initPicker(numberPickerDistrict, districts[provincePosition][cityPosition], 0);
        } else {
            districtPosition = newVal;
        }
    }

    /**
     * Opens on the given names where the list has them, otherwise on the first entry.
     */
    public void show(FragmentManager manager, String tag, String province, String city, String district) {
        loadRegions();
        // Each lookup searches only the list chosen above it, so a district name found under
        // several cities matches within the chosen city. A missing or null name gives -1, which is
        // clamped to 0, and the lower lookups then search that first entry's lists.
        provincePosition = Math.max(indexOf(provinces, province), 0);
        cityPosition = Math.max(indexOf(cities[provincePosition], city), 0);
        districtPosition = Math.max(indexOf(districts[provincePosition][cityPosition], district), 0);
        // Ends in the plain show, which builds the view later; initView then displays the
        // positions set above.
        show(manager, tag);
    }

    private static int indexOf(String[] values, String value) {
        // A null value skips the loop and returns -1; the first equal entry wins.
        if (value != null) {
            for (int i = 0; i < values.length; i++) {
                if (values[i].equals(value)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private static void loadRegions() {
        if (provinces != null) {
            return;
        }
        // Example: "A|X:a,b;Y:c" gives provinces {A}, cities {{X, Y}} and districts {{{a, b},
        // {c}}}.
        String[] p = REGIONS.split("#");
        provinces = new String[p.length];
        cities = new String[p.length][];
        districts = new String[p.length][][];
        for (int i = 0; i < p.length; i++) {
            // '|' is a regex metacharacter, so it is escaped; the other separators are plain
            // characters.
            String[] nameAndCities = p[i].split("\\|");
            provinces[i] = nameAndCities[0];
            String[] c = nameAndCities[1].split(";");
            cities[i] = new String[c.length];
            districts[i] = new String[c.length][];
            for (int j = 0; j < c.length; j++) {
                String[] nameAndDistricts = c[j].split(":");
                cities[i][j] = nameAndDistricts[0];
                districts[i][j] = nameAndDistricts[1].split(",");
            }
        }
    }
}
