/*
 * A dialog that lists remarks for one item id, paging them from the comList endpoint through a
 * ListPresenter that answers via onSuccess, onError, loadComplete and loadCompleteNoMore. initData
 * requests the first page; refresh() and taps on the empty view call it too. updateData requests
 * later pages on load-more. The shared page counter decides whether results replace or extend the
 * adapter's list. Writing a remark is handed to the OpenSendRemark listener, or to the login
 * screen when the stored uid is "0".
 */
package com.belbenor.aishang.old.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbenor.aishang.R;
import com.belbenor.aishang.common.baseMVP.presenter.ListPresenter;
import com.belbenor.aishang.common.baseMVP.view.ListView;
import com.belbenor.aishang.common.refreshView.xrecyclerview.XRecyclerView;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.NoDoubleClickListener;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mDynamic.bean.RemarkDetail;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.old.adapter.ExportXRemarkAdapter;
import com.belbenor.aishang.old.network.VolleyUtil;

import java.util.ArrayList;

public class ExpertRemarkListFragment extends DialogFragment implements ListView<RemarkDetail>
{
    private static final String ARG_ID = "id";

    private static final String ARG_BITMAP = "bitmap";

    private static final String ARG_TITLE = "title";
    /**
     * Tag handed to VolleyUtil.cancelRequest in onDestroyView; inside show(manager, tag, title)
     * the parameter of the same name hides it.
     */
    private String tag = ExpertRemarkListFragment.class.getSimpleName();


    /**
     * The uid, device, id and page query parameters are appended for each request in initData and
     * updateData.
     */
    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gdietitian/comList";


    private String id;


    /**
     * bitmap holds encoded image bytes, decoded with BitmapFactory in onCreate, and may be null.
     */
    public static ExpertRemarkListFragment newInstance(String id, String title, byte[] bitmap)
    {
        ExpertRemarkListFragment fragment = new ExpertRemarkListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID, id);
        args.putByteArray(ARG_BITMAP, bitmap);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            id = getArguments().getString(ARG_ID);
            byte[] bitmap = getArguments().getByteArray(ARG_BITMAP);
            // decodeByteArray returns null for bytes it cannot decode, in which case onStart sets
            // no background.
            if (bitmap != null)
                this.bitmap = BitmapFactory.decodeByteArray(bitmap, 0, bitmap.length);
        }
        setCancelable(true);
        setStyle(STYLE_NO_TITLE, 0);
    }

    private Bitmap bitmap;

    private View root;

    @BindView(R.id.xRecyclerView)
    XRecyclerView xRecyclerView;

    @BindView(R.id.backNav)
    ImageView backNav;

    @BindView(R.id.remarkNav)
    TextView remarkNav;

    @BindView(R.id.titleNav)
    TextView titleNav;


    private ExportXRemarkAdapter exportXRemarkAdapter;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Window window = getDialog().getWindow();
        root = inflater.inflate(R.layout.fragment_video_remark_list, (ViewGroup) window.findViewById(android.R.id.content), false);
        // Fills the @BindView fields from root, so it must run before titleNav or any other bound
        // view is used.
        ButterKnife.bind(this, root);
        // title is set only by show(manager, tag, title); otherwise it stays the empty string.
        titleNav.setText(title);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.DialogAnim);
        // This colour is replaced in onStart when a bitmap was passed in.
        xRecyclerView.setBackgroundColor(Color.parseColor("#1F2024"));
        // initView creates the presenter, so it must run before initData sends the first request.
        initView();
        initData();
        return root;
    }

    private String title = "";

    public void onDestroyView()
    {
        super.onDestroyView();
        // Calls VolleyUtil.cancelRequest with this class's simple name as the tag once the list
        // view is gone.
        VolleyUtil.cancelRequest(getActivity(), tag);
    }

    public void show(FragmentManager manager, String tag, String title)
    {
        this.title = title;
        super.show(manager, tag);
    }

    protected int page = 0;

    private void initData()
    {
        page = 0;
        // With uid "0", id "7" and page 0, the query ends ?uid=0&device=<device key>&id=7&page=0;
        // the "comList" string and RemarkDetail.class are passed to the presenter with the URL.
        presenter.loadList(mainUrl + "?uid=" + SharedPreferencesUtils.getParam(getActivity(), "uid", "0") + "&device=" + DeviceUtil.getDeviceKey(getActivity()) + "&id=" + id + "&page=" + page, "comList", RemarkDetail.class);
    }

    private View listViewEmpty;

    private void initView()
    {
        // The presenter reports back through this fragment's ListView callbacks.
        presenter = new ListPresenter<>(this, 15);
        remarkNav.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // "0" is also the default when no uid is stored, so a user without a saved uid is
                // sent to LoginActivity.
                if (SharedPreferencesUtils.getParam(getActivity(), "uid", "0").equals("0"))
                {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else
                {
                    if (openSendRemark != null)
                        openSendRemark.onOpenSendRemark("");
                }
            }
        });

        backNav.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismiss();
            }
        });

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        xRecyclerView.setLayoutManager(linearLayoutManager);
        xRecyclerView.setRefreshProgressStyle(22);
        xRecyclerView.setLoadingMoreProgressStyle(7);
        xRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener()
        {
            @Override
            public void onRefresh()
            {

            }

            @Override
            public void onLoadMore()
            {
                // Only load-more fetches pages here, because pull-to-refresh is switched off just
                // below.
                updateData();
            }
        });
        xRecyclerView.setPullRefreshEnabled(false);
        // The adapter starts with an empty list, and onSuccess fills it.
        exportXRemarkAdapter = new ExportXRemarkAdapter(getActivity(), new ArrayList<RemarkDetail>());
        xRecyclerView.setAdapter(exportXRemarkAdapter);
        listViewEmpty = root.findViewById(R.id.listViewEmpty);
        listViewEmpty.setOnClickListener(new NoDoubleClickListener()
        {
            @Override
            protected void onNoDoubleClick(View view)
            {
                initData();

            }
        });
        // The empty view stays visible until a non-empty first page arrives; tapping it sends the
        // first-page request again.
        listViewEmpty.setVisibility(View.VISIBLE);
        exportXRemarkAdapter.setOnItemClickListener(new ExportXRemarkAdapter.OnItemClickListener()
        {
            @Override
            public void onPriceClick(ImageView imageView, int position, String id)
            {

            }

            @Override
            public void onMarkRemark(int position, String id, String name, String remark)
            {

                if (SharedPreferencesUtils.getParam(getActivity(), "uid", "0").equals("0"))
                {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else
                {
                    if (openSendRemark != null)
                        openSendRemark.onOpenSendRemark(id);
                }

            }
        });

    }

    private ListPresenter<RemarkDetail> presenter;

    private void updateData()
    {
        // The page counter advances before the request and is rolled back in onError, so a failed
        // page is requested again on the next load-more.
        page++;
        presenter.loadList(mainUrl + "?uid=" + SharedPreferencesUtils.getParam(getActivity(), "uid", "0") + "&device=" + DeviceUtil.getDeviceKey(getActivity()) + "&id=" + id + "&page=" + page, "comList", RemarkDetail.class);
    }



    public ExpertRemarkListFragment()
    {
        // Required empty public constructor
    }

    public void onStart()
    {
        super.onStart();
        DisplayMetrics display = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(display);
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.dimAmount = 0.5f;
        // Full screen width, anchored to the bottom, with the content behind dimmed by half; the
        // height keeps its current value.
        lp.width = display.widthPixels;
        lp.height = getDialog().getWindow().getAttributes().height;
        lp.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(lp);
        if (bitmap != null)
        {
            // Each view gets its own BitmapDrawable wrapping the same decoded bitmap.
            xRecyclerView.setBackground(new BitmapDrawable(getResources(), bitmap));
            listViewEmpty.setBackground(new BitmapDrawable(getResources(), bitmap));
        }

    }

    private OpenSendRemark openSendRemark;


    public void setOpenSendRemark(OpenSendRemark openSendRemark)
    {
        this.openSendRemark = openSendRemark;
    }

    @Override
    public void onSuccess(ArrayList<RemarkDetail> appoints)
    {
        // An empty reply shows the empty view only for the first page, leaving loaded items visible.
        if (appoints == null || appoints.size() <= 0)
        {
            if (page == 0)
                listViewEmpty.setVisibility(View.VISIBLE);
        } else
        {

            // Page 0, including a reload through refresh(), replaces the adapter's list; later
            // pages are appended to it.
            if (page == 0)
            {
                listViewEmpty.setVisibility(View.GONE);
                exportXRemarkAdapter.updateRemarkList(appoints);

            } else
            {
                exportXRemarkAdapter.addRemarkList(appoints);
            }
        }

    }

    @Override
    public void onError(String error)
    {
        // Undoes the increment made in updateData without going below 0, so a failed first page
        // leaves page at 0.
        if (page > 0)
            page--;


    }

    @Override
    public void loadComplete()
    {
        xRecyclerView.reset();
        // setNoMore(false) keeps load-more available, while loadCompleteNoMore sets it to true
        // once the presenter reports no further pages.
        xRecyclerView.setNoMore(false);
    }

    @Override
    public void loadCompleteNoMore()
    {
        xRecyclerView.resetAll();
        xRecyclerView.setNoMore(true);

    }

    public interface OpenSendRemark


    {
        void onOpenSendRemark(String id);

        /**
         * Called from this fragment's onDismiss each time the dialog closes.
         */
        void onDismiss();
    }

    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        if (openSendRemark != null)
            openSendRemark.onDismiss();
    }

    /**
     * Hands a single remark straight to the adapter without a network request.
     */
    public void addRemark(RemarkDetail videoRemark)
    {
        exportXRemarkAdapter.addRemark(videoRemark);
    }

    /**
     * Reloads from page 0, and onSuccess then replaces the adapter's whole list.
     */
    public void refresh()
    {
        initData();
    }
}
