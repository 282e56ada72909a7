/*
 * Dialog that previews and applies one of four power presets, chosen by an int type. It lists
 * setting rows whose right-hand label checkOpenStatus derives from the row position and the
 * selected type. As a side effect, each call records the matching screen, timeout or radio setting
 * in the shared mModleTypeEntity. Rows are built off the main thread by loadDataforTask and
 * relabelled by setModleSeletType whenever the type changes. The apply button stores the type,
 * pushes the recorded values to the system through setAllDat, and notifies ISettingOver.
 */
package wusi.battery.manager.alldialogview;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import wusi.battery.manager.R;
import wusi.battery.manager.alldialogview.dialogdata.ModelTypeAdapter;
import wusi.battery.manager.alldialogview.dialogdata.ModleTypeEntity;
import wusi.battery.manager.basemain.MyApplication;
import wusi.battery.manager.basemain.MyDialogBaseView;
import wusi.battery.manager.bratterytools.BratterSharedPreferences;
import wusi.battery.manager.bratterytools.ScreenTools;
import wusi.battery.manager.grabagedata.OpenCloseDo;
import wusi.battery.manager.myinterfaces.IRecycleViewItemClick;
import wusi.battery.manager.myinterfaces.ISettingOver;

public class MyModleTypeDialog extends MyDialogBaseView implements View.OnClickListener, IRecycleViewItemClick {
    private final Handler mHandler = new Handler();
    private List<ModleTypeEntity> mAdapterList;
    /**
     * Settings accumulator, not a row. It holds whatever the last pass of checkOpenStatus
     * recorded, and setAllDat applies it.
     */
    private final ModleTypeEntity mModleTypeEntity = new ModleTypeEntity();
    private final ISettingOver mISettingOver;
    private TextView mModleText;
    /**
     * Stays 0 until setModleSeletType is called.
     */
    private int selectModleType;
    private ModelTypeAdapter mModelTypeAdapter;

    public MyModleTypeDialog(Context context, ISettingOver iSettingOver) {
        super(context);
        this.mISettingOver = iSettingOver;
    }

    /**
     * Expected types are 0 to 3. Any other value leaves the title unchanged. If called before
     * onCreate, only the type is stored; onCreate then sets the title, and loadDataforTask builds
     * the rows from it.
     */
    public void setModleSeletType(int modleType) {
        selectModleType = modleType;
        // Until rows exist the list is null or empty, so the accumulator is not refreshed either;
        // only the type is stored.
        if (null != mAdapterList && mAdapterList.size() > 0) {
            int num = 0;
            // num is the row position that checkOpenStatus keys on, so list order must match the
            // order of the string array the rows were built from.
            for (ModleTypeEntity modleTypeEntity : mAdapterList) {
                String right_status = checkOpenStatus(num);
                modleTypeEntity.rightDoText = right_status;
                num++;
            }
            if (null != mModelTypeAdapter) {
                mModelTypeAdapter.notifyDataSetChanged();
            }
        }
        if (null != mModleText) {
            // The title uses the same four constants that checkOpenStatus compares against.
            if (BratterSharedPreferences.changguiModle == selectModleType) {
                mModleText.setText("常规模式");
            } else if (BratterSharedPreferences.jienengModle == selectModleType) {
                mModleText.setText("节能模式");
            } else if (BratterSharedPreferences.sleepModle == selectModleType) {
                mModleText.setText("睡眠模式");
            } else if (BratterSharedPreferences.myModle == selectModleType) {
                mModleText.setText("我的模式");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_modle_type);
        mModleText = findViewById(R.id.title_modle_type);
        findViewById(R.id.closeview).setOnClickListener(this);
        findViewById(R.id.alp_modle).setOnClickListener(this);
        RecyclerView modle_type_recycleivew = findViewById(R.id.modle_type_recycleivew);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        modle_type_recycleivew.setLayoutManager(linearLayoutManager);
        mAdapterList = new ArrayList<>();
        mModelTypeAdapter = new ModelTypeAdapter(mAdapterList, this);
        modle_type_recycleivew.setAdapter(mModelTypeAdapter);
        // The list is still empty at this point, so this call only sets the title. Relabelling
        // waits for the post made in loadDataforTask.
        setModleSeletType(selectModleType);
        this.loadDataforTask();
    }

    private void loadDataforTask() {
        // The rows are built on a worker thread, then added through mHandler, on the thread that
        // constructed the dialog, to the list the adapter already holds; setModleSeletType there
        // labels them for the type selected by then and refreshes the adapter.
        ExecutorService loadService = Executors.newFixedThreadPool(3);
        loadService.execute(() -> {
            List<ModleTypeEntity> rows = new ArrayList<>();
            int num = 0;
            // One row per array entry. The entry's index picks the rule applied in
            // checkOpenStatus.
            String[] modleKeyText = MyApplication.getInstance().getResources().getStringArray(R.array.modle_type_left_text);
            for (String key : modleKeyText) {
                ModleTypeEntity modleTypeEntity = new ModleTypeEntity();
                modleTypeEntity.leftKeyText = key;
                // Labels are computed here off the main thread, then computed again after the post
                // using whichever type is selected by then.
                String right_status = checkOpenStatus(num);
                modleTypeEntity.rightDoText = right_status;
                num++;
                rows.add(modleTypeEntity);
            }
            mHandler.post(() -> {
                mAdapterList.addAll(rows);
                setModleSeletType(selectModleType);
            });
        });
        // let the pool's threads end once the submitted task has run
        loadService.shutdown();
    }

    /**
     * Maps a row position and the selected type to that row's label and records the matching
     * setting in mModleTypeEntity. Position 0 sets auto mode or a fixed screenBrghtag. Position 1
     * sets closeScreenTime; for example, jienengModle stores 15000. Positions 2 and 3 set the
     * radio flag. Positions 5 and 6 return the unchanged label for any known type. Other
     * positions, or an unknown type, fall through to the final return without recording anything.
     */
    private String checkOpenStatus(int position) {
        if (0 == position) {
            if (BratterSharedPreferences.changguiModle == selectModleType) {
                mModleTypeEntity.screenAutoScreen = true;
                return "自动";
            } else if (BratterSharedPreferences.jienengModle == selectModleType) {
                mModleTypeEntity.screenAutoScreen = false;
                mModleTypeEntity.screenBrghtag = 67;
                return "30%";
            } else if (BratterSharedPreferences.sleepModle == selectModleType) {
                mModleTypeEntity.screenAutoScreen = false;
                mModleTypeEntity.screenBrghtag = 56;
                return "25%";
            } else if (BratterSharedPreferences.myModle == selectModleType) {
                mModleTypeEntity.screenAutoScreen = true;
                return "自动";
            }
        } else if (1 == position) {
            if (BratterSharedPreferences.changguiModle == selectModleType) {
                mModleTypeEntity.closeScreenTime = 60000;
                return "1分钟";
            } else if (BratterSharedPreferences.jienengModle == selectModleType) {
                mModleTypeEntity.closeScreenTime = 15000;
                return "15秒";
            } else if (BratterSharedPreferences.sleepModle == selectModleType) {
                mModleTypeEntity.closeScreenTime = 10000;
                return "10秒";
            } else if (BratterSharedPreferences.myModle == selectModleType) {
                mModleTypeEntity.closeScreenTime = 300000;
                return "5分钟";
            }
        } else if (2 == position || 3 == position) {
            if (BratterSharedPreferences.changguiModle == selectModleType) {
                mModleTypeEntity.isNeedCloseWifiOrLanya = false;
            } else if (BratterSharedPreferences.jienengModle == selectModleType) {
                mModleTypeEntity.isNeedCloseWifiOrLanya = true;
                return "关闭";
            } else if (BratterSharedPreferences.sleepModle == selectModleType) {
                mModleTypeEntity.isNeedCloseWifiOrLanya = true;
                return "关闭";
            } else if (BratterSharedPreferences.myModle == selectModleType) {
                mModleTypeEntity.isNeedCloseWifiOrLanya = false;
            } else {
                return "关闭";
            }
            return "不改变";
        } else if (5 == position || 6 == position) {
            if (BratterSharedPreferences.changguiModle == selectModleType
                    || BratterSharedPreferences.jienengModle == selectModleType
                    || BratterSharedPreferences.sleepModle == selectModleType
                    || BratterSharedPreferences.myModle == selectModleType) {
                return "不改变";
            }
        }
        return "关闭";
    }

    @Override
    public void onClick(View view) {
        int resViewID = view.getId();
        if (R.id.closeview == resViewID) {
            this.dismiss();
        } else if (R.id.alp_modle == resViewID) {
            try {
                if (null != mModleTypeEntity) {
                    // The type is saved before the settings are applied. Because setAllDat
                    // swallows its own exceptions, the new type stays saved even if applying
                    // fails.
                    BratterSharedPreferences.getShearPreferencesData().saveModeDataForType(selectModleType);
                    // Applies whatever the last relabelling recorded in mModleTypeEntity.
                    this.setAllDat();
                    Toast.makeText(MyApplication.getInstance(), "设置完成", Toast.LENGTH_SHORT).show();
                    if (null != mISettingOver) {
                        mISettingOver.dialogSetDataOver();
                    }
                }
                this.dismiss();
            } catch (Exception e) {
                this.dismiss();
            }
        }
    }

    private void setAllDat() {
        try {
            // Auto mode takes precedence. A manual value is applied only when one above zero was
            // recorded.
            if (mModleTypeEntity.screenAutoScreen) {
                ScreenTools.setScreenAutoModle();
            } else {
                // 0 means no manual value has been recorded yet, so the screen setting is left as
                // it is.
                if (mModleTypeEntity.screenBrghtag > 0) {
                    ScreenTools.setScreenManualMode(mModleTypeEntity.screenBrghtag);
                }
            }
            // 0 means no pass over position 1 has recorded a time yet, so the system timeout is
            // not touched.
            if (mModleTypeEntity.closeScreenTime > 0) {
                ScreenTools.setScreenOffTime(mModleTypeEntity.closeScreenTime);
            }
            if (mModleTypeEntity.isNeedCloseWifiOrLanya) {
                OpenCloseDo.getInstance().closeBluetooth();
                OpenCloseDo.getInstance().closeWifi();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Row clicks are accepted but have no effect.
     */
    @Override
    public void recycleItemClick(int position) {
    }
}
