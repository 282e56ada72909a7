/*
 * Shows a list of ChargeEntity items as image rows in a RecyclerView and reports taps by position.
 * Each row loads the entity's animalIcon with Glide and marks its background selected from
 * isSelect. A single click listener, the adapter itself, serves all rows and reads the position
 * back from the row's tag.
 */
package wusi.battery.manager.otherview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import wusi.battery.manager.R;
import wusi.battery.manager.basemain.ChargeEntity;
import wusi.battery.manager.basemain.MyApplication;
import wusi.battery.manager.myinterfaces.IRecycleViewItemClick;

public class ChargeAnimalAdapter extends RecyclerView.Adapter<ChargeAnimalAdapter.CargeHolderView> implements View.OnClickListener {
    private final List<ChargeEntity> mAdapterList;
    private final IRecycleViewItemClick mRecycleItemClick;

    public ChargeAnimalAdapter(List<ChargeEntity> mInit, IRecycleViewItemClick click) {
        // The caller's list is kept by reference, so later edits show up after the caller notifies
        // the adapter.
        mAdapterList = mInit;
        mRecycleItemClick = click;
    }

    @Override
    public void onClick(View view) {
        if (null != mRecycleItemClick) {
            // The tag is the Integer stored in onBindViewHolder; the cast unboxes it.
            mRecycleItemClick.recycleItemClick((int) view.getTag());
        }
    }

    @Override
    public CargeHolderView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleview_charge, null);
        view.setOnClickListener(this);
        return new CargeHolderView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CargeHolderView holder, int position) {
        ChargeEntity chargeEntity = mAdapterList.get(position);
        holder.mAnimalBg.setSelected(chargeEntity.isSelect);
        Glide.with(MyApplication.getInstance()).load(chargeEntity.animalIcon).into(holder.mAnimalImage);
        // Written on every bind because recycled views are reused for other positions, and onClick
        // depends on it.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return mAdapterList.size();
    }

    static class CargeHolderView extends RecyclerView.ViewHolder {
        private final ImageView mAnimalImage;
        private final ImageView mAnimalBg;

        public CargeHolderView(@NonNull View itemView) {
            super(itemView);
            mAnimalImage = itemView.findViewById(R.id.animal_images);
            mAnimalBg = itemView.findViewById(R.id.animal_bg);
        }
    }

}
