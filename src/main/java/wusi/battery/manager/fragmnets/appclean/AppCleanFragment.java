/*
 * Shows each app's cache files in an expandable list where whole groups or single files can be
 * ticked, and hands the ticked files to AppCleanActivity.begnRemoveData. updataAppCacheList and
 * closeDialog are the entry points for the host. updataAppCacheList uses views and the adapter
 * made in onViewCreated, so it must come after that. Selection is kept in three places: the
 * childSelect and titleIsSelect flags and needDeleteList. expandItemClickSelect keeps them in
 * step, then refreshes the adapter and the size total on the clean button.
 */
package wusi.battery.manager.fragmnets.appclean;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import wusi.battery.manager.AppCleanActivity;
import wusi.battery.manager.R;
import wusi.battery.manager.alldialogview.AppCacheDialog;
import wusi.battery.manager.bratterytools.ScreenTools;
import wusi.battery.manager.otherview.ToastView;

/**
 * 应用清理的fragment
 */

public class AppCleanFragment extends Fragment implements IExpandItemSelect {
    private View mRootView;
    private String titleClean;
    private TextView mOnclickCleanBtn;
    private ExpandableListView mExpandableListView;
    private List<AppCleanEntity>mGroupList;
    private List<List<AppCleanEntity>>mChildList;
    private AppCleanExpandAdapter mAppCleanExpandAdapter;
    /**
     * Holds the same entity objects as mChildList. AppCleanEntity has no equals, so contains and
     * remove compare by identity.
     */
    private List<AppCleanEntity>needDeleteList;
    private TextView mLoadingText;
    private AppCacheDialog mAppCacheDialog;

    public static AppCleanFragment getInstance(){
        return  new AppCleanFragment();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGroupList=new ArrayList<>();
        mChildList=new ArrayList<>();
        needDeleteList=new ArrayList<>();
        titleClean=getString(R.string.clean_app_cache);
        // Created in onCreate, when the fragment already has its activity.
        mAppCacheDialog=new AppCacheDialog(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(null==mRootView){
            mRootView=inflater.inflate(R.layout.fragmnet_app_clean,null);
        }
        return  mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mOnclickCleanBtn=mRootView.findViewById(R.id.clean_btn);
        mExpandableListView=mRootView.findViewById(R.id.app_clean_expandab);
        mLoadingText=mRootView.findViewById(R.id.loading);
        // The adapter gets mGroupList and mChildList themselves, which is why updataAppCacheList
        // changes them in place.
        mAppCleanExpandAdapter=new AppCleanExpandAdapter(getActivity(),mGroupList,mChildList,this);
        mExpandableListView.setAdapter(mAppCleanExpandAdapter);
        //去掉指示图标
        mExpandableListView.setGroupIndicator(null);
        mExpandableListView.setChildIndicator(null);
        mExpandableListView.setDividerHeight(0);
        mOnclickCleanBtn.setOnClickListener(v -> {
            try {
                // With nothing ticked, a toast is shown and neither the removal nor the dialog
                // starts.
                if(needDeleteList.size()==0){
                    ToastView.getInstance().showUtilsToast(R.string.no_clean_data);
                    return;
                }
                AppCleanActivity activity=(AppCleanActivity)getActivity();
                if(activity==null){
                    return;
                }
                // Passes needDeleteList itself, not a copy made here.
                activity.begnRemoveData(needDeleteList);
                //显示清理的dialog
                mAppCacheDialog.show();
            }catch (Exception e){

            }
        });
        mExpandableListView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            if (parent.isGroupExpanded(groupPosition)) {
                mExpandableListView.collapseGroup(groupPosition);
            } else {
                mExpandableListView.expandGroup(groupPosition);
            }
            // Returning true stops the default toggle, which would otherwise undo the one done
            // here.
            return true;  //返回true表示点击已自行处理展开/收起
        });
    }
    public void closeDialog(){
        if(mAppCacheDialog!=null){
            mAppCacheDialog.dismiss();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    public void updataAppCacheList(List<AppCleanEntity>groupList,List<List<AppCleanEntity>>childList){
        mGroupList.clear();
        // needDeleteList is left unchanged here.
        mGroupList.addAll(groupList);
        mChildList.clear();
        mChildList.addAll(childList);
        mLoadingText.setVisibility(View.GONE);
        mAppCleanExpandAdapter.notifyDataSetChanged();
    }
    //设置子类是全部选上还是全部取消
    private void checkGroupForChildDataStatus(List<AppCleanEntity> appCleanEntities,boolean allSelect){
        if(allSelect){
            for(AppCleanEntity mAppCleanEntity:appCleanEntities){
                mAppCleanEntity.childSelect=true;
                // The contains check stops duplicates: for a group of 3 files with 1 already
                // ticked, only 2 are added.
                if(!needDeleteList.contains(mAppCleanEntity)){
                    needDeleteList.add(mAppCleanEntity);
                }
            }
        }else{
            for(AppCleanEntity mAppCleanEntity:appCleanEntities){
                mAppCleanEntity.childSelect=false;
                // One removal is enough, because every add path adds an entity only when it is not
                // already ticked.
                needDeleteList.remove(mAppCleanEntity);
            }
        }

    }
    //子项全部选中时标题也选中
    private void checkChildSelectData(List<AppCleanEntity>appCleanEntities,int postion){
        try {
            int selectSize=0;
            for(AppCleanEntity mAppCleanEntity:appCleanEntities){
                if(mAppCleanEntity.childSelect){
                    selectSize++;
                }
            }
            // The title is ticked only when every child is; an empty child list gives 0 == 0, so
            // it counts as ticked.
            mGroupList.get(postion).titleIsSelect= selectSize==appCleanEntities.size();
        }catch (Exception e){

        }
    }

    @Override
    public void expandItemClickSelect(int gropPostion, int childPostion) {
        try {
            if(-1==childPostion){
                //直接点击的标题内容,子也要全部为相同的状态
                AppCleanEntity appCleanEntity=mGroupList.get(gropPostion);
                List<AppCleanEntity>al=mChildList.get(gropPostion);
                // Flips the title first, then pushes the new state to every child in that group.
                appCleanEntity.titleIsSelect=!appCleanEntity.titleIsSelect;
                checkGroupForChildDataStatus(al,appCleanEntity.titleIsSelect);
            }else{
                //选择子内容
                List<AppCleanEntity>al=mChildList.get(gropPostion);
                AppCleanEntity mAppCleanEntity = al.get(childPostion);
                if(mAppCleanEntity.childSelect){
                    mAppCleanEntity.childSelect = false;
                    needDeleteList.remove(mAppCleanEntity);
                }else{
                    mAppCleanEntity.childSelect = true;
                    needDeleteList.add(mAppCleanEntity);
                }
                checkChildSelectData(al,gropPostion);
            }
            mAppCleanExpandAdapter.notifyDataSetChanged();
            // Runs after every toggle so the button total matches needDeleteList.
            updateShowSelectTitleText();
        }catch (Exception e){

        }

    }
    /***
     * 设置标题文字
     */
    private void updateShowSelectTitleText(){
        long allSize=0;
        for(AppCleanEntity needAppCleanEntity:needDeleteList){
            allSize+=needAppCleanEntity.childFileSize;
        }
        // "0B" means nothing is ticked, and the button then shows only the plain title. Otherwise
        // the size text is appended to it.
        String showSize= ScreenTools.byteToStringUnit(allSize);
        if("0B".equals(showSize)){
            //清理按钮
            mOnclickCleanBtn.setText(titleClean);
        }else{
            //清理按钮
            mOnclickCleanBtn.setText(titleClean+showSize);
        }
    }

}
