/*
 * Shows a ranked video list fetched over Retrofit and starts playback of a tapped item. onRefresh
 * replaces the datas list that the VideoListAdapter renders, while load-more only reports that
 * there is nothing further. A tapped row reaches callMetod through the adapter callback. callMetod
 * checks the stored login token, opens a progress dialog and calls getMovieAddress.
 * getMovieAddress asks the server for the play address and, on success, starts VideoPlay with the
 * address, title and cover. The dialog field is shared by these steps and is closed by the request
 * callbacks or in onDestroy.
 */
package com.aspsine.d8app.mango.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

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
import com.aspsine.d8app.mango.model.httppostdata.VideoRank;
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

public class HotRank extends Fragment implements OnRefreshListener, OnLoadMoreListener, VideoListAdapter.callBack {
    public static final String TAG = GoogleStyleFragment.class.getSimpleName();
    public static final int mType = 1;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;

    private VideoListAdapter mAdapter;
    private VideoType type = new VideoType("清纯");

    private FloatingActionButton fbtn;

    /**
     * Read from ShareStatus on each tap in callMetod and reused by getMovieAddress, so a token
     * stored after login is picked up on the next tap.
     */
    private String _token;
    private String imei;
    private boolean currentVideoList;
    /**
     * Owned here and handed to the adapter in onCreate; onRefresh fills it only with
     * VideoRank.DataBean items, which callMetod relies on when it casts by position.
     */
    private List<Object> datas = new ArrayList<>();

    /**
     * Progress dialog of the latest play request; a new one is made on every accepted tap.
     */
    private MaterialDialog dialog;

    /**
     * True until the first automatic refresh is posted, then stays false for this instance, so a
     * recreated view keeps the existing list.
     */
    private boolean load = true;


    public HotRank() {
    }

    public static HotRank newInstance() {
        return new HotRank();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hot_rank, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made here rather than in onCreateView so the adapter and imei outlive view recreation;
        // the adapter holds the same datas list this fragment changes.
        mAdapter = new VideoListAdapter(getContext(), datas, this);
        imei = new Export(getActivity()).new Provider().getImie();
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The button comes from the host activity's layout, not from this fragment's view, so this
        // listener replaces any set on it earlier.
        fbtn = (FloatingActionButton) getActivity().findViewById(R.id.fab);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setAdapter(mAdapter);
        fbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "was clicked", Toast.LENGTH_SHORT).show();
                LinearLayoutManager rv = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Offset 0 puts the first row flush with the top edge.
                rv.scrollToPositionWithOffset(0, 0);
            }
        });
        // Posted so it runs once the layout is attached; the load flag limits the automatic
        // refresh to the first view of this instance.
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

    @Override
    public void onPause() {
        super.onPause();
        if (currentVideoList) {
            App.getRequestQueue().cancelAll(TAG + "refresh1");
            App.getRequestQueue().cancelAll(TAG + "loadmore1");
            // Both indicators are reset here so the user does not come back to a spinner whose
            // request was cancelled.
            if (swipeToLoadLayout.isRefreshing()) {
                swipeToLoadLayout.setRefreshing(false);
            }
            if (swipeToLoadLayout.isLoadingMore()) {
                swipeToLoadLayout.setLoadingMore(false);
            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onRefresh() {
        NetWorkUtil.getsService().fetchVideoRank().enqueue(new Callback<VideoRank>() {
            @Override
            public void onResponse(Call<VideoRank> call, Response<VideoRank> response) {
                mAdapter.notifyItemRemoved(mAdapter.getItemCount());
                // A reply without a body, as Retrofit gives for HTTP error codes, only stops the
                // spinner and keeps the old list.
                if (response.body() == null) {
                    swipeToLoadLayout.setRefreshing(false);
                } else {
                    List<VideoRank.DataBean> results = response.body().getData();
                    // The list is cleared and the adapter told before adding, and the insert
                    // starts at the count taken after clearing; with 20 results and an adapter
                    // that counts only datas this becomes notifyItemRangeInserted(0, 20).
                    datas.clear();
                    mAdapter.notifyDataSetChanged();
                    int curSize = mAdapter.getItemCount();
                    datas.addAll(results);
                    mAdapter.notifyItemRangeInserted(curSize, results.size());
                    swipeToLoadLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<VideoRank> call, Throwable t) {
                // On network failure the spinner stops and the current list stays.
                swipeToLoadLayout.setRefreshing(false);
                t.printStackTrace();
                swipeToLoadLayout.setRefreshing(false);
            }
        });

    }

    @Override
    public void onLoadMore() {
        // No paging exists: every load-more shows a snackbar and ends the load state at once.
        Snackbar.make(getView(), "没有更多了", Snackbar.LENGTH_SHORT).show();
        swipeToLoadLayout.setLoadingMore(false);
    }

    @Override
    public void callMetod(View v, int position) {
        _token = ShareStatus.getToekn(getContext());
        // Without a stored token, a snackbar offers an action that opens LoginActivity, and
        // nothing is played.
        if (_token == null) {
            Snackbar.make(getView(), "请先登陆后再进行观看", Snackbar.LENGTH_SHORT)
                    .setAction("去登陆", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    }).show();
        } else {
            // The adapter's position indexes datas directly.
            VideoRank.DataBean bean = (VideoRank.DataBean) datas.get(position);
            Toast.makeText(getContext(), bean.getTitle(), Toast.LENGTH_LONG).show();
            // Indeterminate progress; it is closed by the callbacks of getMovieAddress.
            dialog = new MaterialDialog.Builder(getActivity())
                    .content("请等待").progress(true, 0).show();
            getMovieAddress(bean.getId_encrypt(), bean.getTitle(), bean.getThumb_href());
        }
    }

    /**
     * Requests the play address for the encrypted id, sending the token and IMEI with it. It then
     * starts VideoPlay or shows a failure snackbar, passing title and cover through unchanged.
     */
    public void getMovieAddress(final String videoSecret, final String title, final String cover) {
        NetWorkUtil.getsService().getMovieSource(videoSecret, _token, imei).enqueue(new Callback<MovieSource>() {
            @Override
            public void onResponse(Call<MovieSource> call, Response<MovieSource> response) {
                // The reply can arrive after the view is gone; returning early avoids a snackbar
                // on a null view, and onDestroy then closes the dialog.
                if (getView() == null) {
                    return;
                }
                MovieSource videoObj = response.body();
                if (videoObj == null) {
                    MutualUtil.showSnackbar(getView(), "获取视频地址失败");
                    dialog.dismiss();
                    return;
                }
                // Only code 100 counts as success; any other code shows the failure snackbar.
                if (videoObj.getCode() == 100) {
                    String host = videoObj.getMsg().getHosts().getNormal(), key = videoObj.getMsg().getKeys().getNormal();
                    String source = TextUtils.isEmpty(host) || TextUtils.isEmpty(key) ? null : "http://" + host + "/" + key;
                    // activateUser runs on every code-100 reply, before the address is checked,
                    // and its result is ignored.
                    new Export(new Export.CallBack() {
                        @Override
                        public void takeRes(Object content) {
                        }
                    }, getContext()).activateUser();
                    Intent intent = new Intent(getContext(), VideoPlay.class);
                    // VideoPlay receives the address, title and cover under these extra keys.
                    intent.putExtra("VIDEO_ADDRESS", source);
                    intent.putExtra("VIDEO_TITLE", title);
                    intent.putExtra("VIDEO_COVER", cover);
                    if (source != null) {
                        startActivity(intent);
                    } else {
                        MutualUtil.showSnackbar(getView(), "获取视频地址失败");
                    }
                } else {
                    MutualUtil.showSnackbar(getView(), "获取视频地址失败");

                }
                // Shared exit of both code branches, so the dialog closes once per reply that has
                // a body.
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<MovieSource> call, Throwable t) {
                if (getView() == null) {
                    return;
                }
                Log.d(TAG, "onFailure: source error");
                MutualUtil.showSnackbar(getView(), "获取视频地址失败");
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null until the first tap; this closes a dialog left open when a callback returned early
        // because the view was gone.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
