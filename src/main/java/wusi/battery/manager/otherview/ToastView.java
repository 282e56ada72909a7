/*
 * A lazily created singleton that shows short toasts through the application context, so callers
 * need no Context of their own.
 */
package wusi.battery.manager.otherview;

import android.widget.Toast;

import wusi.battery.manager.basemain.MyApplication;

//封装提示消息
public class ToastView {
    private static ToastView mToastView=null;
    private ToastView(){

    }

    public static ToastView getInstance(){
        if(mToastView==null){
            mToastView=new ToastView();
        }
        return mToastView;
    }

    public void showUtilsToast(String text){
        Toast.makeText(MyApplication.getInstance(),text,Toast.LENGTH_SHORT).show();
    }

    public void showUtilsToast(int textId){
        // The int overload treats its argument as a string resource id, while the String overload
        // shows text as given.
        Toast.makeText(MyApplication.getInstance(),textId,Toast.LENGTH_SHORT).show();
    }}
