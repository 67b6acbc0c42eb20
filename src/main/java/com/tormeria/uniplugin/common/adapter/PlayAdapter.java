/*
 * Shows a list of video stream entries in a RecyclerView, with one inflated view_link_video cell
 * per TXCloudVideoBean. Callers add, look up and remove beans by stream id, and each change calls
 * notifyDataSetChanged. Binding moves the bean's play and push TXCloudVideoView instances out of
 * any former parent and into the cell. A tap on the cell goes to the OnItemClick listener, while
 * the close button asks the push or play component, chosen by the type, to stop that stream's
 * link. refreshViewSize needs the RecyclerView to be set first, and it logs each laid-out cell's
 * size once on the next layout pass.
 */
package com.tormeria.uniplugin.common.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormeria.beauty.R;
import com.tormeria.uniplugin.camera.MHPlayView;
import com.tormeria.uniplugin.camera.MHPushView;
import com.tormeria.uniplugin.common.bean.TXCloudVideoBean;
import com.tormeria.uniplugin.common.interfaces.OnItemClick;
import com.tormeria.uniplugin.log.L;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;

public class PlayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ViewTreeObserver.OnGlobalLayoutListener {

    private final String TAG = PlayAdapter.class.getName();
    private OnItemClick mOnItemClick;
    private RecyclerView mRecyclerView;
    private MHPushView mMHPushView;
    private MHPlayView mMHPlayView;
    /**
     * Selects the close action: 1 routes to the push component, 2 routes to the play component,
     * and any other value makes the close button do nothing.
     */
    private int mType;

    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    //推流模块
    public void setMHPushView(MHPushView pushView) {
        mMHPushView = pushView;
    }

    //拉流模块
    public void setMHPlayView(MHPlayView playView) {
        mMHPlayView = playView;
    }

    public void setType(int type) {
        this.mType = type;
    }

    /**
     * The adapter's backing list; getVideoViewBeans hands out this same list, so edits made
     * through it are not shown until some notify call runs.
     */
    List<TXCloudVideoBean> mVideoViewBeans = new ArrayList<>();

    /**
     * Copies the caller's items, so later changes to the argument list do not reach the adapter.
     * The copy is taken first, so the list from getVideoViewBeans can be handed back.
     */
    public void setVideoViewBeans(List<TXCloudVideoBean> videoViewBeans) {
        List<TXCloudVideoBean> items = new ArrayList<>(videoViewBeans);
        mVideoViewBeans.clear();
        mVideoViewBeans.addAll(items);
        notifyDataSetChanged();
    }


    public List<TXCloudVideoBean> getVideoViewBeans() {
        return this.mVideoViewBeans;
    }

    public void refreshViewSize() {
        // Needs setRecyclerView to have been called first; onGlobalLayout removes the listener
        // again, so one registration logs one layout pass.
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /*添加一个播放实例*/
    public void addVideoBean(V2TXLivePlayer player, String url,
                             V2TXLivePusher pusher, String pushUrl, TXCloudVideoView playView,
                             int viewHeight, String streamId,
                             String userId, boolean isFull, boolean canClose, boolean isVideo
    ) {
        // Unlike the overload that takes a ready bean, this path marks the bean as playing, and
        // createVideoBean stamps it with the current time.
        TXCloudVideoBean bean = createVideoBean(player, url, pusher, pushUrl, playView, viewHeight, streamId, userId, isFull, canClose, isVideo);
        bean.setPlay(true);
        mVideoViewBeans.add(bean);
        notifyDataSetChanged();
    }

    /*直接创建好了TXCloudVideoBean*/
    public void addVideoBean(TXCloudVideoBean bean) {
        mVideoViewBeans.add(bean);
        notifyDataSetChanged();
    }

    /*通过StreamId获取一个实例*/
    public TXCloudVideoBean getVideoBean(String streamId) {
        // Scans the whole list without stopping early, so when several beans share a stream id the
        // last one wins; null means no bean matched.
        TXCloudVideoBean bean = null;
        if (mVideoViewBeans != null) {
            for (TXCloudVideoBean videoBean : mVideoViewBeans) {
                if (videoBean.getStreamId().equals(streamId)) {
                    bean = videoBean;
                }
            }
        }
        return bean;
    }

    /*删除一个播放这个需要先 removeview 避免身上还有引用 通过streamId*/
    public void removeVideoBean(String streamId) {
        // A null or empty id returns before any lookup or notification.
        if (TextUtils.isEmpty(streamId)) {
            return;
        }
        TXCloudVideoBean videoBean = getVideoBean(streamId);
        TXCloudVideoView playView = null;
        TXCloudVideoView pushView = null;
        if (videoBean != null) {
            playView = videoBean.getPlayView();
            pushView = videoBean.getPushView();
        }
        // The render views are detached before the bean leaves the list, so they are not left
        // inside a cell that may be recycled for another bean.
        if (playView != null && playView.getParent() != null) {
            ViewGroup parent = (ViewGroup) playView.getParent();
            parent.removeView(playView);
        }
        if (pushView != null && pushView.getParent() != null) {
            ViewGroup parent = (ViewGroup) pushView.getParent();
            parent.removeView(pushView);
        }
        // If no bean matched, videoBean is null, remove finds nothing and the list is unchanged,
        // but the adapter is still notified.
        mVideoViewBeans.remove(videoBean);
        notifyDataSetChanged();
    }

    /*清空所有*/
    public void clearVideoBeans() {
        mVideoViewBeans.clear();
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_link_video, parent, false);
        Holder holder = new Holder(itemView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because the list may have changed since
                // binding; NO_POSITION means the cell is being removed or rebound, so the click is
                // dropped.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                TXCloudVideoBean videoBean = mVideoViewBeans.get(position);
                if (mOnItemClick != null) {
                    mOnItemClick.OnItemClick(videoBean);
                }
            }
        });
        //关闭
        holder.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                TXCloudVideoBean videoBean = mVideoViewBeans.get(position);
                // Each branch needs its matching component set through setMHPushView or
                // setMHPlayView beforehand; the bean itself is not removed from the list here.
                if (mType == 1) {
                    mMHPushView.stopLink(videoBean.getStreamId());
                } else if (mType == 2) {
                    mMHPlayView.stopPlayLink(videoBean.getStreamId());
                }
            }
        });
        L.e(TAG, "onCreateViewHolder: itemView->" + itemView);
        L.e(TAG, "onCreateViewHolder: holder->" + holder);
        return holder;
    }

    private TXCloudVideoBean createVideoBean(V2TXLivePlayer player, String playUrl, V2TXLivePusher pusher, String pushUrl,
                                             TXCloudVideoView videoView, int viewHeight,
                                             String streamId, String userId,
                                             boolean isFull, boolean canClose, boolean isVideo) {
        // Only the play view passed in is stored; the push render view is left unset even though
        // the pusher and push URL are set.
        TXCloudVideoBean bean = new TXCloudVideoBean();
        bean.setPlayUrl(playUrl);
        bean.setPlayView(videoView);
        bean.setPusher(pusher);
        bean.setPushUrl(pushUrl);
        bean.setViewHeight(viewHeight);
        bean.setStreamId(streamId);
        bean.setUserId(userId);
        bean.setPlayer(player);
        bean.setIsFull(isFull);
        bean.setCanClose(canClose);
        bean.setVideo(isVideo);
        bean.setTime(System.currentTimeMillis());
        return bean;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof Holder) {
            TXCloudVideoBean bean = mVideoViewBeans.get(position);
            Holder thisHolder = (Holder) holder;
            // The bean keeps a reference to the holder it was last bound to, which changes as
            // RecyclerView recycles cells.
            bean.setHolder(thisHolder);
            thisHolder.setData(bean);
            L.e(TAG, "onBindViewHolder: holder->" + thisHolder);
            ViewGroup itemView = (ViewGroup) thisHolder.itemView;
            //add player
            TXCloudVideoView playView = bean.getPlayView();
            if (playView != null) {
                playView.setTag(1001);
                playView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Android rejects adding a View that still has a parent, so the view is first
                // pulled out of its former cell or container.
                if (playView.getParent() != null) {
                    ViewGroup parent = (ViewGroup) playView.getParent();
                    parent.removeView(playView);
                }
                itemView.addView(playView);
            }
            //add pusher
            TXCloudVideoView pushView = bean.getPushView();
            // Because it is added after the play view, the push view draws above it when both
            // exist.
            if (pushView != null) {
                pushView.setTag(1001);
                pushView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (pushView.getParent() != null) {
                    ViewGroup parent = (ViewGroup) pushView.getParent();
                    parent.removeView(pushView);
                }
                itemView.addView(pushView);
            }
            // Raising the close button after both render views are added keeps it drawn and
            // clickable above them.
            thisHolder.close.bringToFront();
            L.e(TAG, "onBindViewHolder: itemView->" + itemView);
        }
    }

    @Override
    public int getItemCount() {
        return mVideoViewBeans.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        public FrameLayout root;
        public TextView close;

        public Holder(@NonNull View itemView) {
            super(itemView);
            close = itemView.findViewById(R.id.close);
            root = itemView.findViewById(R.id.root);
        }

        public void setData(TXCloudVideoBean bean) {
            // A bean whose isVideo is false hides its cell with GONE, but the bean still counts in
            // getItemCount.
            if (bean.isVideo()) {
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
            }
            if (bean.getCanClose()) {
                close.setVisibility(View.VISIBLE);
            } else {
                close.setVisibility(View.GONE);
            }
            // Full beans fill the parent; other beans take the stored height in pixels, so a
            // viewHeight of 400 gives a root of full width and 400 px tall.
            if (bean.getIsFull()) {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                root.setLayoutParams(params);
            } else {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bean.getViewHeight());
                root.setLayoutParams(params);
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        // Without a layout manager the logging is skipped, but the listener is still removed
        // below.
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager != null) {
            int count = mVideoViewBeans.size();
            for (int i = 0; i < count; i++) {
                // The loop stops at the first position without a laid-out view.
                View child = layoutManager.findViewByPosition(i);
                if (child == null) {
                    break;
                }
                L.e(TAG, "onGlobalLayout: width->" + child.getWidth());
                L.e(TAG, "onGlobalLayout: height->" + child.getHeight());
            }
        }
        // Because the listener removes itself, each refreshViewSize registration fires only once.
        mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
