/*
 * Renders an expandable list of groups and children. Each group is an AppCleanEntity for one app,
 * with icon, name, size text and a select flag, and each child is an AppCleanEntity for one file.
 * Both lists are held by reference, so the owner changes them and then calls notifyDataSetChanged.
 * The adapter only draws the select flags. Taps on a group's select icon or a child's check image
 * go to IExpandItemSelect, with -1 as the child position for a group, and the listener changes the
 * flags. Lookups that fail return 0 or null instead of throwing.
 */
package wusi.battery.manager.fragmnets.appclean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import wusi.battery.manager.R;
import wusi.battery.manager.basemain.MyApplication;

/**
 * 应用清理的外部类，选中外部类，文件的内部类全部勾选上
 */

public class AppCleanExpandAdapter extends BaseExpandableListAdapter {
    private final LayoutInflater layoutInflater;
    private final List<AppCleanEntity> mGroupList;
    /**
     * Runs parallel to mGroupList: index i holds the children of group i.
     */
    private final List<List<AppCleanEntity>> mChildList;
    private final IExpandItemSelect mIExpandItemSelect;
    public AppCleanExpandAdapter(Context context, List<AppCleanEntity> mGroupList, List<List<AppCleanEntity>> mChildList, IExpandItemSelect expandItemSelect){
        super();
        this.layoutInflater = LayoutInflater.from(context);
        this.mGroupList = mGroupList;
        this.mChildList = mChildList;
        this.mIExpandItemSelect=expandItemSelect;
    }
    @Override
    public int getGroupCount() {
        return mGroupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with no matching child list reports zero children instead of throwing.
        try {
            return mChildList.get(groupPosition).size();
        }catch (Exception e){
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        try {
            return mGroupList.get(groupPosition);
        }catch (Exception e){
            return null;
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        try {
            return mChildList.get(groupPosition).get(childPosition);
        }catch (Exception e){
            return null;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, which is why hasStableIds returns false: they shift whenever the
        // lists change.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        try {
            GroupViewHolder groupViewHolder;
            // A recycled row keeps its holder in the view tag, so findViewById runs only when a
            // row is inflated.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.gropup_item_layout, null);
                groupViewHolder = new GroupViewHolder(convertView);
                convertView.setTag(groupViewHolder);
            } else {
                groupViewHolder = (GroupViewHolder) convertView.getTag();
            }
            AppCleanEntity mAppCleanEntity = mGroupList.get(groupPosition);
            groupViewHolder.mAppName.setText(mAppCleanEntity.appName);
            groupViewHolder.mLjSize.setText(mAppCleanEntity.titleShowSize);
            // The arrow's selected state follows expansion, and the select icon follows
            // titleIsSelect.
            groupViewHolder.mUpDownImage.setSelected(isExpanded);
            groupViewHolder.mSelectIcon.setSelected(mAppCleanEntity.titleIsSelect);
            // Glide loads the Drawable with the application context, and a failed load shows
            // default_apks.
            Glide.with(MyApplication.getInstance())
                    .load(mAppCleanEntity.appIcon)
                    .error(R.mipmap.default_apks)
                    .into(groupViewHolder.mAppIcon);
            // Set again on every bind, so a recycled row reports its current group; -1 marks a
            // click on the group itself.
            groupViewHolder.mSelectIcon.setOnClickListener(v -> {
                if(mIExpandItemSelect!=null){
                    mIExpandItemSelect.expandItemClickSelect(groupPosition,-1);
                }
            });
        } catch (Exception e){

        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        try{
            ChildViewHolder childViewHolder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.child_item_layout, null);
                childViewHolder = new ChildViewHolder(convertView);
                convertView.setTag(childViewHolder);
            } else {
                childViewHolder = (ChildViewHolder) convertView.getTag();
            }
            AppCleanEntity appCleanChildEntity = mChildList.get(groupPosition).get(childPosition);
            childViewHolder.mFileName.setText(appCleanChildEntity.fileName);
            childViewHolder.mRightImage.setSelected(appCleanChildEntity.childSelect);
            childViewHolder.mChildSize.setText(appCleanChildEntity.childShowSize);
            // Re-bound each time, so a recycled row reports the current group and child positions.
            childViewHolder.mRightImage.setOnClickListener(v -> {
                if(mIExpandItemSelect!=null){
                    mIExpandItemSelect.expandItemClickSelect(groupPosition,childPosition);
                }
            });
        } catch (Exception e){

        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must be selectable for child clicks to reach the list.
        return true;
    }
    static class GroupViewHolder {
        private final ImageView mAppIcon;
        private final TextView mAppName;
        private final ImageView mUpDownImage;
        private final TextView mLjSize;
        private final ImageView mSelectIcon;

        public GroupViewHolder(View itemView){
            mAppIcon=itemView.findViewById(R.id.appicons);
            mAppName=itemView.findViewById(R.id.appname);
            mUpDownImage=itemView.findViewById(R.id.up_down_image);
            mLjSize=itemView.findViewById(R.id.shot_title_size);
            mSelectIcon=itemView.findViewById(R.id.title_select_icon);
        }
    }
    static class ChildViewHolder {
        private final TextView mFileName;
        private final TextView mChildSize;
        private final ImageView mRightImage;

        public ChildViewHolder(View itemView){
            mFileName=itemView.findViewById(R.id.filename);
            mChildSize=itemView.findViewById(R.id.child_file_size);
            mRightImage=itemView.findViewById(R.id.child_right_select);
        }
    }
}
