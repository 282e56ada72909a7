/*
 * Feeds an ExpandableListView from two parallel lists: mGroupList holds one header per group, and
 * mChildList holds that group's rows at the same index. Views are recycled through holders stored
 * as view tags. Taps on a group's icon or on a child row are forwarded to an IExpandItemSelect as
 * (group, child) positions, with -1 as the child for a group tap. The adapter only reads the
 * entities' selection flags and never changes them itself.
 */
package wusi.battery.manager.grabagedata;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import wusi.battery.manager.R;
import wusi.battery.manager.fragmnets.appclean.IExpandItemSelect;
import wusi.battery.manager.otherview.ToastView;

/**
 * 可展开列表适配器
 */
public class ExpandableListViewAdapter extends BaseExpandableListAdapter {
    /**
     * Indexed in step with mChildList. Both lists are held by reference, so the owner's edits show
     * after notifyDataSetChanged.
     */
    private final List<OnClickGroupEntity> mGroupList;
    private final List<List<OnClickChildEntity>> mChildList;
    private final IExpandItemSelect mIExpandItemSelect;
    private final LayoutInflater layoutInflater;

    public ExpandableListViewAdapter(Context context, List<OnClickGroupEntity> groupList, List<List<OnClickChildEntity>> childList, IExpandItemSelect expandItemSelect) {
        layoutInflater = LayoutInflater.from(context);
        this.mGroupList = groupList;
        this.mChildList = childList;
        this.mIExpandItemSelect = expandItemSelect;
    }

    @Override
    public int getGroupCount() {
        return mGroupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Any failure, such as a missing or null inner list, reports zero children instead of
        // throwing.
        int childSize = 0;
        try {
            childSize = mChildList.get(groupPosition).size();
        } catch (Exception e) {

        }
        return childSize;
    }

    @Override
    public OnClickGroupEntity getGroup(int groupPosition) {
        // Returns null for a position outside mGroupList instead of throwing.
        OnClickGroupEntity group = null;
        try {
            group = mGroupList.get(groupPosition);
        } catch (Exception e) {

        }
        return group;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        OnClickChildEntity child = null;
        try {
            child = mChildList.get(groupPosition).get(childPosition);
        } catch (Exception e) {

        }
        return child;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // IDs are plain positions and are not declared stable, so the list does not rely on them
        // across data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Any failure while binding is swallowed, and the view is returned as it stands, possibly
        // freshly inflated but left unfilled.
        try {
            GroupViewHolder groupHolder = null;
            // A new row gets a holder stored as its tag, and a recycled row reads that holder
            // back, so findViewById runs once per inflated row.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.grabge_list_group_item, null);
                groupHolder = new GroupViewHolder(convertView);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupViewHolder) convertView.getTag();
            }
            OnClickGroupEntity group = mGroupList.get(groupPosition);
            groupHolder.mTtileDefTypeName.setText(group.titleDefName);
            final String titleShowSize = group.titleShowSize;
            groupHolder.mTitleFileSize.setText(titleShowSize);
            groupHolder.mRightSelectIcon.setSelected(group.titleIsSelect);
            groupHolder.mRightSelectIcon.setVisibility(View.VISIBLE);
            groupHolder.mRightSelectIcon.setOnClickListener((v) -> {
                // "0B" is OnClickGroupEntity's default titleShowSize. A group whose size text was
                // never set, or reads 0B, shows a no-data toast instead of reporting a tap.
                if ("0B".equals(titleShowSize)) {
                    ToastView.getInstance().showUtilsToast(R.string.no_data);
                } else {
                    if (mIExpandItemSelect != null) {
                        mIExpandItemSelect.expandItemClickSelect(groupPosition, -1);
                    }
                }
            });
        } catch (Exception e) {

        }
        return convertView;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        try {
            ChildViewHolder childHolder = null;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.grabge_list_child_item, null);
                childHolder = new ChildViewHolder(convertView);
                convertView.setTag(childHolder);
            } else {
                childHolder = (ChildViewHolder) convertView.getTag();
            }
            OnClickChildEntity child = mChildList.get(groupPosition).get(childPosition);
            childHolder.mBottomFileName.setText(child.bottomFileName);
            childHolder.mBottomFileSize.setText(child.bottomItemShowSize);
            childHolder.mBottomRightSelectIcon.setVisibility(View.VISIBLE);
            childHolder.mBottomRightSelectIcon.setSelected(child.bottomIsSelect);
            // The row and its icon report the same positions, because the icon's own listener
            // takes its taps instead of the row.
            childHolder.mRootView.setOnClickListener((v) -> {
                if (mIExpandItemSelect != null) {
                    mIExpandItemSelect.expandItemClickSelect(groupPosition, childPosition);
                }
            });
            childHolder.mBottomRightSelectIcon.setOnClickListener((v) -> {
                if (mIExpandItemSelect != null) {
                    mIExpandItemSelect.expandItemClickSelect(groupPosition, childPosition);
                }
            });
        } catch (Exception e) {

        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    //group的ViewHolder
    static class GroupViewHolder {
        private final TextView mTtileDefTypeName;
        private final TextView mTitleFileSize;
        private final ImageView mRightSelectIcon;

        public GroupViewHolder(View view) {
            mTtileDefTypeName = view.findViewById(R.id.title_def_text);
            mTitleFileSize = view.findViewById(R.id.title_size);
            mRightSelectIcon = view.findViewById(R.id.right_edit_icon);
        }
    }

    //Child的ViewHolder
    static class ChildViewHolder {
        private final View mRootView;
        private final TextView mBottomFileName;
        private final TextView mBottomFileSize;
        private final ImageView mBottomRightSelectIcon;

        public ChildViewHolder(View view) {
            mRootView = view.findViewById(R.id.rootview);
            mBottomFileName = view.findViewById(R.id.one_item_text);
            mBottomFileSize = view.findViewById(R.id.bottom_text_size);
            mBottomRightSelectIcon = view.findViewById(R.id.one_item_right_icon);
        }
    }

}
