/*
 * Shows AppEntity rows in a RecyclerView with icon, name, update time, size and a selection mark.
 * Each row is inflated with this adapter as its click listener. The bound position is stored as
 * the row's tag and is passed to IRecycleViewItemClick on a click, so the handler can look up and
 * toggle the entity's isSelect before the list is refreshed.
 */
package wusi.battery.manager.appuninstalldata;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Objects;

import wusi.battery.manager.R;
import wusi.battery.manager.basemain.MyApplication;
import wusi.battery.manager.myinterfaces.IRecycleViewItemClick;

public class AppManangerAdapter extends RecyclerView.Adapter<AppManangerAdapter.AppManagerHolderView> implements View.OnClickListener {
    /**
     * The list is kept by reference, so a caller's edits such as isSelect toggles appear on the
     * next bind.
     */
    private final List<AppEntity> mAdapterList;
    private final IRecycleViewItemClick mIRecycleViewItemClick;

    public AppManangerAdapter(List<AppEntity> appEntityList, IRecycleViewItemClick iRecycleViewItemClick) {
        this.mAdapterList = appEntityList;
        mIRecycleViewItemClick = iRecycleViewItemClick;
    }

    @Override
    public void onClick(View v) {
        if (mIRecycleViewItemClick != null) {
            mIRecycleViewItemClick.recycleItemClick((Integer) v.getTag());
        }
    }

    @NonNull
    @Override
    public AppManagerHolderView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A null parent means the item layout's root layout parameters are not applied against the
        // RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_manager_item, null);
        view.setOnClickListener(this);
        return new AppManagerHolderView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AppManagerHolderView holder, int position) {
        AppEntity appEntity = mAdapterList.get(position);
        // The Bitmap prepared during the scan is loaded through Glide with the application
        // context, so the load is not tied to an activity. If the load fails, the default_apks
        // placeholder is shown.
        Glide.with(Objects.requireNonNull(MyApplication.getInstance()))
                .load(appEntity.mAppIcon).error(R.mipmap.default_apks).into(holder.mAppIcon);
        holder.mAppName.setText(appEntity.appName);
        // The update-time and size strings come preformatted from the entity, and only fixed
        // Chinese labels are prepended here.
        holder.mAppTimeOrSize.setText("更新时间：" + appEntity.showLastUpdateTime);
        holder.mShowSize.setText("应用大小：" + appEntity.showAppSize);
        // System apps get an INVISIBLE mark rather than GONE, so the row layout keeps the same
        // space as other rows.
        if (appEntity.isSystemapp) {
            holder.mRihtStatusImage.setVisibility(View.INVISIBLE);
        } else {
            holder.mRihtStatusImage.setVisibility(View.VISIBLE);
            // setSelected drives the image's selected state, so the checked and unchecked looks
            // come from the drawable's state list.
            holder.mRihtStatusImage.setSelected(appEntity.isSelect);
        }
        // The tag is refreshed on every bind, so a recycled row reports its current position.
        holder.itemView.setTag(position);

    }

    @Override
    public int getItemCount() {
        return mAdapterList.size();
    }


    static class AppManagerHolderView extends RecyclerView.ViewHolder {
        private final TextView mShowSize;
        private final TextView mAppName;
        private final TextView mAppTimeOrSize;
        private final ImageView mAppIcon;
        private final ImageView mRihtStatusImage;

        public AppManagerHolderView(@NonNull View itemView) {
            super(itemView);
            mShowSize = itemView.findViewById(R.id.shosize);
            mAppIcon = itemView.findViewById(R.id.app_icon);
            mAppName = itemView.findViewById(R.id.appname);
            mAppTimeOrSize = itemView.findViewById(R.id.timeorsize);
            mRihtStatusImage = itemView.findViewById(R.id.right_select);
        }
    }

}
