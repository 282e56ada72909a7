/*
 * Two buttons, left and right, each open a cleaning screen (AppCleanActivity and
 * GrabgeCleanActivity). A screen opens only when PermissTools.checkAndRequestSdCardAndPhonePermiss
 * returns true; on false the tap does nothing further, so the user must tap again. Each intent is
 * created on its first successful tap and reused after that. The root view is inflated once and
 * kept.
 */
package wusi.battery.manager.fragmnets;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import wusi.battery.manager.AppCleanActivity;
import wusi.battery.manager.GrabgeCleanActivity;
import wusi.battery.manager.R;
import wusi.battery.manager.bratterytools.PermissTools;

/**
 * 两个清理按钮
 */

public class TwoCleanFragment extends Fragment {
    private View mRootView;
    /**
     * Created lazily inside the click handlers, and only after the permission check has passed.
     */
    private Intent mAppCleanIntent;
    private Intent mAllCleanIntent;
    public static TwoCleanFragment getInstance(){
        return  new TwoCleanFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(null==mRootView){
            mRootView=inflater.inflate(R.layout.fragment_clean_layout,null);
        }
        return  mRootView!=null?mRootView:super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(null==mRootView){
            return;
        }
        View leftCleanText=mRootView.findViewById(R.id.left_clean);
        leftCleanText.setOnClickListener(v -> {
            // On false nothing is started; the check runs again on every tap.
            if(PermissTools.checkAndRequestSdCardAndPhonePermiss(getActivity())){
                if(mAppCleanIntent==null){
                    mAppCleanIntent=new Intent(getActivity(), AppCleanActivity.class);
                }
                startActivity(mAppCleanIntent);
            }
        });
        View rightCleanText=mRootView.findViewById(R.id.right_clean);
        rightCleanText.setOnClickListener(v -> {
            if(PermissTools.checkAndRequestSdCardAndPhonePermiss(getActivity())){
                if(mAllCleanIntent==null){
                    mAllCleanIntent=new Intent(getActivity(), GrabgeCleanActivity.class);
                }
                startActivity(mAllCleanIntent);
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
