/*
 * Callback interface with one no-argument method for notifying a listener.
 */
package wusi.battery.manager.myinterfaces;

public interface IPermissSuccess {
    void loadPermissSuccess();
}
