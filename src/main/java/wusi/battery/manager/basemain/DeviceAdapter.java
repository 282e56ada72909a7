/*
 * Shows a mixed list of title rows and label–value rows in a RecyclerView. Each DeviceMsgEntity
 * carries its own itemType, which getItemViewType returns. onCreateViewHolder inflates the title
 * layout for 0 and the content layout for any other value, and onBindViewHolder casts the holder
 * by the same rule. The list is kept by reference, not copied, so a caller that changes it must
 * notify the adapter itself.
 */
package wusi.battery.manager.basemain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import wusi.battery.manager.R;

public class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<DeviceMsgEntity> mAdapterList;
    private final LayoutInflater mLayoutInflater;
    /**
     * View-type codes matched against DeviceMsgEntity.itemType; any value other than 0 is treated
     * as a content row.
     */
    public static final int typeFortitletype = 0;
    public static final int typecontenttype = 1;

    public DeviceAdapter(Context context, List<DeviceMsgEntity> adapterList){
        this.mAdapterList = adapterList;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if(viewType == typeFortitletype){
            // With a null parent, the root's layout_ attributes are not resolved against the
            // RecyclerView.
            View view = mLayoutInflater.inflate(R.layout.recycle_device_title_item, null);
            return new DeviceTitleViewHolder(view);
        }else{
            View view = mLayoutInflater.inflate(R.layout.recycle_device_content_item, null);
            return new DeviceContentViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        DeviceMsgEntity deviceMsgEntity = mAdapterList.get(position);
        // The casts below hold only because getItemViewType returns the same code that chose the
        // holder class in onCreateViewHolder.
        int itemType = getItemViewType(position);
        if(itemType == typeFortitletype){
            DeviceTitleViewHolder fortitletypeHolder = (DeviceTitleViewHolder) viewHolder;
            // titleText is an int, so setText(int) treats it as a string resource id.
            fortitletypeHolder.mTitleText.setText(deviceMsgEntity.titleText);
        }else{
            DeviceContentViewHolder contUserViewHolder = (DeviceContentViewHolder) viewHolder;
            contUserViewHolder.mLeftTypeText.setText(deviceMsgEntity.typeContexttext);
            // contentText is a String and is shown as it is, while the label beside it is again a
            // resource id.
            contUserViewHolder.mEndContextText.setText(deviceMsgEntity.contentText);
        }
    }

    @Override
    public int getItemViewType(int position) {
        DeviceMsgEntity deviceMsgEntity = mAdapterList.get(position);
        return deviceMsgEntity.itemType;
    }

    @Override
    public int getItemCount() {
        return mAdapterList.size();
    }

    /**
     * Holds the single title TextView of recycle_device_title_item, looked up once when the holder
     * is created.
     */
    static class DeviceTitleViewHolder extends RecyclerView.ViewHolder{
       private final TextView mTitleText;
        public DeviceTitleViewHolder(View itemView) {
            super(itemView);
            mTitleText = itemView.findViewById(R.id.title_text);
        }
    }

    /**
     * Holds the label and value TextViews of recycle_device_content_item, looked up once so
     * binding does no view search.
     */
    static class DeviceContentViewHolder extends RecyclerView.ViewHolder{
        private final TextView mLeftTypeText;
        private final TextView mEndContextText;
        public DeviceContentViewHolder(View itemView) {
            super(itemView);
            mLeftTypeText = itemView.findViewById(R.id.left_type_content);
            mEndContextText = itemView.findViewById(R.id.end_content_text);
        }
    }
}
