/*
 * Shows the static fragment_message_layout view and adds no behaviour of its own; the view is
 * inflated once and reused when the fragment's view is recreated. getInstance returns a new
 * instance with no arguments.
 */
package wusi.battery.manager.fragmnets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import wusi.battery.manager.R;

public class ThreeMessageFragment extends Fragment {
    private View mRootView;
    public static ThreeMessageFragment getInstance(){
        return  new ThreeMessageFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(null==mRootView){
            mRootView=inflater.inflate(R.layout.fragment_message_layout,null);
        }
        // Falls back to the base Fragment view only if inflation produced nothing.
        return  mRootView!=null?mRootView:super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(null==mRootView){
            return;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
