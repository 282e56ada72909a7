package wusi.battery.manager.myinterfaces;

/**
 * 首次启动弹框回调
 */
public interface IFirstShowDialogBack {

    /**
     * Tells the caller whether the first-launch dialog was accepted.
     */
    void firstDialogCallBack(boolean isOk);
}
