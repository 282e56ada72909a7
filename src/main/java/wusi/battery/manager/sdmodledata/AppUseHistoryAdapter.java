/*
 * A RecyclerView adapter that turns a list of AppUseHistory into rows with an icon, the name with
 * its time, a progress bar and a percentage label. Every row view shares this adapter as its click
 * listener; onBindViewHolder stores the row's position in the view tag and onClick passes that
 * position to IRecycleViewItemClick. The list is kept by reference, so the caller's later changes
 * appear once the adapter is notified.
 */
package wusi.battery.manager.sdmodledata;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import wusi.battery.manager.R;
import wusi.battery.manager.basemain.MyApplication;
import wusi.battery.manager.myinterfaces.IRecycleViewItemClick;

public class AppUseHistoryAdapter extends RecyclerView.Adapter<AppUseHistoryAdapter.AppUseViewHolder> implements View.OnClickListener {

    private final List<AppUseHistory> adapterList;
    private final IRecycleViewItemClick mIRecycleViewItemClick;

    public AppUseHistoryAdapter(List<AppUseHistory> list, IRecycleViewItemClick iRecycleViewItemClick) {
        adapterList = list;
        mIRecycleViewItemClick = iRecycleViewItemClick;
    }

    @Override
    public void onClick(View v) {
        if (mIRecycleViewItemClick != null) {
            // The tag holds the position from the last bind; a row that moved without being
            // rebound reports its old position.
            mIRecycleViewItemClick.recycleItemClick((int) v.getTag());
        }
    }

    @NonNull
    @Override
    public AppUseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null parent the item's XML layout params are dropped and the layout manager
        // supplies default ones.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_history_item, null);
        view.setOnClickListener(this);
        return new AppUseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AppUseViewHolder holder, int position) {
        //设置图标
        AppUseHistory appUseHistory = adapterList.get(position);
        // app_def_icon appears when loading fails, which with no fallback set includes a null
        // appIcon.
        Glide.with(MyApplication.getInstance())
                .load(appUseHistory.appIcon)
                .error(R.mipmap.app_def_icon)
                .into(holder.mAppIcon);
        //app名称
        String appName = appUseHistory.appName + " (" + appUseHistory.showTime + ")";
        holder.mAppName.setText(appName);
        //应用运行时间百分比,0.1%=10
        holder.mProgressBar.setProgress(appUseHistory.showProgressBarSize);

        // One percent equals 100 units and the cast truncates: 250 gives 2.5, shown as "2%", while
        // anything under 100, including 0, gives 0 and is shown as "0.1%".
        int bf = (int) (appUseHistory.showProgressBarSize / 100.00);
        //需要判断，不然就显示为0%了
        if (bf == 0) {
            holder.mEndData.setText("0.1%");
        } else {
            holder.mEndData.setText(bf + "%");
        }
        //设置当前的位置
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return adapterList.size();
    }

    /**
     * Caches the four child lookups so binding does not search the row each time.
     */
    static class AppUseViewHolder extends RecyclerView.ViewHolder {
        private final TextView mAppName;
        private final ImageView mAppIcon;
        private final ProgressBar mProgressBar;
        private final TextView mEndData;

        public AppUseViewHolder(@NonNull View itemView) {
            super(itemView);
            mAppIcon = itemView.findViewById(R.id.appicon);
            mAppName = itemView.findViewById(R.id.appnmae);
            mEndData = itemView.findViewById(R.id.end_data);
            mProgressBar = itemView.findViewById(R.id.seekbar);
        }
    }
}
