/*
 * Lets the user pick one of four power-saving modes and marks the one stored in
 * BratterSharedPreferences. A tile click saves the chosen constant in selectModleTypes. On Android
 * 6.0 and later it then checks the system-settings write permission before showing
 * MyModleTypeDialog for that mode. Without the permission it opens the system
 * manage-write-settings screen, and onActivityResult shows the dialog once the permission is
 * granted. The dialog reports back through dialogSetDataOver, which re-reads the stored mode and
 * moves the selection marker.
 */
package wusi.battery.manager.fragmnets;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import wusi.battery.manager.R;
import wusi.battery.manager.alldialogview.MyModleTypeDialog;
import wusi.battery.manager.bratterytools.BratterSharedPreferences;
import wusi.battery.manager.myinterfaces.ISettingOver;

public class ShengDLeftFragment extends Fragment  implements View.OnClickListener, ISettingOver {

    private View mRootView;
    private ImageView mOneModleImage, mTwoModleImage, mThreeModleImage, mFourModleImage;
    /**
     * Built once in onCreate with this fragment as its ISettingOver, then reused for every tile.
     */
    private MyModleTypeDialog mMyModleTypeDialog;

    public static ShengDLeftFragment getInstance() {
        return new ShengDLeftFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMyModleTypeDialog = new MyModleTypeDialog(getActivity(), this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached, so a recreated view returns the same inflated tree.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_sd_leftlayout, null);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRootView.findViewById(R.id.modle_one).setOnClickListener(this);
        mRootView.findViewById(R.id.modle_two).setOnClickListener(this);
        mRootView.findViewById(R.id.modle_three).setOnClickListener(this);
        mRootView.findViewById(R.id.modle_one_four).setOnClickListener(this);

        mOneModleImage = mRootView.findViewById(R.id.start_image);
        mTwoModleImage = mRootView.findViewById(R.id.start_image_two);
        mThreeModleImage = mRootView.findViewById(R.id.start_image_three);
        mFourModleImage = mRootView.findViewById(R.id.start_image_four);
        // Marks the mode that is currently saved, not the last tile tapped.
        checkModleSelectForType(BratterSharedPreferences.getShearPreferencesData().getModleTypeData());
    }


    /**
     * 检测模式类型的状态
     */
    private void checkModleSelectForType(int modleTypes) {
        // Exactly one of the four images is selected when the type matches one of the four
        // constants; an unmatched value leaves all four images as they were.
        if (modleTypes == BratterSharedPreferences.changguiModle) {
            mOneModleImage.setSelected(true);
            mTwoModleImage.setSelected(false);
            mThreeModleImage.setSelected(false);
            mFourModleImage.setSelected(false);
        } else if (BratterSharedPreferences.jienengModle == modleTypes) {
            mOneModleImage.setSelected(false);
            mTwoModleImage.setSelected(true);
            mThreeModleImage.setSelected(false);
            mFourModleImage.setSelected(false);
        } else if (BratterSharedPreferences.sleepModle == modleTypes) {
            mOneModleImage.setSelected(false);
            mTwoModleImage.setSelected(false);
            mThreeModleImage.setSelected(true);
            mFourModleImage.setSelected(false);
        } else if (BratterSharedPreferences.myModle == modleTypes) {
            mOneModleImage.setSelected(false);
            mTwoModleImage.setSelected(false);
            mThreeModleImage.setSelected(false);
            mFourModleImage.setSelected(true);
        }
    }

    /**
     * 检测用户设置界面开关是否打开了
     */
    private boolean checkSetSettingDataPermiss() {
        // Returns true below Android 6.0, where no runtime check exists. When the permission is
        // missing, it also starts the system settings screen with request code 1, so a false
        // result means the user was sent there.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            boolean canWrite = android.provider.Settings.System.canWrite(getActivity());
            if (!canWrite) {
                // 没有访问设置的权限
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getActivity().getPackageName()));
                startActivityForResult(intent, 1);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the launch in checkSetSettingDataPermiss. selectModleTypes still
        // holds the tile tapped before leaving, so the dialog opens for that mode. If the
        // permission is still denied, nothing happens.
        if (1 == requestCode && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            boolean canWrite = android.provider.Settings.System.canWrite(getActivity());
            if (canWrite) {
                mMyModleTypeDialog.setModleSeletType(selectModleTypes);
                mMyModleTypeDialog.show();
            }
        }
    }

    /**
     * Mode constant of the last tapped tile, kept as a field so it survives the round trip to the
     * permission screen.
     */
    private int selectModleTypes;

    private void openModleTypeForType() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            boolean canWrite = checkSetSettingDataPermiss();
            if (canWrite) {
                mMyModleTypeDialog.setModleSeletType(selectModleTypes);
                mMyModleTypeDialog.show();
            }
        } else {
            mMyModleTypeDialog.setModleSeletType(selectModleTypes);
            mMyModleTypeDialog.show();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.modle_one:
                selectModleTypes = BratterSharedPreferences.changguiModle;
                openModleTypeForType();
                break;
            case R.id.modle_two:
                selectModleTypes = BratterSharedPreferences.jienengModle;
                openModleTypeForType();
                break;
            case R.id.modle_three:
                selectModleTypes = BratterSharedPreferences.sleepModle;
                openModleTypeForType();
                break;
            case R.id.modle_one_four:
                selectModleTypes = BratterSharedPreferences.myModle;
                openModleTypeForType();
                break;
        }
    }

    @Override
    public void dialogSetDataOver() {
        // Callback from MyModleTypeDialog. Re-reading storage keeps the marker on the saved mode,
        // whichever tile opened the dialog.
        checkModleSelectForType(BratterSharedPreferences.getShearPreferencesData().getModleTypeData());
    }
}
