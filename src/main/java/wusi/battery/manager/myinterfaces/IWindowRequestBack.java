/*
 * One callback that passes a single boolean, isQuit, to its listener.
 */
package wusi.battery.manager.myinterfaces;

/**
 * 自定义权限弹框 回调
 */
public interface IWindowRequestBack {
    void windowRequestPermissBack(boolean isQuit);

}
