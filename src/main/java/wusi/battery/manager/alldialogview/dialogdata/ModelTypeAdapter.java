/*
 * Shows a list of ModleTypeEntity rows in a RecyclerView, each row filling two text views from the
 * entity's leftKeyText and rightDoText. The adapter itself is the click listener of every inflated
 * row. onBindViewHolder stores the row's position as the view tag, and onClick hands that tag to
 * the supplied IRecycleViewItemClick, so the callback receives an index into the backing list.
 */
package wusi.battery.manager.alldialogview.dialogdata;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import wusi.battery.manager.R;
import wusi.battery.manager.myinterfaces.IRecycleViewItemClick;

public class ModelTypeAdapter extends RecyclerView.Adapter<ModelTypeAdapter.ModleHolderView> implements View.OnClickListener {
    /**
     * The caller's list is held as given, not copied, so later changes to it show once the adapter
     * is notified.
     */
    private final List<ModleTypeEntity> mAdapterList;
    private final IRecycleViewItemClick mRecycleViewItemClick;

    public ModelTypeAdapter(List<ModleTypeEntity> entities, IRecycleViewItemClick iRecycleViewItemClick) {
        mAdapterList = entities;
        mRecycleViewItemClick = iRecycleViewItemClick;
    }

    @Override
    public void onClick(View v) {
        if (mRecycleViewItemClick != null)
            mRecycleViewItemClick.recycleItemClick((Integer) v.getTag());
    }

    @NonNull
    @Override
    public ModleHolderView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root layout parameters in the item layout are not
        // applied against the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.modle_type_item, null);
        view.setOnClickListener(this);
        return new ModleHolderView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ModleHolderView holder, int position) {
        ModleTypeEntity modleTypeEntity = mAdapterList.get(position);
        holder.mLeftText.setText(modleTypeEntity.leftKeyText);
        holder.mRightDoText.setText(modleTypeEntity.rightDoText);
        // Rebinding a reused row overwrites this tag, so a click always reports the position the
        // row currently shows.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return mAdapterList.size();
    }

    static class ModleHolderView extends RecyclerView.ViewHolder {
        private final TextView mLeftText;
        private final TextView mRightDoText;

        public ModleHolderView(@NonNull View itemView) {
            super(itemView);
            mLeftText = itemView.findViewById(R.id.type_text);
            mRightDoText = itemView.findViewById(R.id.dotext);
        }
    }
}
