/*
 * Lets the user pick one of twelve charging animations from a three-column grid. The entries are
 * built on a worker thread, and the one whose index equals the id saved in
 * BratterSharedPreferences is marked selected. The adapter is attached on the UI thread. A click
 * marks only that entry as selected, saves its id and shows a confirmation toast.
 */
package wusi.battery.manager;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import wusi.battery.manager.basemain.BaseActivity;
import wusi.battery.manager.basemain.ChargeEntity;
import wusi.battery.manager.bratterytools.BratterSharedPreferences;
import wusi.battery.manager.myinterfaces.IRecycleViewItemClick;
import wusi.battery.manager.otherview.ChargeAnimalAdapter;
import wusi.battery.manager.otherview.ToastView;

public class ChargeAnimalActivity extends BaseActivity implements IRecycleViewItemClick {
    private List<ChargeEntity> mAdapterList;
    private ChargeAnimalAdapter mChargeAnimalAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_layout);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_text)).setText(R.string.setting_one);
        RecyclerView mAnimalRecycleView = findViewById(R.id.animal_recycleview);
        mAnimalRecycleView.setLayoutManager(new GridLayoutManager(this, 3));
        this.mAdapterList = new ArrayList<>();
        this.mChargeAnimalAdapter = new ChargeAnimalAdapter(this.mAdapterList, this);
        // Builds the entries on a worker thread, and attaches the adapter on the UI thread once they
        // are all in. Each entry's id is its position in animalIds, 0 to 11, not the drawable id.
        ExecutorService loadService = Executors.newFixedThreadPool(3);
        loadService.execute(new Runnable() {
            @Override
            public void run() {
                // The saved id is compared with each entry's index, not with a drawable id. If it
                // matches no index from 0 to 11, no entry starts selected.
                int shearID = BratterSharedPreferences.getShearPreferencesData().getAnimalItemId();
                int[] animalIds = {R.drawable.cheag_aniaml_1, R.drawable.cheag_aniaml_3, R.drawable.cheag_aniaml_4, R.drawable.cheag_aniaml_5, R.drawable.cheag_aniaml_6, R.drawable.cheag_aniaml_7, R.drawable.cheag_aniaml_9, R.drawable.cheag_aniaml_10, R.drawable.cheag_aniaml_11, R.drawable.cheag_aniaml_12, R.drawable.cheag_aniaml_13, R.drawable.cheag_aniaml_14};
                int animadId = 0;
                for (int animalId : animalIds) {
                    ChargeEntity mEntity = new ChargeEntity();
                    mEntity.animalIcon = animalId;
                    mEntity.animalId = animadId;
                    if (shearID == animadId) {
                        mEntity.isSelect = true;
                    }
                    animadId++;
                    ChargeAnimalActivity.this.mAdapterList.add(mEntity);
                }
                // The adapter is attached only after all twelve entries are in the list, so the
                // view never reads the list while the worker is still filling it.
                runOnUiThread(() -> mAnimalRecycleView.setAdapter(mChargeAnimalAdapter));
            }
        });
        // shutdown() lets the submitted build task finish and then frees the pool.
        loadService.shutdown();
    }

    /**
     * Keeps a single selection: every entry is reset, and only the one whose id matches is set.
     * The whole grid is then refreshed.
     */
    private void updateRecycleViewItem(int animalId) {
        for (ChargeEntity entity : this.mAdapterList) {
            entity.isSelect = entity.animalId == animalId;
        }
        if (this.mChargeAnimalAdapter != null) {
            this.mChargeAnimalAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void recycleItemClick(int position) {
        // The list is built in drawable order, so an entry's animalId equals its position; the id
        // stored is the position that was clicked.
        ChargeEntity mEntity = this.mAdapterList.get(position);
        updateRecycleViewItem(mEntity.animalId);
        BratterSharedPreferences.getShearPreferencesData().saveAnimalId(mEntity.animalId);
        ToastView.getInstance().showUtilsToast(R.string.set_success);
    }
}
