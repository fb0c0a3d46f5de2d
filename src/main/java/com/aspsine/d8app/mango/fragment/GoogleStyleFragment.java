/*
 * Shows one tab of the video feed: mType from the arguments picks the "MANGO" feed for 0 and "AV"
 * otherwise, loaded through NetWorkUtil's Retrofit service. Pull-to-refresh (onRefresh) reloads
 * page 1 into datas, the list shared with VideoListAdapter, and load-more (onLoadMore) appends the
 * next page, with pageNum tracking the last page loaded. A card tap (callMetod) opens
 * LoginActivity when no token is stored; otherwise it shows a progress dialog while
 * getMovieAddress fetches the stream address and starts VideoPlay or falls back to catchRes. The
 * host activity must provide the fab and viewPager views this fragment looks up.
 */
package com.aspsine.d8app.mango.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.aspsine.d8app.OnLoadMoreListener;
import com.aspsine.d8app.OnRefreshListener;
import com.aspsine.d8app.SwipeToLoadLayout;
import com.aspsine.d8app.mango.App;
import com.aspsine.d8app.mango.LoginActivity;
import com.aspsine.d8app.mango.R;
import com.aspsine.d8app.mango.VideoPlay;
import com.aspsine.d8app.mango.adapter.VideoListAdapter;
import com.aspsine.d8app.mango.model.MovieSource;
import com.aspsine.d8app.mango.model.NewVideo;
import com.aspsine.d8app.mango.model.httppostdata.VideoType;
import com.aspsine.d8app.mango.util.Export;
import com.aspsine.d8app.mango.util.MutualUtil;
import com.aspsine.d8app.mango.util.NetWorkUtil;
import com.aspsine.d8app.mango.util.ShareStatus;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GoogleStyleFragment extends BaseFragment implements OnRefreshListener,
        OnLoadMoreListener, VideoListAdapter.callBack, View.OnClickListener {

    public static final String TAG = GoogleStyleFragment.class.getSimpleName();
    /**
     * Argument key under which newInstance stores the feed type.
     */
    public static final String GOOGLE_REFRESH_TYPE = "google_refresh_type";

    /**
     * 0 selects the "MANGO" feed and the fab's scroll-to-top; any other value selects "AV", and 1
     * also makes catchRes switch pages.
     */
    private int mType;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private VideoListAdapter mAdapter;
    private FloatingActionButton fbtn;
    private ViewPager viewPager;
    /**
     * The same list object the adapter reads; change it only together with a notify call on
     * mAdapter.
     */
    private List<Object> datas = new ArrayList<>();
    /**
     * True until the first posted refresh runs, so onActivityCreated starts it at most once per
     * instance.
     */
    private boolean load = true;
    private VideoType videoType = new VideoType("清纯", "");
    private String nextPageUrl = "";
    /**
     * Number of the last page in datas; onLoadMore increments it first and rolls it back when
     * nothing was added.
     */
    private int pageNum = 1;
    /**
     * Read from ShareStatus on each tap, then sent with the movie source request.
     */
    private String _token;
    /**
     * Progress dialog shown by callMetod and closed by getMovieAddress's callbacks or by
     * onDestroy.
     */
    private MaterialDialog dialog;
    /**
     * Read once in onCreate and sent with every movie source request.
     */
    private String imei;

    /**
     * Passes the type through arguments so it is restored if the system recreates the fragment.
     */
    public static GoogleStyleFragment newInstance(int type) {
        GoogleStyleFragment fragment = new GoogleStyleFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(GoogleStyleFragment.GOOGLE_REFRESH_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The adapter and datas are set up here rather than with the view, so they outlive view
     * recreation and the list keeps its rows.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = getArguments().getInt(GOOGLE_REFRESH_TYPE, 0);
        mAdapter = new VideoListAdapter(getContext(), datas, this);
        imei = new Export(getActivity()).new Provider().getImie();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_google_style, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // fab and viewPager come from the host activity's layout; if it lacks R.id.fab or
        // R.id.viewPager these lookups return null and later calls on them throw.
        fbtn = (FloatingActionButton) getActivity().findViewById(R.id.fab);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        viewPager = (ViewPager) getActivity().findViewById(R.id.viewPager);
        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setAdapter(mAdapter);
        if_show_fbtn();
        // Only the type-0 tab attaches scroll-to-top to the fab; because the fab belongs to the
        // activity, the last type-0 fragment to create its view owns that click.
        if (mType == 0) {
            fbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((LinearLayoutManager)recyclerView.getLayoutManager())
                            .scrollToPositionWithOffset(0, 0);
            }
            });
        }
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Posting waits until the layout is attached and laid out before switching it into the
        // refreshing state.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                if (load) {
                    swipeToLoadLayout.setRefreshing(true);
                    load = false;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Cancels queued requests under this tab's refresh and loadmore tags and stops any spinner, so
     * the layout is not left spinning when the fragment comes back.
     */
    @Override
    public void onPause() {
        super.onPause();
        App.getRequestQueue().cancelAll(TAG + "refresh" + mType);
        App.getRequestQueue().cancelAll(TAG + "loadmore" + mType);
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        String type = mType == 0 ? "MANGO" : "AV";
        Call<NewVideo> refresh = NetWorkUtil.getsService().getAllVideo(type, 1);
        refresh.enqueue(new Callback<NewVideo>() {
            @Override
            public void onResponse(Call<NewVideo> call, Response<NewVideo> response) {
                if (response.body() != null) {
                    nextPageUrl = response.body().getVideos().getNext_page_url();
                    List<NewVideo.VideosBean.DataBean> results = response.body().getVideos().getData();
                    // Clearing and notifying a full change first makes curSize 0, so new rows are
                    // inserted from the top; e.g. 20 results give notifyItemRangeInserted(0, 20).
                    datas.clear();
                    // Resets the page so the next load-more asks for page 2.
                    pageNum = 1;
                    mAdapter.notifyDataSetChanged();
                    int curSize = mAdapter.getItemCount();
                    datas.addAll(results);
                    mAdapter.notifyItemRangeInserted(curSize, results.size());
                }
                // Stops the spinner whether or not a body came back; a null body leaves the old
                // rows in place.
                swipeToLoadLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<NewVideo> call, Throwable t) {
                swipeToLoadLayout.setRefreshing(false);
                t.printStackTrace();
                swipeToLoadLayout.setRefreshing(false);
                // The view can be gone if the fragment was torn down while the call was in flight.
                if (getView() != null) {
                    MutualUtil.showSnackbar(getView(), "网络异常");
                }
            }
        });
    }

    /**
     * Shows the fab once the first visible row index is above 2 and hides it otherwise, checked on
     * every scroll; e.g. index 3 shows it, index 2 hides it. INVISIBLE keeps the button's layout
     * space.
     */
    private void if_show_fbtn() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.d("scroll", "onScrolled: ----->dx" + dx + "dy" + dy);
                if (((LinearLayoutManager) recyclerView.getLayoutManager())
                        .findFirstVisibleItemPosition() > 2) {
                    fbtn.setVisibility(View.VISIBLE);
                } else {
                    fbtn.setVisibility(View.INVISIBLE);
                }
            }

        });
    }

    @Override
    public void onLoadMore() {
        String type = mType == 0 ? "MANGO" : "AV";
        // Increments before the call so the request asks for the page after the last loaded one,
        // e.g. page 2 right after a refresh.
        Call<NewVideo> refresh = NetWorkUtil.getsService().getAllVideo(type, ++pageNum);
        refresh.enqueue(new Callback<NewVideo>() {
            @Override
            public void onResponse(Call<NewVideo> call, Response<NewVideo> response) {
                if (response.body() == null) {
                    // A null body adds nothing, so the page number is rolled back and the same
                    // page is requested next time.
                    pageNum -= 1;
                    swipeToLoadLayout.setLoadingMore(false);
                    return;
                }
                List<NewVideo.VideosBean.DataBean> results = response.body().getVideos().getData();
                // Read before addAll so the insert range starts at the old end; e.g. 20 rows plus
                // 10 results give notifyItemRangeInserted(20, 10).
                int curSize = mAdapter.getItemCount();
                // An empty page marks the end of the feed: roll back and tell the user there are
                // no more videos.
                if (results.size() == 0) {
                    pageNum -= 1;
                    if (getView() != null) {
                        Snackbar.make(getView(), "没有更多视频了哦", Snackbar.LENGTH_SHORT).show();
                    }
                    swipeToLoadLayout.setLoadingMore(false);
                } else {
                    datas.addAll(results);
                    mAdapter.notifyItemRangeInserted(curSize, results.size());
                    swipeToLoadLayout.setLoadingMore(false);
                }
            }

            @Override
            public void onFailure(Call<NewVideo> call, Throwable t) {
                // Rolls back so a retry requests the same page.
                pageNum -= 1;
                swipeToLoadLayout.setLoadingMore(false);
                t.printStackTrace();
            }
        });
    }


    /**
     * Without a stored token the user is sent to LoginActivity; otherwise the tapped item is taken
     * from datas by position, and this fragment only fills datas with NewVideo data beans, so the
     * cast holds.
     */
    @Override
    public void callMetod(View v, int position) {
        _token = ShareStatus.getToekn(getContext());
        if (_token == null) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            NewVideo.VideosBean.DataBean bean = (NewVideo.VideosBean.DataBean) datas.get(position);
            // Indeterminate progress dialog that getMovieAddress's callbacks dismiss.
            dialog = new MaterialDialog.Builder(getActivity())
                    .content("请等待")
                    .progress(true, 0)
                    .show();
            // The encrypted id selects the video; title and thumb_href are passed on as the
            // player's title and cover.
            getMovieAddress(bean.getId_encrypt(), bean.getTitle(), bean.getThumb_href());
        }
    }

    public void getMovieAddress(String videoSecret, final String title, final String cover) {
        NetWorkUtil.getsService().getMovieSource(videoSecret, _token, imei)
                .enqueue(new Callback<MovieSource>() {
                    @Override
                    public void onResponse(Call<MovieSource> call, Response<MovieSource> response) {
                        // When the view is gone the result is dropped and the dialog stays until
                        // onDestroy closes it.
                        if (getView() == null) {
                            return;
                        }
                        MovieSource videoObj = response.body();
                        if (videoObj == null) {
                            MutualUtil.showSnackbar(getView(), "网络异常");
                        } else if (videoObj.getCode() == 100) {
                            String host = videoObj.getMsg().getHosts().getNormal(), key = videoObj.getMsg().getKeys().getNormal();
                            String source = TextUtils.isEmpty(host) || TextUtils.isEmpty(key) ? null : "http://" + host + "/" + key;
                            // Calls Export.activateUser with an empty callback before playback
                            // starts; its result is not used here.
                            new Export(new Export.CallBack() {
                                @Override
                                public void takeRes(Object res) {
                                }
                            }, getContext()).activateUser();
                            // The extras go under VIDEO_ADDRESS, VIDEO_TITLE and VIDEO_COVER; the
                            // intent is started only when a source was built.
                            Intent intent = new Intent(getContext(), VideoPlay.class);
                            intent.putExtra("VIDEO_ADDRESS", source);
                            intent.putExtra("VIDEO_TITLE", title);
                            intent.putExtra("VIDEO_COVER", cover);
                            if (source != null) {
                                startActivity(intent);
                            } else {
                                MutualUtil.showSnackbar(getView(), "获取视频地址失败");
                            }
                        } else if (videoObj.getCode() == 302){
                            // Codes 302 and 303 are both handled by catchRes, the same as a failed
                            // request.
                            catchRes();
                        } else if (videoObj.getCode() == 303 ){
                            catchRes();
                        } else {
                            MutualUtil.showSnackbar(getView(), "网络异常");
                        }
                        // Reached in every branch once the view exists, so the dialog closes
                        // whatever the code.
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<MovieSource> call, Throwable t) {
                        if (getView() == null) {
                            return;
                        }
                        Log.d(TAG, "onFailure: source error");
                        // A failed request takes the same path as codes 302 and 303.
                        catchRes();
                        dialog.dismiss();
                    }
                });
    }

    /**
     * For type 1 switches the activity's pager to index 3, its fourth page; for other types only
     * shows a snackbar asking the user to log in.
     */
    private void catchRes() {
        if (mType == 1) {
            viewPager.setCurrentItem(3);
        } else {
            MutualUtil.showSnackbar(getView(), "请登录后再进行观看");
        }
    }

    @Override
    public void onDestroy() {
        // Closes a dialog that a still-pending request would leave open, since its callbacks
        // return early once the view is gone.
        super.onDestroy();
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Scrolls the list to the first row with no offset, the same action as the type-0 fab
     * listener.
     */
    @Override
    public void onClick(View view) {
        ((LinearLayoutManager)recyclerView.getLayoutManager())
                .scrollToPositionWithOffset(0, 0);
    }
}
