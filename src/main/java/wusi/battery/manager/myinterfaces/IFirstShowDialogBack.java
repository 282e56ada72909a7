package wusi.battery.manager.myinterfaces;

/**
 * 首次启动弹框回调
 */
public interface IFirstShowDialogBack {

    /**
     * Passes the first-launch dialog's isShow flag back to its caller.
     */
    void firstDialogCallBack(boolean isShow);
}
